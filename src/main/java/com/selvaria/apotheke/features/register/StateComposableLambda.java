/*
 * Captures one Compose State. Given a Composer and a boxed change mask, it calls one of four
 * RegisterScreenKt error-message composables with that state and returns that call's result.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import vg.e_2;

// Shared lambda class; the selector picks which composable body runs.
public final class StateComposableLambda implements e_2 {
    /**
     * 0 selects birthdayErrorMessage, 1 zipCodeErrorMessage and 2 emailErrorMessage; any other
     * value, including negatives, selects phoneErrorMessage.
     */
    public final int selector;
    public final State state;

    public StateComposableLambda(State state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        State state = this.state;
        Composer composer = (Composer) composerArg;
        // Unboxed before the switch, so a null mask throws NullPointerException whichever selector
        // is set.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.birthdayErrorMessage(state, composer, intValue);
            case 1:
                return RegisterScreenKt.zipCodeErrorMessage(state, composer, intValue);
            case 2:
                return RegisterScreenKt.emailErrorMessage(state, composer, intValue);
            default:
                return RegisterScreenKt.phoneErrorMessage(state, composer, intValue);
        }
    }
}
