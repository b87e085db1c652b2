/*
 * Shared holder for a four-thread fixed pool built with a p_2 thread factory, a lock object, and a
 * volatile handler that starts null.
 */
package executor;

import android.os.Handler;

import app.camera.capture.p_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kc.n_2;

public final class ExecutorState extends n_2 {
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new p_2(2));
    public volatile Handler mainHandler = null;
}
