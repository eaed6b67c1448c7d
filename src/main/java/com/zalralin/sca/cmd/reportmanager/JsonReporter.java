package com.zalralin.sca.cmd.reportmanager;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.util.Json;
import com.zalralin.sca.library.wire.Response;

import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Writes the response, reduced to its public logs, as a JSON report.
 */
public class JsonReporter extends ReportWriter {
  /**
   * logger
   */
  private static final Logger logger = Logger.getLogger(JsonReporter.class.getName());

  /**
   * Basic constructor.
   */
  public JsonReporter() {
    // With this extension, writeDefault writes to reports/SCA_Report.json.
    super(".json");
  }

  /**
   * Write to the JSON to a file.
   * Note: Only public logs will be there as required.
   *
   * @param filePath last known file path
   * @param response compiled response
   * @throws IOException on error during the writing of the report
   */
  @Override
  public final void write(@NonNull final Response response, @NonNull final Path filePath) throws IOException {

    // Makes the path absolute and creates its parent directories before writing, so a fresh
    // reports folder needs no setup.
    final Path outPath = prepareOutputPath(filePath);
    // Writes a copy of the response built from its builder with only the public logs swapped in;
    // every other field is kept as it is.
    Json.OBJECT_MAPPER.writeValue(
        outPath.toFile(),
        response.toBuilder().logs(
            response.getLogs().stream().filter(
                  Log::isPublic
            ).collect(
                  Collectors.toUnmodifiableSet()
            )
        ).build()
    );
    // The supplier delays building the message until INFO logging is turned on.
    logger.info(() -> "Saved report file to " + outPath);
  }
}
