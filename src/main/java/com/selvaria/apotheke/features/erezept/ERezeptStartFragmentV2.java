/*
 * Inflates the start screen, applies edge-to-edge insets and wires three optional buttons. Back
 * calls navigateUp and the other two push a new fragment with LegacyNav.go under a fixed tag.
 */
package com.selvaria.apotheke.features.erezept;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaria.apotheke.ErezeptMlkitFragment;
import com.selvaria.apotheke.R;

/**
 * Start screen with two onward paths: EGKSecondStartFragmentV2 and ErezeptMlkitFragment.
 */
public class ERezeptStartFragmentV2 extends BaseLegacyFragment {

    /**
     * The View parameter is unused; the method only matches the click listener signature for a
     * method reference.
     */
    private void goBack(View v) {
        navigateUp();
    }

    private void openEgkSecond(View v) {
        // The host must be an AppCompatActivity, or the cast throws ClassCastException when the
        // button is clicked.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        LegacyNav.go(
                activity,
                new EGKSecondStartFragmentV2(),
                "EGKSecondStartFragmentV2"
        );
    }

    private void openMlkit(View v) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // The tag passed here is "ErezeptMlkitFragmentV2", not the class name.
        LegacyNav.go(
                activity,
                new ErezeptMlkitFragment(),
                "ErezeptMlkitFragmentV2"
        );
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(
                R.layout.fragment_e_rezept_start_v2,
                container,
                false
        );

        // true is passed through to BaseLegacyFragment's inset handling for the root view.
        applyEdgeToEdge(root, true);

        View back = root.findViewById(R.id.checkout_nav_backbtnLL);
        // Each lookup is null-checked, so a layout without one of these ids just leaves that
        // action unwired.
        if (back != null) {
            back.setOnClickListener(this::goBack);
        }

        View btnEgkSecond = root.findViewById(R.id.egkView1button1);
        if (btnEgkSecond != null) {
            btnEgkSecond.setOnClickListener(this::openEgkSecond);
        }

        View btnMlkit = root.findViewById(R.id.egkView1button2);
        if (btnMlkit != null) {
            btnMlkit.setOnClickListener(this::openMlkit);
        }

        return root;
    }
}
