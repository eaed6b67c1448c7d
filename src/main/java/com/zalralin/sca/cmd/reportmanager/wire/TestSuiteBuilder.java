package com.zalralin.sca.cmd.reportmanager.wire;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.a.b;
import com.fasterxml.jackson.dataformat.xml.a.c;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite.TestCase;

import java.util.Date;
import java.util.Objects;
import java.util.Set;

/**
 * Collects suite totals and its test cases. Fields with no setter here (disabled, id, skipped,
 * time, timestamp) reach the TestSuite constructor as null.
 */
public class TestSuiteBuilder {
  private Set<TestCase> testCases;
  private String name;
  private Integer tests;
  private Long disabled;
  private Long errors;
  private Long failures;
  private Integer id;
  private Long skipped;
  private Integer time;
  private Date timestamp;

  TestSuiteBuilder() {
  }

  /**
   * @param testCases must not be null
   */
  @JsonProperty(a = "testcases")
  @c(c = "testcase")
  @b(c = false)
  public TestSuiteBuilder testCases(Set<TestCase> testCases) {
    // The set is stored as given, not copied. Later changes made by the caller show up in what
    // build produces.
    Objects.requireNonNull(testCases, "testCases is marked non-null but is null");
    this.testCases = testCases;
    return this;
  }

  @c(a = true)
  public final TestSuiteBuilder name(String name) {
    this.name = name;
    return this;
  }

  /**
   * @param tests must not be null
   */
  @c(a = true)
  public final TestSuiteBuilder tests(Integer tests) {
    Objects.requireNonNull(tests, "tests is marked non-null but is null");
    this.tests = tests;
    return this;
  }

  @c(a = true)
  public final TestSuiteBuilder errors(Long errors) {
    this.errors = errors;
    return this;
  }

  @c(a = true)
  public final TestSuiteBuilder failures(Long failures) {
    this.failures = failures;
    return this;
  }

  /**
   * Counts are not checked against testCases. A suite claiming 3 tests with 2 cases is built
   * unchanged.
   */
  public final TestSuite build() {
    return new TestSuite(this.testCases, this.name, this.tests, this.disabled, this.errors, this.failures, this.id, this.skipped, this.time, this.timestamp);
  }

  public String toString() {
    return "JUnitReport.TestSuite.TestSuiteBuilder(testCases=" + this.testCases + ", name=" + this.name + ", tests=" + this.tests + ", disabled=" + this.disabled + ", errors=" + this.errors + ", failures=" + this.failures + ", id=" + this.id + ", skipped=" + this.skipped + ", time=" + this.time + ", timestamp=" + this.timestamp + ")";
  }
}
