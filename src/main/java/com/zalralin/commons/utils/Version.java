/*
 * Parses, prints and orders versions of the form major.minor.build with an optional classifier.
 * The of method turns a string into an instance and toString writes it back, and Jackson uses that
 * same pair to read and write a version as a JSON string. Equality, hash code and compareTo all
 * ignore the classifier, so 1.0.23 and 1.0.23-SNAPSHOT are equal and compare as zero.
 */
package com.zalralin.commons.utils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Note: Only <b>major.minor.build</b> version format and optional <i>classifier</i > are supported by this class
 */
@EqualsAndHashCode(exclude = "classifier")
public final class Version implements Serializable, Comparable<Version> {

    private static final String DELIMITER = ".";
    private static final String CLASSIFIER_DELIMITER = "-";
    /**
     * Three dot-separated digit groups, then an optional hyphen and classifier captured as group
     * 4; of uses matches(), so the whole string must fit and "1.0" or "1.0.23 " are rejected.
     */
    private static final Pattern PATTERN = Pattern.compile("(\\d+)\\" + DELIMITER + "(\\d+)\\" + DELIMITER + "(\\d+)" + "(?:" + CLASSIFIER_DELIMITER + "([A-Za-z\\d" + CLASSIFIER_DELIMITER + DELIMITER + "]+))?");

    @Getter
    private final int major;
    @Getter
    private final int minor;
    @Getter
    private final int build;
    @Getter
    private final String classifier;

    /**
     * The empty classifier is blank, so toString prints only the three numbers.
     */
    public Version(final int major, final int minor, final int build) {
        this(major, minor, build, "");
    }

    @JsonCreator
    @NonNull
    public static Version of(@NonNull final String version) {
        // Group 4 is null when no classifier is given, so the classifier can be null; a digit
        // group too large for int makes parseInt throw NumberFormatException, which is itself an
        // IllegalArgumentException.
        return Optional.of(PATTERN.matcher(version))
                .filter(Matcher::matches)
                .map(m -> new Version(
                        Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3)),
                        m.group(4)))
                .orElseThrow(() -> new IllegalArgumentException("Wrong version format: "
                        + version + ". Should be major.minor.build[-classifier] format, e.g. 1.0.23 or 1.0.23-SNAPSHOT"));
    }

    public boolean newerThan(final Version other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public int compareTo(final Version other) {
        int versionDiff;
        // Major is compared first, then minor, then build, and the first non-zero difference is
        // returned; e.g. 2.1.0 against 2.3.5 gives major 0, then minor 1 - 3 = -2, so -2 is
        // returned.
        return (versionDiff = this.getMajor() - other.getMajor()) == 0 && (versionDiff = this.getMinor() - other.getMinor()) == 0 ? this.getBuild() - other.getBuild() : versionDiff;
    }

    @Override
    @JsonValue
    public String toString() {
        final StringBuilder versionBuilder = new StringBuilder()
                .append(this.getMajor()).append(DELIMITER)
                .append(this.getMinor()).append(DELIMITER)
                .append(this.getBuild());
        // isNotBlank also covers the null classifier that of produces, so a version parsed as
        // "1.0.23" prints as "1.0.23".
        if (StringUtils.isNotBlank(this.getClassifier())) {
            versionBuilder.append(CLASSIFIER_DELIMITER).append(this.getClassifier());
        }
        return versionBuilder.toString();
    }

    public Version(final int major, final int minor, final int build, final String classifier) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.classifier = classifier;
    }
}
