/*
 * Flags the kind of project inspected; a new instance assumes an SDK channel, with screensaver and
 * NDK off until set.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public final class InspectionProjectType {
    /**
     * Lombok names the accessors isChannel() and setChannel(boolean), and likewise for the other
     * flags.
     */
    private boolean isChannel = true;
    private boolean isScreensaver;
    private boolean isNdk;
    private boolean isSdk = true;

    // Reported under its name as part of InspectionData.
    @Override
    public String toString() {
        return "InspectionData.ProjectType(isChannel=" + isChannel + ", isScreensaver=" + isScreensaver
                + ", isNdk=" + isNdk + ", isSdk=" + isSdk + ")";
    }
}
