package health.medunited.nfcapp_android.artemis;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

import app.buffer.PayloadBuffer;
import health.medunited.nfcapp_android.service.ConnectionService;

/**
 * The app's one CardLink session. It holds the connection (currentClient), sends messages over it
 * and hands everything the connection receives to the handler that the screen in front set.
 */
public class ArtemisSession implements ArtemisListener {

    private static ArtemisSession instance;

    /** The connection to the CardLink service; set before ConnectionService is started. */
    public static volatile ArtemisClient currentClient;

    private volatile ArtemisListener messageHandler;

    public static synchronized ArtemisSession getInstance() {
        if (instance == null) {
            instance = new ArtemisSession();
        }
        return instance;
    }

    public static void initialize() {
        getInstance();
    }

    /** Replaces the handler; frames that arrive while none is set are dropped. */
    public void setMessageHandler(ArtemisListener handler) {
        this.messageHandler = handler;
    }

    /**
     * Starts ConnectionService, which connects currentClient unless it is connected already. The
     * outcome is broadcast as CONNECTION_STATUS.
     */
    public void connect(Context context) {
        context.startService(new Intent(context, ConnectionService.class));
    }

    /** Throws an unchecked exception when there is no open connection. */
    public void sendMessage(ArtemisMessage message) {
        currentClient.sendMessage(message);
    }

    @Override
    public void onConnectionLost() {
        ArtemisListener handler = messageHandler;
        if (handler != null) {
            handler.onConnectionLost();
        }
    }

    @Override
    public void onMessageArrived(String topic, PayloadBuffer message) {
        ArtemisListener handler = messageHandler;
        if (handler != null) {
            handler.onMessageArrived(topic, message);
        }
    }

    @Override
    public void onDeliveryComplete(IMqttDeliveryToken token) {
        ArtemisListener handler = messageHandler;
        if (handler != null) {
            handler.onDeliveryComplete(token);
        }
    }
}
