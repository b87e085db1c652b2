package health.medunited.nfcapp_android.artemis;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

import app.buffer.PayloadBuffer;

/**
 * Receives what arrives over the CardLink connection. ArtemisSession hands every frame to the one
 * handler a screen set with setMessageHandler.
 */
public interface ArtemisListener {

    /** The connection to the CardLink service dropped. */
    void onConnectionLost();

    /** One frame arrived; the topic names where it came from and may be ignored. */
    void onMessageArrived(String topic, PayloadBuffer message);

    /** A message that asked for an acknowledgement was delivered. */
    void onDeliveryComplete(IMqttDeliveryToken token);
}
