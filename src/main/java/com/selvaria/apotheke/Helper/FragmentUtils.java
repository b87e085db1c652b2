/*
 * Opens the app's screens by running FragmentManager transactions on the container
 * R.id.FrameContainer1 of a FragmentActivity. Most helpers add a fragment on top of the ones
 * already there, while two of them replace the container's contents. Only the search-result helper
 * records a back-stack entry. Callers pass data in a Bundle, often with the calling screen under
 * "from", and some callers pick the tag that later lookups use. Every helper returns silently when
 * the activity is null. Screens opened this way are later taken down by removeFragments, which
 * also recolours the menu buttons of the Apotheke activity.
 */
package com.selvaria.apotheke.Helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Apotheke;
import com.selvaria.apotheke.ApothekeFragment;
import com.selvaria.apotheke.BarcodeScanMLkitFragment;
import com.selvaria.apotheke.BrowserFragment;
import com.selvaria.apotheke.ChangeCustDataFragment;
import com.selvaria.apotheke.EGKCanInputFragment;
import com.selvaria.apotheke.EGKFirstStartFragment;
import com.selvaria.apotheke.EGKPhoneVerifyFragment;
import com.selvaria.apotheke.EGKSecondStartFragment;
import com.selvaria.apotheke.ErezeptMlkitFragment;
import com.selvaria.apotheke.InformationFragment;
import com.selvaria.apotheke.ListCategoriesFragment;
import com.selvaria.apotheke.ListSucheFragment;
import com.selvaria.apotheke.MenuFragment;
import com.selvaria.apotheke.NotepadFragment;
import com.selvaria.apotheke.OrderConfirmationFragment;
import com.selvaria.apotheke.OrderStatusFragment;
import com.selvaria.apotheke.R;
import com.selvaria.apotheke.RechtHinweisFragment;
import com.selvaria.apotheke.RegistrationFragment;
import com.selvaria.apotheke.SearchResultFragment;
import com.selvaria.apotheke.ShoppingCartFragment;

import java.util.List;

public class FragmentUtils {
    /**
     * Pairs a name string with a fragment class. The name matches the constant, but not always the
     * class: CardlinkFragment maps to EGKFirstStartFragment.
     */
    public enum FragmentType {
        ApothekeFragment("ApothekeFragment", ApothekeFragment.class),
        BarcodeScanMLkitFragment("BarcodeScanMLkitFragment", BarcodeScanMLkitFragment.class),
        BrowserFragment("BrowserFragment", BrowserFragment.class),
        CardlinkFragment("CardlinkFragment", EGKFirstStartFragment.class),
        ChangeCustDataFragment("ChangeCustDataFragment", ChangeCustDataFragment.class),
        ErezeptMlkitFragment("ErezeptMlkitFragment", ErezeptMlkitFragment.class),
        InfomationFragment("InfomationFragment", InformationFragment.class),
        ListCategoriesFragment("ListCategoriesFragment", ListCategoriesFragment.class),
        ListSucheFragment("ListSucheFragment", ListSucheFragment.class),
        MenuFragment("MenuFragment", MenuFragment.class),
        NotepadFragment("NotepadFragment", NotepadFragment.class),
        OrderConfirmationFragment("OrderConfirmationFragment", OrderConfirmationFragment.class),
        OrderStatusFragment("OrderStatusFragment", OrderStatusFragment.class),
        RechtHinweisFragment("RechtHinweisFragment", RechtHinweisFragment.class),
        RegistrationFragment("RegistrationFragment", RegistrationFragment.class),
        SearchResultFragment("SearchResultFragment", SearchResultFragment.class),
        ShoppingCartFragment("ShoppingCartFragment", ShoppingCartFragment.class);

        private String fragmentName;
        private Class<? extends Fragment> fragmentClass;

