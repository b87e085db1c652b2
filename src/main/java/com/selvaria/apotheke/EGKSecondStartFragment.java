/*
 * Shows a second start screen built from the egkstartview2 layout, with a back control and two
 * buttons. The back control, the second button and a back key press all close this fragment
 * through FragmentUtils.removeFragments. The first button instead builds a small bundle and passes
 * it to FragmentUtils.addEGKInputFragment to open the input screen. The arguments given to
 * newInstance are attached with setArguments before the fragment is shown.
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

public class EGKSecondStartFragment extends Fragment {

    boolean debug = false;

    public EGKSecondStartFragment() {
    }

    /**
     * Attaching the bundle with setArguments rather than a constructor lets the framework hand the
     * same arguments back when it recreates the fragment.
     */
    public static Fragment newInstance(Bundle arguments) {
        EGKSecondStartFragment fragment = new EGKSecondStartFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Handles the back key only on ACTION_DOWN and reports true, so the matching ACTION_UP and
     * every other key return false and are left to whoever called this.
     */
    public boolean onBackPressed(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), EGKSecondStartFragment.class);
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = (View) inflater.inflate(R.layout.egkstartview2, container, false);
        LinearLayout backBtn = rootView.findViewById(R.id.checkout_nav_backbtnLL);
        // The back control is a LinearLayout, so it is made accessible as a container with the
        // spoken navigation label.
        AccessibilityHelper.makeContainerAccessible(backBtn,getString(R.string.bf_nav_backbtn));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), EGKSecondStartFragment.class);
            }
        });


        Button mybtn = rootView.findViewById(R.id.egkView2button1);
        AccessibilityHelper.makeViewAccessible(mybtn, getString(R.string.bf_egk_ss_btn1), true);
        mybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input fragment receives the app name under "from", and the same value
                // "CanInput" under both "title" and "document".
                Bundle bundle= new Bundle();
                bundle.putString("from",getResources().getString(R.string.app_name));
                bundle.putString("title", "CanInput");
                    bundle.putString("document","CanInput");
                    FragmentUtils.addEGKInputFragment(
                            requireActivity(), bundle);

            }
        });

        // The second button does the same as the back control and only closes this fragment.
        Button mybtn2 = rootView.findViewById(R.id.egkView2button2);
        AccessibilityHelper.makeViewAccessible(mybtn2, getString(R.string.bf_egk_ss_btn2), true);
        mybtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), EGKSecondStartFragment.class);
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
