/*
 * Binds one Compose MutableState to a zero-argument action. On each invoke it hands that state to
 * a RegisterScreenKt helper for the date picker or the password visibility and returns that
 * helper's result.
 */
package com.selvaria.apotheke.features.register;

import androidx.compose.runtime.MutableState;

import vg.a_2;

// Shared lambda class; the selector picks which action runs.
public final class MutableStateAction implements a_2 {
    /**
     * 0 calls showDatePicker, 1 closeDatePicker and 2 onDatePickerCancel; any other value,
     * including negatives, calls togglePasswordVisibility.
     */
    public final int selector;
    public final MutableState state;

    public MutableStateAction(MutableState mutableState, int selector) {
        this.selector = selector;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.state;
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.showDatePicker(mutableState);
            case 1:
                return RegisterScreenKt.closeDatePicker(mutableState);
            case 2:
                return RegisterScreenKt.onDatePickerCancel(mutableState);
            default:
                return RegisterScreenKt.togglePasswordVisibility(mutableState);
        }
    }
}
