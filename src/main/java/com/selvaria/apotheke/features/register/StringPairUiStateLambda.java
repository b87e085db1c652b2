/*
 * Captures two strings and applies them to the RegisterUiState given to invoke through a
 * RegisterViewModel helper, returning that helper's result. Selector 0 targets email, 1 phone, 2
 * zip code, and any other value birthday.
 */
package com.selvaria.apotheke.features.register;

import vg.c_2;

// Shared lambda class; the selector picks which state update runs.
public final class StringPairUiStateLambda implements c_2 {
    /**
     * Goes in as the first argument of every helper, before second, so swapping the constructor
     * arguments swaps the two values the helper receives.
     */
    public final String first;
    public final String second;
    public final int selector;

    public StringPairUiStateLambda(String first, String second, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object argument) {
        String secondText = this.second;
        String firstText = this.first;
        switch (this.selector) {
            case 0:
                // Every branch casts the argument, so anything other than a RegisterUiState throws
                // ClassCastException whichever selector is set.
                return RegisterViewModel.withEmailAndError(firstText, secondText, (RegisterUiState) argument);
            case 1:
                return RegisterViewModel.withPhoneAndError(firstText, secondText, (RegisterUiState) argument);
            case 2:
                return RegisterViewModel.withZipCodeAndError(firstText, secondText, (RegisterUiState) argument);
            default:
                return RegisterViewModel.withBirthdayAndError(firstText, secondText, (RegisterUiState) argument);
        }
    }
}
