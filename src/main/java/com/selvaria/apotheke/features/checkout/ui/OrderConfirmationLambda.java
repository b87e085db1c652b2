/*
 * Captures a Context, an order confirmation UI state and a c_2 value, and on the three-argument
 * invoke passes them, with the scope, Composer and unboxed flags, to one of two confirmation
 * functions. The constructor chosen sets the variant: the order (state, callback, context) gives 0
 * and (context, state, callback) gives 1. The fields mean the same thing in both variants.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;

import vg.c_2;
import vg.f_2;

import x1.z_2;

// Composable lambda holder; the variant picks which order confirmation content is called.
public final class OrderConfirmationLambda implements f_2 {

    /**
     * Always 0 or 1; variant 1 takes the default branch.
     */
    public final int variant;

    public final OrderConfirmationUiState state;

    public final c_2 callback;

    public final Context context;

    public OrderConfirmationLambda(Context context, OrderConfirmationUiState state, c_2 callback) {
        this.variant = 1;
        this.context = context;
        this.state = state;
        this.callback = callback;
    }

    public OrderConfirmationLambda(OrderConfirmationUiState state, c_2 callback, Context context) {
        this.variant = 0;
        this.state = state;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object rawComposer, Object rawFlags) {
        switch (this.variant) {
            // The scope cast differs per branch: the caller must supply a z_2 for variant 0 and a
            // LazyItemScope for variant 1, or the cast throws ClassCastException.
            case 0: {
                z_2 contentScope = (z_2) scope;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderConfirmationScreenKt.confirmationScopeContent(this.state, this.callback, this.context, contentScope, composer, flags);
            }
            default: {
                LazyItemScope itemScope = (LazyItemScope) scope;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderConfirmationScreenKt.confirmationStateItem(this.context, this.state, this.callback, itemScope, composer, flags);
            }
        }
    }
}
