/*
 * Holds one configured Inspector, a string Predicate paired with it, and a concurrent set that
 * gathers the line locations where it was found; the builder creates it, and callers add locations
 * as they find them.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.config.Inspector;
import com.zalralin.sca.library.inspection.LineLocation;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data
final class UnsupportedComponentInspector {

    private final Inspector inspector;
    private final Predicate<String> validator;
    /**
     * Lombok leaves this initialized final field out of the generated constructor, so each
     * instance starts with its own empty set.
     */
    private final Set<LineLocation> foundLineLocations = ConcurrentHashMap.newKeySet();

    /**
     * Add a found line location.
     *
     * @param lineLocation Line location to add.
     */
    final void addFoundLineLocation(LineLocation lineLocation) {
        foundLineLocations.add(lineLocation);
    }

    @Override
    public String toString() {
        return "ScreensaverInspector.UnsupportedComponentInspector(inspector=" + inspector + ", validator=" + validator
                + ", foundLineLocations=" + foundLineLocations + ")";
    }
}
