/*
 * Captures a Context and an int index, and when invoked with a LazyItemScope, a Composer and boxed
 * flags, forwards all of them to confirmationIndexedItem, so each instance carries its own index
 * into that call.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import vg.f_2;

public final class OrderConfirmationLazyLambda implements f_2 {

    public final Context context;

    public final int index;

    /**
     * The index comes first here but is stored unchanged; invoke passes it after the context.
     */
    public OrderConfirmationLazyLambda(int index, Context context) {
        this.context = context;
        this.index = index;
    }

    @Override
    public final Object invoke(Object scope, Object rawComposer, Object rawFlags) {
        return OrderConfirmationScreenKt.confirmationIndexedItem(this.context, this.index, (LazyItemScope) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());
    }
}
