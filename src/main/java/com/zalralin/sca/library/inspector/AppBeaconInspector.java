/*
 * Checks whether the source lines contain a signal beacon together with an app-launch-complete
 * marker, and together with both dialog markers. It logs whichever of the two is missing and
 * records both outcomes in the performance data. visitLine feeds every line to every matcher, and
 * inspect later reads each matcher's isMatched state, so all lines must be visited before inspect
 * runs.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class AppBeaconInspector implements Inspector {

    @NonNull
    private final LineMatcher signalBeaconInspector;

    @NonNull
    private final LineMatcher appLaunchInspector;

    @NonNull
    private final Set<LineMatcher> dialogInspectors;

    @NonNull
    private final Set<LineMatcher> allInspectors;

    public AppBeaconInspector(final LineMatcherRegistry lineMatcherRegistry) {
        signalBeaconInspector = lineMatcherRegistry.getNode("signalBeacon");
        appLaunchInspector = lineMatcherRegistry.getNode("appLaunchComplete");
        dialogInspectors = lineMatcherRegistry.getNodes(
                "appDialogInitiate",
                "appDialogComplete"
        );
        // The two single matchers and the dialog set are merged into one unmodifiable set so that
        // visitLine can feed all of them in one pass; equal matchers collapse into a single entry.
        allInspectors = Stream.concat(Stream.of(signalBeaconInspector, appLaunchInspector),
                dialogInspectors.stream())
                .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public final void visitLine(@NonNull final String line, final LineLocation lineLocation) {
        allInspectors.forEach(inspector -> inspector.checkLine(line, lineLocation));
    }

    @Override
    public final void inspect(@NonNull final Set<Log> logs,
                                  @NonNull final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        // Both flags require the signal beacon. For example, if the beacon and launch markers
        // matched but only one dialog marker did, the launch flag is true and the dialog flag is
        // false.
        final boolean appLaunchSignalFired = signalBeaconInspector.isMatched() &&
                appLaunchInspector.isMatched();
        // If the registry returned no dialog matchers, allMatch is true and the beacon alone
        // decides the dialog flag.
        final boolean appDialogFired = signalBeaconInspector.isMatched() &&
                dialogInspectors.stream().allMatch(LineMatcher::isMatched);

        // Consumers that skip performance measurement get no missing-beacon logs, but the two
        // flags are still written for them below.
        if (!consumerType.isPerformanceMeasurementSkipped()) {
            if (!appLaunchSignalFired) {
                logs.add(Log.of(InspectorId.APP_LAUNCH_COMPLETE_FIRE_MISSING));
            }

            if (!appDialogFired) {
                logs.add(Log.of(InspectorId.APP_DIALOG_BEACONS_FIRE_MISSING));
            }
        }
        inspectionData.getPerformanceInfo().setAppLaunchCompleteFired(appLaunchSignalFired);
        inspectionData.getPerformanceInfo().setAppDialogBeaconsFired(appDialogFired);
    }
}
