/*
 * Sends a two-argument invoke, made of a Compose Composer and a boxed change mask, to one of
 * eleven label composables in ComposableSingletons$RegisterScreenKt. The selector is fixed at
 * construction, so each instance always renders the same label.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.Composer;

import vg.e_2;

// Shared lambda class; the selector picks which composable body runs.
public final class ComposableSingletonsDispatch2 implements e_2 {
    /**
     * Values 0 to 9 each pick one label, from dateOfBirthLabel to lastNameLabel; every other
     * value, including negatives, falls through to companyLabel.
     */
    public final int selector;

    public ComposableSingletonsDispatch2(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        // Both casts throw ClassCastException if the caller passes something other than a Composer
        // and an Integer. The change mask is passed on still boxed, not unboxed to an int.
        Composer composer = (Composer) composerArg;
        switch (this.selector) {
            case 0:
                return ComposableSingletons$RegisterScreenKt.dateOfBirthLabel(composer, (Integer) changed);
            case 1:
                return ComposableSingletons$RegisterScreenKt.streetLabel(composer, (Integer) changed);
            case 2:
                return ComposableSingletons$RegisterScreenKt.houseNumberLabel(composer, (Integer) changed);
            case 3:
                return ComposableSingletons$RegisterScreenKt.postalCodeLabel(composer, (Integer) changed);
            case 4:
                return ComposableSingletons$RegisterScreenKt.cityLabel(composer, (Integer) changed);
            case 5:
                return ComposableSingletons$RegisterScreenKt.countryLabel(composer, (Integer) changed);
            case 6:
                return ComposableSingletons$RegisterScreenKt.phoneNumberLabel(composer, (Integer) changed);
            case 7:
                return ComposableSingletons$RegisterScreenKt.emailLabel(composer, (Integer) changed);
            case 8:
                return ComposableSingletons$RegisterScreenKt.firstNameLabel(composer, (Integer) changed);
            case 9:
                return ComposableSingletons$RegisterScreenKt.lastNameLabel(composer, (Integer) changed);
            default:
                return ComposableSingletons$RegisterScreenKt.companyLabel(composer, (Integer) changed);
        }
    }
}
