/*
 * Maps clicks on the code verify screen to the fragment's static handlers: kind 0 goes back, kind
 * 1 calls the verify handler, and any other kind calls the resend handler.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the code verify screen, dispatching by kind. */
public final class CodeVerifyClickListener implements View.OnClickListener {
    public final int kind;
    public final EGKCodeVerifyFragment fragment;
    public CodeVerifyClickListener(EGKCodeVerifyFragment fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        // The clicked view is passed on unchanged together with the fragment, because the handlers
        // are static.
        switch (kind) {
            case 0: EGKCodeVerifyFragment.onBackClick(fragment, v); break;
            case 1: EGKCodeVerifyFragment.onVerifyClick(fragment, v); break;
            default: EGKCodeVerifyFragment.onResendClick(fragment, v); break;
        }
    }
}
