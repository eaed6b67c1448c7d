/*
 * Immutable pair of Version values, one for the SCA Library and one for the SCA configuration,
 * either of which may be null. Jackson writes it in scaLibrary, scaConfig order with null fields
 * left out. It reads it through VersionsBuilder, skipping unknown properties. equals, hashCode and
 * toString defer to Version's own methods for each field.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalralin.commons.utils.Version;

import java.io.Serializable;

/**
 * The set of properties that represent the two main versions of significance
 *
 * @see Response
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"scaLibrary", "scaConfig"})
@JsonDeserialize(builder = VersionsBuilder.class)
public final class Response$Versions implements Serializable {

    /**
     * Version of the SCA Library
     */
    private final Version scaLibrary;

    /**
     * Version of the SCA configuration
     */
    private final Version scaConfig;

    // Package-private, and stores both references as given, with no null check.
    Response$Versions(final Version scaLibrary, final Version scaConfig) {
        this.scaLibrary = scaLibrary;
        this.scaConfig = scaConfig;
    }

    public static VersionsBuilder builder() {
        return new VersionsBuilder();
    }

    public final Version getScaLibrary() {
        return scaLibrary;
    }

    public final Version getScaConfig() {
        return scaConfig;
    }

    // Equal only when both fields match under Version.equals, with null matching only null.
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Response$Versions)) {
            return false;
        }
        Response$Versions other = (Response$Versions) o;
        Version thisScaLibrary = getScaLibrary();
        Version otherScaLibrary = other.getScaLibrary();
        if (thisScaLibrary == null ? otherScaLibrary != null : !thisScaLibrary.equals(otherScaLibrary)) {
            return false;
        }
        Version thisScaConfig = getScaConfig();
        Version otherScaConfig = other.getScaConfig();
        if (thisScaConfig == null ? otherScaConfig != null : !thisScaConfig.equals(otherScaConfig)) {
            return false;
        }
        return true;
    }

    // With both fields null, the result is (1 * 59 + 43) * 59 + 43 = 6061. Any non-null field puts
    // Version.hashCode in place of 43 at its step.
    @Override
    public final int hashCode() {
        int result = 1;
        Version scaLibrary = getScaLibrary();
        result = result * 59 + (scaLibrary == null ? 43 : scaLibrary.hashCode());
        Version scaConfig = getScaConfig();
        result = result * 59 + (scaConfig == null ? 43 : scaConfig.hashCode());
        return result;
    }

    // Null fields print as null, and the prefix uses dots rather than the dollar-sign class name.
    @Override
    public final String toString() {
        return "Response.Versions(scaLibrary=" + getScaLibrary() + ", scaConfig=" + getScaConfig() + ")";
    }

}
