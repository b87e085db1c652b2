package com.selvaria.apotheke.features.erezept;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.R;

/**
 * Static helpers that move between the legacy eRezept fragments through the
 * activity's {@code FragmentManager}.
 */
public final class LegacyNav {

    /**
     * Shows {@code fragment} with the given {@code fragmentTag} in the eRezept
     * container, or pops back to it if it is already on the back stack.
     * Does nothing if the fragment with that tag is already shown.
     *
     * <p>The transaction is posted to the decor view, so callers can call
     * {@code go(...)} directly from event handlers.
     */
    public static void go(AppCompatActivity activity, Fragment fragment, String fragmentTag) {
        // The manager is read at call time, and the posted task reuses that same manager when it
        // runs later.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.erezept_fragment_container);
        // fragmentTag must not be null. This check runs now but the transaction runs later, so two
        // quick calls with the same tag are both posted.
        if (current != null && fragmentTag.equals(current.getTag())) return;
        activity.getWindow().getDecorView().post(
                () -> showFragmentOrReturn(fm, fragmentTag, fragment));
    }

    /** Runs the transaction of {@link #go} right away on the given FragmentManager. */
    public static void goDeferred(FragmentManager fm, String fragmentTag, Fragment fragment) {
        // Unlike go, there is no already-shown check and no post. The transaction starts on the
        // caller's thread.
        showFragmentOrReturn(fm, fragmentTag, fragment);
    }

    /** Posts "go to CAN input or pop back to it". */
    public static void backToOrShowCanInput(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.getWindow().getDecorView().post(() -> backToOrShowCanInputBody(fm));
    }

    /** Runs "go to CAN input or pop back to it" right away. */
    public static void showCanInputDeferred(FragmentManager fm) {
        backToOrShowCanInputBody(fm);
    }

    /** Posts "go to phone-verify or pop back to it". */
    public static void backToOrShowPhoneVerify(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.getWindow().getDecorView().post(() -> backToOrShowPhoneVerifyBody(fm));
    }

    /** Runs "go to phone-verify or pop back to it" right away. */
    public static void showPhoneVerifyDeferred(FragmentManager fm) {
        backToOrShowPhoneVerifyBody(fm);
    }

    // ── internals ────────────────────────────────────────────────────────────

    private static boolean containsBackStackTag(FragmentManager fm, String tag) {
        // getBackStackEntryCount also counts an entry whose pop is still in transition, and
        // getBackStackEntryAt returns that entry for the index one past the stored list.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry bs = fm.getBackStackEntryAt(i);
            // The first match returns. With an empty back stack the method returns false. tag must
            // be non-null; an entry's own tag may be null.
            if (tag.equals(bs.getName())) return true;
        }
        return false;
    }

    private static void backToOrShowCanInputBody(FragmentManager fm) {
        String canTag = "EGKCanInputFragmentV2";
        // If the state is already saved, the call ends here: nothing is popped or added.
        if (fm.isStateSaved()) return;
        // An existing entry is popped back to, so the screen is never added a second time.
        if (containsBackStackTag(fm, canTag)) {
            // pop back to the existing back stack entry
            fm.popBackStack(canTag, 0);
            return;
        }
        FragmentTransaction tx = fm.beginTransaction();
        tx.setReorderingAllowed(true);
        tx.replace(R.id.erezept_fragment_container, new EGKCanInputFragmentV2(),
                canTag);
        tx.commit();
    }

    private static void backToOrShowPhoneVerifyBody(FragmentManager fm) {
        String phoneTag = "EGKPhoneVerifyFragmentV2";
        if (fm.isStateSaved()) return;
        if (containsBackStackTag(fm, phoneTag)) {
            fm.popBackStack(phoneTag, 0);
            return;
        }
        FragmentTransaction tx = fm.beginTransaction();
        tx.setReorderingAllowed(true);
        tx.replace(R.id.erezept_fragment_container, new EGKPhoneVerifyFragmentV2(),
                phoneTag);
        tx.commit();
    }

    /**
     * Shared body of go and goDeferred. It pops back to the entry with this tag, or else adds
     * fragment to the eRezept container.
     */
    private static void showFragmentOrReturn(FragmentManager fm, String fragmentTag, Fragment fragment) {
        if (fm.isStateSaved()) return;
        if (containsBackStackTag(fm, fragmentTag)) {
            fm.popBackStack(fragmentTag, 0);
            return;
        }
        FragmentTransaction tx = fm.beginTransaction();
        tx.setReorderingAllowed(true);
        tx.replace(R.id.erezept_fragment_container, fragment, fragmentTag);
        // The CAN and phone bodies do not add to the back stack; only this transaction does.
        tx.addToBackStack(fragmentTag);
        tx.commit();
    }
}
