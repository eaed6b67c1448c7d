/*
 * Immutable JSON value that records the project type as four nullable flags: isChannel,
 * isScreensaver, isNdk and isSdk. Instances come from ProjectTypeBuilder, which Jackson also uses
 * when reading. Output keeps the listed key order and skips nulls.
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
 * The set of properties that represent the project type
 *
 * @see Response$Metadata
 */
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "isChannel",
    "isScreensaver",
    "isNdk",
    "isSdk"
})
@JsonDeserialize(builder = ProjectTypeBuilder.class)
public final class Response$Metadata$ProjectType implements Serializable {

    // Nothing here makes the four flags mutually exclusive; any combination can be built,
    // including all four null.
    private final Boolean isChannel;

    private final Boolean isScreensaver;

    private final Boolean isNdk;

    private final Boolean isSdk;

    // Package-private; instances come from ProjectTypeBuilder.
    Response$Metadata$ProjectType(
        final Boolean isChannel,
        final Boolean isScreensaver,
        final Boolean isNdk,
        final Boolean isSdk
    ) {
        this.isChannel = isChannel;
        this.isScreensaver = isScreensaver;
        this.isNdk = isNdk;
        this.isSdk = isSdk;
    }

    // Each call starts a fresh builder.
    public static ProjectTypeBuilder builder() {
        return new ProjectTypeBuilder();
    }

    // The explicit property name keeps the JSON key as isChannel; default is-getter naming would
    // drop the prefix.
    @JsonProperty("isChannel")
    public final Boolean isChannel() {
        return isChannel;
    }

    @JsonProperty("isScreensaver")
    public final Boolean isScreensaver() {
        return isScreensaver;
    }

    @JsonProperty("isNdk")
    public final Boolean isNdk() {
        return isNdk;
    }

    @JsonProperty("isSdk")
    public final Boolean isSdk() {
        return isSdk;
    }

    @Override
    public final String toString() {
        // Nulls print as the text null here, whereas the JSON form omits them.
        return "Response.Metadata.ProjectType(isChannel=" + isChannel + ", isScreensaver=" + isScreensaver + ", isNdk=" + isNdk + ", isSdk=" + isSdk + ")";
    }
}
