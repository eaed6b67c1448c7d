/*
 * Mutable builder for JUnitReport, reached through JUnitReport.builder() because its constructor
 * is package-private. Each setter overwrites one field and returns this for chaining, and build
 * passes all five fields to the constructor in declaration order.
 */
package com.zalralin.sca.cmd.reportmanager.wire;

import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite;

import java.util.Set;

/**
 * Collects the report totals and its test suites.
 */
public class JUnitReportBuilder {
  private String name;
  private Integer tests;
  private Long warnings;
  private Long failures;
  private Set<TestSuite> testSuites;

  JUnitReportBuilder() {
  }

  public final JUnitReportBuilder name(String name) {
    this.name = name;
    return this;
  }

  public final JUnitReportBuilder tests(Integer tests) {
    this.tests = tests;
    return this;
  }

  public final JUnitReportBuilder warnings(Long warnings) {
    this.warnings = warnings;
    return this;
  }

  public final JUnitReportBuilder failures(Long failures) {
    this.failures = failures;
    return this;
  }

  public final JUnitReportBuilder testSuites(Set<TestSuite> testSuites) {
    this.testSuites = testSuites;
    return this;
  }

  /**
   * Nothing is checked here: unset fields stay null and are then left out of the XML, and the set
   * of suites is passed on as given.
   */
  public final JUnitReport build() {
    return new JUnitReport(this.name, this.tests, this.warnings, this.failures, this.testSuites);
  }

  public String toString() {
    return "JUnitReport.JUnitReportBuilder(name=" + this.name + ", tests=" + this.tests + ", warnings=" + this.warnings + ", failures=" + this.failures + ", testSuites=" + this.testSuites + ")";
  }
}
