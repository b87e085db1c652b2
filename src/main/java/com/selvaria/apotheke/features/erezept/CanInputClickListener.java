/*
 * Routes a click on the CAN input screen to one of two static fragment handlers: kind 0 goes to
 * the back handler, and any other value goes to the continue handler.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the CAN input screen, dispatching by kind. */
public final class CanInputClickListener implements View.OnClickListener {
    public final int kind;
    public final EGKCanInputFragmentV2 fragment;
    public CanInputClickListener(EGKCanInputFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        if (kind == 0) EGKCanInputFragmentV2.onBackClicked(fragment, v);
        else           EGKCanInputFragmentV2.onContinueClicked(fragment, v);
    }
}
