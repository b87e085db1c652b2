/*
 * Forwards phone verify screen clicks to the fragment's static handlers, with kind 0 going to the
 * back handler and any other kind to the send handler; the fragment and clicked view are passed
 * on.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the phone verify screen, dispatching by kind. */
public final class PhoneVerifyClickListener implements View.OnClickListener {
    public final int kind;
    public final EGKPhoneVerifyFragmentV2 fragment;
    public PhoneVerifyClickListener(EGKPhoneVerifyFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        if (kind == 0) EGKPhoneVerifyFragmentV2.onBackClick(fragment, v);
        else           EGKPhoneVerifyFragmentV2.onSendClick(fragment, v);
    }
}
