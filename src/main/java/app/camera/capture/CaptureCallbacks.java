/*
 * Callback contract receiving a CaptureRecord when a capture starts, completes, is cancelled or
 * fails.
 */
package app.camera.capture;

public interface CaptureCallbacks {
    void onCaptureCompleted(CaptureRecord cameraCaptureResult);

    void onCaptureStarted(CaptureRecord cameraCaptureResult);

    void onCaptureCancelled(CaptureRecord cameraCaptureResult);

    void onCaptureFailed(CaptureRecord cameraCaptureResult);
}
