package com.zalralin.sca.cmd.reportmanager;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.wire.Response;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the public logs of a response to the console.
 */
public final class ConsoleReporter extends ReportWriter {

  /**
   * Returns a banner from a char.
   * @param message message to print.
   * @param c the char to use.
   * @return the banner.
   */
  private static String banner(final String message, final String c) {
    // Builds three lines of width 120: a full row of the char, then the message centred in 118
    // columns with the char added at each end (118 + 2 = 120), then another full row. A message
    // longer than 118 is not cut, so that middle line runs past 120.
    return String.join(
        System.lineSeparator(),
        StringUtils.repeat(c, 120),
        StringUtils.wrap(StringUtils.center(message, 118), c),
        StringUtils.repeat(c, 120)
    );
  }

  /**
   * Writes a report to the console.
   *
   * @param response the messages to write
   * @param filePath file path to write to (Ignored).
   */
  @Override
  public final void write(@NonNull final Response response, final Path filePath) {
    // ConsoleReporter is built with no extension, so writeDefault passes a null path here; the
    // path is never read, so console output works with or without one.
    System.out.println(System.lineSeparator() + banner("Channel analysis results", "*"));
    // The EnumMap keeps categories in the enum's declaration order, not in the order logs arrive.
    // Logs go into a set per category, so equal logs print only once; orElseThrow fails on any
    // public log that has no message.
    response.getLogs().stream()
        // filter them based on visibility
        .filter(Log::isPublic)
        // group them based on category
        .collect(
            Collectors.groupingBy(
                Log::getCategory,
                () -> new EnumMap<>(Log.Category.class),
                Collectors.toUnmodifiableSet()
            )
        ).forEach((category, logs) -> {
          // for each category, print the name of the category.
          System.out.println(banner(category.toString(), "-"));
          // Sort the logs based on severity (ie errors before
          // warnings etc)
          logs.stream().sorted(Comparator.comparing(Log::getSeverity)).forEach(
              // log message
              (Log it) -> System.out.println(
                  "[" + it.getSeverity().toString().toUpperCase() + "] "
                      // message
                      + it.getMessage().orElseThrow()
                      // (optional) file path
                      + it.getPath().map(
                          path -> System.lineSeparator() + "\tPath: " + path + "."
                      ).orElse(
                          ""
                      )
                      // (optional) line number
                      + it.getLineNumber().map(
                          integer -> " Line: " + integer + "."
                      ).orElse(
                          ""
                      )
                      // Certification Requirements (not null, not empty)
                      + Optional.ofNullable(it.getCertRequirements()).filter(
                          set -> !set.isEmpty()
                      ).map(
                          set -> " [Cert Requirements: " + String.join(", ", set) + "]."
                      ).orElse(
                          ""
                      )
              )
          );
        }
    );
    // Closing rule, the same 120 columns as the opening banner.
    System.out.println(StringUtils.repeat("*", 120));
  }
}
