/*
 * Routes a dialog button click to one of three static handlers on EGKCanInputFragment. The
 * fragment, the dialog and the clicked button index are passed through unchanged.
 */
package com.selvaria.apotheke;

import android.content.DialogInterface;

public final class CanInputClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 picks onConfirmClick and 1 picks onCancelClick. Every other value falls to onDismissClick,
     * so an unexpected kind behaves as a dismiss.
     */
    public final int kind;
    public final EGKCanInputFragment fragment;
    public CanInputClickListener(EGKCanInputFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                EGKCanInputFragment.onConfirmClick(fragment, dialogInterface, i);
                break;
            case 1:
                EGKCanInputFragment.onCancelClick(fragment, dialogInterface, i);
                break;
            default:
                EGKCanInputFragment.onDismissClick(fragment, dialogInterface, i);
                break;
        }
    }
}
