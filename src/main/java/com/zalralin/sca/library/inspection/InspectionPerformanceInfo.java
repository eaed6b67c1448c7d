/*
 * Holds two flags for whether app launch completion and dialog beacons were seen fired, both false
 * until set.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public final class InspectionPerformanceInfo {
    private boolean isAppLaunchCompleteFired;
    private boolean isAppDialogBeaconsFired;

    // Reported under its name as part of InspectionData.
    @Override
    public String toString() {
        // Hand-written in place of Lombok's, so any new field must be added here too.
        return "InspectionData.PerformanceInfo(isAppLaunchCompleteFired=" + isAppLaunchCompleteFired
                + ", isAppDialogBeaconsFired=" + isAppDialogBeaconsFired + ")";
    }
}
