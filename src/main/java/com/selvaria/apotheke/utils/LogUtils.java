package com.selvaria.apotheke.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: the CardLink flow's progress and errors go to Logcat under the app's tag.
 */
public final class LogUtils {

    private static String tag = "Apotheke";

    private LogUtils() {
    }

    /** Called once from ApothekeMain.onCreate; the tag then names the app's package. */
    public static void init(Context context) {
        tag = context.getPackageName();
    }

    public static void logCardlink(String message) {
        Log.i(tag, "Cardlink: " + message);
    }

    public static void logCardlinkError(String message) {
        Log.e(tag, "Cardlink: " + message);
    }
}
