package com.selvaria.apotheke;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.WebSocketClientHelper;

/**
 * Third step of the EGK start flow: the user types the six-digit CAN printed on the health card,
 * one digit per field. Continue stores it in "EGKPrefs" under "can_value", starts the CardLink
 * service and opens the phone verification with the CAN under "can".
 */
public class EGKCanInputFragment extends Fragment {
    private EditText digit1, digit2, digit3, digit4, digit5, digit6;
    private Button continueButton;

    public EGKCanInputFragment() {}

    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new EGKCanInputFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.egk_caninput, container, false);
        LinearLayout backButton = view.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backButton, getString(R.string.bf_nav_backbtn));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), EGKCanInputFragment.class);
            }
        });

        digit1 = view.findViewById(R.id.digit1);
        digit2 = view.findViewById(R.id.digit2);
        digit3 = view.findViewById(R.id.digit3);
        digit4 = view.findViewById(R.id.digit4);
        digit5 = view.findViewById(R.id.digit5);
        digit6 = view.findViewById(R.id.digit6);

        continueButton = view.findViewById(R.id.egkView2button1);
        AccessibilityHelper.makeViewAccessible(continueButton, getString(R.string.bf_egk_ci_continuebtn), true);
        // Enabled only while all six fields hold a digit.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String can = getCanFromFields();
                if (can.length() == 6) {
                    saveCan(can);
                    WebSocketClientHelper.initializeAndStartService(requireContext().getApplicationContext(), getResources().getStringArray(R.array.brokers));
                    Bundle bundle = new Bundle();
                    bundle.putString("can", can);
                    FragmentUtils.addPhoneVerifyFragment(requireActivity(), bundle);
                }
            }
        });
        setupTextWatchers();
        // A CAN stored by an earlier visit fills the fields again.
        String savedCan = getSavedCan();
        if (savedCan.length() == 6) {
            digit1.setText(String.valueOf(savedCan.charAt(0)));
            digit2.setText(String.valueOf(savedCan.charAt(1)));
            digit3.setText(String.valueOf(savedCan.charAt(2)));
            digit4.setText(String.valueOf(savedCan.charAt(3)));
            digit5.setText(String.valueOf(savedCan.charAt(4)));
            digit6.setText(String.valueOf(savedCan.charAt(5)));
        }
        return view;
    }

    private void setupTextWatchers() {
        // Same focus order as the code dialog: one digit moves focus on, backspace on an empty
        // field moves it back.
        EGKCodeSendDialog.linkDigits(new EditText[]{digit1, digit2, digit3, digit4, digit5, digit6},
                () -> continueButton.setEnabled(getCanFromFields().length() == 6));
    }

    private String getCanFromFields() {
        return digit1.getText().toString().trim() +
                digit2.getText().toString().trim() +
                digit3.getText().toString().trim() +
                digit4.getText().toString().trim() +
                digit5.getText().toString().trim() +
                digit6.getText().toString().trim();
    }

    private void saveCan(String can) {
        SharedPreferences preferences = requireContext().getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE);
        preferences.edit().putString("can_value", can).apply();
    }

    private String getSavedCan() {
        SharedPreferences preferences = requireContext().getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE);
        return preferences.getString("can_value", "");
    }

    /**
     * Like the other start screens, consumes only the key-down of back and removes this fragment.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), EGKCanInputFragment.class);
            return true;
        }
        return false;
    }
}
