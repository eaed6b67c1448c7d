/*
 * Builds a TestCaseMessage from message, type and text, passed in that order to its constructor.
 * The message is written as an XML attribute, and fields left unset arrive as null.
 */
package com.zalralin.sca.cmd.reportmanager.wire;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.zalralin.sca.cmd.reportmanager.wire.JUnitReport.TestSuite.TestCase.TestCaseMessage;

public class TestCaseMessageBuilder {
  private String message;
  private String type;
  private String text;

  TestCaseMessageBuilder() {
  }

  @JacksonXmlProperty(isAttribute = true)
  public final TestCaseMessageBuilder message(String message) {
    this.message = message;
    return this;
  }

  public final TestCaseMessage build() {
    return new TestCaseMessage(this.message, this.type, this.text);
  }

  public String toString() {
    return "JUnitReport.TestSuite.TestCase.TestCaseMessage.TestCaseMessageBuilder(message=" + this.message + ", type=" + this.type + ", text=" + this.text + ")";
  }
}
