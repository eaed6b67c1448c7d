/*
 * Mutable builder for Response$Versions that carries two Version values, scaLibrary and scaConfig.
 * Jackson maps those keys onto setScaLibrary and setScaConfig through the set prefix, and build
 * passes both values to the constructor.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.zalralin.commons.utils.Version;

/**
 * Builder for {@link Response$Versions}
 *
 * @see Response
 * @see Response$Versions
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({"scaLibrary", "scaConfig"})
public class VersionsBuilder {
    // Either field stays null if its setter is never called, and build passes that null on.
    private Version scaLibrary;
    private Version scaConfig;

    // Package-private; instances come from Response$Versions.builder().
    VersionsBuilder() {}

    public final VersionsBuilder setScaLibrary(Version scaLibrary) {
        this.scaLibrary = scaLibrary;
        return this;
    }

    public final VersionsBuilder setScaConfig(Version scaConfig) {
        this.scaConfig = scaConfig;
        return this;
    }

    // The two arguments share a type, so only their order tells them apart: scaLibrary comes
    // first, then scaConfig.
    public final Response$Versions build() {
        return new Response$Versions(scaLibrary, scaConfig);
    }

    @Override
    public String toString() {
        return "Response.Versions.VersionsBuilder(scaLibrary=" + this.scaLibrary + ", scaConfig=" + this.scaConfig + ")";
    }
}
