/*
 * Shows the shared menu layout as a reduced page for either legal notices or general info, chosen
 * by a "title" argument read in onCreate. onCreate sets one of two flags. onCreateView then
 * inflates the menu, wires the rows to actions on the hosting Apotheke activity, and hides the
 * personal rows and the email label when either flag is set. The page closes through the X button
 * or a back key press, both of which remove this fragment class via FragmentUtils. Every row click
 * casts getActivity() to Apotheke, so the host must be that activity.
 */
package com.selvaria.apotheke;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;

public class RechtHinweisFragment extends Fragment {

    String email;

    ProgressDialog progressDialog;

    /**
     * At most one flag becomes true, because onCreate tests "rechtHinweise" before "info". With
     * both flags false, the full menu is shown without hiding anything.
     */
    boolean isRechtHinweis=false;
    boolean isInfo=false;

    public RechtHinweisFragment() {

    }

    /**
     * Attaches the given bundle as arguments. A "title" of "rechtHinweise" or "info" gives a
     * reduced page, while any other title, a missing key or a null bundle gives the full menu.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment=new RechtHinweisFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Consumes only the down action of the back key, so the fragment is removed once per press. It
     * returns false for the up action and for every other key, leaving them to the caller.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                FragmentUtils.removeFragments(requireActivity(), RechtHinweisFragment.class);
                return true;
            }
        }
        return false;
    }
    @Override
    public void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //ARGUMENTS
        Bundle bundle = getArguments();

        // The flags must be set here because onCreate runs before onCreateView, which reads them.
        // A missing key or a null title leaves both flags false.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                String title =bundle.getString("title");
                if (title != null) {
                    // Matching is exact and case sensitive: for example, "Info" sets neither flag.
                    if (title.equals("rechtHinweise") ) {
                        isRechtHinweis = true;
                    }else if(title.equals("info") ){
                        isInfo = true;
                    }
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, because the fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(
                R.layout.menu_layout,
                container, false);


        // BACK BUTTON X
        LinearLayout backBtnLL = view.findViewById(R.id.menu_nav_backbtnLL);
        // Each row gets its accessibility label from a string resource through AccessibilityHelper
        // before any click listener is set.
        AccessibilityHelper.makeContainerAccessible(backBtnLL, getString(R.string.bf_nav_backbtn));

        // The X button removes fragments of this class through the same FragmentUtils call that
        // the back key uses.
        backBtnLL.setOnClickListener(v -> {
            FragmentUtils.removeFragments(requireActivity(), RechtHinweisFragment.class);
        });

        //HEADING
        TextView serviceHeading = view.findViewById(R.id.textView19);
        // Both reduced modes use the legal notice heading. The full menu keeps the heading set in
        // the layout.
        if (isRechtHinweis ||isInfo) {
            serviceHeading.setText(getResources().getString(R.string.rechtlichhinweis));

        }

        //EMAIL LBL IN HEADER
        TextView emailLbl = view.findViewById(R.id.menu_email_label);
        emailLbl.setText(email);


        //MEIN DATEN

        LinearLayout meinDatenLL = view.findViewById(R.id.menu_meinDaten_LL);
        // The personal data, wish list and orders rows get only accessibility labels in this
        // method; no click listener is attached here.
        AccessibilityHelper.makeContainerAccessible(meinDatenLL, getString(R.string.bf_menu_my_data));

        //MEINE MERKLISTE

        LinearLayout meineMerklisteLL = view.findViewById(R.id.menu_meineMerkliste_LL);
        AccessibilityHelper.makeContainerAccessible(meineMerklisteLL, getString(R.string.bf_menu_mynotepad));

        //MEINE BESTELLUNGEN
        LinearLayout meineBestellungen = view.findViewById(R.id.menu_meineBestellungen_LL);
        AccessibilityHelper.makeContainerAccessible(meineBestellungen, getString(R.string.bf_menu_myorder));

        //MENE LIEFERUNG
        RelativeLayout meneLieferungRLL = view.findViewById(R.id.mene_lieferung_RLL);
        AccessibilityHelper.makeContainerAccessible(meneLieferungRLL, getString(R.string.bf_menu_delivery));

        // Row clicks pass a label to Apotheke.handelMenuClick. Most labels come from string
        // resources, so the value the activity receives is whatever text those resources hold.
        meneLieferungRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.shipment));

        });

        //MENU AGB
        RelativeLayout menuAGBRLL = view.findViewById(R.id.menu_AGB_RLL);
        AccessibilityHelper.makeContainerAccessible(menuAGBRLL, getString(R.string.bf_menu_agb));

        menuAGBRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.GeneralConditions));

        });

        //MENU WIEDERRUF
        RelativeLayout menuWiederuffRLL = view.findViewById(R.id.menu_wiederruf_RLL);
        AccessibilityHelper.makeContainerAccessible(menuWiederuffRLL, getString(R.string.bf_menu_wiederruf));

        menuWiederuffRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.Disclaimer));

        });

        //MENU DATENSCHUTZ
        RelativeLayout menuDatenSchutzRLL = view.findViewById(R.id.menu_datenschutz_RLL);
        AccessibilityHelper.makeContainerAccessible(menuDatenSchutzRLL, getString(R.string.bf_menu_datenschutz));

        // Data protection and imprint pass fixed literal keys instead of resource strings, so
        // their value does not depend on resource text.
        menuDatenSchutzRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick("dataprotection");

        });

        //MENU IMPRESSUM
        RelativeLayout menuImpresstumRLL = view.findViewById(R.id.menu_impressum_RLL);
        AccessibilityHelper.makeContainerAccessible(menuImpresstumRLL, getString(R.string.bf_menu_impressum));

        menuImpresstumRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick("imprint");

        });

        //MENU FEEDBACK
        RelativeLayout menuFeedbackRLL = view.findViewById(R.id.menu_Feedback_RLL);
        AccessibilityHelper.makeContainerAccessible(menuFeedbackRLL, getString(R.string.bf_menu_feedback));

        // Feedback goes straight to showFeedback instead of through handelMenuClick.
        menuFeedbackRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).showFeedback();

        });

        //MENU SYSTEM
        RelativeLayout menuSystemRLL = view.findViewById(R.id.menu_System_RLL);
        AccessibilityHelper.makeContainerAccessible(menuSystemRLL, getString(R.string.bf_menu_system));

        menuSystemRLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.System));

        });

        //MENU LOGOUT
        LinearLayout menuLogoutLL = view.findViewById(R.id.menu_Logout_LL);
        AccessibilityHelper.makeContainerAccessible(menuLogoutLL, getString(R.string.bf_menu_logout));

        menuLogoutLL.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.Logoff));

        });

        //MENU ALLGEMEIN
        TextView menuAllgemeinLbl = view.findViewById(R.id.allgemeinLabel);
        // This general system row triggers the same System action as menuSystemRLL. Only info mode
        // makes it and its label visible below; the other modes leave them as the layout sets
        // them.
        RelativeLayout menuAllgemeinSystemRl= view.findViewById(R.id.menu_allgemeinSystem_RLL);
        menuAllgemeinSystemRl.setOnClickListener(v -> {
            ((Apotheke) getActivity()).handelMenuClick(getString(R.string.System));

        });


        //visible and invisible


        if (isRechtHinweis) {

            // Legal notice mode hides the personal rows, delivery, feedback, system and logout.
            // That leaves the terms, withdrawal, data protection and imprint rows, under a
            // relabeled service heading and without the email label.
            meinDatenLL.setVisibility(View.GONE);
            meineMerklisteLL.setVisibility(View.GONE);
            meineBestellungen.setVisibility(View.GONE);
            meneLieferungRLL.setVisibility(View.GONE);
            menuFeedbackRLL.setVisibility(View.GONE);
            menuSystemRLL.setVisibility(View.GONE);
            menuLogoutLL.setVisibility(View.GONE);

            TextView serviceTV = view.findViewById(R.id.menu_ServiceTV);
            serviceTV.setText(getResources().getString(R.string.rechtlichhinweis));

            emailLbl.setVisibility(View.GONE);
        }else if(isInfo){
            // Info mode hides the same rows as legal notice mode but also reveals the general
            // section label and its system row, so System stays reachable through that row.
            menuAllgemeinLbl.setVisibility(View.VISIBLE);
            menuAllgemeinSystemRl.setVisibility(View.VISIBLE);

            meinDatenLL.setVisibility(View.GONE);
            meineMerklisteLL.setVisibility(View.GONE);
            meineBestellungen.setVisibility(View.GONE);
            meneLieferungRLL.setVisibility(View.GONE);
            menuFeedbackRLL.setVisibility(View.GONE);
            menuSystemRLL.setVisibility(View.GONE);
            menuLogoutLL.setVisibility(View.GONE);

            TextView serviceTV = view.findViewById(R.id.menu_ServiceTV);
            serviceTV.setText(getResources().getString(R.string.rechtlichhinweis));

            emailLbl.setVisibility(View.GONE);


        }


        return view;
    }

    /**
     * onDestroy and onPause only call through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
