package com.selvaria.apotheke.features.erezept;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaria.apotheke.R;

/**
 * AktionHinweisV2
 *
 * A utility class for displaying a popup window containing promotional hint information in the application.
 * This class provides a way to manage and display a popup window with customized content.
 */
public final class AktionHinweisV2 {
    /**
     * Only static entry points are offered, so no instances are created.
     */
    private AktionHinweisV2() {
    }

    /**
     * Dismisses a given PopupWindow.
     *
     * @param window The PopupWindow instance to be dismissed.
     */
    public static void dismissPopupWindow(PopupWindow window, View view) {
        // The window must not be null, or dismiss() throws a NullPointerException.
        dismissWindow(window, view);
    }

    /**
     * Helper method to dismiss the popup window.
     *
     * @param window The PopupWindow instance to dismiss.
     */
    private static void dismissWindow(PopupWindow window, View view) {
        window.dismiss();
    }

    /**
     * Displays a popup window at the default anchor location (R.id.erezept_fragment_container).
     *
     * @param activity The parent AppCompatActivity from which the popup is displayed.
     */
    public static void show(AppCompatActivity activity) {
        // If the activity has no view with this id, show() falls back to the decor view.
        show(activity, R.id.erezept_fragment_container);
    }

    /**
     * Displays a popup window at a specified anchor location.
     * <p>
     * This method inflates the hint and popup views from layout resources,
     * sets up the popup window with appropriate properties, attaches listeners,
     * and shows the popup anchored to a specified view (or decor view if not found).
     *
     * @param activity The parent AppCompatActivity from which the popup is displayed.
     * @param anchorId The ID of the view to anchor the popup window.
     */
    public static void show(AppCompatActivity activity, int anchorId) {
        // Create a LayoutInflater instance for inflating layouts
        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // Inflate the layout for the hint content
        View hintContentView = layoutInflater.inflate(R.layout.hinweisaktion_2025, null);
        // Inflate the layout for the popup window
        View popupContentView = layoutInflater.inflate(R.layout.popup_layout, null);

        // Retrieve references to UI elements inside the popup layout
        TextView popupTitleText = popupContentView.findViewById(R.id.popupviewtitle);
        ViewGroup scrollContainer = popupContentView.findViewById(R.id.popup_scrollv_ll);

        // If we successfully inflated the hint view, attach it to the scroll container
        if (hintContentView != null) {
            // Inflating with a null root normally gives a view without a parent. Detaching it
            // first keeps addView from throwing IllegalStateException if it ever has one.
            ViewGroup parentView = ((ViewGroup) hintContentView.getParent());
            if (parentView != null) {
                parentView.removeView(hintContentView); // Remove from previous parent, if needed
            }
            scrollContainer.addView(hintContentView); // Add to our scroll container
        }

        // Set the title text of the popup
        popupTitleText.setText(activity.getString(R.string.HinweisezuunserenAktionen));

        // Create a new PopupWindow, setting the newly inflated popup view as its content
        PopupWindow popupWindow = new PopupWindow(activity);
        // The content view must be set before the window is shown.
        popupWindow.setContentView(popupContentView);

        // Configure desired popup properties
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, so Back dismisses the popup before the
        // activity sees it.
        popupWindow.setFocusable(true);

        // Apply custom animation styles to the popup
        popupWindow.setAnimationStyle(R.style.popup_animation);

        // Setup button click listener to dismiss the popup
        Button btnDismiss = popupContentView.findViewById(R.id.popupviewdismissbtn);
        // Dismissal is handled by PopupClickListener, which receives this window.
        btnDismiss.setOnClickListener(new PopupClickListener(popupWindow, 1));

        // Attempt to find the anchor view from XML using the passed anchorId
        View anchorView = activity.findViewById(anchorId);

        // Stays 0 for the decor-view fallback, so the popup drops below it.
        int yOffset = 0;

        // The anchor height is read at show time. An anchor that is not laid out yet has height 0,
        // so the popup then opens below it instead. Example: a 600 px anchor gives yOffset -600,
        // which lines the popup's top up with the anchor's top.
        if (anchorView == null) {
            // If anchorView is null (no view with that ID found),
            // fall back to the decor view from the window (full-screen)
            popupWindow.showAsDropDown(activity.getWindow().getDecorView());
        } else {
            // Shift the popup up by the anchor's height so it starts at the anchor's top edge
            yOffset = -(anchorView.getHeight());
            // Show the popup anchored to anchorView
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }

}
