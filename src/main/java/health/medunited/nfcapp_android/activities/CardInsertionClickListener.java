/*
 * Handles clicks on the card insertion screen, chosen by the mode given at construction. Mode 0
 * ends the activity together with its task, 1 calls CardInsertionActivity.onPreviousClicked, and
 * every other value calls onContinueClicked.
 */
package health.medunited.nfcapp_android.activities;

import aa.v_2;

import android.view.View;

public final class CardInsertionClickListener implements View.OnClickListener {
    public final int mode;
    public final CardInsertionActivity activity;

    public CardInsertionClickListener(CardInsertionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {

            case 0:
                v_2 objectMapper = CardInsertionActivity.objectMapper;
                // finishAndRemoveTask also removes the task from the recent-apps list.
                activity.finishAndRemoveTask();
                break;
            case 1:
                CardInsertionActivity.onPreviousClicked(activity);
                break;
            default:
                CardInsertionActivity.onContinueClicked(activity);
        }
    }
}
