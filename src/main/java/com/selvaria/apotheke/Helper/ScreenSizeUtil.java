/*
 * Reads screen facts from a Context: the height of the default display in pixels, that height
 * converted to density-independent pixels, and the configured screen size bucket as a lowercase
 * label.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtil {
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // heightPixels from the default display's metrics.
        return metrics.heightPixels;
    }

    public static float getScreenHeightInDp(Context context) {
        int heightPx = getScreenHeight(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dividing by the density factor gives dp; for example, 1920 px at a density of 3.0 gives
        // 640 dp.
        return heightPx / density;
    }

    public static String getScreenSizeCategory(Context context) {
        // The mask keeps only the size bits of screenLayout; an undefined size falls to "unknown".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL -> "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE -> "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge";
            default -> "unknown";
        };
    }
}
