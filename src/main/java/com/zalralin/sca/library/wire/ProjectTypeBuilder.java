/*
 * Holds four nullable project-type flags and builds an immutable Response$Metadata$ProjectType
 * from them. Jackson uses it as the POJO builder: it maps each known JSON property to its
 * set-prefixed method, skips unknown ones and finishes with build(). The order of the class
 * annotations has no effect.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Builder for {@link Response$Metadata$ProjectType}
 *
 * @see Response
 * @see Response$Metadata
 * @see Response$Metadata$ProjectType
 */
@JsonPropertyOrder({
    "isChannel",
    "isScreensaver",
    "isNdk",
    "isSdk"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
public class ProjectTypeBuilder {
    private Boolean isChannel;
    private Boolean isScreensaver;
    private Boolean isNdk;
    private Boolean isSdk;

    ProjectTypeBuilder() {}

    public final ProjectTypeBuilder setIsChannel(Boolean isChannel) {
        this.isChannel = isChannel;
        return this;
    }

    public final ProjectTypeBuilder setIsScreensaver(Boolean isScreensaver) {
        this.isScreensaver = isScreensaver;
        return this;
    }

    public final ProjectTypeBuilder setIsNdk(Boolean isNdk) {
        this.isNdk = isNdk;
        return this;
    }

    public final ProjectTypeBuilder setIsSdk(Boolean isSdk) {
        this.isSdk = isSdk;
        return this;
    }

    public final Response$Metadata$ProjectType build() {
        // All four arguments are Boolean and positional, so the order here must follow the
        // constructor exactly, since a swap would compile and exchange flags. Unset flags pass
        // through as null.
        return new Response$Metadata$ProjectType(isChannel, isScreensaver, isNdk, isSdk);
    }

    @Override
    public String toString() {
        return "Response.Metadata.ProjectType.ProjectTypeBuilder(isChannel=" + this.isChannel + ", isScreensaver=" + this.isScreensaver + ", isNdk=" + this.isNdk + ", isSdk=" + this.isSdk + ")";
    }
}
