/*
 * Sends a three-argument invoke, made of a b1_2 value, a Composer and a boxed change mask, to one
 * of four button composables in ComposableSingletons$RegisterScreenKt. Selectors 0, 1 and 2 pick
 * backButton, okButton and cancelButton; any other value picks registerButton.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.Composer;

import vg.f_2;

import x1.b1_2;

// Shared lambda class; the selector picks which composable body runs.
public final class ComposableSingletonsDispatch3 implements f_2 {
    public final int selector;

    public ComposableSingletonsDispatch3(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changed) {
        // Both casts run before the switch, so a wrong argument type fails before any button code
        // runs.
        b1_2 layoutScope = (b1_2) scope;
        Composer composer = (Composer) composerArg;
        switch (this.selector) {
            case 0:
                return ComposableSingletons$RegisterScreenKt.backButton(layoutScope, composer, (Integer) changed);
            case 1:
                return ComposableSingletons$RegisterScreenKt.okButton(layoutScope, composer, (Integer) changed);
            case 2:
                return ComposableSingletons$RegisterScreenKt.cancelButton(layoutScope, composer, (Integer) changed);
            default:
                return ComposableSingletons$RegisterScreenKt.registerButton(layoutScope, composer, (Integer) changed);
        }
    }
}
