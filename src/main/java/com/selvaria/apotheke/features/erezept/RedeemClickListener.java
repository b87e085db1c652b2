/*
 * Sends a click on the redeem activity to one of three static handlers by kind: 0 for previous, 1
 * for call again, and any other kind for adding to the basket, each receiving the activity and
 * view.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the redeem screen, dispatching by kind. */
public final class RedeemClickListener implements View.OnClickListener {
    public final int kind;
    public final EGKErezeptRedeemActivity activity;
    public RedeemClickListener(EGKErezeptRedeemActivity activity, int method) { this.activity = activity; kind = method; }
    @Override public void onClick(View v) {
        // Values other than 0 and 1 are not rejected and count as the add-to-basket button.
        switch (kind) {
            case 0: EGKErezeptRedeemActivity.onPreviousButtonClick(activity, v); break;
            case 1: EGKErezeptRedeemActivity.onCallAgainButtonClick(activity, v); break;
            default: EGKErezeptRedeemActivity.onAddToBasketButtonClick(activity, v); break;
        }
    }
}
