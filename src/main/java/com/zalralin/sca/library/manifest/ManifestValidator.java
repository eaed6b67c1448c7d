/*
 * Checks a parsed manifest against the configured attribute rules and adds every finding as a Log
 * to the caller's set. validate first flags repeated attributes, then visits each configured
 * attribute and runs either the present-value checks or the missing-attribute checks, and finally
 * tests whether the version triple is all zero. For attributes that link to resources,
 * checkImageFile walks the project tree to find the referenced file, checks its image format and
 * size, and passes the matches to checkFileCount. The logs set is the only shared state, and an
 * I/O failure during the walk travels out of the lambdas wrapped as an UncheckedIOException before
 * validate rethrows it as an IOException.
 */
package com.zalralin.sca.library.manifest;

import static com.zalralin.sca.library.Log.builder;
import static com.zalralin.sca.library.SupportedVersions.supportedVersions;
import static com.zalralin.sca.library.config.Config.getManifestAttributes;
import static com.zalralin.sca.library.util.ScanUtils.readImageDimensions;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.lang.String.join;
import static java.math.BigInteger.ZERO;
import static java.nio.file.Files.walk;
import static java.util.Collections.emptySortedSet;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Log.Category;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.config.ManifestAttribute;
import com.zalralin.sca.library.exception.InvalidImageFormatException;
import com.zalralin.sca.library.inspection.InspectionProjectType;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members and cannot be instantiated, so all state passes through method
 * arguments, mainly the logs set that each check adds to.
 */
public class ManifestValidator {

  /**
   * Used only to report image files that were found but could not be read, which are not turned
   * into Log entries.
   */
  private static final Logger logger = Logger.getLogger(ManifestValidator.class.getName());
  /**
   * Path given to almost every Log built here, so findings point at the manifest rather than at
   * the image file involved.
   */
  private static final String MANIFEST = "manifest";
  // Length of the "pkg:/" prefix of manifest file references
  private static final int prefixLength = "pkg:/".length();

