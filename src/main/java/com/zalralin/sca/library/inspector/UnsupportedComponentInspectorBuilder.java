/*
 * Fluent builder for UnsupportedComponentInspector: each setter stores its value and returns this,
 * and a later call overwrites an earlier one. build passes the current values through unchecked,
 * so an unset field reaches the inspector as null.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.config.Inspector;

import java.util.function.Predicate;

/**
 * Unsupported component inspector builder.
 */
public final class UnsupportedComponentInspectorBuilder {

    private Inspector inspector;
    private Predicate<String> validator;

    UnsupportedComponentInspectorBuilder() {}

    public UnsupportedComponentInspectorBuilder inspector(Inspector inspector) {
        this.inspector = inspector;
        return this;
    }

    public UnsupportedComponentInspectorBuilder validator(Predicate<String> validator) {
        this.validator = validator;
        return this;
    }

    /**
     * Each call yields a new inspector with its own empty location set.
     */
    public UnsupportedComponentInspector build() {
        return new UnsupportedComponentInspector(inspector, validator);
    }

    @Override
    public String toString() {
        return "ScreensaverInspector.UnsupportedComponentInspector.UnsupportedComponentInspectorBuilder(inspector="
                + inspector + ", validator=" + validator + ")";
    }
}
