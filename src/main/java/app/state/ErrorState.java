/*
 * Defines a final BaseState subtype exposing four separate shared instances and declaring no
 * fields of its own.
 */
package app.state;

public final class ErrorState extends BaseState {

    public static final ErrorState instanceB = new ErrorState();
    public static final ErrorState instanceC = new ErrorState();
    public static final ErrorState instanceD = new ErrorState();
    public static final ErrorState instanceE = new ErrorState();
}
