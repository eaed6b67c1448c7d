/*
 * Gathers a test suite's cases and summary counts through chained setters, then build passes all
 * eleven fields positionally to the TestSuite constructor. In XML each case becomes a repeated
 * testcase element with no wrapping element, while JSON uses the key testcases. Errors, failures
 * and warnings are Long counts, while tests is an Integer. Fields without a setter call reach
 * TestSuite as null.
 */
package com.zalralin.sca.cmd.reportmanager.wire;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite.TestCase;

import java.util.Date;
import java.util.Objects;
import java.util.Set;

public class TestSuiteBuilder {
  private Set<TestCase> testCases;
  private String name;
  private Integer tests;
  private Long disabled;
  private Long errors;
  private Long failures;
  private Long warnings;
  private Integer id;
  private Long skipped;
  private Integer time;
  private Date timestamp;

  /**
   * Package-private, so builders are created only from within the wire package.
   */
  TestSuiteBuilder() {
  }

  /**
   * @param testCases must not be null
   */
  @JsonProperty("testcases")
  @JacksonXmlProperty(localName = "testcase")
  @JacksonXmlElementWrapper(useWrapping = false)
  public TestSuiteBuilder testCases(Set<TestCase> testCases) {
    // Null is rejected up front, but an empty set is accepted. The builder keeps the caller's set
    // rather than a copy.
    Objects.requireNonNull(testCases, "testCases is marked non-null but is null");
    this.testCases = testCases;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestSuiteBuilder name(String name) {
    this.name = name;
    return this;
  }

  /**
   * @param tests must not be null
   */
  @JacksonXmlProperty(isAttribute = true)
  public final TestSuiteBuilder tests(Integer tests) {
    // Null is refused here, unlike errors, failures and warnings, which accept null.
    Objects.requireNonNull(tests, "tests is marked non-null but is null");
    this.tests = tests;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestSuiteBuilder errors(Long errors) {
    this.errors = errors;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestSuiteBuilder failures(Long failures) {
    this.failures = failures;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestSuiteBuilder warnings(Long warnings) {
    this.warnings = warnings;
    return this;
  }

  /**
   * Builds a fresh TestSuite from the current fields on each call. Reordering the arguments would
   * silently swap same-typed counts such as errors and failures.
   */
  public final TestSuite build() {
    return new TestSuite(this.testCases, this.name, this.tests, this.disabled, this.errors, this.failures, this.warnings, this.id, this.skipped, this.time, this.timestamp);
  }

  public String toString() {
    return "JUnitReport.TestSuite.TestSuiteBuilder(testCases=" + this.testCases + ", name=" + this.name + ", tests=" + this.tests + ", disabled=" + this.disabled + ", errors=" + this.errors + ", failures=" + this.failures + ", warnings=" + this.warnings + ", id=" + this.id + ", skipped=" + this.skipped + ", time=" + this.time + ", timestamp=" + this.timestamp + ")";
  }
}
