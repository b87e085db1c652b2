/*
 * Routes a view click to one of three static handlers on EGKCodeSendDialog, passing the dialog and
 * the clicked view through.
 */
package com.selvaria.apotheke;

import android.view.View;

public final class CodeSendClickListener implements View.OnClickListener {
    /**
     * 0 sends and 1 resends. The default branch catches every other value, including negatives,
     * and closes.
     */
    public final int kind;
    public final EGKCodeSendDialog dialog;
    public CodeSendClickListener(EGKCodeSendDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EGKCodeSendDialog.onSendClick(dialog, view);
                break;
            case 1:
                EGKCodeSendDialog.onResendClick(dialog, view);
                break;
            default:
                EGKCodeSendDialog.onCloseClick(dialog, view);
                break;
        }
    }
}
