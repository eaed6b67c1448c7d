/*
 * Describes one rule as read from JSON: the severity it reports at, its message and
 * privateMessage, its category, its ctaUrl and ctaDescription, and a sorted set of
 * certRequirements. Jackson builds it through the annotated constructor, and Lombok supplies
 * getters and equality over all seven fields.
 */
package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalralin.sca.library.Log.Category;
import com.zalralin.sca.library.Log.Severity;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import java.util.SortedSet;

/**
 * The definition of a rule: the severity, messages and category of the logs it gives.
 */
@Getter
@EqualsAndHashCode
public class Inspector {

    /**
     * Jackson rejects input that has no severity key because the constructor marks it required;
     * the other six keys may be absent and then stay null.
     */
    @NonNull
    private final Severity severity;

    private final String message;

    private final String privateMessage;

    private final Category category;

    private final String ctaUrl;

    private final String ctaDescription;

    private final SortedSet<@NonNull String> certRequirements;

    @JsonCreator
    protected Inspector(@JsonProperty(value = "severity", required = true) Severity severity,
                        @JsonProperty("message") String message,
                        @JsonProperty("privateMessage") String privateMessage,
                        @JsonProperty("category") Category category,
                        @JsonProperty("ctaUrl") String ctaUrl,
                        @JsonProperty("ctaDescription") String ctaDescription,
                        @JsonProperty("certRequirements") SortedSet<@NonNull String> certRequirements) {
        this.severity = severity;
        this.message = message;
        this.privateMessage = privateMessage;
        this.category = category;
        this.ctaUrl = ctaUrl;
        this.ctaDescription = ctaDescription;
        this.certRequirements = certRequirements;
    }

    /**
     * Prints only severity, message, privateMessage and category; ctaUrl, ctaDescription and
     * certRequirements are left out of the text.
     */
    @Override
    public String toString() {
        return "Config.Inspector(severity=" + severity + ", message=" + message + ", privateMessage=" + privateMessage
                + ", category=" + category + ")";
    }
}
