/*
 * Checks whether a channel integrates Roku analytics through either a RAC node or the RED library,
 * and sets the services flag for a proper RED integration. visitLine runs every line through the
 * union of both rule groups. visitManifest looks for a roku_analytics entry under
 * sg_component_libs_required. Both must run before inspect, which reads the matchers' state and
 * the manifest location. inspect logs a single success when the manifest entry exists and either
 * group fully matched; otherwise it logs what is missing on the RED or the RAC path.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class RedAnalyticsInspector implements Inspector {
    private final LineMatcher racNodeRule;
    private final LineMatcher racRedFieldRule;
    private final LineMatcher racInitRule;
    private final LineMatcher racEventNameFieldRule;
    private final LineMatcher racTrackEventRule;
    // contains inspectors to match all the lines to find the RAC implementation as a group.
    private final Set<LineMatcher> racRules;

    private final LineMatcher redLibraryImportRule;
    private final LineMatcher redInterfaceInitRule;

    private final LineMatcher redDispatchEventRule;
    // contains inspectors to match all lines in the RED implementation as one group.
    private final Set<LineMatcher> redRules;

    private final LineMatcher rokuAuthenticatedEventRule;

    // contains inspectors to match all lines in both racRules and redRules
    private final Set<LineMatcher> allRules;

    private LineLocation manifestLine;

    RedAnalyticsInspector(final LineMatcherRegistry matchers) {
        this.racNodeRule = matchers.getNode("racNode");
        this.racRedFieldRule = matchers.getNode("racRedField");
        this.racInitRule = matchers.getNode("racInit");
        this.racEventNameFieldRule = matchers.getNode("racEventNameField");
        this.racTrackEventRule = matchers.getNode("racTrackEvent");
        // rokuAuthenticatedEvent belongs to both groups, so either path needs it to count as
        // complete.
        this.racRules = matchers.getNodes("racNode",
                "racRedField",
                "racInit",
                "rokuAuthenticatedEvent",
                "racEventNameField",
                "racTrackEvent"
                );

        this.redLibraryImportRule = matchers.getNode("redLibraryImport");
        this.redInterfaceInitRule = matchers.getNode("redInterfaceInitialization");
        this.redDispatchEventRule = matchers.getNode("redDispatchEvent");
        this.redRules = matchers.getNodes("redLibraryImport",
                "redInterfaceInitialization",
                "rokuAuthenticatedEvent",
                "redDispatchEvent");

        this.rokuAuthenticatedEventRule = matchers.getNode("rokuAuthenticatedEvent");

        // Union of both groups, so visitLine checks each line once against every rule; as a set,
        // it holds a shared matcher such as rokuAuthenticatedEvent once when the registry returns
        // equal objects for it.
        this.allRules = Stream
                .concat(this.racRules.stream(),
                        this.redRules.stream())
                .collect(Collectors.toSet());
    }

    @Override
    public final void visitLine(@NonNull final String line, @NonNull final LineLocation lineLocation) {
        allRules.forEach(rule -> rule.checkLine(line, lineLocation));
    }

    @Override
    public final void visitManifest(@NonNull final Manifest manifest) {
        // Only the first manifest holding the entry sets manifestLine; later manifests are ignored
        // once it is set.
        if (!hasManifestLine()) {
            ScanUtils.findManifestInt(manifest, "sg_component_libs_required", new String[]{"roku_analytics"})
                    .ifPresent(lineNum -> this.manifestLine = new LineLocation("manifest", lineNum));
        }
    }

    @Override
    public final void inspect(@NonNull final Set<Log> logs, @NonNull final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        boolean proper = false;

        // For example, a manifest entry plus the four RED rules is proper even if no RAC rule
        // matched; without the manifest entry, nothing counts as proper.
        if (hasManifestLine() && (racRules.stream().allMatch(LineMatcher::isMatched)
                || redRules.stream().allMatch(LineMatcher::isMatched))) {
            proper = true;

            logs.add(Log.of(Config.InspectorId.RED_PROPER_INTEGRATION));
        } else {
            // A manifest entry with only partial RED or RAC usage skips this log and falls through
            // to the path-specific checks below.
            if (hasManifestLine() && !racNodeRule.isMatched() && !redLibraryImportRule.isMatched()) {
                // the manifest entry exists but there is no RAC node or RED library usage
                logs.add(Log.builder(Config.InspectorId.MANIFEST_ANALYTICS_PRESENT_USAGE_MISSING)
                        .lineLocation(manifestLine)
                        .build());
            }

            // Any RED usage selects the RED checks; the RAC checks below run only when neither the
            // RED import nor its initialization matched.
            if (redLibraryImportRule.isMatched() || redInterfaceInitRule.isMatched()) {
                if (redLibraryImportRule.isMatched()) {
                    if (!hasManifestLine()) {
                        logs.add(Log.builder(Config.InspectorId.RED_LIBRARY_PRESENT_MANIFEST_MISSING)
                                .lineLocation(this.redLibraryImportRule.getMatchLocation())
                                .build());
                    }
                    if (!redInterfaceInitRule.isMatched()) {
                        logs.add(Log.builder(Config.InspectorId.RED_LIBRARY_PRESENT_CONSTRUCTOR_MISSING)
                                .lineLocation(this.redLibraryImportRule.getMatchLocation())
                                .build());
                    }
                }

                if (redInterfaceInitRule.isMatched()) {
                    if (!hasManifestLine()) {
                        logs.add(Log.builder(Config.InspectorId.RED_CONSTRUCTOR_PRESENT_MANIFEST_MISSING)
                                .lineLocation(this.redInterfaceInitRule.getMatchLocation())
                                .build());
                    }
                    if (!redLibraryImportRule.isMatched()) {
                        logs.add(Log.builder(Config.InspectorId.RED_CONSTRUCTOR_PRESENT_LIBRARY_MISSING)
                                .lineLocation(this.redInterfaceInitRule.getMatchLocation())
                                .build());
                    }
                }

                // One log without a location, emitted when either the authenticated event or the
                // dispatch call is missing.
                if (!rokuAuthenticatedEventRule.isMatched() || !redDispatchEventRule.isMatched()) {
                    logs.add(Log.of(Config.InspectorId.RED_DISPATCH_EVENT_MISSING));
                }
            } else if (racNodeRule.isMatched() && racRedFieldRule.isMatched()) {
                if (!hasManifestLine()) {
                    logs.add(Log.builder(Config.InspectorId.RED_RAC_NODE_PRESENT_MANIFEST_MISSING)
                            .lineLocation(this.racNodeRule.getMatchLocation())
                            .build());
                }
                // RAC logs point at the node's match location, since that is the one rule known to
                // have matched on this path.
                if (!racInitRule.isMatched()) {
                    logs.add(Log.builder(Config.InspectorId.RED_RAC_INIT_MISSING)
                            .lineLocation(this.racNodeRule.getMatchLocation())
                            .build());
                }
                // One log if any of the track call, the event name field or the authenticated
                // event is missing.
                if (!Stream.of(racTrackEventRule, this.racEventNameFieldRule, rokuAuthenticatedEventRule)
                        .allMatch(LineMatcher::isMatched)) {
                    logs.add(Log.builder(Config.InspectorId.RED_RAC_TRACK_EVENT_MISSING)
                            .lineLocation(this.racNodeRule.getMatchLocation())
                            .build());
                }
            }
        }

        // Stays false whenever the else branch ran, even if that branch logged nothing.
        inspectionData.getServices().setRedProperlyIntegrated(proper);
    }

    /**
     * manifestLine is null until visitManifest finds the entry, so every manifest check depends on
     * visitManifest having run first.
     */
    private boolean hasManifestLine() {
        return this.manifestLine != null;
    }
}
