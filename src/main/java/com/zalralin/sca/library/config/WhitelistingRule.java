package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.NonNull;
import lombok.Value;

import java.util.Set;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toUnmodifiableSet;

/**
 * This Dto defines a regex identifier for a group
 */
@Value
public class WhitelistingRule {

    @NonNull Set<@NonNull String> regexIds;

    @NonNull Set<@NonNull String> additionalRegexIds;

    @NonNull Set<@NonNull String> filePathRegexIds;

    /**
     * A set of Manifest Attribute names, that, if any one of them
     * is not found, will whitelist the entire rule.
     */
    @NonNull Set<@NonNull String> manifestAttributeNames;

    /**
     * Creates an instance of {@link WhitelistingRule}.
     *
     * @param regexIds                The {@link Set} of whitelist values that will act as this
     *                                {@link WhitelistingRule}'s unique identifiers.
     * @param additionalRegexIds      Any additionally optional whitelist values that must be present
     * @param filePathRegexIds        Any file paths that should not be included in the match
     * @param manifestAttributeNames A {@link Set} of Manifest Attribute names that whitelist this
     *                                rule if <em>any</em> are not found.
     */
    @JsonCreator
    public WhitelistingRule(@JsonProperty(value = "regexIds") Set<@NonNull String> regexIds,
                            @JsonProperty(value = "additionalRegexIds") Set<@NonNull String> additionalRegexIds,
                            @JsonProperty(value = "filePathRegexIds") Set<@NonNull String> filePathRegexIds,
                            @JsonProperty(value = "manifestAttributeNames") Set<@NonNull String> manifestAttributeNames) {
        // Every set here is optional in the JSON. Null becomes an empty unmodifiable set,
        // duplicates collapse, and a null element throws.
        this.regexIds = Stream.ofNullable(regexIds)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
        this.additionalRegexIds = Stream.ofNullable(additionalRegexIds)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
        this.filePathRegexIds = Stream.ofNullable(filePathRegexIds)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
        // An empty manifestAttributeNames means no attribute lookup can whitelist the rule.
        this.manifestAttributeNames = Stream.ofNullable(manifestAttributeNames)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
    }

    @Override
    public String toString() {
        return "Config.WhitelistingRule(regexIds=" + regexIds + ", additionalRegexIds=" + additionalRegexIds
                + ", filePathRegexIds=" + filePathRegexIds + ", manifestAttributeNames=" + manifestAttributeNames + ")";
    }
}
