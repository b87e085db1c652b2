/*
 * Holds up to three captured values, plus the changed flags and defaults mask of a composable
 * call, and on the two-argument invoke with a Composer and boxed flags calls one of ten functions
 * with them. Variants 6 and 7 have typed constructors. Every other variant comes from the general
 * constructor, whose Object fields invoke casts back to the types the chosen case needs. Cases 0
 * to 7 hand changed and defaults unmodified to a restart function and return its result. Variant 8
 * and the default branch call the composable directly and return w_2.a.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.legal.LegalDocViewModel;
import com.selvaria.apotheke.features.login.ResetPasswordScreenKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.pdfscreen.PdfDetailScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;
import com.selvaria.apotheke.features.wishlist.WishlistViewModel;
import com.selvaria.apotheke.navigation.FragmentHostKt;

import ig.w_2;

import m6.b0_2;
import m6.y_2;

import n6.g0_2;

import orderstatus.OrderStatusArgs;

import features.home.ProductCardKt;

import q2.s_2;

import vg.a_2;
import vg.c_2;
import vg.e_2;
import vg.f_2;

// Composable lambda holder; the variant picks the composable, called with the captured values,
// the changed flags and the defaults mask.
public final class ScreenRouteLambda implements e_2 {

    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    /**
     * Variant 8 and the default branch set bit 0 of this value before passing it through
     * updateChangedFlags; the other cases pass it on raw.
     */
    public final int changed;

    /**
     * Every case passes this on unchanged.
     */
    public final int defaults;

    public final int variant;

    /**
     * Variant 7 stores the e_2 in secondary and the a_2 in tertiary; invoke reads them back so
     * that resetPasswordScreenRestart gets the action ahead of the content.
     */
    public ScreenRouteLambda(Context primary, a_2 tertiary, e_2 secondary, int changed, int defaults) {
        this.variant = 7;
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Variant 6 stores the String in primary and the s_2 in secondary, and invoke passes the s_2
     * first to fragmentHostRestart.
     */
    public ScreenRouteLambda(s_2 secondary, String primary, a_2 tertiary, int changed, int defaults) {
        this.variant = 6;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * General form for variants 0 to 5, 8 and any other value. The stored objects must match the
     * casts of the chosen case, or invoke throws ClassCastException; for example, variant 3 needs
     * two Strings and an OrderStatusArgs.
     */
    public ScreenRouteLambda(Object primary, Object secondary, Object tertiary, int changed, int defaults, int variant) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object rawComposer, Object rawFlags) {
        switch (this.variant) {

            case 8: {
                b0_2 navHost = (b0_2) this.primary;
                y_2 navGraph = (y_2) this.secondary;
                s_2 target = (s_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                ((Integer) rawFlags).intValue();
                // The incoming flags only have to be an Integer and are not passed on. What goes
                // through updateChangedFlags is the changed value stored at capture, with bit 0
                // set: for example, 4 becomes 5.
                g0_2.NavHost(navHost, navGraph, target, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                // Unlike the restart cases, this branch returns w_2.a rather than a callee's
                // result.
                return w_2.a;
            }

            case 7: {
                Context context = (Context) this.primary;
                a_2 action = (a_2) this.tertiary;
                e_2 content = (e_2) this.secondary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                // The restart functions get the stored changed value without bit 0 set, plus the
                // incoming flags as a separate last argument.
                return ResetPasswordScreenKt.resetPasswordScreenRestart(context, action, content, this.changed, this.defaults, composer, flags);
            }

            case 6: {
                s_2 target = (s_2) this.secondary;
                String text = (String) this.primary;
                a_2 action = (a_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return FragmentHostKt.fragmentHostRestart(target, text, action, this.changed, this.defaults, composer, flags);
            }

            case 5: {
                a_2 action = (a_2) this.primary;
                c_2 callback = (c_2) this.secondary;
                WishlistViewModel viewModel = (WishlistViewModel) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return WishListRouteKt.wishListRouteRestart(action, callback, viewModel, this.changed, this.defaults, composer, flags);
            }

            case 4: {
                String firstText = (String) this.primary;
                String secondText = (String) this.secondary;
                a_2 action = (a_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return PdfDetailScreenKt.pdfDetailScreenRestart(firstText, secondText, action, this.changed, this.defaults, composer, flags);
            }

            case 3: {
                String firstText = (String) this.primary;
                String secondText = (String) this.secondary;
                OrderStatusArgs args = (OrderStatusArgs) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return OrderStatusRouteKt.orderStatusRouteRestart(firstText, secondText, args, this.changed, this.defaults, composer, flags);
            }

            // Variants 2 and 1 both target close-only legal document composables: the route takes
            // the view model, the screen takes an already read UiState, and each keeps its values
            // in a different field order.
            case 2: {
                a_2 action = (a_2) this.primary;
                s_2 target = (s_2) this.secondary;
                LegalDocViewModel viewModel = (LegalDocViewModel) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return LegalDocRouteKt.invokeLegalDocRouteCloseOnly(action, target, viewModel, this.changed, this.defaults, composer, flags);
            }

            case 1: {
                LegalDocViewModel.UiState uiState = (LegalDocViewModel.UiState) this.primary;
                a_2 action = (a_2) this.secondary;
                s_2 target = (s_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return LegalDocRouteKt.invokeLegalDocScreenCloseOnly(uiState, action, target, this.changed, this.defaults, composer, flags);
            }

            // The content slot here is an f_2, the same three-argument interface the holder
            // classes in this package implement.
            case 0: {
                String title = (String) this.primary;
                e_2 header = (e_2) this.secondary;
                f_2 content = (f_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                int flags = ((Integer) rawFlags).intValue();
                return SectionCardKt.sectionCardRestart(title, header, content, this.changed, this.defaults, composer, flags);
            }

            // Reached by any variant other than 0 to 8, for example 9 or -1. Like variant 8, it
            // sets bit 0 of the stored changed value and does not pass on the incoming flags.
            default: {
                String firstText = (String) this.primary;
                String secondText = (String) this.secondary;
                s_2 target = (s_2) this.tertiary;
                Composer composer = (Composer) rawComposer;
                ((Integer) rawFlags).intValue();
                ProductCardKt.ProductImage(firstText, secondText, target, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return w_2.a;
            }
        }
    }
}
