/*
 * Sends a click to one of three static CardReadActivity handlers by kind: 0 for the previous
 * button, 1 for connecting the card, and anything else for cancelling the scan.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener that dispatches to CardReadActivity handlers by kind. */
public final class CardReadClickListener implements View.OnClickListener {
    public final int kind;
    public final CardReadActivity activity;
    public CardReadClickListener(CardReadActivity activity, int method) { this.activity = activity; kind = method; }
    @Override public void onClick(View v) {
        // Unknown kind values are not rejected; they reach the scan cancel handler.
        switch (kind) {
            case 0: CardReadActivity.onPreviousButtonClick(activity, v); break;
            case 1: CardReadActivity.onConnectCardButtonClick(activity, v); break;
            default: CardReadActivity.onScanningCancelClick(activity, v); break;
        }
    }
}
