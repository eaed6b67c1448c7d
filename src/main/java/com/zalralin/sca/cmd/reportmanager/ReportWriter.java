package com.zalralin.sca.cmd.reportmanager;

import com.zalralin.sca.library.wire.Response;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Base class of the report writers.
 */
public abstract class ReportWriter {

  /**
   * Default directory for reports.
   */
  private static Path reportDir = Path.of("reports");

  /**
   * Associated extension.
   */
  private String extension;

  /**
   * Constructor.
   *
   * @param ext extension associated with this library
   */
  public ReportWriter(final String ext) {
    // A null extension, as from the no-arg constructor, makes writeDefault pass a null path.
    this.extension = ext;
  }

  /**
   * Basic constructor (Needed for Reflection).
   */
  public ReportWriter() {
  }

  /**
   * Resolves the output path to an absolute one and creates
   * its parent directories.
   *
   * @param filePath the path to the output file
   * @return the absolute path to the output file.
   * @throws IOException on error while creating the parent directories
   */
  static Path prepareOutputPath(final Path filePath) throws IOException {
    // Made absolute first, so that getParent() is not null for a bare file name such as "out.xml";
    // Files.createDirectories does nothing for directories that already exist.
    final var outPath = filePath.toAbsolutePath();
    // create the directories needed
    Files.createDirectories(outPath.getParent());
    // The file itself is not created here; the caller writes it.
    return outPath;
  }

  /**
   * Writes a default named log file with the appropriate path and extension.
   *
   * @param response the messages to write
   * @throws IOException on error
   */
  public final void writeDefault(final Response response) throws IOException {
    // With an extension the path is reports/SCA_Report plus that extension, relative to the
    // working directory; without one, write receives null, and the subclasses whose path is marked
    // @NonNull throw on that.
    this.write(
        response,
        Optional.ofNullable(
            extension
        ).map(
            it -> reportDir.resolve("SCA_Report" + it)
        ).orElse(null)
    );
  }

  /**
   * An abstract method that must be taken by all children
   * to write out a report.
   *
   * @param response the messages to write
   * @param path     file path to write to.
   * @throws IOException on error during the writing of the report
   */
  public abstract void write(Response response, Path path) throws IOException;
}
