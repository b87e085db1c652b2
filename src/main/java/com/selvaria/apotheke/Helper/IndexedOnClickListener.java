/*
 * Routes one DialogInterface.OnClickListener class to one of four DialogManager dismiss handlers
 * by the index fixed at construction. The dialog and the button id are passed on unchanged.
 */
package com.selvaria.apotheke.Helper;

import android.content.DialogInterface;

public final class IndexedOnClickListener implements DialogInterface.OnClickListener {
    private final int index;

    public IndexedOnClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                DialogManager.dismissOkAlertDialog(dialog, which);
                return;
            case 1:
                DialogManager.dismissCustomPositive(dialog, which);
                return;
            case 2:
                DialogManager.dismissCustomNegative(dialog, which);
                return;
            // Index 3 and any unlisted index fall through to dismissAlertDialog, so the listener
            // always has a handler to call.
            case 3:
            default:
                DialogManager.dismissAlertDialog(dialog, which);
                return;
        }
    }
}
