/*
 * Unchecked exception; CameraSurfaceCallback treats it as request cancellation.
 */
package app.camera.capture;

public final class RequestCancelledException extends RuntimeException {
    public RequestCancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