  /**
   * Adds findings to logs in place and returns nothing; an IOException is thrown only when walking
   * the project directory for a resource-linked attribute fails.
   */
  public static void validate(
      @NonNull Path projectPath,
      @NonNull Manifest manifest,
      @NonNull Set<Log> logs,
      @NonNull InspectionProjectType projectType)
      throws IOException {
    // Each map value lists every occurrence of one attribute name, and every occurrence except the
    // last is flagged. For example, three title lines give two duplicate logs, for the first and
    // second line numbers.
    manifest
        .getAttributes()
        .values()
        .forEach(
            attributes ->
                attributes.stream()
                    .limit(attributes.size() - 1)
                    .forEach(
                        attribute ->
                            logs.add(
                                builder(
                                        InspectorId.MANIFEST_DUPLICATE_ATTRIBUTE,
                                        attribute.getName())
                                    .path(MANIFEST)
                                    .lineNumber(attribute.getLineNumber())
                                    .build())));
    // The lambdas below cannot throw checked exceptions, so checkImageFile wraps walk failures in
    // UncheckedIOException, and the catch at the end unwraps them.
    try {
      // Only attributes listed in the configuration are checked; manifest keys that are not
      // configured are reported only by the duplicate pass above.
      getManifestAttributes()
          .forEach(
              attribute ->
                  manifest
                      .attribute(attribute.getName())
                      .ifPresentOrElse(
                          entry -> {
                            var name = entry.getName();
                            var lowerCaseName = name.toLowerCase();
                            var value = entry.getValue();
                            var lineNumber = entry.getLineNumber();
                            // Images with these names get supportedVersions attached as
                            // certification requirements on their empty, invalid and missing-file
                            // logs; all other attributes get an empty set.
                            var nameMatchesHdImage =
                                Stream.of("splash_screen_hd", "mm_icon_focus_hd", "splash_screen_fhd")
                                    .anyMatch(name::equalsIgnoreCase);
                            // isDeprecated returns a Boolean that may be null, so TRUE.equals
                            // treats null as false; the other Boolean flags below are handled the
                            // same way.
                            if (TRUE.equals(attribute.isDeprecated())) {
                              logs.add(
                                  builder(
                                          InspectorId.MANIFEST_DEPRECATED_ATTRIBUTE, lowerCaseName)
                                      .path(MANIFEST)
                                      .lineNumber(lineNumber)
                                      .build());
                            }
                            if (lowerCaseName.equals("persist_quota") && projectType.isNdk()) {
                              logs.add(
                                  builder(
                                          InspectorId
                                              .MANIFEST_PERSIST_QUOTA_ATTRIBUTE_FOUND,
                                          value)
                                      .path(MANIFEST)
                                      .lineNumber(lineNumber)
                                      .build());
                            }
                            // Flags a private screensaver entry only in a channel project that is
                            // not itself a screensaver project.
                            if (lowerCaseName.equals("screensaver_private")
                                && value.equals("1")
                                && projectType.isChannel()
                                && !projectType.isScreensaver()) {
                              logs.add(
                                  builder(
                                          InspectorId.CHANNEL_SCREENSAVER_ENTRY_POINT,
                                          value)
                                      .path(MANIFEST)
                                      .category(Category.MANIFEST)
                                      .lineNumber(lineNumber)
                                      .build());
                            }
                            var isBlank = StringUtils.isBlank(value);
                            // With no regex id the value counts as valid (FALSE); otherwise the
                            // configured validator decides and a failed match marks it invalid.
                            var isInvalid =
                                attribute
                                    .getRegexId()
                                    .map(Config::getRegexValidator)
                                    .map(p -> !p.test(value))
                                    .orElse(FALSE);
                            // Blank takes precedence, so a blank value is reported only as empty
                            // and never also as invalid.
                            if (isBlank) {
                              logs.add(
                                  builder(
                                          InspectorId.MANIFEST_EMPTY_VALUE, lowerCaseName)
                                      .path(MANIFEST)
                                      .lineNumber(lineNumber)
                                      .certRequirements(
                                          nameMatchesHdImage
                                              ? supportedVersions
                                              : emptySortedSet())
                                      .build());
                            } else if (isInvalid) {
                              logs.add(
                                  builder(
                                          InspectorId.MANIFEST_INVALID_VALUE,
                                          lowerCaseName,
                                          value)
                                      .path(MANIFEST)
                                      .lineNumber(lineNumber)
                                      .certRequirements(
                                          nameMatchesHdImage
                                              ? supportedVersions
                                              : emptySortedSet())
                                      .build());
                            }
                            // Image and library checks run only on values that are non-blank and
                            // pass the regex, so checkImageFile can assume the value is well
                            // formed.
                            if (!isBlank && !isInvalid) {
                              if (TRUE.equals(attribute.isResourceLink())) {
                                checkImageFile(
                                    projectPath,
                                    logs,
                                    name,
                                    value,
                                    lineNumber,
                                    attribute,
                                    nameMatchesHdImage);
                              }
                              if (lowerCaseName.equals("rsg_version")) {
                                // The value is trimmed before the lookup, so " 1.0 " is compared
                                // with the deprecated values as "1.0", and the trimmed text is
                                // what the non-deprecated log reports.
                                var rsgVersion = StringUtils.defaultIfBlank(StringUtils.trim(entry.getValue()), "0");
                                logs.add(
                                    (attribute.getDeprecatedValues().contains(rsgVersion)
                                            ? builder(
                                                InspectorId.MANIFEST_DEPRECATED_RSG_VERSION)
                                            : builder(
                                                InspectorId.MANIFEST_RSG_VERSION,
                                                rsgVersion))
                                        .path(MANIFEST)
                                        .lineNumber(entry.getLineNumber())
                                        .build());
                              }
                              if (lowerCaseName.equals("bs_libs_required")) {
                                logs.add(
                                    builder(
                                            InspectorId
                                                .MANIFEST_REQUIRED_BRIGHTSCRIPT_LIBRARIES,
                                            value)
                                        .path(MANIFEST)
                                        .lineNumber(lineNumber)
                                        .build());
                              }
                              if (lowerCaseName.equals("sg_component_libs_required")) {
                                logs.add(
                                    builder(
                                            InspectorId
                                                .MANIFEST_REQUIRED_SCENEGRAPH_LIBRARIES,
                                            value)
                                        .path(MANIFEST)
                                        .lineNumber(lineNumber)
                                        .build());
                              }
                              if (lowerCaseName.equals("supports_etc_seek")
                                  && value.equals("1")) {
                                logs.add(
                                    builder(
                                            InspectorId.CHANNEL_SUPPORTS_ETC_SEEK_COMMAND)
                                        .path(MANIFEST)
                                        .lineNumber(lineNumber)
                                        .build());
                              }
                              // Like the seek flag, the value must be exactly "1"; "true" or " 1"
                              // produce no log.
                              if (lowerCaseName.equals("supports_etc_next")
                                  && value.equals("1")) {
                                logs.add(
                                    builder(
                                            InspectorId.CHANNEL_SUPPORTS_ETC_NEXT_COMMAND)
                                        .path(MANIFEST)
                                        .lineNumber(lineNumber)
                                        .build());
                              }
                            } else if (lowerCaseName.equals("rsg_version")) {
                              // An rsg_version that is blank or fails its regex gets this extra
                              // log on top of the empty or invalid-value log added above.
                              logs.add(
                                  builder(InspectorId.MANIFEST_INVALID_RSG_VERSION)
                                      .path(MANIFEST)
                                      .lineNumber(entry.getLineNumber())
                                      .build());
                            }
                          },
                          () -> {
                            // Runs when the configured attribute is absent from the manifest; each
                            // project type adds its own log independently, so one missing
                            // attribute can produce several logs.
                            var lowerCaseName = attribute.getName().toLowerCase();
                            if (projectType.isChannel()
                                && TRUE.equals(attribute.isRequiredForChannel())) {
                              // The two HD image attributes have their own missing ids with no
                              // argument; every other required attribute uses the generic id with
                              // its lower-case name.
                              logs.add(
                                  (lowerCaseName.equals("splash_screen_hd")
                                          ? builder(
                                              InspectorId
                                                  .MANIFEST_MISSING_SPLASH_SCREEN_HD_ATTRIBUTE)
                                          : lowerCaseName.equals("mm_icon_focus_hd")
                                              ? builder(
                                                  InspectorId
                                                      .MANIFEST_MISSING_MM_ICON_FOCUS_HD_ATTRIBUTE)
                                              : builder(
                                                  InspectorId.MANIFEST_MISSING_ATTRIBUTE,
                                                  lowerCaseName))
                                      .path(MANIFEST)
                                      .build());
                            }
                            if (projectType.isScreensaver()
                                && TRUE.equals(attribute.isRequiredForScreensaver())) {
                              // An attribute that is also required for channels is reported with
                              // the generic missing id, and only screensaver-only attributes use
                              // the screensaver-specific id.
                              logs.add(
                                  builder(
                                          TRUE.equals(attribute.isRequiredForChannel())
                                              ? InspectorId.MANIFEST_MISSING_ATTRIBUTE
                                              : InspectorId
                                                  .MANIFEST_MISSING_SCREENSAVER_ATTRIBUTE,
                                          attribute.getName().toLowerCase())
                                      .path(MANIFEST)
                                      .build());
                            }
                            if (projectType.isNdk()
                                && TRUE.equals(attribute.isRequiredForNdk())) {
                              logs.add(
                                  builder(
                                          InspectorId.MANIFEST_MISSING_NDK_ATTRIBUTE,
                                          lowerCaseName)
                                      .path(MANIFEST)
                                      .build());
                            }
                            // Reported whatever the project type, as long as rsg_version is a
                            // configured attribute.
                            if (lowerCaseName.equals("rsg_version")) {
                              logs.add(
                                  builder(InspectorId.MANIFEST_MISSING_RSG_VERSION)
                                      .path(MANIFEST)
                                      .build());
                            }
                          }));
    } catch (UncheckedIOException e) {
      // Restores the checked IOException that checkImageFile wrapped, so callers see the original
      // failure.
      throw e.getCause();
    }
    // Checked after the per-attribute pass, so this log always comes last in insertion order when
    // the set keeps order.
    if (isVersionInvalid(manifest)) {
      logs.add(builder(InspectorId.MANIFEST_INVALID_VERSION).path(MANIFEST).build());
    }
  }

