package app.buffer;

import logging.Logs;

/**
 * Static initialisation always throws, so any use raises ExceptionInInitializerError.
 */
public final class NativeLoaderB {

    static {
        Logs.forClass(NativeLoaderB.class.getName());
        // This class is not meant to be initialised.
        if (true) {
            throw new NullPointerException();
        }
    }
}
