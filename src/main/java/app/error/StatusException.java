/*
 * Checked exception that carries a numeric status code. Both constructors reject an empty message,
 * and the one that takes a cause always uses code 13.
 */
package app.error;

import checks.Preconditions;

public final class StatusException extends Exception {
    public final int code;

    public StatusException(String message, int statusCode) {
        super(message);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = statusCode;
    }

    public StatusException(String str, Exception exc) {
        super(str, exc);
        Preconditions.checkNotEmpty(str, "Provided message must not be empty.");
        this.code = 13;
    }
}
