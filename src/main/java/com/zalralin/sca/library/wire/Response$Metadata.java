/*
 * Immutable value grouping a project's manifest, per-locale manifests and locale set with the
 * nested services, performance, project-type, whitelisting and authentication sections. Jackson
 * writes it through the get-prefixed getters in the listed property order, omitting null fields.
 * It reads it through MetadataBuilder, ignoring unknown properties. equals and hashCode walk the
 * same eight fields in the same order and delegate to each field's own methods, so two instances
 * are equal only when every part is.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The set of properties that represent the state of the project that the response is based on, as well as metadata computed by SCA Library
 *
 * @see Response
 */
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
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = MetadataBuilder.class)
public final class Response$Metadata implements Serializable {

    /**
     * The contents of the manifest
     */
    private final Map<String, String> manifest;

    /**
     * The mapping between the locales and the contents of the manifest for that locale
     */
    private final Map<String, Map<String, String>> localeManifests;

    /**
     * The services metadata
     */
    private final Response$Metadata$Services services;

    /**
     * Performance-related metadata, like whether the app launch complete and app dialog beacons were fired
     */
    private final Response$Metadata$PerformanceInfo performanceInfo;

    /**
     * The set of properties that represent the project type
     */
    private final Response$Metadata$ProjectType type;

    /**
     * The set of locales
     */
    private final Set<String> locales;

    /**
     * The state of project's whitelisting status
     */
    private final Response$Metadata$Whitelisting whitelisting;

    /**
     * Metadata related to authentication in the channel
     */
    private final Response$Metadata$Authentication authentication;

    // Stores each argument as given, with no null checks or copying. The final keyword fixes which
    // map, set or object each field refers to, not the contents of those collections.
    Response$Metadata(
        final Map<String, String> manifest,
        final Map<String, Map<String, String>> localeManifests,
        final Response$Metadata$Services services,
        final Response$Metadata$PerformanceInfo performanceInfo,
        final Response$Metadata$ProjectType type,
        final Set<String> locales,
        final Response$Metadata$Whitelisting whitelisting,
        final Response$Metadata$Authentication authentication
    ) {
        this.manifest = manifest;
        this.localeManifests = localeManifests;
        this.services = services;
        this.performanceInfo = performanceInfo;
        this.type = type;
        this.locales = locales;
        this.whitelisting = whitelisting;
        this.authentication = authentication;
    }

    // Returns a new MetadataBuilder per call. The constructor is package-private, so code
    // elsewhere gets instances through this builder or through Jackson.
    public static MetadataBuilder builder() {
        return new MetadataBuilder();
    }

    // There is no @JsonProperty here, so Jackson names each property by dropping the get prefix
    // and lowercasing the next letter. This gives manifest, localeManifests and so on, which match
    // the @JsonPropertyOrder entries and the builder's setter names.
    public final Map<String, String> getManifest() {
        return manifest;
    }

    public final Map<String, Map<String, String>> getLocaleManifests() {
        return localeManifests;
    }

    public final Response$Metadata$Services getServices() {
        return services;
    }

    public final Response$Metadata$PerformanceInfo getPerformanceInfo() {
        return performanceInfo;
    }

    public final Response$Metadata$ProjectType getType() {
        return type;
    }

    // NON_NULL drops only null values, so an empty set or map is still written, for example as []
    // or {}.
    public final Set<String> getLocales() {
        return locales;
    }

    public final Response$Metadata$Whitelisting getWhitelisting() {
        return whitelisting;
    }

    public final Response$Metadata$Authentication getAuthentication() {
        return authentication;
    }

