/*
 * Fluent builder for RafComponentUsagesInspector: each with method stores its value and returns
 * the same builder, and build passes the stored values to the constructor.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.config.Inspector;
import com.zalralin.sca.library.inspection.rule.LineMatcher;

import java.util.Set;
import java.util.function.Predicate;

public final class RafComponentUsagesInspectorBuilder {
    private Inspector inspector;
    private Predicate<String> validator;
    // whether additional presence inspectors were set, otherwise build() uses an empty set
    private boolean hasAdditionalPresenceInspectors;
    private Set<LineMatcher> additionalPresenceInspectors;

    /**
     * Package-private, so builders are created only inside this package.
     */
    RafComponentUsagesInspectorBuilder() {}

    public final RafComponentUsagesInspectorBuilder withInspector(final Inspector inspector) {
        this.inspector = inspector;
        return this;
    }

    public final RafComponentUsagesInspectorBuilder withValidator(final Predicate<String> validator) {
        this.validator = validator;
        return this;
    }

    public final RafComponentUsagesInspectorBuilder withAdditionalPresenceInspectors(
            final Set<LineMatcher> additionalPresenceInspectors) {
        this.additionalPresenceInspectors = additionalPresenceInspectors;
        // Setting the flag here keeps build from replacing the set, even when the set passed in is
        // empty.
        this.hasAdditionalPresenceInspectors = true;
        return this;
    }

    /**
     * Inspector and validator are passed as stored, and are null if their with method was never
     * called; only the presence set gets a default. For example, the constructor-present check in
     * RafIntegrationInspector never sets the set, so it gets Set.of() and its matches depends on
     * the validator alone.
     */
    public final RafComponentUsagesInspector build() {
        Set<LineMatcher> additionalPresenceInspectors = this.additionalPresenceInspectors;
        if (!this.hasAdditionalPresenceInspectors) {
            additionalPresenceInspectors = Set.of();
        }

        return new RafComponentUsagesInspector(this.inspector, this.validator,
                additionalPresenceInspectors);
    }

    @Override
    public final String toString() {
        return "RafIntegrationInspector.RafComponentUsagesInspector.RafComponentUsagesInspectorBuilder(inspector="
                + this.inspector + ", validator=" + this.validator + ", additionalPresenceInspectors$value="
                + this.additionalPresenceInspectors + ")";
    }
}
