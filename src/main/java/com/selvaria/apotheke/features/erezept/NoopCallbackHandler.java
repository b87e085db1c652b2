package com.selvaria.apotheke.features.erezept;

import health.medunited.nfcapp_android.artemis.MessageCallback;

import mqtt.DeliveryToken;
import mqtt.ReceivedMessage;

/** Callback handler that ignores every event. */
public final class NoopCallbackHandler implements MessageCallback {
    /**
     * Every method is empty, so lost connections, deliveries and arriving messages are all
     * dropped.
     */
    @Override public void onConnectionLost() {}
    @Override public void onDeliveryComplete(DeliveryToken token) {}
    @Override public void onMessageArrived(String clientId, ReceivedMessage buffer) {}
}
