/*
 * Ties a d_2 timeout to one socket. When j runs, the socket is closed, and newTimeoutException
 * produces the SocketTimeoutException reported for the timeout.
 */
package io.buffer;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import io.buffer.d_2;

public final class SocketAsyncTimeout extends d_2 {

    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    // Closes the socket once the timeout has fired
    @Override public final void j() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (Exception e) {
            IoLogging.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            // An AssertionError is logged like other failures only when kc.l_2.c accepts it; any
            // other AssertionError propagates.
            if (!kc.l_2.c(e)) {
                throw e;
            }
            IoLogging.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }

    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        // A null cause leaves the exception without a cause.
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }
}
