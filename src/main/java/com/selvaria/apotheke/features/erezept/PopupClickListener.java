/*
 * Closes a popup on click in one of two ways: kind 0 reaches the popupWindow field of an
 * ErezeptMlkitFragment target and dismisses it, and other kinds pass the target as a PopupWindow
 * to AktionHinweisV2.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;
import android.widget.PopupWindow;

import com.selvaria.apotheke.ErezeptMlkitFragment;

/** Click listener for popups. kind: 0=MLKit fragment popup, otherwise AktionHinweis dismiss. */
public final class PopupClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public PopupClickListener(Object target, int method) { this.target = target; kind = method; }
    @Override public void onClick(View v) {
        // The target's type is checked only by these casts, so it must match the kind.
        if (kind == 0) ((ErezeptMlkitFragment) target).popupWindow.dismiss();
        else           AktionHinweisV2.dismissPopupWindow(
                (PopupWindow) target, v);
    }
}
