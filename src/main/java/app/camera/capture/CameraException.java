/*
 * Checked exception for camera failures, with a message and optionally a cause.
 */
package app.camera.capture;

public final class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
    public CameraException(String message, Throwable cause){
        super(message,cause);
    }


}
