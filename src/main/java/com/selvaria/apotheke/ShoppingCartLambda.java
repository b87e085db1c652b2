/*
 * Holds five captured values and routes three call-time arguments to one of three content
 * functions: the MainActivityKt bottom bar, the shopping cart screen, or an order confirmation
 * list item. Each kind reads the same five fields as different types, so the field names fit only
 * the cart case. For kind 0, for example, the fields hold a list, a nav entry, a map, a navigator
 * and a state. The typed constructor fixes kind 1, while the general one takes the kind and
 * assigns its arguments by position.
 */
package com.selvaria.apotheke;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;

import java.util.List;
import java.util.Map;

import functions.ActionHandler;
import functions.ComposeFunction1;
import functions.ComposeFunction3;

import layout.LayoutScope;
import layout.RouteContentScope;

import nav.NavEntry;
import nav.NavHostHolder;

public final class ShoppingCartLambda implements ComposeFunction3 {
    public final int kind;
    public final Object state;
    public final Object callback;
    public final Object viewModel;
    public final Object onClick;
    public final Object stateHolder;
    /**
     * p1 goes to callback, p2 to viewModel, p3 to onClick, p4 to stateHolder and the fifth
     * argument to state. Callers must follow the argument order of the branch they select, because
     * nothing is checked until invoke casts the fields.
     */
    public ShoppingCartLambda(Object p1, Object p2, Object p3, Object p4, Object state, int kind) {
        this.kind = kind;
        this.callback = p1;
        this.viewModel = p2;
        this.onClick = p3;
        this.stateHolder = p4;
        this.state = state;
    }

    /**
     * Same as calling the general constructor with kind 1 and the arguments (onNavigate,
     * viewModel, goBack, orderIdHolder, state) in that order.
     */
    public ShoppingCartLambda(State state,
                              ComposeFunction1 onNavigate,
                              ShoppingCartViewModel viewModel,
                              ActionHandler goBack,
                              MutableState orderIdHolder) {

        this.kind = 1;
        this.state = state;
        this.callback = onNavigate;
        this.viewModel = viewModel;
        this.onClick = goBack;
        this.stateHolder = orderIdHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (kind) {
            case 0:
                return MainActivityKt.bottomBarContent(
                        ((List) callback),
                        ((NavEntry) viewModel),
                        ((Map) onClick),
                        ((NavHostHolder) stateHolder),
                        ((State) state),
                        ((LayoutScope) obj),
                        ((Composer) obj2),
                        ((Integer) obj3)
                );

            // The three call arguments are always read as a scope, a Composer and changed flags;
            // only the scope type differs between branches.
            case 1:
                return ShoppingCartScreenKt.cartScreenContent((State) state, (ComposeFunction1) callback, (ShoppingCartViewModel) viewModel, (ActionHandler) onClick, (MutableState) stateHolder, (RouteContentScope) obj, (Composer) obj2, (Integer) obj3);
            // Any kind other than 0 and 1 lands here. It reads callback as a Context, viewModel as
            // the confirmation UI state, and onClick, stateHolder and state as callbacks.
            default:
                return OrderConfirmationScreenKt.confirmationListItem(
                        ((Context) this.callback),
                        (OrderConfirmationUiState) this.viewModel,
                        (ComposeFunction1) this.onClick,
                        (ActionHandler) this.stateHolder,
                        (ActionHandler) this.state,
                        (LazyItemScope) obj,
                        (Composer) obj2,
                        (Integer) obj3
                );

        }
    }
}
