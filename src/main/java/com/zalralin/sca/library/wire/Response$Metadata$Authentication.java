/*
 * Immutable JSON value that holds four nullable flags about authentication-related method and API
 * usage found in a project. AuthenticationBuilder creates the instances, both for callers of
 * builder() and for Jackson when it reads JSON. On write, the keys come out in the fixed order
 * given and any null flag is dropped. Unknown keys in the input are ignored rather than failing
 * the read.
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
 * The set of properties that represent the authentication methods found in the project
 *
 * @see Response$Metadata
 */
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "isGetUserDataMethodUsageFound",
    "isGetChannelCredMethodUsageFound",
    "isStoreChannelCredDataMethodUsageFound",
    "isVoiceKeyboardApiUsageFound"
})
@JsonDeserialize(builder = AuthenticationBuilder.class)
public final class Response$Metadata$Authentication implements Serializable {

    // This is a Boolean rather than a boolean so that an unset flag is null and left out of the
    // JSON, which keeps it distinct from an explicit false.
    private final Boolean isGetUserDataMethodUsageFound;

    private final Boolean isGetChannelCredMethodUsageFound;

    private final Boolean isStoreChannelCredDataMethodUsageFound;

    private final Boolean isVoiceKeyboardApiUsageFound;

    // Package-private; instances come from AuthenticationBuilder.
    Response$Metadata$Authentication(
        final Boolean isGetUserDataMethodUsageFound,
        final Boolean isGetChannelCredMethodUsageFound,
        final Boolean isStoreChannelCredDataMethodUsageFound,
        final Boolean isVoiceKeyboardApiUsageFound
    ) {
        this.isGetUserDataMethodUsageFound = isGetUserDataMethodUsageFound;
        this.isGetChannelCredMethodUsageFound = isGetChannelCredMethodUsageFound;
        this.isStoreChannelCredDataMethodUsageFound = isStoreChannelCredDataMethodUsageFound;
        this.isVoiceKeyboardApiUsageFound = isVoiceKeyboardApiUsageFound;
    }

    // Returns a new builder on each call, so two callers never share builder state.
    public static AuthenticationBuilder builder() {
        return new AuthenticationBuilder();
    }

    // The explicit name keeps the is prefix in the JSON key. Jackson's default is-getter naming
    // would otherwise strip it and produce getUserDataMethodUsageFound.
    @JsonProperty("isGetUserDataMethodUsageFound")
    public final Boolean isGetUserDataMethodUsageFound() {
        return isGetUserDataMethodUsageFound;
    }

    @JsonProperty("isGetChannelCredMethodUsageFound")
    public final Boolean isGetChannelCredMethodUsageFound() {
        return isGetChannelCredMethodUsageFound;
    }

    @JsonProperty("isStoreChannelCredDataMethodUsageFound")
    public final Boolean isStoreChannelCredDataMethodUsageFound() {
        return isStoreChannelCredDataMethodUsageFound;
    }

    @JsonProperty("isVoiceKeyboardApiUsageFound")
    public final Boolean isVoiceKeyboardApiUsageFound() {
        return isVoiceKeyboardApiUsageFound;
    }

    // Uses the dotted name Response.Metadata.Authentication instead of the class's dollar-sign
    // name, and prints null flags as the text null.
    @Override
    public final String toString() {
        return "Response.Metadata.Authentication(isGetUserDataMethodUsageFound=" + isGetUserDataMethodUsageFound + ", isGetChannelCredMethodUsageFound=" + isGetChannelCredMethodUsageFound + ", isStoreChannelCredDataMethodUsageFound=" + isStoreChannelCredDataMethodUsageFound + ", isVoiceKeyboardApiUsageFound=" + isVoiceKeyboardApiUsageFound + ")";
    }
}
