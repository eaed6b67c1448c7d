package com.zalralin.sca.library.util;

import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.ManifestAttribute;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.Config.WhitelistingRuleId;
import com.zalralin.sca.library.exception.InvalidImageFormatException;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.OptionalInt;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/**
 * Utility methods for file scanning.
 */
@UtilityClass
public class ScanUtils {

    /**
     * Return the starting index of the first regular expression match of the given line, or
     * -1 if there is no match.
     * <p>
     * Only matches outside of quotes are valid. If the pattern has the configured match group,
     * the bounds of that group are used instead of the bounds of the whole match.
     *
     * @param line    Line to search.
     * @param pattern Pattern to use.
     * @return The starting index of the first regular expression match of the given line, or
     * -1 if there is no match.
     */
    public static int findMatchStart(@NonNull String line, @NonNull Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        // If the configured group is present in the pattern and took part in the match, its bounds
        // replace those of the whole match.
        String group = Config.getValues().getRegexGroupName();
        while (matcher.find()) {
            int start;
            int end;
            try {
                //Falls into the catch when the pattern has no such group.
                start = matcher.start(group);
                end = matcher.end(group);
                // Handle a `-1` return from start() when the group is optional.
                if (start == -1) {
                    // Treat a group that did not take part like a missing group and fall back to
                    // the whole match.
                    throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException e) {
                start = matcher.start();
                end = matcher.end();
            }
            // A match inside a string literal is skipped and the search continues with the next
            // match on the line.
            if (isOutsideQuotes(line, start, end)) {
                return start;
            }
        }
        return -1;
    }

    /**
     * Check whether a range of the line is outside of quotes: an even number of quotes precedes
     * the start, and neither the start nor the end index is on the second quote of a quote pair.
     *
     * @param line  Line to process.
     * @param start The start index.
     * @param end   The end index
     * @return Whether the range is outside of quotes.
     */
    public static boolean isOutsideQuotes(String line, int start, int end) {
        // Example: in the line a "b" c, position 6 has two quotes before it, so it lies outside
        // quotes; position 3 has one, so it lies inside.
        return line.chars().limit(start).filter(i -> i == '"').count() % 2 == 0
                && !isQuotePair(line, start)
                && (end >= line.length() || !isQuotePair(line, end));
    }

    /**
     * Check that the line matches the pattern and is outside of quotes.
     *
     * @param line    Line to search.
     * @param pattern Pattern to use.
     * @return Whether the line contains a match and is outside of quotes.
     */
    public static boolean containsMatch(@NonNull String line, @NonNull Pattern pattern) {
        return findMatchStart(line, pattern) != -1;
    }

    /**
     * Replace each XML comment match with as many line separators as it spans lines, so that
     * line numbers are kept.
     *
     * @param xml XML to strip comments from.
     * @return XML with the comment matches replaced.
     */
    public static String stripXmlComments(@NonNull String xml) {
        Matcher matcher = Config.getRegex("xmlComment").matcher(xml);
        while (matcher.find()) {
            // A comment spanning three lines contains two newlines and is replaced by two line
            // separators, keeping the following line numbers the same.
            long count = xml.substring(matcher.start(), matcher.end()).chars().filter(c -> c == '\n').count();
            xml = matcher.replaceFirst(System.lineSeparator().repeat(Math.toIntExact(count)));
            // The text changed, so the matcher must restart from the start of the new string.
            matcher.reset(xml);
        }
        return xml;
    }

    /**
     * Read the dimensions of an image.
     *
     * @param imagePath Path to image.
     * @return Dimensions of the image.
     * @throws IOException If the image cannot be read.
     */
    public static Dimension readImageDimensions(@NonNull Path imagePath) throws IOException {
        try (InputStream imageStream = Files.newInputStream(imagePath);
             ImageInputStream imageInputStream = ImageIO.createImageInputStream(imageStream)) {
            // Each candidate reader is tried in turn; a failure is only rethrown when no other
            // reader is left.
            Iterator<ImageReader> readers = ImageIO.getImageReaders(imageInputStream);
            while (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(imageInputStream);
                    return new Dimension(reader.getWidth(reader.getMinIndex()),
                            reader.getHeight(reader.getMinIndex()));
                } catch (Exception e) {
                    if (!readers.hasNext()) {
                        throw e;
                    }
                } finally {
                    // Each reader is released whether it succeeded or failed.
                    reader.dispose();
                }
            }
        }
        // Reached only when no reader at all was found for the stream.
        throw new InvalidImageFormatException("Invalid image file: " + imagePath.getFileName());
    }

