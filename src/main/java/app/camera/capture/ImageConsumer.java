/*
 * Single-method callback that receives a ReadyImage once it is ready.
 */
package app.camera.capture;

public interface ImageConsumer {
    void onImageReady(ReadyImage imageProxy);
}
