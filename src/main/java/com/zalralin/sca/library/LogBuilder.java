package com.zalralin.sca.library;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.zalralin.sca.library.inspection.LineLocation;

import java.io.File;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedSet;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Jackson builds Log through this class, using setters with no prefix and build as the final step.
 */
@JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
public class LogBuilder {
  private Log.Severity severity;

  @JsonProperty
  private String message;

  @JsonProperty
  private String privateMessage;

  private Log.Category category;
  private String path;
  private Integer lineNumber;
  private SortedSet<String> certRequirements;

  /**
   * Null or blank input is returned unchanged without formatting. Single quotes are doubled first,
   * because MessageFormat treats a lone quote as the start of quoted text and would drop it and
   * disable the placeholders after it. For example, "can't {0}" with "x" becomes "can't x". The
   * result is then passed through a further helper call.
   */
  private static String formatMessage(String message, Object[] arguments) {
    return Optional.ofNullable(message).filter(StringUtils::isNotBlank)
      .map((raw) -> raw.replace("'", "''"))
      .map((escaped) -> MessageFormat.format(escaped, ArrayUtils.nullToEmpty(arguments)))
      .map((formatted) -> StringUtils.appendIfMissing(formatted, "."))
      .orElse(message);
  }

  /**
   * Sets message and uses java {@link MessageFormat} to format the message. Single apostrophes in the message string
   * are escaped before formatting.
   */
  public final LogBuilder message(String format, Object... formatArgs) {
    this.message = formatMessage(format, formatArgs);
    return this;
  }

  /**
   * Sets private message and uses java {@link MessageFormat} to format the message. Single apostrophes in the message
   * string are escaped before formatting.
   */
  public final LogBuilder privateMessage(String format, Object... formatArgs) {
    this.privateMessage = formatMessage(format, formatArgs);
    return this;
  }

  /**
   * Sets path and lineNumber to file and line number of LineLocation respectively.
   * @param lineLocation must not be null
   */
  public final LogBuilder lineLocation(LineLocation lineLocation) {
    // Sets both path and lineNumber, so the location stays consistent with the check in build.
    Objects.requireNonNull(lineLocation, "lineLocation is marked non-null but is null");
    return path(lineLocation.getFilePath())
      .lineNumber(lineLocation.getLineNumber());
  }

  /**
   * Sets path to value returned by {@link Path#toString()}
   * @param path must not be null
   */
  public final LogBuilder path(Path path) {
    Objects.requireNonNull(path, "path is marked non-null but is null");
    return path(path.toString());
  }

  /**
   * Sets path. String must use {@link java.io.File#separator} as path separator.
   * @param path must not be null
   */
  public final LogBuilder path(String path) {
    Objects.requireNonNull(path, "path is marked non-null but is null");
    // Passes the path through a helper with File.separator. This is why the string form must
    // already use the platform separator.
    this.path = StringUtils.prependIfMissing(path, File.separator);
    return this;
  }

  public final Log build() {
    // A log needs message or privateMessage. The helper decides what counts as missing, and its
    // result rejects the build before any default is filled in.
    if (StringUtils.isAllBlank(this.message, this.privateMessage)) {
      throw new IllegalArgumentException("At least one message must be specified");
    }
    // A line number without a path cannot be located, so it is rejected. A path without a line
    // number is allowed.
    if (StringUtils.isBlank(this.path) && this.lineNumber != null) {
      throw new IllegalArgumentException("path must be present if lineNumber is specified");
    }
    // The null defaults are written into the builder itself, so a later build keeps them.
    if (this.category == null) {
      this.category = Log.Category.UNCATEGORIZED;
    }
    if (this.certRequirements == null) {
      this.certRequirements = Collections.emptySortedSet();
    }
    return new Log(this.severity, this.message, this.privateMessage, this.category, this.path, this.lineNumber, this.certRequirements);
  }

  LogBuilder() {
  }

  /**
   * Sets severity to assign to Log
   * @param severity must not be null
   */
  public final LogBuilder severity(Log.Severity severity) {
    Objects.requireNonNull(severity, "severity is marked non-null but is null");
    this.severity = severity;
    return this;
  }

  @JsonProperty
  public LogBuilder category(Log.Category category) {
    this.category = category;
    return this;
  }

  @JsonProperty
  public LogBuilder lineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
    return this;
  }

  public final LogBuilder certRequirements(SortedSet<String> certRequirements) {
    this.certRequirements = certRequirements;
    return this;
  }

  public String toString() {
    return "Log.LogBuilder(severity=" + this.severity + ", message=" + this.message + ", privateMessage=" + this.privateMessage + ", category=" + this.category + ", path=" + this.path + ", lineNumber=" + this.lineNumber + ", certRequirements=" + this.certRequirements + ")";
  }
}
