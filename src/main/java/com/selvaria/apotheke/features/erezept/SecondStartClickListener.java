/*
 * Dispatches clicks on the second start screen by kind: 0 to the back button handler, 1 to the CAN
 * input button handler, and any other value to the second back button handler.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the second start screen, dispatching by kind. */
public final class SecondStartClickListener implements View.OnClickListener {
    public final int kind;
    public final EGKSecondStartFragmentV2 fragment;
    public SecondStartClickListener(EGKSecondStartFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        // Each handler receives the fragment and the clicked view, since the handlers are static.
        switch (kind) {
            case 0: EGKSecondStartFragmentV2.onBackButtonClick(fragment, v); break;
            case 1: EGKSecondStartFragmentV2.onCanInputButtonClick(fragment, v); break;
            default: EGKSecondStartFragmentV2.onSecondBackButtonClick(fragment, v); break;
        }
    }
}
