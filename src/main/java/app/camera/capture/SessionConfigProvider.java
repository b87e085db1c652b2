package app.camera.capture;

import app.camera.impl.SessionSettings;

/**
 * Session config provider
 */
public interface SessionConfigProvider {
    /** Returns the session config. */
    SessionSettings getSessionConfig();
}
