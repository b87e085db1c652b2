/*
 * Captures a Context and an a_2 value and, through the two-argument invoke, either renders
 * confirmation content or forwards a register result. The variant decides what the two invoke
 * arguments must be.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.register.RegisterScreenKt;

import vg.a_2;
import vg.e_2;

// Two-argument lambda holder; variant 0 is order confirmation content, otherwise the register result handler.
public final class OrderConfirmationTwoArgLambda implements e_2 {

    public final int variant;

    public final a_2 action;

    public final Context context;

    /**
     * Variant 1: invoke reads its first argument as a Boolean and its second as a String, for
     * onRegisterResult.
     */
    public OrderConfirmationTwoArgLambda(a_2 action, Context context) {
        this.variant = 1;
        this.action = action;
        this.context = context;
    }

    /**
     * Variant 0: invoke expects a Composer and a boxed Integer of flags.
     */
    public OrderConfirmationTwoArgLambda(Context context, a_2 action) {
        this.variant = 0;
        this.context = context;
        this.action = action;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                return OrderConfirmationScreenKt.confirmationContent(this.context, this.action, (Composer) first, ((Integer) second).intValue());
            default:
                // A null first argument throws on unboxing, while the String cast lets null
                // through.
                return RegisterScreenKt.onRegisterResult(this.action, this.context, ((Boolean) first).booleanValue(), (String) second);
        }
    }
}
