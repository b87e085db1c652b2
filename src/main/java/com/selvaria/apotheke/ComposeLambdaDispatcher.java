/*
 * Combines five two-argument callbacks into one ComposableContent. Two values are captured at
 * construction and paired with the two call-time arguments. Kinds 0, 2, 3 and the default treat
 * the call arguments as a Composer and changed flags and render content. Kind 1 instead treats
 * them as two Strings and hands them, with a view model and a callback, to handleScannedCode.
 */
package com.selvaria.apotheke;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.selvaria.apotheke.features.barcode.BarcodeScanRouteKt;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel;
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;

import functions.ActionHandler;
import functions.ComposeFunction1;
import functions.ComposableContent;

public final class ComposeLambdaDispatcher implements ComposableContent {
    public final int kind;
    /**
     * These captured values are cast to a different type for each kind. A mismatch only shows up
     * as a ClassCastException when invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;

    public ComposeLambdaDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        switch (kind) {
            case 0:
                return MainActivityKt.bottomNavItemContent((BottomNavItem)first, (State)second, (Composer)a1, (Integer)a2);
            case 1:
                return BarcodeScanRouteKt.handleScannedCode((BarcodeScanViewModel)first, (ComposeFunction1)second, (String)a1, (String)a2);
            case 2:
                return ShoppingCartScreenKt.cartActionContent((ActionHandler)first, (State)second, (Composer)a1, (Integer)a2);
            case 3:
                return OrderConfirmationScreenKt.confirmationContent((OrderConfirmationUiState)first, (Context)second, (Composer)a1, (Integer)a2);
            default:
                return WishListRouteKt.wishListContent((ActionHandler)first, (MutableState)second, (Composer)a1, (Integer)a2);
        }
    }
}
