package com.selvaria.apotheke.features.erezept;

import android.content.Context;
import android.util.Log;

import com.selvaria.apotheke.Helper.BundleParser;
import com.selvaria.apotheke.Helper.CustomCardCommandHandler;
import com.selvaria.apotheke.Helper.CustomFetchPrescriptions;
import com.selvaria.apotheke.Helper.CustomWebSocketClient;
import com.selvaria.apotheke.Helper.NFCErrorMessageHandler;
import com.selvaria.apotheke.Helper.PrescriptionBundle;
import com.selvaria.apotheke.R;
import com.selvaria.apotheke.utils.LogUtils;

import de.gematik.ti.cardreader.provider.api.command.IResponseApdu;

import health.medunited.nfcapp_android.artemis.ArtemisClient;
import health.medunited.nfcapp_android.artemis.ArtemisListener;
import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.buffer.PayloadBuffer;
import app.text.support.DeviceInfo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback bridge for the CardLink connection.
 * Parses backend responses, routes events to EgkSessionViewModel, and relays APDUs to the card.
 * No business logic; UI only via VM.
 */
public class CardLinkMqttHandler implements ArtemisListener {

    /**
     * Holds the application context, not the activity. The activity is reached only through the
     * weak reference below.
     */
    private final Context appContext;
    /**
     * A weak reference, so this handler does not keep a finished activity alive. It is null when
     * the handler is built from any other context, and then "tokens" responses are reported as an
     * error.
     */
    private final WeakReference<CardReadActivity> hostActRef;
    private final EgkSessionViewModel vm;
    /**
     * Incremented for every message and reset to 0 after every JSON response.
     */
    private int messageCount = 0;  // Counter to track the number of processed messages

    private final ArtemisSession clientManager;

    public CardLinkMqttHandler(Context context, EgkSessionViewModel vm) {
        this.appContext = context.getApplicationContext();
        this.vm = vm;
        this.clientManager = ArtemisSession.getInstance();
        // Store a weak reference to the host activity for later use
        this.hostActRef = new WeakReference<>((context instanceof CardReadActivity)
                ? (CardReadActivity) context
                : null);
    }

    @Override
    public void onMessageArrived(String topic, PayloadBuffer message) {
        handleCardResponseMessage(message);  // Handle the incoming card response message
    }

