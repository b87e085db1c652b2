/*
 * Wraps a byte array and a CardInsertionActivity in a Runnable. Each run starts a new CardReadTask
 * for them.
 */
package health.medunited.nfcapp_android.activities;

import aa.v_2;

import tasks.CardReadTask;

public final class CardReadRunnable implements Runnable {
    public final CardInsertionActivity activity;
    /**
     * The array reference is stored without copying, so changes the caller makes before run()
     * reach the task.
     */
    public final byte[] cardData;

    public CardReadRunnable(CardInsertionActivity activity, byte[] cardData) {
        this.activity = activity;
        this.cardData = cardData;
    }

    @Override
    public final void run() {
        v_2 objectMapper = CardInsertionActivity.objectMapper;
        byte[] cardReadData = this.cardData;
        CardInsertionActivity cardInsertionActivity = this.activity;
        CardReadTask cardReadTask = new CardReadTask(cardInsertionActivity, cardReadData);
        cardReadTask.execute(new Void[0]);
    }
}
