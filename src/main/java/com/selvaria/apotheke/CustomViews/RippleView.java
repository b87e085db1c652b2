package com.selvaria.apotheke.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that wraps a button area (R.id.mainripple1, R.id.buttonrightripple) and reports a
 * completed tap on itself or on any of its children to the listener.
 */
public class RippleView extends RelativeLayout {

    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Taps on children pass through here first, so they are reported as well; the event still goes
     * on to the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * A tap counts as complete when the finger is lifted inside the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()
                && onCompletionListener != null) {
            onCompletionListener.onComplete(this);
        }
        return true;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
