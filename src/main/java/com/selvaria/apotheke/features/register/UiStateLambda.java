/*
 * Holds no captured value. Invoke casts its single argument according to the selector, so the
 * argument type it needs differs between branches. Selectors 1 and 2 need a String, for
 * ignoreTextChange and ignoreTextInput; all others need a RegisterUiState.
 */
package com.selvaria.apotheke.features.register;

import vg.c_2;

// Shared lambda class; the selector picks which lambda body runs.
public final class UiStateLambda implements c_2 {
    public final int selector;

    public UiStateLambda(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object argument) {
        // 0 calls clearLoading, and 3 and 4 call the Herr and Frau salutation setters. 5 calls
        // clearBirthdayError and 6 clearEmailError; any unmatched value, including negatives,
        // reaches clearPhoneError.
        switch (this.selector) {
            case 0:
                return RegisterViewModel$register$2.clearLoading((RegisterUiState) argument);
            case 1:
                return RegisterScreenKt.ignoreTextChange((String) argument);
            case 2:
                return RegisterScreenKt.ignoreTextInput((String) argument);
            case 3:
                return RegisterScreenKt.withSalutationHerr((RegisterUiState) argument);
            case 4:
                return RegisterScreenKt.withSalutationFrau((RegisterUiState) argument);
            case 5:
                return RegisterViewModel.clearBirthdayError((RegisterUiState) argument);
            case 6:
                return RegisterViewModel.clearEmailError((RegisterUiState) argument);
            default:
                return RegisterViewModel.clearPhoneError((RegisterUiState) argument);
        }
    }
}
