/*
 * Records, for three SGDEX features, whether each was found and whether its usage was found, as
 * six flags that start false.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public final class InspectionWhitelisting {
    /**
     * The found and usage-found flags of a feature are not linked, so usage can be set without
     * found.
     */
    private boolean isSgdexRafFound;
    private boolean isSgdexRafUsageFound;
    private boolean isSgdexBillingFound;
    private boolean isSgdexBillingUsageFound;
    private boolean isSgdexUpgradeDowngradeFound;
    private boolean isSgdexUpgradeDowngradeUsageFound;

    // Reported under its name as part of InspectionData.
    @Override
    public String toString() {
        // Fields are listed in declaration order and must be kept in step with them by hand.
        return "InspectionData.Whitelisting(isSgdexRafFound=" + isSgdexRafFound + ", isSgdexRafUsageFound="
                + isSgdexRafUsageFound + ", isSgdexBillingFound=" + isSgdexBillingFound
                + ", isSgdexBillingUsageFound=" + isSgdexBillingUsageFound + ", isSgdexUpgradeDowngradeFound="
                + isSgdexUpgradeDowngradeFound + ", isSgdexUpgradeDowngradeUsageFound="
                + isSgdexUpgradeDowngradeUsageFound + ")";
    }
}
