/*
 * Process-wide singleton that forwards each Artemis callback to every registered listener in
 * registration order.
 */
package com.selvaria.apotheke.Helper;

import java.util.concurrent.CopyOnWriteArrayList;

import health.medunited.nfcapp_android.artemis.ArtemisListener;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

import app.buffer.PayloadBuffer;

/**
 * Small dispatcher that forwards callbacks to multiple listeners.
 */
public final class CardlinkCallbackDispatcher implements ArtemisListener {
    private static final CardlinkCallbackDispatcher INSTANCE = new CardlinkCallbackDispatcher();
    /**
     * Copy-on-write list: each loop iterates over a snapshot, so adding or removing a listener
     * during a callback does not change the dispatch in progress.
     */
    private final CopyOnWriteArrayList<ArtemisListener> listeners = new CopyOnWriteArrayList<>();

    private CardlinkCallbackDispatcher() { }

    public static CardlinkCallbackDispatcher getInstance() { return INSTANCE; }

    /**
     * Null is ignored, and addIfAbsent keeps a listener from being registered twice.
     */
    public void addListener(ArtemisListener l) { if (l != null) listeners.addIfAbsent(l); }
    public void removeListener(ArtemisListener l) { if (l != null) listeners.remove(l); }

    @Override
    public void onDeliveryComplete(IMqttDeliveryToken token) {
        // Each listener's Throwable is swallowed, so one failing listener does not stop the
        // others.
        for (ArtemisListener l : listeners) { try { l.onDeliveryComplete(token); } catch (Throwable ignore) {} }
    }

    @Override
    public void onMessageArrived(String t, PayloadBuffer m) {
        for (ArtemisListener l : listeners) { try { l.onMessageArrived(t, m); } catch (Throwable ignore) {} }
    }

    @Override
    public void onConnectionLost() {
        for (ArtemisListener l : listeners) { try { l.onConnectionLost(); } catch (Throwable ignore) {} }
    }
}
