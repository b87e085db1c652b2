/*
 * Captures one String. When invoked with a Composer and a boxed change mask, it passes that String
 * to a RegisterScreenKt password composable: selector 0 calls passwordLabelText and any other
 * value calls passwordSupportingText.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.Composer;

import vg.e_2;

// Shared lambda class; the selector picks which composable body runs.
public final class StringComposableLambda implements e_2 {
    public final int selector;
    public final String text;

    public StringComposableLambda(String text, int selector) {
        this.selector = selector;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        String text = this.text;
        Composer composer = (Composer) composerArg;
        // Unboxing here means a null change mask throws before either composable runs.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.passwordLabelText(text, composer, intValue);
            default:
                return RegisterScreenKt.passwordSupportingText(text, composer, intValue);
        }
    }
}
