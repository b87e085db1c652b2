package com.selvaria.apotheke.features.cart.ui;

import androidx.compose.runtime.MutableState;

import functions.ComposeFunction1;

import kotlin.Unit;

/**
 * Writes the new Boolean into the captured state only if the flag captured at construction is set.
 */
public final class QtyChangeHandler implements ComposeFunction1 {
    public final boolean Z$0;
    public final MutableState $this_qtyNumberField;

    public QtyChangeHandler(MutableState state, boolean flag) {
        this.Z$0 = flag;
        this.$this_qtyNumberField = state;
    }

    @Override
    public final Object invoke(Object value) {
        // Unboxing throws NullPointerException if value is null.
        boolean newValue = (Boolean) value;
        if (this.Z$0) {
            this.$this_qtyNumberField.setValue(newValue);
        }
        return Unit.INSTANCE;
    }
}
