/*
 * Shared logger; SocketAsyncTimeout writes its close-failure warnings here.
 */
package io.buffer;

import java.util.logging.Logger;

public abstract class IoLogging {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
