package com.zalralin.sca.library.inspection.rule;

import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.util.ScanUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import lombok.NonNull;

/**
 * Matches lines against a single pattern and remembers the first match.
 */
public final class LineMatcher {

    private final Pattern pattern;
    private final AtomicBoolean matched = new AtomicBoolean();
    private final AtomicReference<LineLocation> matchLocation = new AtomicReference<>();

    /**
     * Constructor
     *
     * @param pattern Pattern to match.
     */
    LineMatcher(@NonNull Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Check a line for a match. Will do nothing if this line matcher has already matched.
     *
     * @param line         Line to check.
     * @param lineLocation Location of the line.
     */
    public void checkLine(@NonNull String line, @NonNull LineLocation lineLocation) {
        //Checks this line for a match if it hasn't already matched. Once true the state is never
        //reset, so a matcher tracks only the first matching line for its whole life.
        //Only the call that flips the state from unmatched to matched 'sets' the match location;
        //of concurrent matching calls, only one succeeds in flipping it.
        if (!isMatched() && ScanUtils.containsMatch(line, pattern) && matched.compareAndSet(false, true)) {
            matchLocation.set(lineLocation);
        }
    }

    /**
     * Whether it matched the pattern for this matcher.
     *
     * @return whether it matched
     */
    public boolean isMatched() {
        return matched.get();
    }

    /**
     * Get the location where this pattern matched.
     *
     * @return Line location of the matched line.
     */
    public LineLocation getMatchLocation() {
        // Null until the first match.
        return matchLocation.get();
    }
}
