/*
 * Collects the four nullable Boolean usage flags of an authentication section and turns them into
 * an immutable Response$Metadata$Authentication. When JSON is read, Jackson uses this class as the
 * POJO builder. It creates an instance, calls the set-prefixed method for each property present,
 * and then calls build(). Properties it does not know are skipped instead of raising an error.
 * Flags absent from the input are never set and reach the built object as null.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Builder for {@link Response$Metadata$Authentication}
 *
 * @see Response
 * @see Response$Metadata
 * @see Response$Metadata$Authentication
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({
    "isGetUserDataMethodUsageFound",
    "isGetChannelCredMethodUsageFound",
    "isStoreChannelCredDataMethodUsageFound",
    "isVoiceKeyboardApiUsageFound"
})
public class AuthenticationBuilder {
    private Boolean isGetUserDataMethodUsageFound;
    private Boolean isGetChannelCredMethodUsageFound;
    private Boolean isStoreChannelCredDataMethodUsageFound;
    private Boolean isVoiceKeyboardApiUsageFound;

    // Package-private, so only code in this package, or Jackson through reflection, creates these
    // builders.
    AuthenticationBuilder() {}

    // The "set" prefix means Jackson binds each JSON property by its plain flag name. Each setter
    // returns this so calls can chain; null is accepted and clears the flag.
    public final AuthenticationBuilder setIsGetUserDataMethodUsageFound(Boolean b) {
        isGetUserDataMethodUsageFound = b;
        return this;
    }

    public final AuthenticationBuilder setIsGetChannelCredMethodUsageFound(Boolean b) {
        isGetChannelCredMethodUsageFound = b;
        return this;
    }

    public final AuthenticationBuilder setIsStoreChannelCredDataMethodUsageFound(Boolean b) {
        isStoreChannelCredDataMethodUsageFound = b;
        return this;
    }

    public final AuthenticationBuilder setIsVoiceKeyboardApiUsageFound(Boolean b) {
        isVoiceKeyboardApiUsageFound = b;
        return this;
    }

    // Passes the fields by position, and all four are Boolean, so swapping two arguments would
    // still compile and silently exchange flags. Each call creates a new object from the current
    // values, so the builder can be reused.
    public final Response$Metadata$Authentication build() {
        return new Response$Metadata$Authentication(
            isGetUserDataMethodUsageFound,
            isGetChannelCredMethodUsageFound,
            isStoreChannelCredDataMethodUsageFound,
            isVoiceKeyboardApiUsageFound
        );
    }

    @Override
    public String toString() {
        return "Response.Metadata.Authentication.AuthenticationBuilder(isGetUserDataMethodUsageFound=" + this.isGetUserDataMethodUsageFound + ", isGetChannelCredMethodUsageFound=" + this.isGetChannelCredMethodUsageFound + ", isStoreChannelCredDataMethodUsageFound=" + this.isStoreChannelCredDataMethodUsageFound + ", isVoiceKeyboardApiUsageFound=" + this.isVoiceKeyboardApiUsageFound + ")";
    }
}
