/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.nfc.entities;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import de.gematik.ti.cardreader.provider.api.card.ICard;
import de.gematik.ti.cardreader.provider.api.events.card.CardPresentEvent;

/**
 * The phone's NFC reader for the given activity. A card that comes into the field is opened as
 * IsoDep and posted as CardPresentEvent. NfcCardChecker turns reading on and off.
 */
public class NfcCardReader implements NfcAdapter.ReaderCallback {

    private static final int TIMEOUT_MS = 5000;

    private final NfcAdapter adapter;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile IsoDep isoDep;

    /** adapter is null on a phone without NFC; the reader then never sees a card. */
    public NfcCardReader(NfcAdapter adapter, Context context) {
        this.adapter = adapter;
        this.activity = (Activity) context;
    }

    public NfcAdapter getAdapter() {
        return adapter;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Whether the card last seen is still in the field. */
    public boolean isCardPresent() {
        IsoDep d = isoDep;
        return d != null && d.isConnected();
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        final IsoDep d = IsoDep.get(tag);
        if (d == null) {
            return;
        }
        try {
            d.connect();
            d.setTimeout(TIMEOUT_MS);
        } catch (IOException e) {
            return;
        }
        isoDep = d;
        final ICard card = command -> {
            byte[] response = d.transceive(command);
            return () -> response;
        };
        main.post(() -> EventBus.getDefault().post(new CardPresentEvent(card)));
    }
}
