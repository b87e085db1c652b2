/*
 * Lazily created, process-wide singleton carrying one ExecutorState.
 */
package executor;

import kc.n_2;

public final class AppExecutors extends n_2 {

    public static volatile AppExecutors instance;
    public static final o.a_2 fallback = new o.a_2(0);
    public final ExecutorState state = new ExecutorState();

    /**
     * Double-checked locking: the volatile read skips the lock once the instance is set, and the
     * second check stops two racing threads from both creating one.
     */
    public static AppExecutors getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppExecutors.class) {
            if (instance == null) {
                instance = new AppExecutors();
            }
        }
        return instance;
    }
}
