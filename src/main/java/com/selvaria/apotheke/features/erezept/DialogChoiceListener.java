/*
 * Holds only a kind and, on a dialog button press, calls one of six static dismiss handlers spread
 * across the CAN input, code verify and phone verify screens, handing them the dialog and button
 * index.
 */
package com.selvaria.apotheke.features.erezept;

import android.content.DialogInterface;

import health.medunited.nfcapp_android.activities.PrescriptionRedeemActivity;

import java.util.ArrayList;

/** Dialog button listener without a target, dispatching by kind. */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public DialogChoiceListener(int method) { kind = method; }
    @Override public void onClick(DialogInterface d, int w) {
        // Kinds 0 to 5 each map to one handler; because no instance is kept, the same listener
        // class serves dialogs of several fragments.
        switch (kind) {
            case 0: EGKCanInputFragmentV2.dismissDialog(d, w); break;
            case 1: EGKCodeVerifyFragment.dismissInfoDialog(d, w); break;
            case 2: EGKCodeVerifyFragment.dismissCodeRequiredDialog(d, w); break;
            case 3: EGKPhoneVerifyFragmentV2.dismissDialog(d, w); break;
            case 4: EGKPhoneVerifyFragmentV2.dismissErrorDialog(d, w); break;
            case 5: EGKPhoneVerifyFragmentV2.dismissInformationDialog(d, w); break;
            // Any kind above 5 or below 0 lands here, so pressing the button runs none of the
            // dismiss handlers.
            default: {
                // only reads the static list; no other action
                ArrayList<?> items = PrescriptionRedeemActivity.items;
                break;
            }
        }
    }
}
