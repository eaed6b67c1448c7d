/*
 * Finds GetVersion calls on roDeviceInfo objects and logs each line location found. A secondary
 * line holding both patterns is recorded directly. A secondary line holding only roDeviceInfo is
 * read as an assignment, and a pattern for that variable name is kept together with its file path.
 * visitLine then records lines of the same file that match a kept pattern, so secondary lines must
 * be visited before main lines for variables to be tracked.
 */
package com.zalralin.sca.library.inspector;

import static com.zalralin.sca.library.Log.builder;
import static com.zalralin.sca.library.config.Config.InspectorId.DEVICE_INFO_GET_VERSION_FOUND;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * This class represents the checks for usages of roDeviceInfo().GetVersion().
 */
final class DeviceInfoGetVersionInspector implements Inspector {
  /**
   * Raw regex source of the GetVersion pattern, used as the template for per-variable patterns.
   */
  private static final String versionPatternTemplate =
      Config.getRegex("roDeviceInfoGetVersion").toString();
  private final PatternInspector deviceInfoInspector;
  private final PatternInspector getVersionInspector;
  private final Set<LineLocation> foundLocations = ConcurrentHashMap.newKeySet();
  private final List<DeviceInfoVariableInspector> variableInspectors = new CopyOnWriteArrayList<>();

  /** Creates the inspector by setting up all required nodes. */
  DeviceInfoGetVersionInspector() {
    deviceInfoInspector = new PatternInspector(Config.getRegex("roDeviceInfo"));
    getVersionInspector = new PatternInspector(Config.getRegex("roDeviceInfoGetVersion"));
  }

  @Override
  public final void visitSecondaryLine(@NonNull String line, LineLocation lineLocation) {
    boolean isDeviceInfo = deviceInfoInspector.matches(line);
    boolean isGetVersion = getVersionInspector.matches(line);
    if (isDeviceInfo && isGetVersion) {
      foundLocations.add(lineLocation);
    } else if (isDeviceInfo) {
      // Example: "di = x" loses its spaces, keeps the text before the first =, and strips non-word
      // characters, giving di; with no = the whole stripped line becomes the name.
      String varName =
          line.replaceAll("\\s+", "")
              .split("=")[0] // Get variable name
              .replaceAll("\\W", ""); // Strip non-word characters
      variableInspectors.add(
          new DeviceInfoVariableInspector(
              new PatternInspector(
                  Pattern.compile(versionPatternTemplate.replace("\\S+", varName))),
              lineLocation.getFilePath()));
    }
  }

  @Override
  public final void visitLine(@NonNull String line, LineLocation lineLocation) {
    variableInspectors.forEach(
        matcher -> {
          // A variable is only tracked within the file in which it was assigned.
          if (matcher.getFilePath().equals(lineLocation.getFilePath()) && matcher.matches(line)) {
            foundLocations.add(lineLocation);
          }
        });
  }

  @Override
  public final void inspect(
      Set<Log> logs,
      InspectionData inspectionData,
      ConsumerType consumerType) {

    foundLocations.forEach(
        location ->
            logs.add(builder(DEVICE_INFO_GET_VERSION_FOUND).lineLocation(location).build()));
  }
}
