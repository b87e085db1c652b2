/*
 * Intro screen of the eGK flow, built from `BaseLegacyFragment`. It inflates its layout, applies
 * edge-to-edge padding with dark status icons, and wires three controls. The back container and
 * the second button both call `navigateUp`. The primary button passes a new CAN input fragment to
 * `LegacyNav`. Back presses are also handled by the base class callback.
 */
package com.selvaria.apotheke.features.erezept;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.R;

/**
 * Second screen (eGK intro V2).
 * Hosts back actions and a primary action to start the eGK CAN flow.
 * No business logic, only UI wiring and navigation.
 */
public class EGKSecondStartFragmentV2 extends BaseLegacyFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_erezept_secondstart_v2, container, false);
        // Called on the freshly inflated root before it is returned, so the inset listener is in
        // place before the view is attached. `true` requests dark status bar icons.
        applyEdgeToEdge(root, true);
        // Back to first screen.
        LinearLayout backBtn = root.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backBtn, getString(R.string.bf_nav_backbtn));
        backBtn.setOnClickListener((v) -> {
            goBackSecond(v);
        });

        // Replace current content with the eGK CAN input screen (V2).
        AppCompatButton openCanInputfrgbtn = root.findViewById(R.id.egkView2button1);
        AccessibilityHelper.makeViewAccessible(openCanInputfrgbtn, getString(R.string.bf_egk_ss_btn1), true);
        openCanInputfrgbtn.setOnClickListener((v) -> {
            openCanInput(v);
        });

        // Second button also navigates back.
        AppCompatButton secondBackBtn = root.findViewById(R.id.egkView2button2);
        AccessibilityHelper.makeViewAccessible(secondBackBtn, getString(R.string.bf_egk_ss_btn2), true);
        secondBackBtn.setOnClickListener((v) -> {
            goBack(v);
        });

        return root;
    }

    private void openCanInput(View view) {
        // A new `EGKCanInputFragmentV2` is created on each tap, and its class name is passed as
        // the tag.
        LegacyNav.go((AppCompatActivity) requireActivity(),new EGKCanInputFragmentV2(), "EGKCanInputFragmentV2");
    }

    /**
     * Both back handlers resolve to `navigateUp`: pop one parent back stack entry if there is one,
     * otherwise pass back to the activity.
     */
    private void goBackSecond(View view) {
        navigateUp();
    }
    private void goBack(View view) {
        navigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
