/*
 * Coded exception for string parsing failures, always created with code 0.
 */
package app.parse;

import failures.CodedException;

public final class StringParseException extends CodedException {
    public StringParseException(String message) {
        super(message, 0);
    }
}