  /**
   * Returns true only when all three versions are present and each parses to zero. For example,
   * "0", "0", "00" is invalid because BigInteger("00") is zero. A missing version yields FALSE and
   * ends allMatch with false, and any non-numeric value that is reached makes the parse fail, so
   * the method returns false.
   */
  private static boolean isVersionInvalid(Manifest manifest) {
    try {
      return Stream.of("major_version", "minor_version", "build_version")
          .allMatch(
              v ->
                  manifest
                      .value(v)
                      .map(value -> new BigInteger(value).compareTo(ZERO) == 0)
                      .orElse(FALSE));
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Gives a path relative to the project root with a leading separator, so a project /p and a file
   * /p/images/a.png give "/images/a.png" on Unix.
   */
  private static String relativePath(Path projectPath, Path f) {
    return File.separator + projectPath.relativize(f);
  }

  /**
   * Finds the file that a "pkg:/" reference points to and checks it. Results go to logs, and an
   * I/O failure of the directory walk is rethrown as UncheckedIOException for validate to unwrap.
   */
  private static void checkImageFile(
      Path projectPath,
      Set<Log> logs,
      String name,
      String value,
      int lineNumber,
      ManifestAttribute attribute,
      boolean nameMatchesHdImage) {
    // try-with-resources closes the walk stream, which holds open directory handles until it is
    // closed.
    try (var paths = walk(projectPath)) {
      // Drops the first five characters, so "pkg:/images/splash.png" resolves to
      // projectPath/images/splash.png; resolve can throw InvalidPathException, which is caught
      // below.
      var expectedPath = projectPath.resolve(value.substring(prefixLength));
      // The whole tree is walked and full paths are compared ignoring case. On a case-sensitive
      // file system, images/Splash.png and images/splash.PNG would both match, and that case is
      // what checkFileCount reports as multiple files. Directories are excluded.
      var files =
          paths
              .filter(
                  f ->
                      f.toString().equalsIgnoreCase(expectedPath.toString())
                          && Files.isRegularFile(f))
              .map(
                  f -> {
                    var relativePath = relativePath(projectPath, f);
                    try {
                      // The dimensions are read for every match, even when the attribute has no
                      // expected dimension, so an unreadable or unsupported image is still
                      // reported.
                      var imageDimensions = readImageDimensions(f);
                      attribute
                          .getDimension()
                          .ifPresent(
                              dimension -> {
                                // Reports both sizes as width x height text, for example found
                                // 1280x720 against expected 1920x1080.
                                if (!dimension.equals(imageDimensions)) {
                                  logs.add(
                                      builder(
                                              InspectorId.MANIFEST_INVALID_IMAGE_RESOLUTION,
                                              name,
                                              relativePath,
                                              imageDimensions.width
                                                  + "x"
                                                  + imageDimensions.height,
                                              dimension.width + "x" + dimension.height)
                                          .path(MANIFEST)
                                          .lineNumber(lineNumber)
                                          .build());
                                }
                              });
                    } catch (InvalidImageFormatException e) {
                      logs.add(
                          builder(
                                  InspectorId.MANIFEST_INVALID_IMAGE_FORMAT, name, relativePath)
                              .path(MANIFEST)
                              .lineNumber(lineNumber)
                              .build());
                    } catch (IOException e) {
                      // A read failure is only logged here, and the path is still returned below,
                      // so the file counts as found and no missing-file log follows.
                      logger.severe(e::toString);
                    }
                    return relativePath;
                  })
              .collect(Collectors.toList());
      // The expected path is converted to the same leading-separator form, so a missing-file log
      // names the reference as written rather than an absolute path.
      checkFileCount(
          files,
          logs,
          name,
          relativePath(projectPath, expectedPath),
          lineNumber,
          nameMatchesHdImage);
    } catch (InvalidPathException e) {
      // A value that cannot form a path is reported like a regex failure, with the same id and
      // certification requirements.
      logs.add(
          builder(InspectorId.MANIFEST_INVALID_VALUE, name.toLowerCase(), value)
              .path(MANIFEST)
              .lineNumber(lineNumber)
              .certRequirements(nameMatchesHdImage ? supportedVersions : emptySortedSet())
              .build());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Given the relative paths of matching files, it logs a missing file when there are none and a
   * conflict when there are two or more; exactly one match adds nothing.
   */
  private static void checkFileCount(
      List<String> files,
      Set<Log> logs,
      String name,
      String value,
      int lineNumber,
      boolean nameMatchesHdImage) {
    if (files.isEmpty()) {
      logs.add(
          builder(InspectorId.MANIFEST_MISSING_FILE, name.toLowerCase(), value)
              .path(MANIFEST)
              .lineNumber(lineNumber)
              .certRequirements(nameMatchesHdImage ? supportedVersions : emptySortedSet())
              .build());
    } else if (files.size() > 1) {
      // Built with Log.of and no manifest path or line number, listing the matches joined by ", ",
      // for example "/images/a.png, /images/A.png".
      logs.add(Log.of(InspectorId.PACKAGE_MULTIPLE_FILES, name, join(", ", files)));
    }
  }

  /**
   * Prevents instantiation; all entry points are static.
   */
  private ManifestValidator() {}
}
