package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.util.Base64;

import com.selvaria.apotheke.utils.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.buffer.PayloadBuffer;
import health.medunited.nfcapp_android.artemis.ArtemisClient;
import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;
import health.medunited.nfcapp_android.artemis.BrokerConfig;
import health.medunited.nfcapp_android.service.ConnectionService;

/**
 * The CardLink connection over a WebSocket to BrokerConfig's broker. Text and binary frames both
 * reach ArtemisSession as PayloadBuffer. It also owns the card session: its id, sent with every
 * request, and when its SMS verification was confirmed.
 */
public class CustomWebSocketClient implements ArtemisClient {

    /** How long a confirmed SMS verification lets a known card session skip the SMS step. */
    private static final long SESSION_VALIDITY_MS = 24L * 60 * 60 * 1000;

    /** Sent when the card leaves the reader or the reading is cancelled. */
    private static final byte[] CARD_REMOVED_EVENT = {
            0x50, 0x00, 0x00, 0x00, 0x0E, 0x00, 0x00, 0x00, 0x00, 0x04, (byte) 0x85, 0x02, 0x00, 0x00
    };

    private volatile WebSocketClient socket;
    private volatile String cardSessionId = UUID.randomUUID().toString();
    private volatile long verifiedAt = 0;

    /** A closed socket cannot be opened again, so every connect opens a new one. */
    @Override
    public synchronized boolean connect(Context context) throws InterruptedException {
        if (isConnected()) {
            return true;
        }
        final Context appContext = context.getApplicationContext();
        final URI uri = URI.create(BrokerConfig.getBroker());
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                LogUtils.logCardlink("CONNECTED_TO_CARDLINK_SERVER");
                ConnectionService.broadcastStatus(appContext, true);
            }

            @Override
            public void onMessage(String message) {
                ArtemisSession.getInstance().onMessageArrived(uri.toString(),
                        new PayloadBuffer(message.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                ArtemisSession.getInstance().onMessageArrived(uri.toString(), new PayloadBuffer(data));
            }

            /** Only a connection that was open is reported as lost; a failed connect is reported by ConnectionService. */
            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (code != CloseFrame.NEVER_CONNECTED) {
                    LogUtils.logCardlink("CONNECTION_CLOSED " + code + " " + reason);
                    ArtemisSession.getInstance().onConnectionLost();
                    ConnectionService.broadcastStatus(appContext, false);
                }
            }

            @Override
            public void onError(Exception ex) {
                LogUtils.logCardlinkError("CONNECTION_ERROR: " + ex);
            }
        };
        return socket.connectBlocking();
    }

    @Override
    public boolean isConnected() {
        WebSocketClient s = socket;
        return s != null && s.isOpen();
    }

    /** Text frame when the message is not binary, else a binary frame. */
    @Override
    public void sendMessage(ArtemisMessage message) {
        WebSocketClient s = socket;
        if (s == null) {
            throw new WebsocketNotConnectedException();
        }
        if (message.binary) {
            s.send(message.data);
        } else {
            s.send(new String(message.data, StandardCharsets.UTF_8));
        }
    }

    @Override
    public String getCardSessionId() {
        return cardSessionId;
    }

    /** Starts a new card session; its SMS verification starts over too. */
    public void resetCardSessionId() {
        cardSessionId = UUID.randomUUID().toString();
        verifiedAt = 0;
    }

    public void markVerifiedNow() {
        verifiedAt = System.currentTimeMillis();
    }

    public boolean isSessionStillValid() {
        return verifiedAt != 0 && System.currentTimeMillis() - verifiedAt < SESSION_VALIDITY_MS;
    }

    /** The same fixed frame whatever the id. */
    @Override
    public void sendCardRemovedEvent(String deviceId) {
        ArtemisMessage message = new ArtemisMessage();
        message.data = CARD_REMOVED_EVENT.clone();
        sendMessage(message);
    }

    /**
     * Sends [{"type":"FU","payload":"<Base64 of {"deviceId":...}>"}, cardSessionId], in the layout
     * of the app's other CardLink requests.
     */
    @Override
    public void sendFUMessage(String deviceId) {
        try {
            JSONObject payload = new JSONObject().put("deviceId", deviceId);
            JSONObject envelope = new JSONObject();
            envelope.put("type", "FU");
            envelope.put("payload", Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            JSONArray arr = new JSONArray();
            arr.put(envelope);
            arr.put(cardSessionId);

            ArtemisMessage message = new ArtemisMessage();
            message.binary = false;
            message.data = arr.toString().getBytes(StandardCharsets.UTF_8);
            sendMessage(message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