    /**
     * There are two kinds of frame. A JSON frame (first byte '{') ends an exchange and is routed
     * by its keys. Any other payload is sent to the card, and the card's reply is sent back.
     */
    private void handleCardResponseMessage(PayloadBuffer message) {
        messageCount++;
        byte[] msgBytes = message.data;
        String messageContent = new String(msgBytes, StandardCharsets.UTF_8);

        if (isLastMessage(msgBytes)) {  // If it's the final message in the series
            try {
                JSONObject json = new JSONObject(messageContent);  // Parse JSON

                // Keys are tested in order and the first match wins. For example, a response with
                // both "error" and "smsStatus" is handled as an error.
                if (json.has("sessionCreated")) {
                    String sessionId = json.optString("sessionCreated", null);
                    boolean verified = (json.optJSONObject("smsStatus") != null &&
                            json.optJSONObject("smsStatus").optBoolean("verified", false));

                    // optString returns a JSON null as the text "null", which here means no
                    // session was created.
                    if ("null".equals(sessionId)) {
                        rotateCardSessionId();
                        vm.onRequirePhoneVerify();
                        return;
                    }

                    // currentClient must be a CustomWebSocketClient on this path, because it is
                    // cast without a check.
                    if (verified && ((CustomWebSocketClient) ArtemisSession.currentClient).isSessionStillValid()) {
                        vm.onSessionValid();
                    } else {
                        rotateCardSessionId();
                        vm.onRequirePhoneVerify();
                    }
                    return;
                }
                // Handle different message types based on the JSON structure
                if (json.has("error")) {
                    final String raw = json.optString("error", "");
                    LogUtils.logCardlinkError(raw);

                    final NFCErrorMessageHandler.Policy policy =
                            new NFCErrorMessageHandler(appContext, null).translate(raw);

                    // The session is rotated only when the policy asks for it and the client can
                    // reset its card session id. Otherwise this is a plain backend error.
                    if (policy.shouldRotateSession && ArtemisSession.currentClient instanceof CustomWebSocketClient) {
                        rotateCardSessionId();
                        vm.onSessionResetRequired(policy.uiMessage);
                    } else {
                        vm.onBackendError(policy.uiMessage);
                    }
                    resetMsgCounter();
                } else if (json.has("smsStatus")) {
                    final String rawStatus = json.optString("smsStatus", "");
                    LogUtils.logCardlink("SMS_STATUS_RAW: " + rawStatus);


                    try {
                        Matcher pm = Pattern.compile("to\\s+([+0-9]+)").matcher(rawStatus);
                        String phone = pm.find() ? pm.group(1) : "";

                        String messageId = "";
                        Matcher idm = Pattern.compile(
                                "messageId\\s*=\\s*([a-f0-9-]{8}-[a-f0-9-]{4}-[a-f0-9-]{4}-[a-f0-9-]{4}-[a-f0-9-]{12})",
                                Pattern.CASE_INSENSITIVE
                        ).matcher(rawStatus);
                        if (idm.find()) {
                            messageId = idm.group(1);
                        }
                    } catch (Throwable ignore) { /* keep UI resilient even if local parsing fails */ }

                    // The SMS code request reaches the VM whether or not the local parsing above
                    // succeeded.
                    vm.onSmsCodeRequested();
                    resetMsgCounter();
                } else if (json.has("result")) {
                    String result = json.optString("result", "");
                    LogUtils.logCardlink("VERIFIED_SMS_TOKEN");
                    // Only "SUCCESS" marks the session as verified. "FAILURE" and any other value
                    // only reset the counter.
                    if ("SUCCESS".equals(result)) {
                        CustomWebSocketClient ws = (CustomWebSocketClient) ArtemisSession.currentClient;
                        ws.markVerifiedNow();
                        vm.onSmsVerifiedSuccess();
                    } else if ("FAILURE".equals(result)) {
                        // nothing to do here on failure
                    }
                    resetMsgCounter();
                } else if (json.has("cardSessionId") && json.has("errormessage")) {
                    String errMsg = json.optString("errormessage", "");
                    LogUtils.logCardlinkError(errMsg);
                    // This is an exact text match. Any other message maps to the generic technical
                    // error.
                    if ("The certificate is not valid".equals(errMsg)) {
                        vm.onBackendError(appContext.getString(R.string.egk_zertif_invalid));
                    } else {
                        vm.onBackendError(appContext.getString(R.string.egk_technikerror));
                    }
                    resetMsgCounter();
                } else if (json.has("tokens")) {
                    CardReadActivity host = hostActRef.get();
                    // The fetch is started only while the host activity is still alive, and it
                    // runs on the UI thread.
                    if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                        host.runOnUiThread(new CardLinkRunnable(0, host, msgBytes));

                    } else {
                        vm.onBackendError("Interner Fehler beim Abrufen der E-Rezepte. Bitte erneut versuchen.");
                    }
                    resetMsgCounter();
                } else if(json.has("bundles")) {
                    ArrayList<PrescriptionBundle> bundles = new ArrayList<>();
                    JSONArray bundlesArray = json.getJSONArray("bundles");
                    // Bundles that fail to parse (null) are dropped. An empty list still reaches
                    // the VM. A "bundles" value that is not an array throws JSONException, which
                    // is caught below.
                    for (int i = 0; i < bundlesArray.length(); i++) {
                        String bundleXml = bundlesArray.getString(i);
                        PrescriptionBundle bundle = BundleParser.parseXmlBundleStatic(bundleXml);
                        if (bundle != null) {
                            bundles.add(bundle);
                        }
                    }
                    vm.onPrescriptionBundles(bundles);
                    resetMsgCounter();
                } else {
                    resetMsgCounter();
                }
            } catch (JSONException e) {
                // A malformed response is only logged and the counter reset. The VM is not
                // notified.
                Log.e("CardLinkMqttHandler", "JSON parse error", e);
                resetMsgCounter();
            }
        } else {
            // If it is not the last message, send the command to the card via APDU
            IResponseApdu response = CustomCardCommandHandler.sendCommand(msgBytes);
            // A null card response means nothing is sent back.
            if (response != null) {
                String deviceId = "";
                // Any exception while reading the device id or sending is logged and reported as a
                // technical error, and the card response is then not delivered.
                try {
                    deviceId = DeviceInfo.getDeviceId(appContext);
                    sendCardResponseEvent(deviceId, response);
                }catch (Exception e){
                    Log.e("CardLinkMqttHandler", "Sending card response failed", e);
                    vm.onBackendError(appContext.getString(R.string.egk_technikerror));
                }
            }
        }
    }

    // A message starting with '{' is a JSON backend response; anything else is an APDU for the card
    private boolean isLastMessage(byte[] msgBytes) {
        // Only the first byte is checked: 0x7B ('{') means JSON. An empty payload counts as a card
        // command.
        return msgBytes != null && msgBytes.length > 0 && msgBytes[0] == '{';
    }

    // Execute the prescription fetch logic based on tokens received
    public static void executeFetchPrescriptions(CardReadActivity activity, byte[] jsonResponsePayload) {
        fetchPrescriptions(activity, jsonResponsePayload);
    }

    // Fetch prescriptions using the tokens from the JSON payload
    private static void fetchPrescriptions(CardReadActivity activity, byte[] jsonResponsePayload) {
        CustomFetchPrescriptions fetchPrescriptionsTask = new CustomFetchPrescriptions(activity, jsonResponsePayload);
        fetchPrescriptionsTask.execute();  // Execute the task asynchronously
    }

    // Reset message counter
    private void resetMsgCounter() {
        messageCount = 0;
    }

    // Rotate the card session ID (reset the session)
    private void rotateCardSessionId() {
        ArtemisClient client = ArtemisSession.currentClient;
        if (client instanceof CustomWebSocketClient) {
            ((CustomWebSocketClient) client).resetCardSessionId();
        }
    }

    // Send an event when the card is removed from the reader
    private void sendCardRemovedEvent(String deviceId) {
        ArtemisMessage msg = new ArtemisMessage();
        // This fixed payload is sent as the card-removed notice.
        msg.data = hexStringToBytes("500000000E000000000485020000");
        clientManager.sendMessage(msg);
    }

    // Send response after executing a command to the card
    private void sendCardResponseEvent(String deviceId, IResponseApdu cardResponse) {
        ArtemisMessage msg = new ArtemisMessage();
        msg.data = cardResponse.getBytes();
        clientManager.sendMessage(msg);
    }

    // Convert a hex string to a byte array
    private byte[] hexStringToBytes(String hex) {
        // Two hex characters give one byte, for example "0E" gives 14. Odd-length input makes
        // charAt(i + 1) throw, so the input must have even length and contain only hex digits.
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    // Handle connection loss
    @Override
    public void onConnectionLost() {
        // When the connection drops, a card-removed notice is attempted on the same session.
        // Failures are ignored.
        String deviceId = "";
        try {
            deviceId = DeviceInfo.getDeviceId(appContext);
            sendCardRemovedEvent(deviceId);
        }catch (Exception e){
            // ignored
        }
    }

    @Override
    public void onDeliveryComplete(IMqttDeliveryToken token) {
        // No operation for now
    }
}