    // Maps and sets are compared with their own equals, which looks at contents, not
    // implementation: a HashMap and a TreeMap holding the same entries count as equal. Nested
    // sections are compared with their own equals, which for whitelisting means all six flags.
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Response$Metadata)) {
            return false;
        }
        Response$Metadata other = (Response$Metadata) o;
        Map<String, String> thisManifest = getManifest();
        Map<String, String> otherManifest = other.getManifest();
        // A null field equals only null, so a null manifest and an empty map are unequal.
        if (thisManifest == null ? otherManifest != null : !thisManifest.equals(otherManifest)) {
            return false;
        }
        Map<String, Map<String, String>> thisLocaleManifests = getLocaleManifests();
        Map<String, Map<String, String>> otherLocaleManifests = other.getLocaleManifests();
        if (thisLocaleManifests == null ? otherLocaleManifests != null
                : !thisLocaleManifests.equals(otherLocaleManifests)) {
            return false;
        }
        Response$Metadata$Services thisServices = getServices();
        Response$Metadata$Services otherServices = other.getServices();
        if (thisServices == null ? otherServices != null : !thisServices.equals(otherServices)) {
            return false;
        }
        Response$Metadata$PerformanceInfo thisPerformanceInfo = getPerformanceInfo();
        Response$Metadata$PerformanceInfo otherPerformanceInfo = other.getPerformanceInfo();
        if (thisPerformanceInfo == null ? otherPerformanceInfo != null
                : !thisPerformanceInfo.equals(otherPerformanceInfo)) {
            return false;
        }
        Response$Metadata$ProjectType thisType = getType();
        Response$Metadata$ProjectType otherType = other.getType();
        if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
            return false;
        }
        Set<String> thisLocales = getLocales();
        Set<String> otherLocales = other.getLocales();
        if (thisLocales == null ? otherLocales != null : !thisLocales.equals(otherLocales)) {
            return false;
        }
        Response$Metadata$Whitelisting thisWhitelisting = getWhitelisting();
        Response$Metadata$Whitelisting otherWhitelisting = other.getWhitelisting();
        if (thisWhitelisting == null ? otherWhitelisting != null : !thisWhitelisting.equals(otherWhitelisting)) {
            return false;
        }
        Response$Metadata$Authentication thisAuthentication = getAuthentication();
        Response$Metadata$Authentication otherAuthentication = other.getAuthentication();
        if (thisAuthentication == null ? otherAuthentication != null
                : !thisAuthentication.equals(otherAuthentication)) {
            return false;
        }
        return true;
    }

    // Uses the same 59/43 scheme as Response$Metadata$Whitelisting and Response$Versions, in the
    // same field order as equals. A Map hashes as the sum of its entries' hashes, so an empty
    // manifest gives 1 * 59 + 0 = 59 at the first step, while a null one gives 102. This keeps the
    // hash in line with equals treating them as different.
    @Override
    public final int hashCode() {
        int result = 1;
        Map<String, String> manifest = getManifest();
        result = result * 59 + (manifest == null ? 43 : manifest.hashCode());
        Map<String, Map<String, String>> localeManifests = getLocaleManifests();
        result = result * 59 + (localeManifests == null ? 43 : localeManifests.hashCode());
        Response$Metadata$Services services = getServices();
        result = result * 59 + (services == null ? 43 : services.hashCode());
        Response$Metadata$PerformanceInfo performanceInfo = getPerformanceInfo();
        result = result * 59 + (performanceInfo == null ? 43 : performanceInfo.hashCode());
        Response$Metadata$ProjectType type = getType();
        result = result * 59 + (type == null ? 43 : type.hashCode());
        Set<String> locales = getLocales();
        result = result * 59 + (locales == null ? 43 : locales.hashCode());
        Response$Metadata$Whitelisting whitelisting = getWhitelisting();
        result = result * 59 + (whitelisting == null ? 43 : whitelisting.hashCode());
        Response$Metadata$Authentication authentication = getAuthentication();
        result = result * 59 + (authentication == null ? 43 : authentication.hashCode());
        return result;
    }

    // Nested sections print through their own toString, and maps and sets through theirs, so the
    // output can be long for large manifests.
    @Override
    public final String toString() {
        return "Response.Metadata(manifest=" + getManifest() + ", localeManifests=" + getLocaleManifests()
                + ", services=" + getServices() + ", performanceInfo=" + getPerformanceInfo() + ", type=" + getType()
                + ", locales=" + getLocales() + ", whitelisting=" + getWhitelisting() + ", authentication="
                + getAuthentication() + ")";
    }

}
