/*
 * Declares an abstract checked exception type with no members of its own.
 */
package app.buffer;

public abstract class CodecException extends Exception {

}
