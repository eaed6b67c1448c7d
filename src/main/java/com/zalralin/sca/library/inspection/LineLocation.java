/*
 * Immutable value naming a position in a source file by path and line number, compared by both.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public final class LineLocation {
    @NonNull
    private final String filePath;
    @NonNull
    private final Integer lineNumber;

    /**
     * Lombok adds null checks for both arguments, throwing NullPointerException before any field
     * is set.
     */
    public LineLocation(@NonNull String filePath, @NonNull Integer lineNumber) {
        this.filePath = filePath;
        this.lineNumber = lineNumber;
    }
}
