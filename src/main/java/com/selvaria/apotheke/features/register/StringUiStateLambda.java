/*
 * Captures one String and applies it to the RegisterUiState given to invoke, returning the chosen
 * helper's result. The helpers come from three classes: selector 0 uses
 * RegisterViewModel$register$2.withSubmitError, 1 to 6 use RegisterScreenKt field setters, and 7
 * and above use RegisterViewModel error setters.
 */
package com.selvaria.apotheke.features.register;

import vg.c_2;

// Shared lambda class; the selector picks which state update runs.
public final class StringUiStateLambda implements c_2 {
    /**
     * 1 to 6 set city, street, first name, last name, street number and company in that order. 7
     * calls withEmailError, and any unmatched value, negative ones included, calls withPhoneError.
     */
    public final int selector;
    public final String text;

    public StringUiStateLambda(String text, int selector) {
        this.selector = selector;
        this.text = text;
    }

    @Override
    public final Object invoke(Object argument) {
        String text = this.text;
        RegisterUiState registerUiState = (RegisterUiState) argument;
        switch (this.selector) {
            case 0:
                return RegisterViewModel$register$2.withSubmitError(text, registerUiState);
            case 1:
                return RegisterScreenKt.withCity(text, registerUiState);
            case 2:
                return RegisterScreenKt.withStreet(text, registerUiState);
            case 3:
                return RegisterScreenKt.withFirstName(text, registerUiState);
            case 4:
                return RegisterScreenKt.withLastName(text, registerUiState);
            case 5:
                return RegisterScreenKt.withStreetNumber(text, registerUiState);
            case 6:
                return RegisterScreenKt.withCompany(text, registerUiState);
            case 7:
                return RegisterViewModel.withEmailError(text, registerUiState);
            default:
                return RegisterViewModel.withPhoneError(text, registerUiState);
        }
    }
}
