/*
 * Collects sixteen yes/no findings about the services a project uses. They are set one by one
 * through Lombok setters and read back through Lombok getters. Every field is primitive, so each
 * starts false and never holds null, and equality compares all sixteen.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * The services that the inspectors found the project using.
 */
@Getter
@Setter
@EqualsAndHashCode
public final class InspectionServices {
    private boolean componentLibsUsed;
    private boolean deepLinkingSupported;
    private boolean rafAdMeasurementsUsed;
    private boolean rafKidsContentUsed;
    /**
     * rafUsed and rafProperlyIntegrated are independent fields, and nothing here keeps one
     * consistent with the other.
     */
    private boolean rafUsed;
    private boolean rafProperlyIntegrated;
    private boolean rafLimitAdTrackingUsed;
    private boolean rafAdvertiserIdUsed;
    private boolean rafMarketingPixelUsed;
    private boolean rafClientSideStitchingUsed;
    private boolean rafServerSideStitchingUsed;
    /**
     * rafDebugOutputUsed and rafDebugOutputEnabled are also set separately, so either may be true
     * while the other is false.
     */
    private boolean rafDebugOutputUsed;
    private boolean rafDebugOutputEnabled;
    private boolean redProperlyIntegrated;
    private boolean billingSupported;
    private boolean upgradeDowngradeSupported;

    // Reported under its name as part of InspectionData.
    @Override
    public String toString() {
        // Fields appear in declaration order, and the method is written by hand, so a field added
        // to the class must be added here as well or it will be missing from the text.
        return "InspectionData.Services(componentLibsUsed=" + componentLibsUsed
                + ", deepLinkingSupported=" + deepLinkingSupported
                + ", rafAdMeasurementsUsed=" + rafAdMeasurementsUsed
                + ", rafKidsContentUsed=" + rafKidsContentUsed
                + ", rafUsed=" + rafUsed
                + ", rafProperlyIntegrated=" + rafProperlyIntegrated
                + ", rafLimitAdTrackingUsed=" + rafLimitAdTrackingUsed
                + ", rafAdvertiserIdUsed=" + rafAdvertiserIdUsed
                + ", rafMarketingPixelUsed=" + rafMarketingPixelUsed
                + ", rafClientSideStitchingUsed=" + rafClientSideStitchingUsed
                + ", rafServerSideStitchingUsed=" + rafServerSideStitchingUsed
                + ", rafDebugOutputUsed=" + rafDebugOutputUsed
                + ", rafDebugOutputEnabled=" + rafDebugOutputEnabled
                + ", redProperlyIntegrated=" + redProperlyIntegrated
                + ", billingSupported=" + billingSupported
                + ", upgradeDowngradeSupported=" + upgradeDowngradeSupported + ")";
    }
}
