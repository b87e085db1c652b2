package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import animation.Interpolators;

public abstract class HandlerHolder {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading the interpolator forces its holder class to initialize.
        LinearInterpolator linear = Interpolators.LINEAR;
        // The handler is discarded at once; no reference to it is kept.
        new Handler(Looper.getMainLooper(), new ErrorMessageHandler());
    }
}