        FragmentType(String fragmentName, Class<? extends Fragment> fragmentClass) {
            this.fragmentName = fragmentName;
            this.fragmentClass = fragmentClass;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }
        public String getFragmentName() {
            return fragmentName;
        }

    }
    /**
     * Uses replace, so every fragment in the container is removed and this one is put in its place
     * under the tag "ApothekeFragment". No back-stack entry is recorded, so the back key does not
     * bring back the earlier screens.
     */
    public static void addApothekeFragment(FragmentActivity activity,String fragmentOwner) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("from", fragmentOwner);
        ApothekeFragment ohvActivityFragment = ApothekeFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.FrameContainer1, ohvActivityFragment, "ApothekeFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    /**
     * cardSN is stored under the key "title" and task under "document". canValue is not put into
     * the arguments; it becomes the fragment's tag, so any lookup by tag has to use that same
     * value.
     */
    public static void addEGKFirstStartFragment(FragmentActivity activity, String fragmentOwner, String cardSN, String task, String canValue) {
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("from", fragmentOwner);
        args.putString("title", cardSN);
        args.putString("document", task);
        Fragment orFragment = EGKFirstStartFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1,orFragment,canValue);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    /**
     * The caller's Bundle is passed through unchanged. The fragment is stacked on top of the
     * current screen under the tag "CanInput".
     */
    public static void addEGKInputFragment(FragmentActivity activity, Bundle args) {
        if (activity == null) {
            return;
        }
        Fragment orFragment = EGKCanInputFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1, orFragment, "CanInput");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    /**
     * Like the CAN input helper, but uses the tag "EGKStartView2".
     */
    public static void addEGKSecondStartFragment(FragmentActivity activity, Bundle args) {
        if (activity == null) {
            return;
        }
        Fragment orFragment = EGKSecondStartFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1, orFragment, "EGKStartView2");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    /**
     * The tag comes from transitionF, so calling this twice with the same value leaves two
     * fragments sharing that tag.
     */
    public static void addListCategoriesFragment(FragmentActivity activity,String fragmentOwner,String transitionF) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("from", fragmentOwner);
        ListCategoriesFragment ohvActivityFragment = ListCategoriesFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1, ohvActivityFragment, transitionF);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }
    /**
     * Stacks the phone verification screen over the current one under the tag "PhoneVerify".
     */
    public static void addPhoneVerifyFragment(FragmentActivity activity, Bundle args) {
        if (activity == null) {
            return;
        }
        Fragment orFragment = EGKPhoneVerifyFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1, orFragment,"PhoneVerify" );
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * The cartF argument becomes the tag of the stacked cart fragment.
     */
    public static void addShoppingCartFragment(FragmentActivity activity,String fragmentOwner,String cartF) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("from", fragmentOwner);
        ShoppingCartFragment ohvActivityFragment = ShoppingCartFragment.newInstance(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1, ohvActivityFragment,cartF);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    /**
     * Creates a new instance of the fragment's runtime class through its no-argument constructor,
     * then gives it a fresh Bundle holding a copy of the old fragment's argument entries. An
     * IllegalAccessException or a Fragment.InstantiationException is printed and yields null. A
     * java.lang.InstantiationException is rethrown wrapped in a RuntimeException.
     */
    public static Fragment newInstance(Fragment fragment) {
        Fragment newFragment = null;
        try {
            newFragment = fragment.getClass().newInstance();
            // Copy the arguments from the old fragment to the new one
            Bundle args = new Bundle();
            args.putAll(fragment.getArguments());
            newFragment.setArguments(args);
        } catch (Fragment.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }

        return newFragment;
    }

    /**
     * Removes all fragments of the given class, or of its subclasses, in one transaction, then
     * tells the Apotheke activity which fragment is left on top so it can colour its menu buttons.
     */
    public static void removeFragments(FragmentActivity activity, Class<? extends Fragment> fragmentClass) {
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        // Find the topmost fragment that is not of the specified class
        Fragment currentFragment = null;
        // Walks the list from the end to find the topmost fragment that will survive. For [Menu,
        // Cart, Cart] with the Cart class, it picks Menu. If the list is empty or every fragment
        // matches, currentFragment stays null, and that null is what setMenuButtonsColor receives.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!fragmentClass.isInstance(fragment)) {
                currentFragment = fragment;
                break;
            }
        }

        // Create a new FragmentTransaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Remove all fragments of the specified class
        for (Fragment fragment : fragments) {
            // isInstance also matches subclasses, so fragments of derived classes are removed too.
            if (fragmentClass.isInstance(fragment)) {
                transaction.remove(fragment);
            }
        }

        // commit only schedules the removal. The menu colouring below therefore relies on
        // currentFragment, which was picked before the commit, and not on the manager's current
        // list.
        transaction.commit();
        if (activity instanceof Apotheke) {
            ((Apotheke) activity).setMenuButtonsColor(currentFragment);
        }
    }

    /**
     * Also returns when args is null, unlike the other helpers. The replace is recorded on the
     * back stack under the name "SearchResultFragment", so pressing back undoes it and restores
     * the fragments it removed.
     */
    public static void replaceSearchResultFragmentWithBackStack(FragmentActivity activity,Bundle args) {
        if(activity == null || args == null) {
            return;
        }
        SearchResultFragment resultFragment = SearchResultFragment.newInstance(args);
        FragmentManager manager =activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.FrameContainer1, resultFragment,"SearchResultFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("SearchResultFragment");
        ft.commit();
    }

    /**
     * Stacks the scan fragment over the current screen and passes the caller's screen under
     * "from".
     */
    public static void showFragmentErezeptPrint(FragmentActivity activity, String from) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        ErezeptMlkitFragment errecptFragment = ErezeptMlkitFragment.newInstance(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.FrameContainer1,errecptFragment,"ErezeptMlkitFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }


}
