/*
 * Captures one MutableState. When invoked with a Composer and a boxed change mask, it calls one of
 * three RegisterScreenKt composables with that state and returns that call's result.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import vg.e_2;

// Shared lambda class; the selector picks which composable body runs.
public final class MutableStateComposableLambda implements e_2 {
    /**
     * 0 selects datePickerDismissButton, 1 selects passwordVisibilityButton, and any other value
     * selects passwordVisibilityIcon.
     */
    public final int selector;
    public final MutableState state;

    public MutableStateComposableLambda(MutableState mutableState, int selector) {
        this.selector = selector;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        MutableState mutableState = this.state;
        Composer composer = (Composer) composerArg;
        // Unboxed because these targets take a primitive int. A null change mask throws
        // NullPointerException here, before any composable runs.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.datePickerDismissButton(mutableState, composer, intValue);
            case 1:
                return RegisterScreenKt.passwordVisibilityButton(mutableState, composer, intValue);
            default:
                return RegisterScreenKt.passwordVisibilityIcon(mutableState, composer, intValue);
        }
    }
}
