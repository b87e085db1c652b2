package com.selvaria.apotheke.Helper;

import java.util.concurrent.CopyOnWriteArrayList;

import health.medunited.nfcapp_android.artemis.CardlinkCallback;

import app.buffer.a_2;
import app.buffer.d_2;

/**
 * Small dispatcher that forwards callbacks to multiple listeners.
 */
public final class CardlinkCallbackDispatcher implements CardlinkCallback {
    private static final CardlinkCallbackDispatcher INSTANCE = new CardlinkCallbackDispatcher();
    /**
     * Each loop iterates a snapshot, so listeners may add or remove themselves during a dispatch.
     */
    private final CopyOnWriteArrayList<CardlinkCallback> listeners = new CopyOnWriteArrayList<>();

    private CardlinkCallbackDispatcher() { }

    public static CardlinkCallbackDispatcher getInstance() { return INSTANCE; }

    /**
     * A null listener is ignored, and a listener added twice is registered once.
     */
    public void addListener(CardlinkCallback l) { if (l != null) listeners.addIfAbsent(l); }
    public void removeListener(CardlinkCallback l) { if (l != null) listeners.remove(l); }

    @Override
    public void onDeliveryComplete(a_2 token) {
        // A throwing listener, Errors included, doesn't stop the rest. Its exception is dropped
        // silently.
        for (CardlinkCallback l : listeners) { try { l.onDeliveryComplete(token); } catch (Throwable ignore) {} }
    }

    @Override
    public void onMessageArrived(String t, d_2 m) {
        for (CardlinkCallback l : listeners) { try { l.onMessageArrived(t, m); } catch (Throwable ignore) {} }
    }

    @Override
    public void onConnectionLost() {
        for (CardlinkCallback l : listeners) { try { l.onConnectionLost(); } catch (Throwable ignore) {} }
    }
}
