/*
 * Builds the app's slide-in menu, showing the stored login email above a list of entries. Each
 * entry's click handler first runs backAction, which removes whatever fragment sits in
 * FrameContainer1 with a slide-out animation and recolours the menu buttons for the topmost
 * non-menu fragment. It then asks the hosting Apotheke activity to stop the camera for the top
 * fragment. Finally it either adds a ChangeCustDataFragment or NotepadFragment into
 * FrameContainer1, or hands a key string to Apotheke.handelMenuClick or Apotheke.showFeedback. The
 * hosting activity must be an Apotheke, because every handler casts getActivity() to it.
 */
package com.selvaria.apotheke;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.AccessibilityHelper;

import java.util.HashMap;
import java.util.List;

public class MenuFragment extends Fragment {
    /**
     * Set by loadLoginData during onCreateView; after that it is never null, falling back to an
     * empty string when no email is stored.
     */
    String email;
    private OnFragmentAttachedListener mListener;

    public interface OnFragmentAttachedListener {
        void onFragmentAttached();
    }


    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Removes the fragment in FrameContainer1 and recolours the menu buttons for the fragment that
     * remains visible underneath.
     */
    private void backAction() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Scanned from the end, so the most recently added fragments are checked first; nt stays
        // null when the list is empty or holds only MenuFragment instances, and null is then
        // passed on to setMenuButtonsColor.
        List<Fragment> Flist = supportFragmentManager.getFragments();
        Fragment nt = null;
        // topmost fragment that is not a menu
        for (int i = Flist.size() - 1; i >= 0; --i) {
            Fragment fragment = Flist.get(i);
            if (!(MenuFragment.class.isInstance(fragment))) {
                nt = fragment;
                break;
            }
        }

