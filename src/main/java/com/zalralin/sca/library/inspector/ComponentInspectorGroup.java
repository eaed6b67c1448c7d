/*
 * Reports lines that use components the screensaver check does not support. Each configured
 * definition becomes an inspector whose validator searches a line for the regex that the
 * definition names. visitLine offers every scanned line to all of these inspectors, and each
 * inspector that matches records the line's location. inspect later turns every recorded location
 * into one log, but only for consumers whose type supports the screensaver check.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Collectors;

public final class ComponentInspectorGroup implements Inspector {
    /**
     * Built once per instance from Config and unmodifiable afterwards, so the set of checks can't
     * change between visitLine and inspect.
     */
    private final Set<UnsupportedComponentInspector> inspectors =
            Config.getScreensaverUnsupportedComponentInspectors()
                    .stream()
                    .map(definition -> new UnsupportedComponentInspectorBuilder()
                            .inspector(definition)
                            .validator(line -> ScanUtils.containsMatch(line, Config.getRegex(definition.getRegexId())))
                            .build())
                    .collect(Collectors.toUnmodifiableSet());

    @Override
    public final void visitLine(@NonNull final String line, final LineLocation lineLocation) {
        inspectors.parallelStream()
                .filter(componentInspector -> componentInspector.getValidator().test(line))
                .forEach(componentInspector -> componentInspector.addFoundLineLocation(lineLocation));
    }

    @Override
    public final void inspect(final Set<Log> logs, final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        // For other consumer types, visitLine still collects locations, but no log is produced
        // from them.
        if (consumerType.isScreensaverCheckSupported()) {
            inspectors.parallelStream()
                    .forEach(componentInspector -> componentInspector.getFoundLineLocations()
                            .forEach(location -> logs.add(Log.builder(componentInspector.getInspector())
                                    .lineLocation(location).build())));
        }
    }
}
