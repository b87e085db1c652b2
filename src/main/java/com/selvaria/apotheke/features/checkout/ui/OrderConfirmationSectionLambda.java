/*
 * Captures a Context, an order confirmation UI state and two c_2 values, and on the three-argument
 * invoke forwards them to one of three confirmation functions. Every branch passes them in the
 * order context, state, first, second, followed by the scope, the Composer and the unboxed flags.
 * Variant 0 expects a LazyItemScope, while variant 1 and every other value expect a z_2 scope.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;

import vg.c_2;
import vg.f_2;

import x1.z_2;

// Composable lambda holder for order confirmation sections; the variant picks the section.
public final class OrderConfirmationSectionLambda implements f_2 {

    /**
     * Every target receives firstCallback before secondCallback, so swapping them at construction
     * swaps them in the call.
     */
    public final c_2 firstCallback;

    public final Context context;

    public final c_2 secondCallback;

    public final OrderConfirmationUiState state;

    public final int variant;

    /**
     * The variant is taken as an argument, so any int is accepted: 0 and 1 pick their own cases,
     * and any other value, for example 2 or -1, falls through to paymentSheetContent.
     */
    public OrderConfirmationSectionLambda(Context context, OrderConfirmationUiState state, c_2 firstCallback, c_2 secondCallback, int variant) {
        this.variant = variant;
        this.context = context;
        this.state = state;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
    }

    /**
     * Always sets variant 1, the same as passing 1 to the other constructor; only the argument
     * order differs.
     */
    public OrderConfirmationSectionLambda(OrderConfirmationUiState state, c_2 firstCallback, c_2 secondCallback, Context context) {
        this.variant = 1;
        this.state = state;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object rawComposer, Object rawFlags) {
        // Each case unboxes rawFlags, so a null flags value throws NullPointerException before the
        // target is called.
        switch (this.variant) {
            case 0: {
                LazyItemScope itemScope = (LazyItemScope) scope;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderConfirmationScreenKt.confirmationHandlersItem(this.context, this.state, this.firstCallback, this.secondCallback, itemScope, composer, flags);
            }
            case 1: {
                z_2 contentScope = (z_2) scope;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderConfirmationScreenKt.paymentMethodRow(this.context, this.state, this.firstCallback, this.secondCallback, contentScope, composer, flags);
            }
            default: {
                z_2 contentScope = (z_2) scope;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderConfirmationScreenKt.paymentSheetContent(this.context, this.state, this.firstCallback, this.secondCallback, contentScope, composer, flags);
            }
        }
    }
}
