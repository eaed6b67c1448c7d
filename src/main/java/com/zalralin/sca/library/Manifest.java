package com.zalralin.sca.library;

import com.zalralin.sca.library.util.ScanUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * Representation of the manifest file.
 */
public final class Manifest {
  /**
   * Keys are lower-cased attribute names. Each deque lists all occurrences in file order, and the
   * last entry wins.
   */
  private final Map<String, Deque<ManifestAttribute>> attributes;

  /**
   * Creates a new {@link Manifest} instance from the manifest file specified by {@code manifestPath}.
   * @param manifestPath the path to the manifest file
   * @return a new {@link Manifest} instance
   * @throws IOException In case of an I/O error reading the manifest file
   *
   * @throws NullPointerException if {@code manifestPath} is {@code null}
   */
  public static Manifest load(Path manifestPath) throws IOException {
    // Reads the whole file at once. Any later change to the file does not affect this instance.
    Objects.requireNonNull(manifestPath, "manifestPath is marked non-null but is null");
    return new Manifest(readAttributes(manifestPath));
  }

  private static Map<String, Deque<ManifestAttribute>> readAttributes(Path manifestPath) throws IOException {
    LinkedHashMap<String, Deque<ManifestAttribute>> parsedAttributes = new LinkedHashMap<>();
    try (Stream<String> stream = Files.lines(manifestPath)) {
      // Counts from 1, and the count advances for every line, including comments and skipped
      // lines, so the stored numbers match the file's lines.
      MutableInt lineNum = new MutableInt(1);
      stream.forEach((line) -> {
        String[] parts;
        // Lines starting with "#" and lines without "=" are skipped. The split limit of 2 keeps
        // any later "=" in the value: "a=b=c" gives name "a" and value "b=c". The name is not
        // trimmed.
        if (!line.startsWith("#") && (parts = line.split("=", 2)).length == 2) {
          ManifestAttribute manifestAttribute = new ManifestAttribute(parts[0], parts[1], lineNum.getValue());
          parsedAttributes.computeIfAbsent(manifestAttribute.getName().toLowerCase(), k -> new LinkedList<>()).add(manifestAttribute);
        }
        lineNum.increment();
      });
    } catch (UncheckedIOException e) {
      // Files.lines reports read errors from inside the stream as UncheckedIOException. Unwrapping
      // it keeps the checked IOException that load declares.
      throw e.getCause();
    }
    // The outer map is read-only, but the deques inside it can still be changed.
    return Collections.unmodifiableMap(parsedAttributes);
  }

  /**
   * Gets a copy of all of the latest manifest values in the manifest.
   * @return copy of all of the latest manifest values in the manifest
   */

  public final Map<String, String> valueMap() {
    // Keys are already unique map keys, so the merger never runs. orElseThrow only fires if a key
    // maps to a null or empty deque, which readAttributes never creates.
    return this.attributes.entrySet().stream()
      .collect(
        Collectors.toMap(
          Map.Entry::getKey,
          entry -> Optional.ofNullable(entry.getValue()).map(Deque::peekLast)
            .map(ManifestAttribute::getValue)
            .orElseThrow(),
          ScanUtils.throwingMerger(),
          LinkedHashMap::new
        )
      );
  }

  /**
   * Gets the latest manifest attribute with the given {@code attributeName} or {@link Optional#empty()} if there is no such manifest value.
   *
   * @return the latest manifest attribute matching the given {@code attributeName} or {@link Optional#empty()} if there is no such manifest value
   * @throws NullPointerException if {@code attributeName} is {@code null}
   */
  public final Optional<ManifestAttribute> attribute(String attributeName) {
    Objects.requireNonNull(attributeName, "attributeName is marked non-null but is null");
    // Lookup ignores case because keys were stored lower-cased. The default-locale toLowerCase is
    // used on both sides.
    return Optional.ofNullable(this.attributes.get(attributeName.toLowerCase()))
      .map(Deque::peekLast);
  }

  /**
   * Gets the latest manifest value for the given {@code attributeName} or {@link Optional#empty()} if there is no such manifest value.
   *

   * @return the latest manifest value matching the given {@code attributeName} or {@link Optional#empty()} if there is no such manifest value
   * @throws NullPointerException if {@code attributeName} is {@code null}
   */

  public final Optional<String> value(String attributeName) {
    Objects.requireNonNull(attributeName, "attributeName is marked non-null but is null");
    return attribute(attributeName).map(ManifestAttribute::getValue);
  }

  private Manifest(Map<String, Deque<ManifestAttribute>> attributes) {
    this.attributes = attributes;
  }

  public final Map<String, Deque<ManifestAttribute>> getAttributes() {
    return this.attributes;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Manifest)) return false;
    Manifest other = (Manifest)o;
    Object thisAttributes = this.attributes, otherAttributes = other.attributes;
    return !((thisAttributes == null) ? (otherAttributes != null) : !thisAttributes.equals(otherAttributes));
  }

  @Override
  public final int hashCode() {
    int result = 1;
    Object attributes = this.attributes;
    result = result * 59 + ((attributes == null) ? 43 : attributes.hashCode());
    return result;
  }

  public final String toString() {
    return "Manifest(attributes=" + this.attributes + ")";
  }
}
