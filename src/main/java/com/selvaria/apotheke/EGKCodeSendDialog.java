/*
 * Runs the six-digit SMS code step of the health-card flow as a full-screen dialog. The user types
 * the code, or fillCode inserts it, and the code is sent through the shared ArtemisSession as a
 * confirmSMSCode message; the resend button sends requestSMSCode for the phone number given at
 * construction. Both messages are a JSON array: an object with a type and a Base64-encoded JSON
 * payload, then the current client's card session id. The array is sent as UTF-8 text. show()
 * registers a connection-status receiver that reconnects the session when it reports disconnected,
 * and dismiss() unregisters it, so each dismiss() must follow one show().
 */
package com.selvaria.apotheke;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.utils.LogUtils;

import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EGKCodeSendDialog {

    private Dialog dialog;
    /**
     * Only returned by getCanNumber; neither outgoing message includes it.
     */
    private String canNumber;
    private Context context;
    private EditText digit1, digit2, digit3, digit4, digit5, digit6;
    private Button continueButton;
    private Handler handler;
    private String phoneNumber;
    /**
     * The process-wide ArtemisSession instance, used both for sending and for reconnecting from
     * the receiver.
     */
    private ArtemisSession clientManager;
    private TextView smsStatusText;

    public EGKCodeSendDialog(Context context, String canNumber, String phoneNumber) {
        this.context = context;
        this.canNumber = canNumber;
        this.phoneNumber = phoneNumber;
        clientManager = ArtemisSession.getInstance();

        // The views are built in the constructor, so fillCode, isShowing and getCanNumber work
        // even before show().
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the findViewById calls below, or they would return
        // null.
        dialog.setContentView(R.layout.egk_codesend);
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            // Match-parent size plus a transparent background lets the layout fill the screen
            // instead of sitting in the default dialog frame.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        LinearLayout backButton = dialog.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backButton, context.getString(R.string.bf_nav_backbtn));
        backButton.setOnClickListener(v -> dismiss());
        // The system back key cancels the dialog; dismiss() then removes the receiver as well.
        dialog.setOnCancelListener(d -> dismiss());
        smsStatusText = dialog.findViewById(R.id.smsStatusText);

        digit1 = dialog.findViewById(R.id.digit1);
        digit2 = dialog.findViewById(R.id.digit2);
        digit3 = dialog.findViewById(R.id.digit3);
        digit4 = dialog.findViewById(R.id.digit4);
        digit5 = dialog.findViewById(R.id.digit5);
        digit6 = dialog.findViewById(R.id.digit6);
        setupTextWatchers();
        continueButton = dialog.findViewById(R.id.egkcodesendbtn1);
        // Starts disabled; the text watchers re-evaluate it after every edit of any digit field.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(v -> sendSMSCode());
        Button buttonResendCode = dialog.findViewById(R.id.egkcodesendbtn2);
        // Resending does not clear the digit fields; it only sends a new requestSMSCode message.
        buttonResendCode.setOnClickListener(v -> smsCodeRequest());
    }

    private boolean isDigitEntered(EditText digit) {
        // Whitespace-only text counts as empty, so a field holding a space does not enable the
        // continue button.
        return !digit.getText().toString().trim().isEmpty();
    }

    private void enableContinueButtonIfDigitsEntered() {
        boolean allDigitsEntered = isDigitEntered(digit1) &&
                isDigitEntered(digit2) &&
                isDigitEntered(digit3) &&
                isDigitEntered(digit4) &&
                isDigitEntered(digit5) &&
                isDigitEntered(digit6);

        // Enabled only when all six fields are non-empty; the tint below keeps the colour in step
        // with that state.
        continueButton.setEnabled(allDigitsEntered);

        if (allDigitsEntered) {
            continueButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.my_red1));
        } else {
            continueButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.my_grey4));
        }
    }

    private void setupTextWatchers() {
        linkDigits(new EditText[]{digit1, digit2, digit3, digit4, digit5, digit6}, this::enableContinueButtonIfDigitsEntered);
    }

    /** The six-digit focus handling, shared with EGKCanInputFragment; onChange runs after every edit. */
    static void linkDigits(EditText[] digits, Runnable onChange) {
        // Each field is linked to its neighbours: the first has no previous and the last has no
        // next. With six fields, digits[5].next is null, so typing there only triggers onChange.
        for (int i = 0; i < digits.length; i++) {
            final EditText current = digits[i];
            final EditText next = i < digits.length - 1 ? digits[i + 1] : null;
            final EditText previous = i > 0 ? digits[i - 1] : null;

            current.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s is the whole field text, so focus advances only when the field holds
                    // exactly one character. Pasting "12" into an empty field gives length 2 and
                    // leaves focus in place.
                    if (s.length() == 1 && next != null) {
                        next.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on deletions as well, so clearing any field disables the continue
                    // button again.
                    onChange.run();
                }
            });

            // Backspace on an empty field moves focus back to the previous digit
            current.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (current.getText().length() == 0 && previous != null) {
                        previous.requestFocus();
                    }
                }
                // Returning false leaves the key to the EditText, so the delete itself still
                // happens.
                return false;
            });
        }
    }

    private void sendSMSCode() {
        // Joined in field order, so fields 1 to 6 holding 1,2,3,4,5,6 give "123456". The text is
        // not trimmed here.
        String smsCode = digit1.getText().toString() +
                digit2.getText().toString() +
                digit3.getText().toString() +
                digit4.getText().toString() +
                digit5.getText().toString() +
                digit6.getText().toString();

        try {
            ArtemisMessage artemisMessage = new ArtemisMessage();
            artemisMessage.binary = false;
            JSONArray jsonArray = new JSONArray();

            JSONObject json = new JSONObject();
            json.put("type", "confirmSMSCode");
            // The inner JSON is assembled by string concatenation: "123456" becomes
            // {"smsCode":"123456"} before Base64 encoding with the platform default charset.
            String smsCodeNew = "{\"smsCode\":\"" + smsCode + "\"}";
            String base64Encoded = Base64.getEncoder().encodeToString(smsCodeNew.getBytes());

            json.put("payload", base64Encoded);
            jsonArray.put(json);
            // The second array element is the card session id of the static current client, giving
            // [{type, payload}, sessionId].
            jsonArray.put(ArtemisSession.currentClient.getCardSessionId());

            // binary is false, so the serialized array goes out as UTF-8 text bytes.
            artemisMessage.data = jsonArray.toString().getBytes(StandardCharsets.UTF_8);
            LogUtils.logCardlink("VERIFYING_SMS_TOKEN");
            clientManager.sendMessage(artemisMessage);
        } catch (JSONException e) {
            Log.e("EGKCodeSendDialog", "JSON Error", e);
            Toast.makeText(context, context.getString(R.string.egk_smssenderror), Toast.LENGTH_SHORT).show();
            LogUtils.logCardlinkError("Ein Fehler ist aufgetreten in VERIFYING_SMS_TOKEN");
        }
    }

    private void smsCodeRequest() {
        try {
            ArtemisMessage artemisMessage = new ArtemisMessage();
            artemisMessage.binary = false;
            JSONArray jsonArray = new JSONArray();

            JSONObject json = new JSONObject();
            json.put("type", "requestSMSCode");

            JSONObject payload = new JSONObject();
            payload.put("senderId", "cardlink");
            // The templates carry the placeholders {0} and {1} as literal text. JSONObject escapes
            // the newline and the other values when the payload is serialized.
            payload.put("textTemplate", "Bitte geben Sie in der Apotheke App folgenden Code ein: {0}\n" + "nETQIh0WSaP");
            payload.put("phoneNumber", phoneNumber);
            payload.put("textReassignmentTemplate", "Ihre Gesundheitskarte {0} wurde der Telefonnummer {1} neu zugeordnet.");

            // Unlike the confirm message, this payload is the serialized JSONObject,
            // Base64-encoded with the platform default charset.
            String base64EncodedPayload = Base64.getEncoder().encodeToString(payload.toString().getBytes());
            json.put("payload", base64EncodedPayload);
            jsonArray.put(json);
            jsonArray.put(ArtemisSession.currentClient.getCardSessionId());

            artemisMessage.data = jsonArray.toString().getBytes(StandardCharsets.UTF_8);
            LogUtils.logCardlink("REQUESTING_SMS_TOKEN");
            clientManager.sendMessage(artemisMessage);
        } catch (JSONException e) {
            Log.e("EGKCodeSendDialog", "JSON Error", e);
            Toast.makeText(context, context.getString(R.string.egk_smsrequesterror), Toast.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("health.medunited.nfcapp_android.CONNECTION_STATUS".equals(intent.getAction())) {
                // A broadcast without the extra defaults to false, so it also triggers a
                // reconnect.
                boolean isConnected = intent.getBooleanExtra("connection_status", false);
                if (!isConnected) {
                    // The application context keeps the session's connection independent of this
                    // dialog's context.
                    clientManager.connect(context.getApplicationContext());
                }
            }
        }
    };

    public void show() {
        dialog.show();
        IntentFilter filter = new IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(context, connectionStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void dismiss() {
        // The guard matters on the cancel path: the dialog is already closed when the cancel
        // listener calls dismiss(), and only the receiver still needs removing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Unconditional, so it relies on exactly one earlier show(); Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        context.unregisterReceiver(connectionStatusReceiver);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public String getCanNumber() { return canNumber; }

    public void fillCode(String smsCode) {
        // Only the length is checked, so "12345" is logged and ignored, while six non-digit
        // characters are accepted.
        if (smsCode.length() != 6) {
            Log.e("EGKCodeSendDialog", "SMS Code must be 6 digits");
            return;
        }

        // Each setText fires the digit watchers: focus moves forward and the continue button is
        // re-checked, so it is enabled after the sixth field. The code is not sent automatically.
        digit1.setText(String.valueOf(smsCode.charAt(0)));
        digit2.setText(String.valueOf(smsCode.charAt(1)));
        digit3.setText(String.valueOf(smsCode.charAt(2)));
        digit4.setText(String.valueOf(smsCode.charAt(3)));
        digit5.setText(String.valueOf(smsCode.charAt(4)));
        digit6.setText(String.valueOf(smsCode.charAt(5)));
        smsStatusText.setText("Code erkannt \u2705");
        // Posting on the view runs the hide on the UI thread 2000 ms later.
        smsStatusText.postDelayed(() -> smsStatusText.setVisibility(View.GONE), 2000);

        // Focus lands on the continue button so the user can confirm the filled code at once.
        continueButton.requestFocus();
    }
}
