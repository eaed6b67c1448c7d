/*
 * Immutable record of one name=value line from a manifest file, together with its line number.
 * Manifest.readAttributes creates one for each non-comment line that contains an equals sign,
 * counting lines from 1.
 */
package com.zalralin.sca.library;

import java.util.Objects;

public final class ManifestAttribute {
  private final String name;
  private final String value;
  private final Integer lineNumber;

  /**
   * All three arguments must be non-null. The value may be empty, as for a line such as key=.
   */
  public ManifestAttribute(String name, String value, Integer lineNumber) {
    Objects.requireNonNull(name, "name is marked non-null but is null");
    Objects.requireNonNull(value, "value is marked non-null but is null");
    Objects.requireNonNull(lineNumber, "lineNumber is marked non-null but is null");
    this.name = name;
    this.value = value;
    this.lineNumber = lineNumber;
  }

  public final String getName() {
    return this.name;
  }

  public final String getValue() {
    return this.value;
  }

  public final Integer getLineNumber() {
    return this.lineNumber;
  }

  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ManifestAttribute)) return false;
    ManifestAttribute other = (ManifestAttribute)o;
    Object thisLineNumber = getLineNumber(), otherLineNumber = other.getLineNumber();
    if ((thisLineNumber == null) ? (otherLineNumber != null) : !thisLineNumber.equals(otherLineNumber)) return false;
    Object thisName = this.name, otherName = other.name;
    if ((thisName == null) ? (otherName != null) : !thisName.equals(otherName)) return false;
    Object thisValue = getValue(), otherValue = other.getValue();
    return !((thisValue == null) ? (otherValue != null) : !thisValue.equals(otherValue));
  }

  /**
   * Hashes the same three fields as equals, in the same order, so equal attributes always hash
   * equally.
   */
  public final int hashCode() {
    int result = 1;
    Object lineNumber = getLineNumber();
    result = result * 59 + ((lineNumber == null) ? 43 : lineNumber.hashCode());
    Object name = this.name;
    result = result * 59 + ((name == null) ? 43 : name.hashCode());
    Object value = getValue();
    result = result * 59 + ((value == null) ? 43 : value.hashCode());
    return result;
  }

  public final String toString() {
    return "Manifest.Attribute(name=" + this.name + ", value=" + getValue() + ", lineNumber=" + getLineNumber() + ")";
  }
}
