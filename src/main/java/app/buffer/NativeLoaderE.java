package app.buffer;

import logging.Logs;

/**
 * Static initialisation always throws, so any use raises ExceptionInInitializerError.
 */
public final class NativeLoaderE {

    static {
        Logs.forClass(NativeLoaderE.class.getName());
        // This class is not meant to be initialised.
        if (true) {
            throw new NullPointerException();
        }
    }

}
