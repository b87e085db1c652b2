/*
 * Unchecked exception raised for an invalid descriptor, carrying only a message.
 */
package app.serial;

public final class InvalidDescriptorException extends IllegalArgumentException {
    public InvalidDescriptorException(String message) {
        super(message);
    }
}
