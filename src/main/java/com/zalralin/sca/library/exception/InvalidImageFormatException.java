/*
 * A checked IOException subtype that carries only a caller-supplied message, with no cause.
 */
package com.zalralin.sca.library.exception;

import java.io.IOException;

public class InvalidImageFormatException extends IOException {

    public InvalidImageFormatException(String message) {
        super(message);
    }
}
