/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.nfc.control;

import android.app.Activity;
import android.app.Application;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import de.gematik.ti.cardreader.provider.api.events.card.CardAbsentEvent;
import de.gematik.ti.cardreader.provider.nfc.entities.NfcCardReader;

/**
 * Reads cards while the reader's activity is in front, and posts CardAbsentEvent once when a card
 * that was present leaves the field.
 */
public class NfcCardChecker implements Application.ActivityLifecycleCallbacks {

    private static final long CHECK_INTERVAL_MS = 500;
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

    private final NfcCardReader reader;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cardWasPresent;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean present = reader.isCardPresent();
            if (cardWasPresent && !present) {
                EventBus.getDefault().post(new CardAbsentEvent());
            }
            cardWasPresent = present;
            main.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public NfcCardChecker(NfcCardReader reader) {
        this.reader = reader;
        if (reader.getAdapter() != null) {
            reader.getActivity().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /** Reader mode is turned on once onResume has finished, when NfcAdapter takes it. */
    private final Runnable enable = new Runnable() {
        @Override
        public void run() {
            reader.getAdapter().enableReaderMode(reader.getActivity(), reader, READER_FLAGS, null);
        }
    };

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == reader.getActivity()) {
            main.post(enable);
            main.post(check);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == reader.getActivity()) {
            main.removeCallbacks(enable);
            main.removeCallbacks(check);
            reader.getAdapter().disableReaderMode(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == reader.getActivity()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
