package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.util.ScanUtils;
import lombok.Value;

import java.util.function.Predicate;
import java.util.regex.Pattern;

@Value
class PatternInspector {
  /**
   * Matches anywhere within the line via ScanUtils.containsMatch, not only against the whole line.
   */
  private final Predicate<String> validator;

  /**
   * Creates an inspector that will search a line for a match of the given pattern.
   *
   * @param pattern that is searched for in a line
   */
  PatternInspector(Pattern pattern) {
    this.validator = line->ScanUtils.containsMatch(line, pattern);
  }

  /**
   * @param line that is checked against the pattern
   * @return true if the supplied line matches the set pattern
   */
  public final boolean matches(String line) {
    return validator.test(line);
  }

  @Override
  public final String toString() {
    // Prints the lambda's default identity, not the pattern, so two instances cannot be told apart
    // here.
    return "DeviceInfoGetVersionInspector.Inspector(validator=" + validator + ")";
  }
}
