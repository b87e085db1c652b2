/*
 * Forwards key events from digit fields to static handlers that receive two EditText fields along
 * with the view, key code and event; kind 0 uses the CAN input handler, other kinds the code
 * verify handler.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Key listener for digit fields, dispatching by kind. */
public final class PinKeyListener implements View.OnKeyListener {
    public final int kind;
    public final EditText first;
    public final EditText second;
    public PinKeyListener(EditText first, EditText second, int method) { this.first = first; this.second = second; kind = method; }
    @Override public boolean onKey(View v, int k, KeyEvent e) {
        // The handler's boolean is returned as is, so the handler decides whether the key event
        // counts as consumed.
        if (kind == 0) return EGKCanInputFragmentV2.handleBackspaceToPrev(first, second, v, k, e);
        return EGKCodeVerifyFragment.onBackspaceKey(first, second, v, k, e);
    }
}
