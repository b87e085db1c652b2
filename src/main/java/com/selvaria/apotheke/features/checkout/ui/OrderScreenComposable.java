/*
 * Supplies scoped content for the order confirmation screen from a UI state and a Context. invoke
 * receives a scope, a Composer and an Integer change value, and kind picks the section: payment
 * selector row, price summary, billing address or subtotal.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;

import vg.f_2;

import x1.b1_2;
import x1.z_2;

/** Scoped order screen content; {@code kind} selects the target. */
public final class OrderScreenComposable implements f_2 {
    /**
     * This constructor always sets kind 0, the payment selector row; the state comes before the
     * Context here.
     */
    public OrderScreenComposable(OrderConfirmationUiState uiState, Context context_clicklabel){
        this.kind = 0;
        this.provider = uiState;
        this.context = context_clicklabel;
    }

    /**
     * Here the Context comes first and the third argument, named changed, is the kind, so passing
     * 0 also selects the payment selector row.
     */
    public OrderScreenComposable(Context context_tag, OrderConfirmationUiState ui_uiState, int changed){
        this.kind = changed;
        this.context = context_tag;
        this.provider = ui_uiState;
    }

    @Override
    public final Object invoke(Object component1, Object component2, Object changed) {
        // The scope type depends on kind: b1_2 for 0, z_2 for 1, LazyItemScope for any other
        // value. paymentSelectorRow takes the state before the Context, every other helper the
        // reverse.
        switch(this.kind) {
            case 0:
                return OrderConfirmationScreenKt.paymentSelectorRow(this.provider, this.context, (b1_2)component1, (Composer)component2, ((Integer)changed).intValue());
            case 1:
                return OrderConfirmationScreenKt.priceSummary(this.context, this.provider, (z_2)component1, (Composer)component2, ((Integer)changed).intValue());
            case 2:
                return OrderConfirmationScreenKt.billingAddressSection(this.context, this.provider, (LazyItemScope)component1, (Composer)component2, ((Integer)changed).intValue());
            default:
                return OrderConfirmationScreenKt.subtotalSection(this.context, this.provider, (LazyItemScope)component1, (Composer)component2, ((Integer)changed).intValue());
        }
    }
        /**
         * Set by both constructors; the two-argument one always leaves it at 0.
         */
        public final int kind;
    public final OrderConfirmationUiState provider;
    public final Context context;
}
