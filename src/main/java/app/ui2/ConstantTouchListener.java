/*
 * Touch listener with a fixed answer: mode 1 returns false so the event goes on to the view, and
 * any other mode returns true and consumes it.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class ConstantTouchListener implements View.OnTouchListener {
    public final int mode;

    public ConstantTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return true;
        }
    }
}
