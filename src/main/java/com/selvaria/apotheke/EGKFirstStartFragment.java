/*
 * Shows the first screen of the health-card flow. The back button and the back key remove this
 * fragment, the second button opens an e-prescription print screen, and the first button starts a
 * login check. LoginManager.handleLogin reports back through the LoginSuccessListener methods:
 * isLogined adds the second start fragment, and notLogined asks the Apotheke activity to show its
 * login dialog.
 */
package com.selvaria.apotheke;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.LoginManager;
import com.selvaria.apotheke.Interface.LoginSuccessListener;

import java.util.Optional;

public class EGKFirstStartFragment extends Fragment implements LoginSuccessListener {
    boolean debug = false;

    public EGKFirstStartFragment() {}

    /**
     * The arguments bundle is attached unchanged; this fragment does not read any of its keys.
     */
    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new EGKFirstStartFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.egkstartview1, container, false);
        LinearLayout backButton = view.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backButton, getString(R.string.bf_nav_backbtn));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), EGKFirstStartFragment.class);
            }
        });

        Button button1 = view.findViewById(R.id.egkView1button1);
        AccessibilityHelper.makeViewAccessible(button1, getString(R.string.bf_egk_fs_btn1), true);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginManager loginManager = new LoginManager();
                // This fragment is passed as the listener, so the outcome arrives in isLogined or
                // notLogined.
                loginManager.handleLogin(EGKFirstStartFragment.this);
            }
        });

        Button button2 = view.findViewById(R.id.egkView1button2);
        AccessibilityHelper.makeViewAccessible(button2, getString(R.string.bf_egk_fs_btn2), true);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Pharmacy2 string resource is the only value handed to the print screen.
                FragmentUtils.showFragmentErezeptPrint(getActivity(), getResources().getString(R.string.Pharmacy2));
            }
        });
        return view;
    }

    public void onPause() {
        super.onPause();
    }

    private void openFragment() {
        // The from, title and document entries describe the second start screen; from carries the
        // app name.
        Bundle bundle = new Bundle();
        bundle.putString("from", getResources().getString(R.string.app_name));
        bundle.putString("title", "EGKStartView2");
        bundle.putString("document", "egkstartview2");

        FragmentUtils.addEGKSecondStartFragment(requireActivity(), bundle);
    }

    @Override
    public void isLogined() {
        openFragment();
    }

    @Override
    public void notLogined() {
        // The instanceof check protects the cast, so no login dialog appears when the host is
        // another activity. The "erezept" tag is passed on to that dialog.
        if(getActivity() != null && getActivity() instanceof Apotheke) {
            ((Apotheke)getActivity()).showLoginDialog(Optional.of("erezept"));
        }
    }

    /**
     * Not a framework override; hosting code passes key events in. Only a back-key down is
     * consumed, with true, so the matching up event returns false.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), EGKFirstStartFragment.class);
            return true;
        }
        return false;
    }
}
