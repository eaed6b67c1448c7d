/*
 * Holds one RAF usage check: the inspector config to report, a line predicate, matchers that must
 * already have matched, and the locations of the lines that passed. Callers test a line with
 * matches and then store it with recordLocation.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.config.Inspector;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import lombok.Value;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

@Value
class RafComponentUsagesInspector {
    Inspector inspector;
    Predicate<String> validator;
    Set<LineMatcher> additionalPresenceInspectors;
    /**
     * A concurrent key set, so locations may be added from several threads, and a location already
     * present is not added twice.
     */
    Set<LineLocation> foundLineLocations = ConcurrentHashMap.newKeySet();

    RafComponentUsagesInspector(final Inspector inspector, final Predicate<String> validator,
                                final Set<LineMatcher> additionalPresenceInspectors) {
        this.inspector = inspector;
        this.validator = validator;
        this.additionalPresenceInspectors = additionalPresenceInspectors;
    }

    /**
     * matches only if the validator accepts the line and all additional presence inspectors have matched
     */
    boolean matches(final String rawLine) {
        // Presence matchers are read at call time, so a line seen before they matched is not
        // recorded. With an empty set, allMatch is true and the validator alone decides.
        return this.validator.test(rawLine)
                && this.additionalPresenceInspectors.stream().allMatch(LineMatcher::isMatched);
    }

    void recordLocation(final LineLocation lineLocation) {
        this.foundLineLocations.add(lineLocation);
    }

    @Override
    public String toString() {
        return "RafIntegrationInspector.RafComponentUsagesInspector(inspector=" + this.inspector
                + ", validator=" + this.validator
                + ", additionalPresenceInspectors=" + this.additionalPresenceInspectors
                + ", foundLineLocations=" + this.foundLineLocations + ")";
    }
}