        // Must come before remove(), since custom animations only apply to operations added after
        // this call; the exit animation slides the removed fragment out to the right and every
        // other animation is none.
        transaction.setCustomAnimations(0, R.anim.slide_out_right, 0, 0);

        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.FrameContainer1);
        // When FrameContainer1 is empty the transaction is never committed, but the button colours
        // below are still updated.
        if(currentFragment != null) {
            transaction.remove(currentFragment);
            transaction.commit();
        }
        // commit() runs the removal asynchronously, so this fragment is normally still attached
        // here; the guard skips the recolouring once it is not, when getActivity() would return
        // null.
        if(isAdded()) {
            Apotheke apo = (Apotheke) getActivity();
            if (apo != null) {
                apo.setMenuButtonsColor(nt);
            }
        }
    }

    /**
     * Static entry point used by every click handler in onCreateView; it just runs backAction on
     * the given menu.
     */
    public static void navigateBack(MenuFragment fragment)
    {
        fragment.backAction();
    }

    /**
     * Reads the login record from the shared ApothekeMain.myDB and keeps only its "email" entry.
     */
    private void loadLoginData()
    {
        HashMap<String, Object> ls = new HashMap<>();
        ls = ApothekeMain.myDB.getLoginData();
        email= (String) ls.get("email");
        // Normalises a missing email to "" so the label shows an empty text rather than receiving
        // null.
        if(email == null)
        {
            email="";
        }
    }


    /**
     * The arguments bundle is stored on the fragment, so it survives the fragment being recreated
     * by the fragment manager.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.menu_layout, container, false);
        // The back row only closes the menu, with no further navigation.
        LinearLayout navBack = (LinearLayout)rootView.findViewById(R.id.menu_nav_backbtnLL);
        navBack.setContentDescription(getString(R.string.bf_nav_backbtn));
        navBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                    }
                });
        // Must run before the email label is filled, because setText reads the email field it
        // sets.
        loadLoginData();
        TextView menuTitle = (TextView)rootView.findViewById(R.id.textView19);
        TextView loginEmail = (TextView)rootView.findViewById(R.id.menu_email_label);
        loginEmail.setText(email);

        LinearLayout menu_myData = rootView.findViewById(R.id.menu_meinDaten_LL);
        // Each row gets its accessibility label from a string resource through AccessibilityHelper
        // before its click listener is attached.
        AccessibilityHelper.makeContainerAccessible(menu_myData, getString(R.string.bf_menu_my_data));
        menu_myData.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The menu is closed first, so the new fragment is added to
                        // FrameContainer1 in a second transaction after the removal is scheduled.
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();

                        Bundle bundle = new Bundle();
                        // ChangeCustDataFragment receives the app name as "from" and the "More"
                        // string as "title".
                        bundle.putString("from", getResources().getString(R.string.app_name));
                        bundle.putString("title", getResources().getString(R.string.More));

                        ChangeCustDataFragment fragment = ChangeCustDataFragment.newInstance(bundle);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        // add() rather than replace(), so the new fragment stacks on whatever else
                        // is in the container and can be found again by the tag
                        // "ChangeCustDataFragment".
                        ft.add(R.id.FrameContainer1, fragment, "ChangeCustDataFragment");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                });

        LinearLayout menu_myNotepad = rootView.findViewById(R.id.menu_meineMerkliste_LL);
        AccessibilityHelper.makeContainerAccessible(menu_myNotepad, getString(R.string.bf_menu_mynotepad));
        menu_myNotepad.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();

                        Bundle bundle = new Bundle();
                        // Unlike the data screen, the notepad gets only a "from" entry and no
                        // "title".
                        bundle.putString("from", getResources().getString(R.string.app_name));

                        NotepadFragment fragment = NotepadFragment.newInstance(bundle);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.FrameContainer1, fragment, "NotepadFragment");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();

                    }
                });

        LinearLayout menu_myOrder = rootView.findViewById(R.id.menu_meineBestellungen_LL);
        AccessibilityHelper.makeContainerAccessible(menu_myOrder, getString(R.string.bf_menu_myorder));
        menu_myOrder.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        // This and the following entries do not add a fragment themselves;
                        // handelMenuClick on Apotheke decides what to show from the key string
                        // passed here.
                        apo.handelMenuClick(getString(R.string.OrderStatus));
                    }
                });

        RelativeLayout menu_delivery = rootView.findViewById(R.id.mene_lieferung_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_delivery, getString(R.string.bf_menu_delivery));
        menu_delivery.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick(getString(R.string.shipment));
                    }
                });


        RelativeLayout menu_agb = rootView.findViewById(R.id.menu_AGB_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_agb, getString(R.string.bf_menu_agb));
        menu_agb.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick(getString(R.string.GeneralConditions));
                    }
                });

        RelativeLayout menu_widerruf = rootView.findViewById(R.id.menu_wiederruf_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_widerruf, getString(R.string.bf_menu_wiederruf));
        menu_widerruf.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick(getString(R.string.Disclaimer));
                    }
                });

        RelativeLayout menu_widerDS = rootView.findViewById(R.id.menu_datenschutz_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_widerDS, getString(R.string.bf_menu_datenschutz));
        menu_widerDS.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        // A fixed literal key instead of a string resource, so this value does not
                        // change with the device locale, unlike the keys taken from getString.
                        apo.handelMenuClick("dataprotection");
                    }
                });

        RelativeLayout menu_imp = rootView.findViewById(R.id.menu_impressum_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_imp, getString(R.string.bf_menu_impressum));
        menu_imp.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick("imprint");
                    }
                });

        RelativeLayout menu_feed = rootView.findViewById(R.id.menu_Feedback_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_feed, getString(R.string.bf_menu_feedback));
        menu_feed.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        // Feedback has its own method on Apotheke instead of a handelMenuClick
                        // key.
                        apo.showFeedback();
                    }
                });

        RelativeLayout menu_sys = rootView.findViewById(R.id.menu_System_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_sys, getString(R.string.bf_menu_system));
        menu_sys.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick(getString(R.string.System));
                    }
                });


        RelativeLayout menu_apoLinkCard = rootView.findViewById(R.id.menu_übermeinApo_RLL);
        AccessibilityHelper.makeContainerAccessible(menu_apoLinkCard, getString(R.string.bf_menu_uberApo));
        menu_apoLinkCard.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        apo.handelMenuClick("cardlink");
                    }
                });

        LinearLayout menu_logoff = rootView.findViewById(R.id.menu_Logout_LL);
        AccessibilityHelper.makeContainerAccessible(menu_logoff, getString(R.string.bf_menu_logout));
        menu_logoff.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuFragment.navigateBack(MenuFragment.this);
                        Apotheke apo = (Apotheke)getActivity();
                        apo.checkTopFragmentAndStopCamera();
                        // Logout goes through the same handelMenuClick path, using the localised
                        // Logoff string as its key.
                        apo.handelMenuClick(getString(R.string.Logoff));
                    }
                });
        return rootView;
    }
}
