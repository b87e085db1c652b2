/*
 * Collects device and app details as string fields and exposes them through getters. The device
 * values are read from the platform once, when an instance is built, so an existing instance never
 * sees a later change of the default locale or time zone.
 */
package com.selvaria.apotheke.device;

import android.os.Build;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Locale;
import java.util.TimeZone;

@StabilityInferred(parameters = 1)
public final class AppInfoProvider {

    public static final int $stable = 0;

    private final String clientName = Build.MANUFACTURER;
    private final String clientModel = Build.MODEL;
    private final String clientSystem = "Android";

    /**
     * Only the language code of the default locale is kept, without country or variant.
     */
    private final String clientLanguage = Locale.getDefault().getLanguage();
    private final String clientVersion = Build.VERSION.RELEASE;

    private final String clientTimeZone = TimeZone.getDefault().getID();

    /**
     * App version and build are fixed string literals and are not read from the installed package.
     */
    private final String appVersion = "5.18";
    private final String appBuild   = "73";

    // ===== Getters =====

    public final String getAppBuild() {
        return appBuild;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getClientLanguage() {
        return clientLanguage;
    }

    public final String getClientModel() {
        return clientModel;
    }

    public final String getClientName() {
        return clientName;
    }

    public final String getClientSystem() {
        return clientSystem;
    }

    public final String getClientTimeZone() {
        return clientTimeZone;
    }

    public final String getClientVersion() {
        return clientVersion;
    }
}
