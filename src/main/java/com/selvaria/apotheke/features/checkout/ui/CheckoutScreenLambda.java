/*
 * Holds four captured values for a composable body and, when called through the three-argument
 * invoke with a scope, a Composer and boxed flags, forwards them to one of five top-level content
 * functions. Each constructor fixes the variant, from 0 to 4, and decides which argument lands in
 * which Object field. invoke then casts each field back to that constructor's parameter type.
 * Because the fields are final and only the constructors set them, a variant always travels with
 * values of the types its case expects.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.legal.LegalDocViewModel;
import com.selvaria.apotheke.features.rechtlichhinweise.LegalScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;
import com.selvaria.apotheke.features.wishlist.WishlistItem;

import q2.s_2;

import vg.a_2;
import vg.c_2;
import vg.f_2;

import x1.t0_2;
import x1.z_2;

// Composable lambda holder; the variant picks which screen content is called with the captured values.
public final class CheckoutScreenLambda implements f_2 {

    public final Object receiver;

    public final Object primary;

    public final Object subject;

    /**
     * Set only by the constructors to 0 through 4, so the default branch of invoke is reached only
     * by variant 0.
     */
    public final int variant;

    public final Object secondary;

    public CheckoutScreenLambda(c_2 receiver, WishlistItem subject, a_2 primary, a_2 secondary) {
        this.variant = 3;
        this.receiver = receiver;
        this.subject = subject;
        this.primary = primary;
        this.secondary = secondary;
    }

    public CheckoutScreenLambda(Context receiver, a_2 primary, OrderConfirmationUiState subject, a_2 secondary) {
        this.variant = 0;
        this.receiver = receiver;
        this.primary = primary;
        this.subject = subject;
        this.secondary = secondary;
    }

    /**
     * The two MutableState arguments go to secondary and then subject, and invoke reads them back
     * in that order, so the third constructor argument still reaches invokeScaffoldContent ahead
     * of the fourth.
     */
    public CheckoutScreenLambda(s_2 receiver, LegalDocViewModel.UiState primary, MutableState secondary, MutableState subject) {
        this.variant = 2;
        this.receiver = receiver;
        this.primary = primary;
        this.secondary = secondary;
        this.subject = subject;
    }

    /**
     * Same field types as variant 0 except that receiver holds a c_2 instead of a Context; the
     * parameter order also differs, so overload resolution separates the two.
     */
    public CheckoutScreenLambda(OrderConfirmationUiState subject, c_2 receiver, a_2 primary, a_2 secondary) {
        this.variant = 1;
        this.subject = subject;
        this.receiver = receiver;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * All four parameters share one type, so only position tells them apart: invoke passes
     * primary, secondary, receiver, subject, which matches the constructor's argument order.
     */
    public CheckoutScreenLambda(a_2 primary, a_2 secondary, a_2 receiver, a_2 subject) {
        this.variant = 4;
        this.primary = primary;
        this.secondary = secondary;
        this.receiver = receiver;
        this.subject = subject;
    }

    @Override
    public final Object invoke(Object scope, Object rawComposer, Object rawFlags) {
        // Every case unboxes rawFlags, so a null or non-Integer flags value throws, and each case
        // casts scope to its own type: t0_2 for 4 and 2, z_2 for 3, LazyItemScope for 1 and 0.
        switch (this.variant) {

            case 4:
                return LegalScreenKt.legalScreenRestart((a_2) this.primary, (a_2) this.secondary, (a_2) this.receiver, (a_2) this.subject, (t0_2) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());

            case 3:
                return WishListRouteKt.wishlistItemContent((c_2) this.receiver, (WishlistItem) this.subject, (a_2) this.primary, (a_2) this.secondary, (z_2) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());

            case 2:
                return LegalDocRouteKt.invokeScaffoldContent((s_2) this.receiver, (LegalDocViewModel.UiState) this.primary, (MutableState) this.secondary, (MutableState) this.subject, (t0_2) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());

            // Variant 1 and the default branch both build confirmation items in a LazyItemScope;
            // they differ in whether receiver is a c_2 or a Context, and in the argument order
            // their target expects.
            case 1: {
                OrderConfirmationUiState state = (OrderConfirmationUiState) this.subject;
                c_2 callback = (c_2) this.receiver;
                a_2 firstAction = (a_2) this.primary;
                a_2 secondAction = (a_2) this.secondary;
                return OrderConfirmationScreenKt.confirmationCallbacksItem(state, callback, firstAction, secondAction, (LazyItemScope) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());
            }

            // Only variant 0 arrives here, with a Context in receiver and the UI state in subject.
            default: {
                Context context = (Context) this.receiver;
                a_2 firstAction = (a_2) this.primary;
                OrderConfirmationUiState state = (OrderConfirmationUiState) this.subject;
                a_2 secondAction = (a_2) this.secondary;
                return OrderConfirmationScreenKt.confirmationActionsItem(context, firstAction, state, secondAction, (LazyItemScope) scope, (Composer) rawComposer, ((Integer) rawFlags).intValue());
            }
        }
    }
}
