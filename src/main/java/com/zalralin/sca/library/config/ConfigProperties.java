/*
 * Loads configuration from a properties file and resolves named settings across three sources: JVM
 * system properties, environment variables, then a supplied Properties object. A lookup name
 * becomes a whole-key, case-insensitive pattern in which '.' and '_' match each other, and the
 * first source with a matching key supplies the value. All members are static and share no state.
 */
package com.zalralin.sca.library.config;

import com.zalralin.commons.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static java.util.regex.Pattern.CASE_INSENSITIVE;

/**
 * Manages properties for configuration.
 */
public final class ConfigProperties {

  public static Properties loadProperties(String file) {
    // Try-with-resources closes the stream whether or not loading succeeds.
    try (final InputStream input = FileUtils.openInputStream(file)) {
      final Properties properties = new Properties();
      properties.load(input);
      return properties;
    } catch (IOException e) {
      // Wraps the checked exception so callers need no throws clause, keeping the file name in the
      // message.
      throw new UncheckedIOException("Failed to read " + file + " file", e);
    }
  }

  // Looks the name up in system properties, then environment variables, then the given properties;
  // '.' and '_' are interchangeable and case is ignored.
  public static String getProperty(Properties properties, String name) {
    // Each '.' or '_' becomes the class [._], so "db.user" yields "db[._]user", which matches
    // "DB_USER"; asMatchPredicate requires the whole key to match, not a substring.
    final Predicate<String> patternSearchMatcher = Pattern
        .compile(name.replaceAll("[._]", "[._]"), CASE_INSENSITIVE).asMatchPredicate();

    // Optional.or evaluates its supplier lazily, so the environment is scanned only when no system
    // property matches; returns null when no source matches.
    return findFirstValue(System.getProperties(), patternSearchMatcher)
        .or(() ->
            findFirstValue(System.getenv(), patternSearchMatcher))
        .or(() ->
            findFirstValue(properties, patternSearchMatcher))
        .orElse(null);
  }

  public static boolean getBooleanProperty(Properties properties, String name) {
    try {
      // parseBoolean yields true only for "true" in any case; an absent property (null) or any
      // other text gives false.
      return Boolean.parseBoolean(getProperty(properties, name));
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Property " + name + " must have boolean value", e);
    }
  }

  private static Optional<String> findFirstValue(Map<?, ?> properties,
      Predicate<String> patternSearchMatcher) {
    // If several keys in one map match, such as "db.user" and "DB_USER", the map's iteration order
    // decides which value is returned. Values are converted with toString.
    return properties.entrySet().stream()
        .filter(entry -> patternSearchMatcher.test(entry.getKey().toString()))
        .findFirst()
        .map(Map.Entry::getValue)
        .map(Object::toString);
  }
}
