/*
 * Flags a component that a screensaver application cannot use, keyed by one required regex id,
 * with the usual reporting fields held by Inspector. Jackson builds it through the private
 * creator, which rejects JSON missing regexId or severity.
 */
package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalralin.sca.library.Log.Category;
import com.zalralin.sca.library.Log.Severity;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.Value;

import java.util.SortedSet;

/**
 * This class represents a matcher for an unsupported component in a Screensaver application.
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class ScreensaverUnsupportedComponentInspector extends Inspector {

  @NonNull String regexId;

  @JsonCreator
  private ScreensaverUnsupportedComponentInspector(
      @JsonProperty(value = "regexId", required = true) String regexId,
      @JsonProperty(value = "severity", required = true) Severity severity,
      @JsonProperty(value = "message") String message,
      @JsonProperty(value = "privateMessage") String privateMessage,
      @JsonProperty(value = "category") Category category,
      @JsonProperty(value = "ctaUrl") String ctaUrl,
      @JsonProperty(value = "ctaDescription") String ctaDescription,
      @JsonProperty(value = "certRequirements") SortedSet<String> certRequirements
  ) {
    // Passes the reporting fields to Inspector unchanged; optional ones absent from JSON arrive as
    // null.
    super(severity, message, privateMessage, category, ctaUrl, ctaDescription, certRequirements);
    this.regexId = regexId;
  }

  @Override
  public String toString() {
    // Prints only regexId, although equals and hashCode also compare the inherited fields through
    // callSuper.
    return "Config.ScreensaverUnsupportedComponentInspector(regexId=" + regexId + ")";
  }
}
