/*
 * Holds app-wide constants: the debug switch and the log tag for API logging, behind a single
 * instance.
 */
package com.selvaria.apotheke.common;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AppConfig {

    public static final boolean DEBUG = false;

    /** Log tag for API logging. */
    public static final String LOG_TAG_API = "Apotheke_API";

    public static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }
}
