/*
 * Sets screen-reader descriptions and focus and click flags on Android views. makeViewAccessible
 * acts only on a non-null view with a non-empty description, while makeContainerAccessible needs
 * only a non-null view.
 */
package com.selvaria.apotheke.Helper;

import android.view.View;

public class AccessibilityHelper {

    public static void makeViewAccessible(View targetView, String contentDescription, boolean hintEnable) {

        if (targetView != null && contentDescription != null && !contentDescription.isEmpty()){

            targetView.setContentDescription(contentDescription);

            if (hintEnable){
                targetView.setFocusable(true);
                targetView.setClickable(true);

            }else{
                // With hints off the view loses focus and click, but it stays important for
                // accessibility, so its description is still read.
                targetView.setFocusable(false);
                targetView.setClickable(false);
                targetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            }

        }

    }



    public static void makeContainerAccessible(View targetView, String contentDescription) {

        if (targetView == null){
            return;
        }

        targetView.setContentDescription(contentDescription);

        targetView.setFocusable(true);

        targetView.setClickable(true);
    }



}
