/*
 * Describes a line check as an Inspector subclass, built by Jackson through the private creator.
 * Shared reporting fields (severity, messages, category, call-to-action, cert requirements) go to
 * Inspector, while this class keeps a required regex id plus two optional id sets. Equality and
 * hashing include the inherited fields.
 */
package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalralin.sca.library.Log.Category;
import com.zalralin.sca.library.Log.Severity;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.Value;

import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toUnmodifiableSet;

/**
 * This Dto defines a regex identifier for a group, along a severity, message, and other options.
 * If the regex group matches the file being scanned, the error is surfaced.
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class LineInspector extends Inspector {

    @NonNull
    String regexId;

    @NonNull Set<@NonNull String> additionalRegexIds;

    @NonNull Set<@NonNull String> missingRegexIds;

    @JsonCreator
    private LineInspector(@JsonProperty(value = "regexId", required = true) String regexId,
                          @JsonProperty("additionalRegexIds") Set<@NonNull String> additionalRegexIds,
                          @JsonProperty("missingRegexIds") Set<@NonNull String> missingRegexIds,
                          @JsonProperty(value = "severity", required = true) Severity severity,
                          @JsonProperty("message") String message,
                          @JsonProperty("privateMessage") String privateMessage,
                          @JsonProperty("category") Category category,
                          @JsonProperty("ctaUrl") String ctaUrl,
                          @JsonProperty("ctaDescription") String ctaDescription,
                          @JsonProperty("certRequirements") SortedSet<@NonNull String> certRequirements) {
        super(severity, message, privateMessage, category, ctaUrl, ctaDescription, certRequirements);
        this.regexId = regexId;
        // Stream.ofNullable turns a set absent from JSON into an empty set, so the field is never
        // null. Duplicates collapse, and the result is an unmodifiable copy unaffected by later
        // changes to the argument. toUnmodifiableSet throws NullPointerException on a null
        // element.
        this.additionalRegexIds = Stream.ofNullable(additionalRegexIds)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
        // Same normalisation as additionalRegexIds: absent becomes empty, copied and unmodifiable.
        this.missingRegexIds = Stream.ofNullable(missingRegexIds)
                .flatMap(Set::stream)
                .collect(toUnmodifiableSet());
    }

    @Override
    public String toString() {
        // Lists only the regex fields; inherited reporting fields are left out even though
        // equality compares them.
        return "Config.LineInspector(regexId=" + regexId + ", additionalRegexIds=" + additionalRegexIds
                + ", missingRegexIds=" + missingRegexIds + ")";
    }
}
