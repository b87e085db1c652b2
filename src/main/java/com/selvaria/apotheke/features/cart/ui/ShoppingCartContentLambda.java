/*
 * Replays one of two shopping cart composables with the same captured view model, two action
 * handlers and UI state. A switching$impl2 of 0 calls checkoutSection, and any other value calls
 * surfaceContent. Each invoke() passes the new Composer and changed value straight through, while
 * the four captured objects stay fixed for the object's lifetime.
 */
package com.selvaria.apotheke.features.cart.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;

import functions.ActionHandler;
import functions.ComposableContent;

public final class ShoppingCartContentLambda implements ComposableContent {
    public final ShoppingCartViewModel L$0;
    public final ActionHandler L$1;
    public final ActionHandler L$2;
    public final State L$3;
    public final int switching$impl2;

    public ShoppingCartContentLambda(
            ShoppingCartViewModel viewModel,
            ActionHandler restoreAction,
            ActionHandler checkCallerId,
            State uiState,
            int switching$impl2) {
        // Only 0 is treated specially, so every nonzero selector, negatives included, renders
        // surfaceContent.
        this.switching$impl2 = switching$impl2;
        this.L$0 = viewModel;
        this.L$1 = restoreAction;
        this.L$2 = checkCallerId;
        this.L$3 = uiState;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        switch (switching$impl2) {
            case 0:
                Composer composer = (Composer) value1;
                // value2 must be a boxed Integer; a null or any other type fails before the
                // section is called.
                int changed = (Integer) value2;
                return ShoppingCartScreenKt.checkoutSection(
                        L$0,
                        L$1,
                        L$2,
                        L$3,
                        composer,
                        changed
                );
            default:
                Composer composer2 = (Composer) value1;
                int changed2 = (Integer) value2;
                return ShoppingCartScreenKt.surfaceContent(
                        L$0,
                        L$1,
                        L$2,
                        L$3,
                        composer2,
                        changed2
                );
        }
    }
}
