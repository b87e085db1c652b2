/*
 * Collects the mobile number that receives the SMS code for the CAN passed in the arguments,
 * prefilling it from the EGKPrefs shared preferences. On continue, the number first goes to
 * WebSocketClientHelper, whose session is reset if that call returns false. A requestSMSCode
 * message is then built in the same array format as the code dialog, and the ArtemisSession is
 * connected and sent the message. Between onStart and onStop, a connection-status receiver
 * reconnects the session whenever it reports disconnected. Clearing the field deletes the stored
 * number; this class reads and deletes that preference but never writes it.
 */
package com.selvaria.apotheke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.WebSocketClientHelper;
import com.selvaria.apotheke.utils.LogUtils;

import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EGKPhoneVerifyFragment extends Fragment {
    private EditText phone_number;
    private Button continueButton;
    private String canNumber;
    /**
     * The shared ArtemisSession singleton, assigned in onCreate.
     */
    ArtemisSession clientManager;
    static int messageCount;
    /**
     * Set in onStart and cleared only by deinit. onStop unregisters without clearing it, so deinit
     * from onDestroy can find the receiver already gone, and its IllegalArgumentException catch
     * covers that case.
     */
    private boolean isReceiverRegistered = false;
    boolean debug = false;

    public EGKPhoneVerifyFragment() {}

    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new EGKPhoneVerifyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle getData = getArguments();
        // Requires arguments holding a String under "can"; without a bundle getData is null and
        // this line throws.
        canNumber = (String) getData.get("can");
        clientManager = ArtemisSession.getInstance();
    }

    public void deinit() {
        // Unregisters only when the flag says the receiver is registered; a failure is logged, not
        // rethrown.
        if (isReceiverRegistered) {
            try {
                 requireActivity().unregisterReceiver(connectionStatusReceiver);
                isReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                Log.e("PhoneVerify unregisterReceiver", "JSON Exception occurred", e);
            }
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deinit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.egk_phoneverify, container, false);
        LinearLayout backButton = view.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backButton, getString(R.string.bf_nav_backbtn));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), EGKPhoneVerifyFragment.class);
                }
        });
        phone_number = view.findViewById(R.id.phone_numberinput);
        // Returns the empty string when no number is stored, so the field then starts empty.
        String lastNumber = autofillPhone();
        // The prefill happens before the watcher is attached, so setting the saved number cannot
        // trigger the delete.
        phone_number.setText(lastNumber);
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves the field empty removes the stored number; typing a new one
                // does not save it.
                if (s.toString().isEmpty()) {
                    deleteSavedPhoneNumber();
                }
            }
        });

        continueButton = view.findViewById(R.id.codesenden);
        AccessibilityHelper.makeViewAccessible(continueButton, getString(R.string.bf_egk_pv_continuebtn), true);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is used exactly as typed, with no trimming or format check.
                String mobileNumber = phone_number.getText().toString();
                // The SMS request below is sent whether sendPhoneNumber succeeded or not; a false
                // result only resets that helper's session.
                if (!WebSocketClientHelper.sendPhoneNumber(mobileNumber)) {
                    WebSocketClientHelper.resetSession();
                }
                try {
                    ArtemisMessage artemisMessage = new ArtemisMessage();
                    artemisMessage.binary = false;
                    JSONArray jsonArray = new JSONArray();

                    JSONObject json = new JSONObject();
                    json.put("type", "requestSMSCode");

                    JSONObject payload = new JSONObject();
                    payload.put("senderId", "cardlink");
                    payload.put("textTemplate", "Bitte geben Sie in der Apotheke App folgenden Code ein: {0}\nnETQIh0WSaP");
                    payload.put("phoneNumber", mobileNumber);
                    // This reassignment text is longer than the one the code dialog sends when
                    // resending.
                    payload.put("textReassignmentTemplate", "Ihre Gesundheitskarte {0} wurde der Telefonnummer {1} neu zugeordnet. Wenn Sie diese Telefonnummer kennen, ist alles in Ordnung. Wenn Ihre Karte gestohlen wurde, lassen Sie diese bitte von Ihrer Versicherung sperren.");

                    // Serialized by JSONObject, so values are escaped, then Base64-encoded with
                    // the platform default charset.
                    String base64EncodedPayload = Base64.getEncoder().encodeToString(payload.toString().getBytes());
                    json.put("payload", base64EncodedPayload);
                    jsonArray.put(json);
                    // The card session id of the static current client is the second array
                    // element.
                    jsonArray.put(ArtemisSession.currentClient.getCardSessionId());

                    artemisMessage.data = jsonArray.toString().getBytes(StandardCharsets.UTF_8);
                    // connect is called on every click, right before sendMessage, with the
                    // application context.
                    clientManager.connect(requireContext().getApplicationContext());
                    LogUtils.logCardlink("REQUESTING_SMS_TOKEN");
                    clientManager.sendMessage(artemisMessage);
                } catch (JSONException e) {
                    Log.e("PhoneVerifyFragment", "JSON Exception occurred", e);
                    // The toast shows the raw exception message, and a card-link error is logged.
                    Toast.makeText(getContext(), "Ein Fehler ist aufgetreten: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    LogUtils.logCardlinkError("Ein Fehler ist aufgetreten in REQUESTING_SMS_TOKEN");
                }

            }
        });
        return view;
    }

    private final BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("health.medunited.nfcapp_android.CONNECTION_STATUS".equals(intent.getAction())) {
                boolean isConnected = intent.getBooleanExtra("connection_status", false);
                // Same reconnect rule as the code dialog: a missing extra counts as disconnected.
                if (!isConnected) {
                    clientManager.connect(context.getApplicationContext());
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS");
        // Registered on the activity and not exported, so only this app's broadcasts arrive.
        ContextCompat.registerReceiver(requireActivity(), connectionStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isReceiverRegistered = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so the receiver is active only while the fragment is started and is
        // registered again on the next start.
        requireActivity().unregisterReceiver(connectionStatusReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int REQUEST_CODE_PERMISSION = 10;
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
            }
        }
    }

    private String autofillPhone() {
        // The private EGKPrefs file under the key saved_phone_number; the default is the empty
        // string.
        SharedPreferences preferences = requireContext().getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE);
        String lastNumber = preferences.getString("saved_phone_number", "");
        return lastNumber;
    }

    private void deleteSavedPhoneNumber() {
        SharedPreferences preferences = requireContext().getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE);
        // apply() writes the removal asynchronously, while the in-memory preferences change at
        // once.
        preferences.edit().remove("saved_phone_number").apply();
    }

    public String getCanNumber() {
        return canNumber;
    }

    public String getPhoneNumberText() {
        // Valid only after onCreateView has run, since phone_number is assigned there.
        return phone_number.getText().toString();
    }

    /**
     * Same handling as the first start screen: only a back-key down removes this fragment and
     * returns true.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), EGKPhoneVerifyFragment.class);
            return true;
        }
        return false;
    }
}
