/*
 * Collects the attributes of one JUnit-style test case through chained setters that each return
 * this, then build hands every field positionally to the TestCase constructor. The Jackson XML
 * annotations mark which setters map to XML attributes and which to elements, and they keep
 * category out of serialization. Fields that no setter call has filled reach TestCase as null.
 */
package com.zalralin.sca.cmd.reportmanager.wire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite.TestCase;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite.TestCase.TestCaseMessage;
import com.zalralin.sca.library.Log;

import java.util.Objects;

public class TestCaseBuilder {
  private String name;
  private Integer assertions;
  private String classname;
  private String status;
  private Integer time;
  private TestCaseMessage skipped;
  private TestCaseMessage error;
  private TestCaseMessage failure;
  private TestCaseMessage warning;
  private String systemOut;
  private Log.Category category;

  /**
   * Package-private, so only code in the wire package can create a builder.
   */
  TestCaseBuilder() {
  }

  /**
   * @param name must not be null
   */
  @JacksonXmlProperty(isAttribute = true)
  public final TestCaseBuilder name(String name) {
    // Throws NullPointerException before assigning, so a null name leaves any earlier name in the
    // builder intact.
    Objects.requireNonNull(name, "name is marked non-null but is null");
    this.name = name;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestCaseBuilder assertions(Integer assertions) {
    this.assertions = assertions;
    return this;
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestCaseBuilder status(String status) {
    this.status = status;
    return this;
  }

  @JacksonXmlProperty
  public final TestCaseBuilder error(TestCaseMessage error) {
    this.error = error;
    return this;
  }

  @JacksonXmlProperty
  public final TestCaseBuilder failure(TestCaseMessage failure) {
    this.failure = failure;
    return this;
  }

  @JacksonXmlProperty
  public final TestCaseBuilder warning(TestCaseMessage warning) {
    this.warning = warning;
    return this;
  }

  /**
   * Written under the hyphenated element name system-out instead of the Java property name.
   */
  @JacksonXmlProperty(localName = "system-out")
  public final TestCaseBuilder systemOut(String systemOut) {
    this.systemOut = systemOut;
    return this;
  }

  /**
   * Jackson ignores this property, so the category reaches the TestCase only through build.
   */
  @JsonIgnore
  public TestCaseBuilder category(Log.Category category) {
    this.category = category;
    return this;
  }

  /**
   * Each call makes a new TestCase from the current fields, so the builder can be changed and
   * built again. The argument order must match the TestCase constructor.
   */
  public final TestCase build() {
    return new TestCase(this.name, this.assertions, this.classname, this.status, this.time, this.skipped, this.error, this.failure, this.warning, this.systemOut, this.category);
  }

  public String toString() {
    return "JUnitReport.TestSuite.TestCase.TestCaseBuilder(name=" + this.name + ", assertions=" + this.assertions + ", classname=" + this.classname + ", status=" + this.status + ", time=" + this.time + ", skipped=" + this.skipped + ", error=" + this.error + ", failure=" + this.failure + ", warning=" + this.warning + ", systemOut=" + this.systemOut + ", category=" + this.category + ")";
  }
}
