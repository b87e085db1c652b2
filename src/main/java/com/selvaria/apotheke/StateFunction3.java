/*
 * Binds one captured State to three Compose content functions, chosen by kind, that each take a
 * scope, a Composer and changed flags. Kind 0 fills the main Scaffold body and kind 1 the cart
 * layout. Every other kind renders a cart list item inside a LazyColumn, and each branch receives
 * the same state.
 */
package com.selvaria.apotheke;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;

import functions.ComposeFunction3;

import layout.LayoutScope;
import layout.ScaffoldPadding;

public final class StateFunction3 implements ComposeFunction3 {
    public final int kind;
    public final State state;

    public StateFunction3(State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The expected type of the first argument differs by kind: ScaffoldPadding,
                // LayoutScope or LazyItemScope. Passing the wrong scope type fails the cast with
                // ClassCastException.
                ScaffoldPadding $this$Scaffold = (ScaffoldPadding) obj;
                Composer composer = (Composer) obj2;
                Integer num = (Integer) obj3;
                return MainActivityKt.scaffoldContent(state, $this$Scaffold, composer, num);
            case 1:
                LayoutScope scope = (LayoutScope) obj;
                Composer composer1 = (Composer) obj2;
                Integer num2 = (Integer) obj3;
                return ShoppingCartScreenKt.cartLayoutContent(state, scope, composer1, num2);
            // Kind 2 and every other value outside 0 and 1, including negatives, render a cart
            // list item.
            default:
                LazyItemScope $this$LazyColumn = (LazyItemScope) obj;
                Composer $composer = (Composer) obj2;
                Integer $changed = (Integer) obj3;
                return ShoppingCartScreenKt.cartListItem(state, $this$LazyColumn, $composer, $changed);
        }
    }
}
