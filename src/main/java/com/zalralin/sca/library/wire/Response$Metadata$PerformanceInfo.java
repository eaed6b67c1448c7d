/*
 * Immutable JSON value with two nullable flags for the performance beacons. PerformanceInfoBuilder
 * constructs it, both for callers of builder() and for Jackson on read. On write, the keys follow
 * the order given and null flags are omitted.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

/**
 * The set of properties that represent whether the performance beacons were fired
 *
 * @see Response$Metadata
 */
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "isAppLaunchCompleteFired",
    "isAppDialogBeaconsFired"
})
@JsonDeserialize(builder = PerformanceInfoBuilder.class)
public final class Response$Metadata$PerformanceInfo implements Serializable {

    // A null value here means the flag was never set, and the key is then dropped from the output
    // JSON.
    private final Boolean isAppLaunchCompleteFired;

    private final Boolean isAppDialogBeaconsFired;

    // Package-private; instances come from PerformanceInfoBuilder.
    Response$Metadata$PerformanceInfo(
        final Boolean isAppLaunchCompleteFired,
        final Boolean isAppDialogBeaconsFired
    ) {
        this.isAppLaunchCompleteFired = isAppLaunchCompleteFired;
        this.isAppDialogBeaconsFired = isAppDialogBeaconsFired;
    }

    public static PerformanceInfoBuilder builder() {
        return new PerformanceInfoBuilder();
    }

    // The explicit name keeps the is prefix in the key, so the output has isAppLaunchCompleteFired
    // rather than appLaunchCompleteFired.
    @JsonProperty("isAppLaunchCompleteFired")
    public final Boolean isAppLaunchCompleteFired() {
        return isAppLaunchCompleteFired;
    }

    @JsonProperty("isAppDialogBeaconsFired")
    public final Boolean isAppDialogBeaconsFired() {
        return isAppDialogBeaconsFired;
    }

    @Override
    public final String toString() {
        // Prints the dotted type name and both flags, including any that are null.
        return "Response.Metadata.PerformanceInfo(isAppLaunchCompleteFired=" + isAppLaunchCompleteFired + ", isAppDialogBeaconsFired=" + isAppDialogBeaconsFired + ")";
    }
}
