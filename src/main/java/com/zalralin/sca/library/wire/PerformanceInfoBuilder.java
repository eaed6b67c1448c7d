/*
 * Holds the two nullable beacon flags and builds an immutable Response$Metadata$PerformanceInfo
 * from them. Jackson uses it as the POJO builder: it calls the set-prefixed methods for the JSON
 * properties it finds, skips unknown ones, and then calls build().
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Builder for {@link Response$Metadata$PerformanceInfo}
 *
 * @see Response
 * @see Response$Metadata
 * @see Response$Metadata$PerformanceInfo
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({
    "isAppLaunchCompleteFired",
    "isAppDialogBeaconsFired"
})
public class PerformanceInfoBuilder {
    private Boolean isAppLaunchCompleteFired;
    private Boolean isAppDialogBeaconsFired;

    PerformanceInfoBuilder() {}

    public final PerformanceInfoBuilder setIsAppLaunchCompleteFired(Boolean isAppLaunchCompleteFired) {
        this.isAppLaunchCompleteFired = isAppLaunchCompleteFired;
        return this;
    }

    public final PerformanceInfoBuilder setIsAppDialogBeaconsFired(Boolean isAppDialogBeaconsFired) {
        this.isAppDialogBeaconsFired = isAppDialogBeaconsFired;
        return this;
    }

    public final Response$Metadata$PerformanceInfo build() {
        // The argument order must match the constructor. Both values are Boolean, so swapping them
        // would compile and silently exchange the two flags.
        return new Response$Metadata$PerformanceInfo(isAppLaunchCompleteFired, isAppDialogBeaconsFired);
    }

    @Override
    public String toString() {
        return "Response.Metadata.PerformanceInfo.PerformanceInfoBuilder(isAppLaunchCompleteFired=" + this.isAppLaunchCompleteFired + ", isAppDialogBeaconsFired=" + this.isAppDialogBeaconsFired + ")";
    }
}
