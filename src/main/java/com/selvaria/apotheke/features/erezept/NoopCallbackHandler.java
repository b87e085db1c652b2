/*
 * Implements ArtemisListener with empty bodies, so connection loss, delivery completion and
 * arriving messages cause no action wherever this listener is registered.
 */
package com.selvaria.apotheke.features.erezept;

import health.medunited.nfcapp_android.artemis.ArtemisListener;

import app.buffer.PayloadBuffer;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

/** Callback handler that ignores every event. */
public final class NoopCallbackHandler implements ArtemisListener {
    @Override public void onConnectionLost() {}
    @Override public void onDeliveryComplete(IMqttDeliveryToken token) {}
    @Override public void onMessageArrived(String clientId, PayloadBuffer buffer) {}
}
