/*
 * Forwards a dialog button press to a static handler of the CAN input fragment chosen by kind,
 * passing the dialog and the pressed button index through unchanged.
 */
package com.selvaria.apotheke.features.erezept;

import android.content.DialogInterface;

/** Dialog button listener for the CAN input screen, dispatching by kind. */
public final class CanInputDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EGKCanInputFragmentV2 fragment;
    public CanInputDialogListener(EGKCanInputFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(DialogInterface d, int w) {
        // Kinds 0 and 1 pick the two named handlers; every other value, negatives included, falls
        // through to navigateUpFromNfcDialog.
        switch (kind) {
            case 0: EGKCanInputFragmentV2.navigateUpOnNoNfc(fragment, d, w); break;
            case 1: EGKCanInputFragmentV2.openNfcSettingsFromDialog(fragment, d, w); break;
            default: EGKCanInputFragmentV2.navigateUpFromNfcDialog(fragment, d, w); break;
        }
    }
}
