/*
 * Models a JUnit XML report for Jackson's XML mapper. The root testsuites element carries the
 * totals as attributes, each TestSuite is written as a testsuite element holding testcase
 * elements, and each TestCase may hold skipped, error, failure or warning children built from
 * TestCaseMessage. Lombok's @Value makes every field private and final, and adds getters, equals,
 * hashCode and an all-arguments constructor, which the hand-written builders call. NON_NULL on
 * each level drops unset values, so a case without a failure writes no failure element.
 */
package com.zalralin.sca.cmd.reportmanager.wire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;
import com.zalralin.sca.library.Log;

import java.util.Date;
import java.util.Set;

import lombok.Value;

/**
 * A JUnit XML report: one test suite per category, one test case per finding.
 */
@Value
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "testsuites")
public class JUnitReport {
    /**
     * The declaration order of these fields is the order of the constructor arguments that
     * JUnitReportBuilder.build passes, so reordering them changes which value lands in which
     * attribute.
     */
    @JacksonXmlProperty(isAttribute = true)
    String name;
    @JacksonXmlProperty(isAttribute = true)
    Integer tests;
    @JacksonXmlProperty(isAttribute = true)
    Long warnings;
    @JacksonXmlProperty(isAttribute = true)
    Long failures;
    @JacksonXmlProperty(localName = "testsuite")
    @JacksonXmlElementWrapper(useWrapping = false)
    Set<TestSuite> testSuites;

    public static JUnitReportBuilder builder() {
        return new JUnitReportBuilder();
    }

    @Value
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TestSuite {
        @JacksonXmlProperty(localName = "testcase")
        @JacksonXmlElementWrapper(useWrapping = false)
        Set<TestCase> testCases;
        @JacksonXmlProperty(isAttribute = true)
        String name;
        @JacksonXmlProperty(isAttribute = true)
        Integer tests;
        @JacksonXmlProperty(isAttribute = true)
        Long disabled;
        @JacksonXmlProperty(isAttribute = true)
        Long errors;
        @JacksonXmlProperty(isAttribute = true)
        Long failures;
        @JacksonXmlProperty(isAttribute = true)
        Long warnings;
        @JacksonXmlProperty(isAttribute = true)
        Integer id;
        @JacksonXmlProperty(isAttribute = true)
        Long skipped;
        @JacksonXmlProperty(isAttribute = true)
        Integer time;
        @JacksonXmlProperty(isAttribute = true)
        Date timestamp;

        public static TestSuiteBuilder builder() {
            return new TestSuiteBuilder();
        }

        @Value
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class TestCase {
            @JacksonXmlProperty(isAttribute = true)
            String name;
            @JacksonXmlProperty(isAttribute = true)
            Integer assertions;
            @JacksonXmlProperty(isAttribute = true)
            String classname;
            @JacksonXmlProperty(isAttribute = true)
            String status;
            @JacksonXmlProperty(isAttribute = true)
            Integer time;
            /**
             * These message fields have no XML annotation, so each is written as a child element
             * named after the field, such as failure, and only when it is non-null.
             */
            TestCaseMessage skipped;
            TestCaseMessage error;
            TestCaseMessage failure;
            TestCaseMessage warning;
            @JacksonXmlProperty(localName = "system-out")
            String systemOut;
            // Used to group the cases into suites; not written.
            @JsonIgnore
            Log.Category category;

            public static TestCaseBuilder builder() {
                return new TestCaseBuilder();
            }

            @Value
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class TestCaseMessage {
                @JacksonXmlProperty(isAttribute = true)
                String message;
                @JacksonXmlProperty(isAttribute = true)
                String type;
                /**
                 * The text becomes the element's content, giving for example <failure message="m"
                 * type="t">details</failure>.
                 */
                @JacksonXmlText
                String text;

                public static TestCaseMessageBuilder builder() {
                    return new TestCaseMessageBuilder();
                }
            }
        }
    }
}
