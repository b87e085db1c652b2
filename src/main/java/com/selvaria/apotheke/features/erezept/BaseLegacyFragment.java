/*
 * Gives eGK fragments three shared behaviours: padding the root view for system bars and the
 * keyboard, switching the status bar icon colour, and back handling that pops the parent fragment
 * manager's back stack before passing the press on to the activity. `onViewCreated` registers the
 * back callback for each view. `navigateUp` and `exitERezeptFlow` are called by subclasses from
 * their own buttons. No fields are kept; each inset pass works only from the padding captured when
 * `applyEdgeToEdge` ran.
 */
package com.selvaria.apotheke.features.erezept;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseLegacyFragment extends Fragment {

    /**
     * `lightStatusIcons` true requests dark status bar icons for a light background, and false
     * clears that request.
     */
    public void applyEdgeToEdge(@NonNull View rootContainer, boolean lightStatusIcons) {
        // The XML padding is captured once, so every inset dispatch recomputes from this base.
        // Without it, opening and closing the keyboard would keep adding to the padding.
        final int originalPaddingLeft = rootContainer.getPaddingLeft();
        final int originalPaddingTop = rootContainer.getPaddingTop();
        final int originalPaddingRight = rootContainer.getPaddingRight();
        final int originalPaddingBottom = rootContainer.getPaddingBottom();

        OnApplyWindowInsetsListener insetsListener = (v, savedInsets) -> {
            WindowInsetsCompat insetsValues = savedInsets;

            int statusBarTop = insetsValues.getInsets(WindowInsetsCompat.Type.statusBars()).top;

            int topPadding = originalPaddingTop + statusBarTop;
            int leftPadding = originalPaddingLeft;
            int rightPadding = originalPaddingRight;

            int nativeBottomInset = insetsValues.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            int imeBottomInset = insetsValues.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // Takes the larger of the two insets rather than their sum. For example, original 16,
            // navigation bar 48 and keyboard 300 give 316, and with the keyboard closed it is 64.
            int bottomPadding = originalPaddingBottom + Math.max(nativeBottomInset, imeBottomInset);

            v.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            // The insets are returned unconsumed, so child views still receive them.
            return savedInsets;
        };

        ViewCompat.setOnApplyWindowInsetsListener(rootContainer, insetsListener);

        Activity hostActivity = requireActivity();
        Window hostWindow = hostActivity.getWindow();

        Window controllerWindow = hostWindow;
        WindowInsetsController insetsController = hostWindow.getInsetsController();

        // Light status bar appearance (dark icons): legacy decor flag plus the insets controller
        if (lightStatusIcons) {
            // The deprecated decor flag is set alongside the insets controller below, so both
            // mechanisms request dark icons.
            if (controllerWindow != null) {
                View decorView = controllerWindow.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            // Returns early so the light branch does not fall through into the clearing code
            // below.
            return;
        }
        if (controllerWindow != null) {
            View decorView = controllerWindow.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // An appearance of 0 with the light-status mask clears only that bit and leaves other
        // appearance bits unchanged.
        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    /**
     * Leaves the whole flow: it synchronously pops every entry of the parent back stack, then
     * forwards a back press to the activity.
     */
    public void exitERezeptFlow() {
        FragmentManager fm = getParentFragmentManager();
        // The dispatcher is fetched before the pop, while the fragment is still attached, because
        // `requireActivity` throws once it is detached.
        OnBackPressedDispatcher dispatcher = requireActivity().getOnBackPressedDispatcher();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        dispatcher.onBackPressed();
    }

    /**
     * Pops one entry asynchronously when the back stack has any. With an empty stack it dispatches
     * back, which first reaches this fragment's own callback; that callback disables itself and
     * re-dispatches to the next handler.
     */
    public void navigateUp() {
        FragmentManager fm = getParentFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback is bound to the view lifecycle, so it is removed when the view is destroyed
        // and re-added for each new view.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FragmentManager fm = getParentFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    // The callback must be disabled before re-dispatching. Otherwise the
                    // dispatcher would call this same callback again and loop forever. It stays
                    // disabled for the rest of this view's life.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        };

        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), callback);
    }
}
