/*
 * Immutable holder for two required settings, a package size limit in megabytes and a regex group
 * name, built by Jackson through the private creator; JSON lacking either field fails
 * deserialization.
 */
package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.NonNull;
import lombok.Value;

/**
 * Misc configuration values that can be imported.
 */
@Value
public class ConfigValues {

    @NonNull Integer packageSizeLimitMegabytes;

    @NonNull String regexGroupName;

    @JsonCreator
    private ConfigValues(@JsonProperty(value = "packageSizeLimitMegabytes", required = true) Integer packageSizeLimitMegabytes,
                         @JsonProperty(value = "regexGroupName", required = true) String regexGroupName) {
        this.packageSizeLimitMegabytes = packageSizeLimitMegabytes;
        this.regexGroupName = regexGroupName;
    }

    @Override
    public String toString() {
        // Hand-written toString, so Lombok's @Value generates none; the "Config.Values" prefix
        // differs from the class name.
        return "Config.Values(packageSizeLimitMegabytes=" + packageSizeLimitMegabytes
                + ", regexGroupName=" + regexGroupName + ")";
    }
}
