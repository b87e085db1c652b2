/*
 * Sends CardLink requests for the active card session through ArtemisSession, on a private
 * single-thread executor. It handles a session status check, requesting an SMS code for a phone
 * number, and confirming that code. Each public method only queues work, and the queued tasks run
 * one at a time in submission order. The callback runs on that worker thread. onSuccess means only
 * that sendMessage returned without throwing, not that the backend answered. Any exception becomes
 * onError with a non-null message.
 */
package com.selvaria.apotheke.features.erezept;

import android.util.Base64;
import android.util.Log;

import com.selvaria.apotheke.utils.LogUtils;

import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EgkRepository {

    // ===========================================================
    // Callback
    // ===========================================================
    public interface Callback {
        /**
         * Called on the executor thread, not the main thread.
         */
        void onSuccess();
        void onError(String error);
    }

    private static final String TAG = "EgkRepository";

    // Single background thread that sends the card session messages
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    // ===========================================================
    // Public API
    // ===========================================================

    public void checkSessionStatusAsync(Callback cb) {
        // Returns at once; the callback fires later from the worker thread.
        io.execute(() -> checkSessionStatusSync(cb));
    }

    /**
     * Only phoneNumber reaches the sent message.
     */
    public void sendPhoneNumberAsync(String phoneNumber, String canNumber, Callback cb) {
        io.execute(() -> sendPhoneNumberSync(phoneNumber, cb));
    }

    public void verifySmsCodeAsync(String smsCode, String canNumber, Callback cb) {
        io.execute(() -> verifySmsCodeSync(smsCode, cb));
    }

    // ===========================================================
    // Sync logic (IO thread)
    // ===========================================================

    void checkSessionStatusSync(Callback cb) {
        try {
            // If ArtemisSession.currentClient is null this throws NullPointerException, which the
            // Throwable handler turns into onError.
            String sessionId = ArtemisSession.currentClient.getCardSessionId();

            if (sessionId == null || sessionId.isEmpty()) {
                safeErr(cb, "No active card session.");
                return;
            }

            // Wire format is [{"type":"sessionStatus"}, sessionId, msgId]: a plain, not base64,
            // object plus a fresh random UUID as the third element.
            JSONArray arr = new JSONArray();
            JSONObject statusMsg = new JSONObject().put("type", "sessionStatus");
            String msgId = UUID.randomUUID().toString();

            arr.put(statusMsg);
            arr.put(sessionId);
            arr.put(msgId);

            ArtemisMessage msg = new ArtemisMessage();
            // Sent as a text frame with no acknowledgement requested.
            msg.ackRequired = false;
            msg.binary = false;
            msg.data = arr.toString().getBytes(StandardCharsets.UTF_8);

            ArtemisSession.getInstance().sendMessage(msg);
            safeOk(cb);

        } catch (JSONException e) {
            Log.e(TAG, "checkSessionStatusAsync() JSON error", e);
            safeErr(cb, "JSON error: " + e.getMessage());

        } catch (Throwable t) {
            Log.e(TAG, "checkSessionStatusAsync() error", t);
            // A throwable with no message still yields "unknown error" through safeErr.
            safeErr(cb, t.getMessage());
        }
    }

    private void sendPhoneNumberSync(String phoneNumber, Callback cb) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("senderId", "cardlink");
            // The templates are sent verbatim with their {0} and {1} placeholders unfilled.
            payload.put("textTemplate", "Bitte geben Sie in der Apotheke App folgenden Code ein: {0}");
            payload.put("phoneNumber", phoneNumber);
            payload.put(
                    "textReassignmentTemplate",
                    "Ihre Gesundheitskarte {0} wurde der Telefonnummer {1} neu zugeordnet. Wenn Sie diese Telefonnummer kennen, ist alles in Ordnung. Wenn Ihre Karte gestohlen wurde, lassen Sie diese bitte von Ihrer Versicherung sperren."
            );

            // publishJsonArrayMessage handles its own errors, so this log line runs even when
            // sending failed.
            publishJsonArrayMessage("requestSMSCode", payload, cb);
            LogUtils.logCardlink("REQUESTING_SMS_TOKEN");

        } catch (JSONException e) {
            Log.e(TAG, "sendPhoneNumberAsync() JSON error", e);
            safeErr(cb, "JSON error: " + e.getMessage());

        } catch (Throwable t) {
            Log.e(TAG, "sendPhoneNumberAsync() error", t);
            safeErr(cb, t.getMessage());
        }
    }

    private void verifySmsCodeSync(String smsCode, Callback cb) {
        try {
            // Logged before the payload is built, so it appears even if sending fails.
            LogUtils.logCardlink("VERIFYING_SMS_TOKEN");

            JSONObject payload = new JSONObject();
            payload.put("smsCode", smsCode);

            publishJsonArrayMessage("confirmSMSCode", payload, cb);

        } catch (JSONException e) {
            Log.e(TAG, "verifySmsCodeAsync() JSON error", e);
            safeErr(cb, "JSON error: " + e.getMessage());

        } catch (Throwable t) {
            Log.e(TAG, "verifySmsCodeAsync() error", t);
            safeErr(cb, t.getMessage());
        }
    }

    // ===========================================================
    // Common helper for CardLink messages
    // ===========================================================

    private void publishJsonArrayMessage(String envelopeType, JSONObject payloadObj, Callback cb) {
        // Example: payload {"smsCode":"123456"} becomes
        // [{"type":"confirmSMSCode","payload":"<base64 of that JSON>"}, sessionId], UTF-8 encoded.
        // Unlike the status message, no message id is added.
        try {
            String sessionId = ArtemisSession.currentClient.getCardSessionId();

            // A missing or empty session id stops before anything is sent and reports onError.
            if (sessionId == null || sessionId.isEmpty()) {
                safeErr(cb, "No active card session.");
                return;
            }

            // 1) Base64 encode payload (ONLY payload is encoded)
            String base64Payload = Base64.encodeToString(payloadObj.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            // 2) Build envelope object: requestType + base64Payload
            JSONObject envelope = new JSONObject();
            envelope.put("type", envelopeType);
            envelope.put("payload", base64Payload);

            // 3) Build array: [ envelope, sessionId ]
            JSONArray arr = new JSONArray();
            arr.put(envelope);
            arr.put(sessionId);

            // 4) Send full array
            ArtemisMessage msg = new ArtemisMessage();
            msg.ackRequired = false;
            msg.binary = false;
            msg.data = arr.toString().getBytes(StandardCharsets.UTF_8);

            ArtemisSession.getInstance().sendMessage(msg);
            safeOk(cb);
        } catch (JSONException e) {
            Log.e(TAG, "publishJsonArrayMessage() JSON error", e);
            safeErr(cb, "JSON error: " + e.getMessage());
        } catch (Throwable t) {
            Log.e(TAG, "publishJsonArrayMessage() error", t);
            safeErr(cb, t.getMessage());
        }
    }

    // ===========================================================
    // Safe callback helpers
    // ===========================================================

    private void safeOk(Callback cb) {
        // A null callback is tolerated, so fire-and-forget callers may pass null.
        if (cb != null) cb.onSuccess();
    }

    private void safeErr(Callback cb, String msg) {
        // The error string handed to callers is never null.
        if (cb != null) cb.onError(msg == null ? "unknown error" : msg);
    }
}
