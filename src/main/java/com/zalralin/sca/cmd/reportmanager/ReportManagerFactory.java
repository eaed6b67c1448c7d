package com.zalralin.sca.cmd.reportmanager;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Optional;

/**
 * Creates the report writer of each output format.
 */
public final class ReportManagerFactory {

    /**
     * Creates the writer of the given format through its no-argument constructor.
     */
    public static ReportWriter create(final Format format) {
        try {
            // Every writer class needs an accessible no-argument constructor. Any reflective
            // failure is rethrown unchecked, so callers need no checked handling.
            return format.writerClass.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalStateException("Cannot create the " + format + " report writer", e);
        }
    }

    /**
     * The lowercase name is what users type and what toString returns, so the error message above
     * shows "json" rather than JSON.
     */
    public enum Format {
        CONSOLE("console", ConsoleReporter.class),
        JSON("json", JsonReporter.class),
        XML("xml", JUnitReporter.class);

        private final String name;
        private final Class<? extends ReportWriter> writerClass;

        Format(final String name, final Class<? extends ReportWriter> writerClass) {
            this.name = name;
            this.writerClass = writerClass;
        }

        public static Optional<Format> of(final String name) {
            // Matches on the lowercase name in any case, so "JSON" and "json" both work. An
            // unknown name, or null, gives an empty Optional instead of an exception.
            return Arrays.stream(values()).filter(format -> format.name.equalsIgnoreCase(name)).findFirst();
        }

        /**
         * Whether the format is written to a file: every format but the console.
         */
        public boolean isFileFormat() {
            return this != CONSOLE;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private ReportManagerFactory() {
    }
}
