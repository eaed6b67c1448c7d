/*
 * Gathers the eight parts of a project's metadata and assembles them into an immutable
 * Response$Metadata in build(). Jackson uses it as the POJO builder for that class and routes each
 * JSON property to the matching set-prefixed method. Nested sections such as whitelisting are
 * deserialized first through their own builders, and build() is called last. Unknown properties
 * are ignored, and anything not present stays null.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Map;
import java.util.Set;

/**
 * Builder for {@link Response$Metadata}
 *
 * @see Response
 * @see Response$Metadata
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({
    "manifest",
    "localeManifests",
    "services",
    "performanceInfo",
    "type",
    "locales",
    "whitelisting",
    "authentication"
})
public class MetadataBuilder {
    // The maps and set are kept as the references passed in, and build() hands those same
    // references to the new object. Later changes the caller makes to them therefore show in the
    // built metadata.
    private Map<String, String> manifest;
    private Map<String, Map<String, String>> localeManifests;
    private Response$Metadata$Services services;
    private Response$Metadata$PerformanceInfo performanceInfo;
    private Response$Metadata$ProjectType type;
    private Set<String> locales;
    private Response$Metadata$Whitelisting whitelisting;
    private Response$Metadata$Authentication authentication;

    MetadataBuilder() {}

    public final MetadataBuilder setManifest(Map<String, String> manifest) {
        this.manifest = manifest;
        return this;
    }

    public final MetadataBuilder setLocaleManifests(Map<String, Map<String, String>> localeManifests) {
        this.localeManifests = localeManifests;
        return this;
    }

    public final MetadataBuilder setServices(Response$Metadata$Services services) {
        this.services = services;
        return this;
    }

    public final MetadataBuilder setPerformanceInfo(Response$Metadata$PerformanceInfo performanceInfo) {
        this.performanceInfo = performanceInfo;
        return this;
    }

    public final MetadataBuilder setType(Response$Metadata$ProjectType type) {
        this.type = type;
        return this;
    }

    public final MetadataBuilder setLocales(Set<String> locales) {
        this.locales = locales;
        return this;
    }

    public final MetadataBuilder setWhitelisting(Response$Metadata$Whitelisting whitelisting) {
        this.whitelisting = whitelisting;
        return this;
    }

    public final MetadataBuilder setAuthentication(Response$Metadata$Authentication authentication) {
        this.authentication = authentication;
        return this;
    }

    public final Response$Metadata build() {
        // Every parameter type here is distinct, so a wrong argument order fails to compile rather
        // than mixing up fields. Each call yields a new object that shares the same collection
        // references.
        return new Response$Metadata(manifest, localeManifests, services, performanceInfo, type, locales, whitelisting, authentication);
    }

    @Override
    public String toString() {
        return "Response.Metadata.MetadataBuilder(manifest=" + this.manifest + ", localeManifests=" + this.localeManifests + ", services=" + this.services + ", performanceInfo=" + this.performanceInfo + ", type=" + this.type + ", locales=" + this.locales + ", whitelisting=" + this.whitelisting + ", authentication=" + this.authentication + ")";
    }
}
