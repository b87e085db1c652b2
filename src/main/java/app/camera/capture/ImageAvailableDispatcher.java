/*
 * Bridges ImageReader's availability callback to an ImageAvailableCallback. On each notification,
 * a task built from the parent proxy and the listener is submitted to the given executor.
 */
package app.camera.capture;

import android.media.ImageReader;

import app.camera.impl.ImageAvailableCallback;

import java.util.concurrent.Executor;

public final class ImageAvailableDispatcher implements ImageReader.OnImageAvailableListener {
    public final AndroidImageReaderProxy parent;
    public final Executor executor;
    public final ImageAvailableCallback listener;

    public ImageAvailableDispatcher(AndroidImageReaderProxy parent, Executor executor, ImageAvailableCallback listener) {
        this.parent = parent;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onImageAvailable(ImageReader it) {
        var p = parent;
        var ex = executor;
        var li = listener;
        // Checking enabled under the parent's lock drops notifications that arrive after
        // clearImageListener has set it.
        synchronized (p.lock){
            if(!p.enabled) {
                ex.execute(
                        new androidx.appcompat.app.p_2(1,p,li)
                );
            }
        }
    }
}