    /**
     * Find the line number of a manifest attribute whose comma-separated value contains any of
     * the given entries.
     *
     * @param manifest      Manifest to read.
     * @param attributeName Name of the attribute.
     * @param entries       Attribute values to look for.
     * @return Line number of the attribute or empty.
     */
    public static OptionalInt findManifestInt(@NonNull Manifest manifest, String attributeName, String... entries) {
        return manifest.attribute(attributeName)
                .filter(attribute -> !Collections.disjoint(List.of(attribute.getValue().toLowerCase().split("\\s*,\\s*")), List.of(entries)))
                .map(ManifestAttribute::getLineNumber).map(OptionalInt::of).orElse(OptionalInt.empty());
    }

    /**
     * Check if the current character and the preceding character are quotes,
     * in which case there is an escaped quote at the given idx.
     *
     * @param line    Line to check.
     * @param endIdx  Index of the current character.
     * @return Whether there is an escaped quote at idx.
     */
    private static boolean isQuotePair(@NonNull String line, int endIdx) {
        // Index 0 has no preceding character, so it can never be the second quote of a pair.
        return endIdx != 0 && line.charAt(endIdx - 1) == '"' && line.charAt(endIdx) == '"';
    }

    /**
     * Check if a path matches a whitelisting rule.
     *
     * @param path              Path to check.
     * @param whitelistingRuleId Rule to match
     * @return Whether it matches.
     */
    public static boolean matchesWhitelistRule(@NonNull String path, @NonNull WhitelistingRuleId whitelistingRuleId) {
        return Config.getWhitelistingRule(whitelistingRuleId)
                .getFilePathRegexIds()
                .stream()
                .map(Config::getRegexValidator)
                .anyMatch(p -> p.test(path));
    }

    @SafeVarargs
    public static <T> SortedSet<T> sortedSetOf(T... items) {
        // A TreeSet needs comparable items or throws; duplicates collapse and the result cannot be
        // changed.
        return Arrays.stream(items)
                .collect(Collectors.collectingAndThen(Collectors.toCollection(TreeSet::new), Collections::unmodifiableSortedSet));
    }

    /**
     * Check if a child directory path is a child of the parent directory.
     *
     * @param directory Parent directory.
     * @param childDirPath   Child to check.
     * @return Whether childDir is a child.
     */
    public static boolean isChildDirectory(@NonNull Path directory, @NonNull Path childDirPath) {
        return Files.isDirectory(childDirPath) && (isDescendant(directory, childDirPath));
    }

    /**
     * Check if a child file path is a child of the parent directory.
     *
     * @param directory Parent directory.
     * @param childFilePath   Child to check.
     * @return Whether childFile is a child.
     */
    public static boolean isChildFile(@NonNull Path directory, @NonNull Path childFilePath) {
        return Files.isRegularFile(childFilePath) && (isDescendant(directory, childFilePath));
    }

    /**
     * Checks if the entry is a descendant of the given directory.
     *
     * @param directory  The directory to check.
     * @param childEntryPath The entry that should be a descendant.
     * @return Whether path is a descendant.
     */
    private static boolean isDescendant(@NonNull Path directory, @NonNull Path childEntryPath) {
        try (Stream<Path> walk = Files.walk(directory)) {
            // Compares path strings, so both paths must be written in the same form, for example
            // both absolute.
            return walk.map(Path::toString).anyMatch(childEntryPath.toString()::equals);
        } catch (IOException | UncheckedIOException e) {
            // An unreadable directory, at the top or met during the walk, counts as not containing
            // the child.
            return false;
        }
    }

    /**
     * Utility for duplicate collection merge.
     *
     * @param <U> The type of the input arguments of this operator
     * @return a merge function which always throws {@code IllegalStateException}
     */
    public static <U> BinaryOperator<U> throwingMerger() {
        return (u, v) -> {
            throw new IllegalStateException("Duplicate key " + u);
        };
    }

}
