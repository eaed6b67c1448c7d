/*
 * Checks the NDK, channel and screensaver entry points found in the code against the project type
 * and logs each one as found, missing or misplaced. visitLine feeds every line to the three
 * entry-point matchers. inspect then compares their match state with the InspectionProjectType.
 * Each of the three checks adds at most one log.
 */
package com.zalralin.sca.library.inspector;

import static com.zalralin.sca.library.Log.builder;
import static com.zalralin.sca.library.Log.of;
import static com.zalralin.sca.library.config.Config.InspectorId.CHANNEL_ENTRY_POINT_FOUND;
import static com.zalralin.sca.library.config.Config.InspectorId.CHANNEL_ENTRY_POINT_MISSING;
import static com.zalralin.sca.library.config.Config.InspectorId.CHANNEL_SCREENSAVER_ENTRY_POINT;
import static com.zalralin.sca.library.config.Config.InspectorId.NDK_ENTRY_POINT_FOUND;
import static com.zalralin.sca.library.config.Config.InspectorId.NDK_ENTRY_POINT_MISSING;
import static com.zalralin.sca.library.config.Config.InspectorId.SCREENSAVER_ENTRY_POINT_FOUND;
import static com.zalralin.sca.library.config.Config.InspectorId.SCREENSAVER_ENTRY_POINT_MISSING;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.InspectionProjectType;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;

/**
 * This class is responsible for performing entry point inspections and validating the correct entry point is used for app type.
 */
final class EntryPointInspector implements Inspector {
    private final LineMatcher channelEntryPoint;
    private final LineMatcher screensaverEntryPoint;
    private final LineMatcher roNdk;
    private final Set<LineMatcher> entryPoints;

    /**
     * Creates the inspector by setting up all required nodes.
     */
    public EntryPointInspector(LineMatcherRegistry registry) {
        channelEntryPoint = registry.getNode("channelEntryPoint");
        screensaverEntryPoint = registry.getNode("screensaverEntryPoint");
        roNdk = registry.getNode("roNdk");
        entryPoints = registry.getNodes("channelEntryPoint", "screensaverEntryPoint", "roNdk");
    }

    @Override
    public final void visitLine(@NonNull String line, @NonNull LineLocation lineLocation) {
        entryPoints.forEach(node -> node.checkLine(line, lineLocation));
    }

    @Override
    public final void inspect(
            @NonNull Set<Log> logs,
            @NonNull InspectionData inspectionData,
            @NonNull ConsumerType consumerType) {

        InspectionProjectType projectType = inspectionData.getProjectType();

        // A found NDK entry point is logged whatever the project type; missing is reported only
        // for NDK projects.
        if (roNdk.isMatched()) {
            logs.add(builder(NDK_ENTRY_POINT_FOUND).lineLocation(roNdk.getMatchLocation()).build());
        } else if (projectType.isNdk()) {
            logs.add(of(NDK_ENTRY_POINT_MISSING));
        }

        // Same rule for channels: found is logged for any project type, missing only for channel
        // projects.
        if (channelEntryPoint.isMatched()) {
            logs.add(builder(CHANNEL_ENTRY_POINT_FOUND).lineLocation(channelEntryPoint.getMatchLocation()).build());
        } else if (projectType.isChannel()) {
            logs.add(of(CHANNEL_ENTRY_POINT_MISSING));
        }

        // Cases: a screensaver project with a match logs found, and a non-screensaver project with
        // a match logs the channel-screensaver log. With no match, missing is logged only for a
        // screensaver that is not also a channel, so a combined channel and screensaver project
        // without a match gets no screensaver log.
        if (projectType.isScreensaver() && screensaverEntryPoint.isMatched()) {
            logs.add(builder(SCREENSAVER_ENTRY_POINT_FOUND).lineLocation(screensaverEntryPoint.getMatchLocation()).build());
        } else if (!projectType.isScreensaver() && screensaverEntryPoint.isMatched()) {
            logs.add(builder(CHANNEL_SCREENSAVER_ENTRY_POINT).lineLocation(screensaverEntryPoint.getMatchLocation()).build());
        } else if (projectType.isScreensaver() && !projectType.isChannel()) {
            logs.add(of(SCREENSAVER_ENTRY_POINT_MISSING));
        }
    }
}
