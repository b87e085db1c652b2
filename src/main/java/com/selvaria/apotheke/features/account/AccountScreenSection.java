/*
 * Two-argument recomposition callback that redraws one composable from stored arguments, chosen by
 * an index. Each instance keeps the index, two untyped slots named action and value, and the
 * changedBits and defaultBits flags. invoke() casts the slots for the chosen case and passes them
 * on with both flags, the Composer and the incoming int. The three constructors fill the slots in
 * different orders, so callers must match the layout the case expects.
 */
package com.selvaria.apotheke.features.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.common.models.ProductSummary;
import com.selvaria.apotheke.features.cart.ui.LegalNoticeSectionKt;
import com.selvaria.apotheke.features.feedback.FeedbackDialogKt;
import com.selvaria.apotheke.features.feedback.FeedbackViewModel;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.mydata.ProfileRouteKt;
import com.selvaria.apotheke.features.mydata.ProfileViewModel;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel;

import features.home.ProductCardKt;

import ig.w_2;

import q2.s_2;

import vg.a_2;
import vg.e_2;

public final class AccountScreenSection implements e_2 {

    public final int index;
    public final Object action;
    public final Object value;
    /**
     * Change flags captured when the callback was built; they are passed to the callee, and the
     * default case sets their lowest bit before use.
     */
    public final int changedBits;
    /**
     * Default-argument flags, passed through unchanged in every case.
     */
    public final int defaultBits;



    /**
     * Always sets index 0 and stores the string as value and the a_2 as action, the layout the
     * icon menu row case reads.
     */
    public AccountScreenSection(int changedBits, int defaultBits, String str,
                                a_2 action) {
        this.index = 0;
        this.value = str;
        this.changedBits = changedBits;
        this.action = action;
        this.defaultBits =defaultBits;
    }

    /**
     * Stores the parameter named action in the value field and the parameter named value in the
     * action field, so each argument lands in the slot opposite to its name.
     */
    public AccountScreenSection(int changedBits, int defaultBits,int index, Object action, Object value) {
        this.index = index;
        this.value = action;
        this.action=value;
        this.changedBits = changedBits;
        this.defaultBits =defaultBits;
    }


    /**
     * Stores each argument in the field of the same name; the index comes last.
     */
    public AccountScreenSection(a_2 action, Object value, int changedBits,
                                int defaultBits, int index) {
        this.index = index;
        this.action = action;
        this.value = value;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }


    @Override
    public final Object invoke(Object rememberedTitle, Object $composer) {
        // Each case casts the slots to its own types, and a slot of the wrong type throws
        // ClassCastException. Indexes above 5 and below 0 reach the ProductCard case.
        switch (index) {
            case 0: {
                String value = (String) this.value;
                a_2 action = (a_2) this.action;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return AccountScreenKt.iconMenuRow(value,changedBits, action, defaultBits, composer, changed1);
            }
            case 1: {
                a_2 action = (a_2) this.action;
                a_2 value = (a_2) this.value;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return LegalNoticeSectionKt.updateLegalNoticeSection(action, value, changedBits,
                        defaultBits, composer, changed1);
            }
            case 2: {
                a_2 action = (a_2) this.action;
                FeedbackViewModel value = (FeedbackViewModel) this.value;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return FeedbackDialogKt.FeedbackDialogRestart(action, value, changedBits, defaultBits, composer, changed1);
            }
            case 3: {
                String value2 =(String) this.value;
                // Case 3 reads a String from value and an s_2 from action, so through the second
                // constructor the s_2 goes in as its value argument and the string as its action
                // argument.
                s_2 value = (s_2) this.action;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return LegalDocRouteKt.invokeHtmlWebView(value2,value, changedBits, defaultBits, composer, changed1);
            }
            case 4: {
                a_2 action = (a_2) this.action;
                ProfileViewModel value = (ProfileViewModel) this.value;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return ProfileRouteKt.recomposeProfileRoute(action, value, changedBits, defaultBits, composer, changed1);
            }
            case 5: {
                a_2 action = (a_2) this.action;
                OrderStatusViewModel value = (OrderStatusViewModel) this.value;
                Composer composer = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                return OrderStatusRouteKt.orderStatusRoute(action, value, changedBits, defaultBits, composer, changed1);
            }
            default: {
                ProductSummary summary = (ProductSummary) this.value;
                a_2 onAddToCart = (a_2) this.action;
                Composer $composer2 = (Composer) rememberedTitle;
                int changed1 = ((Integer) $composer).intValue();
                // Unlike the other cases, this one returns w_2.a and not the callee's result. It
                // passes changedBits with the lowest bit set through updateChangedFlags, so for
                // example 6 becomes 6 | 1 = 7, and passes defaultBits last.
                ProductCardKt.ProductCard(summary, onAddToCart, $composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.defaultBits);
                return w_2.a;
            }
        }
    }
}
