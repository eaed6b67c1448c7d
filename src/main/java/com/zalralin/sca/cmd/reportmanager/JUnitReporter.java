package com.zalralin.sca.cmd.reportmanager;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport;
import com.zalralin.sca.cmd.reportmanager.wire.TestCaseBuilder;
import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.wire.Response;

import java.io.IOException;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Writes the public logs of a response as a JUnit XML report.
 */
public class JUnitReporter extends ReportWriter {

  /**
   * Logger.
   */
  private static final Logger log = Logger.getLogger(JUnitReporter.class.getName());

  /**
   * XML Mapper writer.
   */
  private static final XmlMapper xmlMapper = new XmlMapper();

  /**
   * Functions to convert {@link Log} severity
   * {@link Log.Severity} levels to the appropriate
   * {@link JUnitReport.TestSuite.TestCase} field.
   */
  private static
    final Map<Log.Severity,
      Function<Log, JUnitReport.TestSuite.TestCase>
      > severityConverters;

  /**
   * Static constructor.
   */
  static {
    // initialize the conversion map.
    severityConverters = new EnumMap<>(Log.Severity.class);
    // Every severity that a public log can carry needs an entry here; write() calls
    // get(...).apply(...) with no fallback, so a severity left out throws a NullPointerException.
    severityConverters.put(Log.Severity.ERROR, JUnitReporter::errorTestCase);
    severityConverters.put(Log.Severity.WARNING, JUnitReporter::warningTestCase);
    severityConverters.put(Log.Severity.INFO, JUnitReporter::infoTestCase);
  }

  /**
   * Basic constructor.
   */
  public JUnitReporter() {
    // The extension is what lets writeDefault pick a path, here reports/SCA_Report.xml.
    super(".xml");
  }

  /**
   * Returns a test case for an error.
   *
   * @param log the log (error) to format
   * @return associated {@link JUnitReport.TestSuite.TestCase} instance.
   */
  private static JUnitReport.TestSuite.TestCase errorTestCase(final Log log) {
    // An error turns into a JUnit failure, and write() counts it in both the report and suite
    // failures.
    return testCaseBuilder(log) // configure the appropriate builder field
        .failure(testCaseMessage(log)) // create it
        .build(); // build the instance
  }

  /**
   * Returns a test case for a warning.
   *
   * @param log the log (warning) to format
   * @return associated {@link JUnitReport.TestSuite.TestCase} instance.
   */
  private static JUnitReport.TestSuite.TestCase warningTestCase(final Log log) {
    // A warning turns into a JUnit warning element, not a failure, so it does not fail the suite.
    return testCaseBuilder(log) // configure the appropriate builder field
        .warning(testCaseMessage(log)) // create it
        .build(); // build the instance
  }

  /**
   * Returns a test case for an informational.
   * Note: Informationals have a slightly different
   * structure (The {@link JUnitReport.TestSuite.TestCase.TestCaseMessage} info a
   * raw text instead of an object
   * containing that info).
   *
   * @param log the log (informational) to format
   * @return associated {@link JUnitReport.TestSuite.TestCase} instance.
   */
  private static JUnitReport.TestSuite.TestCase infoTestCase(final Log log) {
    // An info becomes plain system-out text, not a message object, and it counts as neither a
    // failure nor a warning.
    return testCaseBuilder(log) // configure the appropriate builder field
        .systemOut(messageText(log)) // create it
        .build(); // build the instance
  }

  /**
   * Creates a builder from a {@link Log}
   * with its common fields already set.
   *
   * @param log the log to convert
   * @return builder storing log's values
   */
  private static TestCaseBuilder testCaseBuilder(final Log log) {
    // Status holds the severity's toString(), and write() compares that string to count failures
    // and warnings per suite, so these two must stay in step. Logs without a path all share the
    // name "undefined".
    return JUnitReport.TestSuite.TestCase
        .builder()
        .status(log.getSeverity().toString())
        .assertions(1)
        .name(log.getPath().orElse("undefined"))
        .category(log.getCategory());
  }

