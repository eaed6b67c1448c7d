/*
 * Defines a finding, with its severity, public and private message, category, location and cert
 * requirements, plus the Severity and Category enums that the analysis filters on. Builders preset
 * from a config rule fill the messages by formatting the rule's templates with the given
 * arguments. Jackson writes the fields directly, with getters hidden from it, and reads a log back
 * through LogBuilder. Equality covers every field, the private message included, so two logs from
 * the same rule at the same place with the same arguments are equal.
 */
package com.zalralin.sca.library;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.Inspector;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * One finding of the analysis. Only the public fields are written to JSON; Jackson reads a Log
 * through {@link LogBuilder}.
 */
@Getter
@EqualsAndHashCode
@ToString(doNotUseGetters = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
@JsonPropertyOrder({"severity", "message", "category", "path", "lineNumber", "certRequirements"})
@JsonDeserialize(builder = LogBuilder.class)
public final class Log {

    private final Severity severity;
    private final String message;
    @JsonIgnore
    private final String privateMessage;
    private final Category category;
    private final String path;
    private final Integer lineNumber;
    private final SortedSet<String> certRequirements;

    // Package-private, so code outside this package creates logs through the builders.
    Log(final Severity severity, final String message, final String privateMessage, final Category category,
        final String path, final Integer lineNumber, final SortedSet<String> certRequirements) {
        this.severity = severity;
        this.message = message;
        this.privateMessage = privateMessage;
        this.category = category;
        this.path = path;
        this.lineNumber = lineNumber;
        this.certRequirements = certRequirements;
    }

    // These three getters wrap nullable fields in Optional and take the place of the getters
    // Lombok would otherwise generate; the other fields keep plain Lombok getters.
    public Optional<String> getMessage() {
        return Optional.ofNullable(message);
    }

    public Optional<String> getPath() {
        return Optional.ofNullable(path);
    }

    public Optional<Integer> getLineNumber() {
        return Optional.ofNullable(lineNumber);
    }

    /**
     * A log with only a private message is internal, and no report shows it.
     */
    public boolean isPublic() {
        return message != null;
    }

    // The id must have an entry in config.json's inspectors map, since Config.getInspector returns
    // null otherwise and the next builder reads from that inspector.
    public static LogBuilder builder(final Config.InspectorId inspectorId, final Object... args) {
        return builder(Config.getInspector(inspectorId), args);
    }

    /**
     * A builder preset from the rule's definition, its messages formatted with the arguments.
     */
    public static LogBuilder builder(final Inspector inspector, final Object... args) {
        return new LogBuilder()
                .severity(inspector.getSeverity())
                .message(inspector.getMessage(), args)
                .privateMessage(inspector.getPrivateMessage(), args)
                .category(inspector.getCategory())
                .certRequirements(inspector.getCertRequirements());
    }

    public static Log of(final Config.InspectorId inspectorId, final Object... args) {
        return builder(inspectorId, args).build();
    }

    /**
     * Declared from the most to the least severe.
     */
    public enum Severity {
        /**
         * Comparison follows this order, so ERROR compares least and INFO greatest; CodeAnalyzer
         * drops logs that compare greater than the chosen level.
         */
        ERROR, WARNING, INFO;

        @JsonCreator
        public static Severity of(final String name) {
            // Matching ignores case, so "Warning" gives WARNING. An unknown name throws with the
            // list of values, shown as [error, warning, info] because toString is lower case.
            return Arrays.stream(values()).filter(severity -> severity.name().equalsIgnoreCase(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown severity: " + name
                            + ". Available values: " + Arrays.toString(values())));
        }

        @Override
        @JsonValue
        public String toString() {
            // This is also the JSON form, so a log writes "error" and of reads it back.
            return name().toLowerCase();
        }
    }

    public enum Category {
        UNCATEGORIZED("uncategorized", "Uncategorized"),
        MANIFEST("manifest", "Manifest"),
        PACKAGE("package", "Package"),
        ENTRY_POINT("entry_point", "Entry Point"),
        PERFORMANCE("performance", "Performance"),
        ADVERTISING("advertising", "Advertising"),
        ANALYTICS("analytics", "Analytics"),
        BILLING("billing", "Billing"),
        DEEP_LINKING("deep_linking", "Deep Linking"),
        ACCOUNT_LINKING("account_linking", "Account Linking"),
        DEPRECATED_COMPONENTS("deprecated_components", "Deprecated Components"),
        SCREENSAVER("screensaver", "Screensaver"),
        SECURITY("security", "Security"),
        CODE_QUALITY("code_quality", "Code Quality");

        /**
         * JSON writes a category as its id, such as entry_point, while toString gives the display
         * name, such as Entry Point.
         */
        @Getter(onMethod_ = @JsonValue)
        private final String id;
        private final String displayName;

        Category(final String id, final String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        /**
         * An unmodifiable list of ids in declaration order, also used in the error message of of.
         */
        public static List<String> ids() {
            return Arrays.stream(values()).map(Category::getId).collect(Collectors.toUnmodifiableList());
        }

        @JsonCreator
        public static Category of(final String id) {
            // Only ids match, ignoring case: "ENTRY_POINT" gives ENTRY_POINT, but "Entry Point"
            // throws.
            return Arrays.stream(values()).filter(category -> category.id.equalsIgnoreCase(id)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown category: " + id
                            + ". Available values: " + ids()));
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
