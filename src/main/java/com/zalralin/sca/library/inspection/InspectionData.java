/*
 * Groups the five inspection result sections into one aggregate, each created empty along with it;
 * the references never change, so results are recorded by mutating the sections returned by the
 * getters.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public final class InspectionData {
    /**
     * Equality and hashing compare all five sections by their field values.
     */
    private final InspectionServices services = new InspectionServices();
    private final InspectionPerformanceInfo performanceInfo = new InspectionPerformanceInfo();
    private final InspectionWhitelisting whitelisting = new InspectionWhitelisting();
    private final InspectionProjectType projectType = new InspectionProjectType();
    private final InspectionAuthentication authentication = new InspectionAuthentication();
}
