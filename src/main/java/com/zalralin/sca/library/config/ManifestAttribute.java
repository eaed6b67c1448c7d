package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import java.awt.Dimension;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import static java.lang.Boolean.TRUE;
import static java.util.stream.Collectors.toUnmodifiableSet;

/**
 * A class to map Manifest Attribute fields
 */
@Getter
@EqualsAndHashCode
public final class ManifestAttribute {

    @NonNull
    private final String name;

    @NonNull
    // Exposed through isRequiredForChannel() instead of a Lombok getter
    @Getter(AccessLevel.NONE)
    private final Boolean isRequiredForChannel;

    @NonNull
    // Exposed through isRequiredForScreensaver() instead of a Lombok getter
    @Getter(AccessLevel.NONE)
    private final Boolean isRequiredForScreensaver;

    @NonNull
    // Exposed through isRequiredForNdk() instead of a Lombok getter
    @Getter(AccessLevel.NONE)
    private final Boolean isRequiredForNdk;

    @NonNull
    // Exposed through isDeprecated() instead of a Lombok getter
    @Getter(AccessLevel.NONE)
    private final Boolean isDeprecated;

    @NonNull
    // Exposed through isResourceLink() instead of a Lombok getter
    @Getter(AccessLevel.NONE)
    private final Boolean isResourceLink;

    // We use an optional here, since a Dimension may not be specified
    private final Dimension dimension;

    // We use an optional here, since not every ManifestAttribute may need a regexId
    private final String regexId;

    // Allows the provision of a set values that will be deprecated
    @NonNull
    private final Set<String> deprecatedValues;

    /**
     * Every flag is optional in the JSON and is stored as a non-null Boolean. Only an explicit
     * true sets a flag, and absent or null values become false.
     */
    @JsonCreator
    private ManifestAttribute(
        @JsonProperty(value = "name", required = true) final String name,
        @JsonProperty(value = "isRequiredForChannel") Boolean isRequiredForChannel,
        @JsonProperty(value = "isRequiredForScreensaver") Boolean isRequiredForScreensaver,
        @JsonProperty(value = "isRequiredForNdk") Boolean isRequiredForNdk,
        @JsonProperty(value = "isDeprecated") Boolean isDeprecated,
        @JsonProperty(value = "isResourceLink") Boolean isResourceLink,
        @JsonProperty(value = "dimension")  Dimension dimension,
        @JsonProperty(value = "regexId") String regexId,
        @JsonProperty(value = "deprecatedValues") Set<String> deprecatedValues
    ) {
        // Jackson enforces that name is present, and Lombok's @NonNull rejects a null value here
        // with a NullPointerException.
        this.name = name;
        // We want to ensure that if null is passed as value of the isRequiredForChannel, it defaults to false
        this.isRequiredForChannel = TRUE.equals(isRequiredForChannel);
        // We want to ensure that if null is passed as value of the isRequiredForScreensaver, it defaults to false
        this.isRequiredForScreensaver = TRUE.equals(isRequiredForScreensaver);
        // We want to ensure that if null is passed as value of the isRequiredForNdk, it defaults to false
        this.isRequiredForNdk = TRUE.equals(isRequiredForNdk);
        // We want to ensure that if null is passed as value of the isDeprecated, it defaults to false
        this.isDeprecated = TRUE.equals(isDeprecated);
        // We want to ensure that if null is passed as value of the isResourceLink, it defaults to false
        this.isResourceLink = TRUE.equals(isResourceLink);
        // Dimension and regexId may stay null. Callers reach them only through the Optional
        // getters below.
        this.dimension = dimension;
        this.regexId = regexId;
        // A null deprecatedValues becomes an empty unmodifiable set, so the @NonNull field always
        // holds a set. A null element in the input makes the collector throw.
        this.deprecatedValues = Stream.ofNullable(deprecatedValues)
            .flatMap(Set::stream)
            .collect(toUnmodifiableSet());
    }

    /**
     * Getter for the objects Dimension
     *
     * @return the Optional for the object Dimension
     */
    public Optional<Dimension> getDimension() {
        return Optional.ofNullable(dimension);
    }

    /**
     * Getter method for the objects regexId
     *
     * @return the Optional for the object regexId
     */
    public Optional<String> getRegexId() {
        return Optional.ofNullable(regexId);
    }

    /**
     * The explicit getter returns the stored value, which is never null because the constructor
     * maps null to false.
     */
    public Boolean isRequiredForChannel() {
        return isRequiredForChannel;
    }

    public Boolean isRequiredForScreensaver() {
        return isRequiredForScreensaver;
    }

    public Boolean isRequiredForNdk() {
        return isRequiredForNdk;
    }

    public Boolean isDeprecated() {
        return isDeprecated;
    }

    public Boolean isResourceLink() {
        return isResourceLink;
    }

    /**
     * Dimension and regexId print as Optional, for example "Optional.empty", rather than as raw
     * nulls.
     */
    @Override
    public String toString() {
        return "Config.ManifestAttribute(name=" + name + ", isRequiredForChannel=" + isRequiredForChannel
            + ", isRequiredForScreensaver=" + isRequiredForScreensaver + ", isRequiredForNdk=" + isRequiredForNdk
            + ", isDeprecated=" + isDeprecated + ", isResourceLink=" + isResourceLink + ", dimension="
            + getDimension() + ", regexId=" + getRegexId() + ", deprecatedValues=" + deprecatedValues + ")";
    }
}
