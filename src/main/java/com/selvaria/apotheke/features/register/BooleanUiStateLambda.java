/*
 * Captures one boolean and applies it to the RegisterUiState passed to invoke, returning what the
 * chosen RegisterScreenKt helper returns: selector 0 uses withMcPlus and any other value uses
 * withAcceptTerms.
 */
package com.selvaria.apotheke.features.register;

import vg.c_2;

// Shared lambda class; the selector picks which state update runs.
public final class BooleanUiStateLambda implements c_2 {
    public final boolean flag;
    public final int selector;

    public BooleanUiStateLambda(boolean flag, int selector) {
        this.selector = selector;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object argument) {
        boolean value = this.flag;
        // The cast throws ClassCastException if invoke gets anything other than a RegisterUiState.
        RegisterUiState registerUiState = (RegisterUiState) argument;
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.withMcPlus(value, registerUiState);
            default:
                return RegisterScreenKt.withAcceptTerms(value, registerUiState);
        }
    }
}
