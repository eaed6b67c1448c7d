/*
 * Collects the four constructor arguments of LineInspector through chained setters and hands them
 * to its constructor in build.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.inspection.rule.LineMatcher;

import java.util.Set;
import java.util.function.Predicate;

public final class LineInspectorBuilder {
    /**
     * Each field stays null until its setter is called; build passes on whatever has been set,
     * null included.
     */
    private com.zalralin.sca.library.config.Inspector inspector;
    private Predicate<String> validator;
    private Set<LineMatcher> additionalPresenceInspectors;
    private Set<LineMatcher> missingPresenceInspectors;

    /**
     * The constructor is package-private, so only code in this package can create builders.
     */
    LineInspectorBuilder() {
    }

    /**
     * Each setter returns this so calls can be chained in any order; calling a setter again
     * replaces the earlier value.
     */
    public final LineInspectorBuilder inspector(final com.zalralin.sca.library.config.Inspector inspector) {
        this.inspector = inspector;
        return this;
    }

    public final LineInspectorBuilder validator(final Predicate<String> validator) {
        this.validator = validator;
        return this;
    }

    public final LineInspectorBuilder additionalPresenceInspectors(final Set<LineMatcher> additionalPresenceInspectors) {
        this.additionalPresenceInspectors = additionalPresenceInspectors;
        return this;
    }

    public final LineInspectorBuilder missingPresenceInspectors(final Set<LineMatcher> missingPresenceInspectors) {
        this.missingPresenceInspectors = missingPresenceInspectors;
        return this;
    }

    /**
     * A builder can be reused: each build creates a new LineInspector with its own empty
     * found-locations set, but sharing the same matcher sets and validator.
     */
    public final LineInspector build() {
        return new LineInspector(inspector, validator, additionalPresenceInspectors, missingPresenceInspectors);
    }

    @Override
    public final String toString() {
        return "KeyWordInspector.LineInspector.LineInspectorBuilder(inspector=" + inspector + ", validator=" + validator
                + ", additionalPresenceInspectors=" + additionalPresenceInspectors
                + ", missingPresenceInspectors=" + missingPresenceInspectors + ")";
    }
}
