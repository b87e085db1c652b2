/*
 * Binds a RegisterViewModel to a one-argument callback. It forwards the value given to invoke to a
 * RegisterScreenKt updater for a single registration field. Selectors 5 and 6 need a Boolean, for
 * the terms and McPlus flags; every other selector needs a String.
 */
package com.selvaria.apotheke.features.register;

import vg.c_2;

// Shared lambda class; the selector picks which view model update runs.
public final class ViewModelStringLambda implements c_2 {
    /**
     * 0 to 4 update street, street number, zip code, city and phone. 7 and 8 update the password
     * and its repeat, and 9 to 11 update first name, last name and company. Any other value,
     * including negatives, updates email.
     */
    public final int selector;
    public final RegisterViewModel model;

    public ViewModelStringLambda(RegisterViewModel registerViewModel, int selector) {
        this.selector = selector;
        this.model = registerViewModel;
    }

    @Override
    public final Object invoke(Object input) {
        RegisterViewModel registerViewModel = this.model;
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.updateStreet(registerViewModel, (String) input);
            case 1:
                return RegisterScreenKt.updateStreetNumber(registerViewModel, (String) input);
            case 2:
                return RegisterScreenKt.updateZipCode(registerViewModel, (String) input);
            case 3:
                return RegisterScreenKt.updateCity(registerViewModel, (String) input);
            case 4:
                return RegisterScreenKt.updatePhone(registerViewModel, (String) input);
            case 5:
                // Cast then unboxed. A String here throws ClassCastException and a null throws
                // NullPointerException, so neither reaches updateAcceptTerms; the same holds for
                // updateMcPlus below.
                return RegisterScreenKt.updateAcceptTerms(registerViewModel, ((Boolean) input).booleanValue());
            case 6:
                return RegisterScreenKt.updateMcPlus(registerViewModel, ((Boolean) input).booleanValue());
            case 7:
                return RegisterScreenKt.updatePassword(registerViewModel, (String) input);
            case 8:
                return RegisterScreenKt.updatePasswordRepeat(registerViewModel, (String) input);
            case 9:
                return RegisterScreenKt.updateFirstName(registerViewModel, (String) input);
            case 10:
                return RegisterScreenKt.updateLastName(registerViewModel, (String) input);
            case 11:
                return RegisterScreenKt.updateCompany(registerViewModel, (String) input);
            default:
                return RegisterScreenKt.updateEmail(registerViewModel, (String) input);
        }
    }
}