  /**
   * Creates a {@link JUnitReport.TestSuite.TestCase.TestCaseMessage} from a {@link Log}.
   *
   * @param log the log to use
   * @return its associated {@link JUnitReport.TestSuite.TestCase.TestCaseMessage}
   */
  private static JUnitReport.TestSuite.TestCase.TestCaseMessage testCaseMessage(
       final Log log
  ) {
    // Wraps the same text that messageText builds for the console, but the path sits on the same
    // line here, not on a new line.
    return JUnitReport.TestSuite.TestCase.TestCaseMessage.builder()
        .message(
            messageText(log)
        ).build();
  }

  /**
   * Returns a well formatted and complete message
   * describing the log.
   *
   * @param log the log to use
   * @return a well formatted message
   */
  private static String messageText(final Log log) {
    // orElseThrow fails on a log with no message. A cert requirement set that is null or empty
    // adds nothing to the text; one with elements gives e.g. " [Cert Requirements: a, b]."
    return log.getMessage().orElseThrow()
        // (optional) file path
        + log.getPath().map(
        path -> " Path: " + path + "."
    ).orElse(
        ""
    )
        // (optional) line number
        + log.getLineNumber().map(
        integer -> " Line: " + integer + "."
    ).orElse(
        ""
    )
        // Certification Requirements (not null, not empty)
        + Optional.ofNullable(log.getCertRequirements()).filter(
        set -> !set.isEmpty()
    ).map(
        set -> " [Cert Requirements: " + String.join(", ", set) + "]."
    ).orElse(
        ""
    );
  }

  /**
   * Writes the public logs of the response as a JUnit XML report
   * to the specified {@link Path}.
   *
   * @param filePath file path to write to.
   * @param response the messages to write.
   */
  @Override
  public final void write(@NonNull final Response response, @NonNull final Path filePath) throws IOException {
    // Get only those logs that are public.
    final Set<Log> publicLogs = response.getLogs().stream().filter(
        Log::isPublic
    ).collect(
        Collectors.toUnmodifiableSet()
    );

    // Compose the report
    final JUnitReport currentReport = JUnitReport.builder()
        // filename
        .name(filePath.toString())
        // raw # of tests
        .tests(publicLogs.size())
        // # of warnings
        .warnings(
            publicLogs.stream()
                .map(Log::getSeverity)
                .filter(Log.Severity.WARNING::equals)
                .count()
        )
        // # of failures
        .failures(
            publicLogs.stream()
                .map(Log::getSeverity)
                .filter(Log.Severity.ERROR::equals)
                .count()
        )
        // populate the test suites section
        .testSuites(
            publicLogs.stream().map(log ->
                severityConverters.get(log.getSeverity()).apply(log)
                )
                // Group the test cases per category
                .collect(
                    Collectors.groupingBy(
                        JUnitReport.TestSuite.TestCase::getCategory,
                        () -> new EnumMap<>(Log.Category.class),
                        Collectors.toUnmodifiableSet()
                    )
                )
                // now convert each of these per category
                // list of test cases to a test suite
                .entrySet().stream()
                .map(
                    it -> JUnitReport.TestSuite.builder()
                        .name(
                            it.getKey().toString() // category
                        )
                        .testCases(
                            it.getValue() // list of cases
                        )
                        .failures(
                            it.getValue().stream().filter(
                              tc -> Log.Severity.ERROR.toString().equals(
                                  tc.getStatus()
                              )
                            ).count()
                        )
                        .warnings(
                            it.getValue().stream().filter(
                                tc -> Log.Severity.WARNING.toString().equals(tc.getStatus())
                            ).count()
                        )
                        .tests(
                            it.getValue().size() // number of test cases
                        )
                        .build()
                ).collect(
                    Collectors.toUnmodifiableSet()
                )
        ).build();
    // create (if needed) the directories.
    final Path outPath = prepareOutputPath(filePath);

    // write to the file.
    xmlMapper.writeValue(outPath.toFile(), currentReport);
    // The supplier delays building the message until INFO logging is turned on.
    log.info(
          () -> "Saved report file to " + outPath
    );
  }
}
