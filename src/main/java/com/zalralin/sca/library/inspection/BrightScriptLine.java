/*
 * Pairs a set of source line texts with an optional file location, as an immutable value compared
 * by both parts.
 */
package com.zalralin.sca.library.inspection;

import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public final class BrightScriptLine {
    @NonNull
    private final Set<String> lines;
    private final LineLocation lineLocation;

    /**
     * Lombok inserts a null check for lines that throws NullPointerException, while lineLocation
     * is not checked and may be null.
     */
    public BrightScriptLine(@NonNull Set<String> lines, LineLocation lineLocation) {
        this.lines = lines;
        this.lineLocation = lineLocation;
    }
}
