/*
 * Collects the settings for one code analysis and, on build, hands them all to
 * CodeAnalyzer.analyze, returning its Response. Building therefore performs the analysis itself
 * and can throw IOException, rather than producing a configuration object.
 */
package com.zalralin.sca.library;

import com.zalralin.sca.library.wire.Response;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;

public final class CodeAnalyzerBuilder {
  private Path projectPath;
  private Log.Severity severityLevel;
  private Set<Log.Category> categoryFilter;
  private CodeAnalyzer.AnalysisMode analysisMode;
  private Path filePath;
  private ConsumerType consumerType;
  /**
   * Defaults to false until projectInRealFileSystem is called.
   */
  private boolean isProjectInRealFileSystem;

  CodeAnalyzerBuilder() {
  }

  /**
   * @param projectPath must not be null
   */
  public final CodeAnalyzerBuilder projectPath(Path projectPath) {
    // A null project path fails here with NullPointerException, before any analysis starts.
    Objects.requireNonNull(projectPath, "projectPath is marked non-null but is null");
    this.projectPath = projectPath;
    return this;
  }

  public final CodeAnalyzerBuilder severityLevel(Log.Severity severityLevel) {
    this.severityLevel = severityLevel;
    return this;
  }

  public final CodeAnalyzerBuilder categoryFilter(Set<Log.Category> categoryFilter) {
    this.categoryFilter = categoryFilter;
    return this;
  }

  public final CodeAnalyzerBuilder consumerType(ConsumerType consumerType) {
    this.consumerType = consumerType;
    return this;
  }

  public final CodeAnalyzerBuilder projectInRealFileSystem(boolean isProjectInRealFileSystem) {
    this.isProjectInRealFileSystem = isProjectInRealFileSystem;
    return this;
  }

  /**
   * Each call runs analyze again with the current field values, in that method's parameter order.
   * Settings not given are passed as null, or as false for the flag.
   */
  public final Response build() throws IOException {
    return CodeAnalyzer.analyze(this.projectPath, this.severityLevel, this.categoryFilter, this.analysisMode, this.filePath, this.consumerType, this.isProjectInRealFileSystem);
  }

  public final String toString() {
    return "CodeAnalyzer.CodeAnalyzerBuilder(projectPath=" + this.projectPath + ", severityLevel=" + this.severityLevel + ", categoryFilter=" + this.categoryFilter + ", analysisMode=" + this.analysisMode + ", filePath=" + this.filePath + ", consumerType=" + this.consumerType + ", isProjectInRealFileSystem=" + this.isProjectInRealFileSystem + ")";
  }
}
