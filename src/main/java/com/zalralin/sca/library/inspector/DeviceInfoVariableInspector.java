package com.zalralin.sca.library.inspector;

import lombok.Value;

/**
 * This class represents a roDeviceInfo() variable that is checked for GetVersion() calls within its
 * file.
 */
@Value
class DeviceInfoVariableInspector {
  /**
   * Pairs the variable's pattern with the file it was found in, so matches stay limited to that
   * file.
   */
  private final PatternInspector inspector;
  private final String filePath;

  /**
   * @param line that is checked against the variable's pattern
   * @return true if the supplied line matches the pattern
   */
  public final boolean matches(String line) {
    return inspector.matches(line);
  }

  @Override
  public final String toString() {
    // The printed name is a fixed string and does not follow this class's own name.
    return "DeviceInfoGetVersionInspector.DeviceInfoVariableInspector(inspector="
        + inspector
        + ", filePath="
        + filePath
        + ")";
  }
}
