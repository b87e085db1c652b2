/*
 * Three-argument item callback that carries one string label. invoke() passes the label, a scope,
 * the Composer and the unboxed change flags to the helper picked by the stored index.
 */
package com.selvaria.apotheke.features.account;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.QuantityAndCartBarKt;

import vg.f_2;

import x1.b1_2;

public final class AccountScreenRowContent implements f_2 {
    /**
     * The only data besides the index, handed to the chosen helper unchanged.
     */
    public final String label;
    public final int index;

    public AccountScreenRowContent(String str, int i) {
        this.index = i;
        this.label = str;
    }

    @Override
    public final Object invoke(Object rememberedTitle, Object p1, Object $composer) {
        // Index 0 builds the account email header and index 1 the cart error item, both in a
        // LazyItemScope; every other index goes to the cart button content, which needs an x1.b1_2
        // scope instead.
        switch (this.index) {
            case 0: {
                LazyItemScope it = (LazyItemScope) rememberedTitle;
                Composer composer = (Composer) p1;
                int changed1 = ((Integer) $composer).intValue();
                return AccountScreenKt.emailHeaderItem(this.label, it, composer, changed1);
            }
            case 1: {
                LazyItemScope it = (LazyItemScope) rememberedTitle;
                Composer composer = (Composer) p1;
                int changed1 = ((Integer) $composer).intValue();
                return ShoppingCartScreenKt.errorItem(this.label, it, composer, changed1);
            }
            default: {
                b1_2 layoutScope = (b1_2) rememberedTitle;
                Composer composer = (Composer) p1;
                int changed1 = ((Integer) $composer).intValue();
                return QuantityAndCartBarKt.cartButtonContent(this.label, layoutScope, composer, changed1);
            }
        }
    }
}
