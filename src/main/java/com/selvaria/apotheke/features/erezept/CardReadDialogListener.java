/*
 * Serves two screens with one dialog listener: kind 0 treats the target as a CardReadActivity and
 * dismisses, and any other kind treats it as an EGKCodeVerifyFragment and confirms its retry
 * dialog.
 */
package com.selvaria.apotheke.features.erezept;

import android.content.DialogInterface;

/** Dialog button listener dispatching by kind. */
public final class CardReadDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public CardReadDialogListener(Object target, int method) { this.target = target; kind = method; }
    @Override public void onClick(DialogInterface d, int w) {
        // The target type is checked only by the cast at call time, so a mismatched kind throws
        // ClassCastException.
        switch (kind) {
            case 0: CardReadActivity.onDialogDismissClick(
                    (CardReadActivity) target, d, w); break;
            default: EGKCodeVerifyFragment.onRetryDialogOk(
                    (EGKCodeVerifyFragment) target, d, w); break;
        }
    }
}
