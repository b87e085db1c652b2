/*
 * A single no-argument callback type shared by several screens. Each instance stores a case index
 * and three untyped slots, and invoke() routes to one screen helper by that index, casting the
 * slots to the types that helper needs. Which slot must hold which type depends on the index, so
 * the constructor and the argument order the caller uses decide whether invoke() succeeds.
 */
package com.selvaria.apotheke.features.account;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.lifecycle.b1_2;

import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.categorie.CategorieComposeKt;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.PdfRowKt;
import com.selvaria.apotheke.features.register.RegisterScreenKt;
import com.selvaria.apotheke.features.register.RegisterViewModel;
import com.selvaria.apotheke.session.PaymentMethod;

import gh.x_2;

import app.ui.overlay.n7_2;

import vg.a_2;
import vg.c_2;

public final class AccountRouteThunk implements a_2 {
    public final int index;
    public final Object callback;
    public final Object payload;
    public final Object state;
    /**
     * Stores viewModel in state, followed by callback and payload; the second constructor takes
     * payload before callback.
     */
    public AccountRouteThunk(b1_2 viewModel, a_2 callback, Object payload, int i) {
        this.index = i;
        this.state = viewModel;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * The order here is state, payload, callback, unlike the first constructor, so swapping the
     * two middle arguments puts the values in the wrong slots.
     */
    public AccountRouteThunk(Object state, Object payload, Object callback, int i) {
        this.index = i;
        this.state = state;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Fixes the index at 2, the back-navigation case, which needs callback as an a_2, state as a
     * CategoriesViewModel and payload as a State.
     */
    public AccountRouteThunk(a_2 block, CategoriesViewModel state, State selectedFrom) {
        this.index = 2;
        this.callback = block;
        this.state = state;
        this.payload = selectedFrom;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Object onSuccess = this.callback;
        Object payload = this.payload;
        // Index 6 and any value outside 0 to 5 fall to the default case, and a slot of the wrong
        // type throws ClassCastException at its cast. For example, index 4 needs state as a c_2,
        // payload as a String and callback as a MutableState.
        switch (i) {
            case 0:
                return AccountRouteKt.logoutAndNavigateHome((x_2) this.state, (Context) payload, (a_2) onSuccess);
            case 1:
                return ShoppingCartScreenKt.onCheckout((ShoppingCartViewModel) this.state, (a_2) onSuccess, (a_2) payload);
            case 2:
                return CategorieComposeKt.handleBackNavigation((a_2) onSuccess, (CategoriesViewModel) this.state, (State) payload);
            case 3:
                return OrderConfirmationScreenKt.methodSelected((c_2) this.state, (PaymentMethod) payload, (c_2) onSuccess);
            case 4:
                return PdfRowKt.onPdfRowClick((c_2) this.state, (String) payload, (MutableState) onSuccess);
            case 5:
                return RegisterScreenKt.registerUser((RegisterViewModel) this.state, (a_2) onSuccess, (Context) payload);
            default:
                return RegisterScreenKt.onBirthdayDatePicked((n7_2) this.state, (RegisterViewModel) payload, (MutableState) onSuccess);
        }
    }
}
