/*
 * Holds one keyword rule: its config entry, the predicate that tests a line, two sets of presence
 * matchers, and the line locations collected so far. KeyWordInspector builds instances through
 * LineInspectorBuilder, adds locations while visiting lines, and reads every field back in
 * inspect.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Equality and hashing cover every field, including the collected locations; the validator lambdas
 * compare by identity.
 */
@EqualsAndHashCode
final class LineInspector {

    @NonNull
    private final com.zalralin.sca.library.config.Inspector inspector;

    @NonNull
    private final Predicate<String> validator;

    @NonNull
    private final Set<LineMatcher> additionalPresenceInspectors;

    @NonNull
    private final Set<LineMatcher> missingPresenceInspectors;

    final void addLocation(final LineLocation location) {
        // Locations go into a concurrent set, as visitLine may call this from parallel streams;
        // duplicates collapse.
        foundLineLocations.add(location);
    }

    /**
     * The set starts empty for every instance and is only ever added to, never cleared.
     */
    @NonNull
    private final Set<LineLocation> foundLineLocations = ConcurrentHashMap.newKeySet();

    /**
     * The matcher sets are stored as given, not copied, so later changes to those sets or to
     * matcher state are seen through this object.
     */
    LineInspector(final com.zalralin.sca.library.config.Inspector inspector,
                  final Predicate<String> validator,
                  final Set<LineMatcher> additionalPresenceInspectors,
                  final Set<LineMatcher> missingPresenceInspectors) {
        this.inspector = inspector;
        this.validator = validator;
        this.additionalPresenceInspectors = additionalPresenceInspectors;
        this.missingPresenceInspectors = missingPresenceInspectors;
    }

    @NonNull
    public final com.zalralin.sca.library.config.Inspector getInspector() {
        return inspector;
    }

    @NonNull
    public final Predicate<String> getValidator() {
        return validator;
    }

    @NonNull
    public final Set<LineMatcher> getAdditionalPresenceInspectors() {
        return additionalPresenceInspectors;
    }

    @NonNull
    public final Set<LineMatcher> getMissingPresenceInspectors() {
        return missingPresenceInspectors;
    }

    @NonNull
    public final Set<LineLocation> getFoundLineLocations() {
        // This returns the live set itself, so callers also see locations that are added
        // afterwards.
        return foundLineLocations;
    }

    @Override
    public final String toString() {
        // The output includes the found locations, so it grows as matches accumulate.
        return "KeyWordInspector.LineInspector(inspector=" + inspector + ", validator=" + validator
                + ", additionalPresenceInspectors=" + additionalPresenceInspectors
                + ", missingPresenceInspectors=" + missingPresenceInspectors
                + ", foundLineLocations=" + foundLineLocations + ")";
    }
}
