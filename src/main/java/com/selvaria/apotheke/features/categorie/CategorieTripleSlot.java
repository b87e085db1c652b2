/*
 * Three-argument composable body that stores three captured values and forwards them, with a
 * scope, a Composer and an Integer, to one of seven screen functions chosen by kind. The targets
 * cover categories, category products, order confirmation, order status, product variants, info
 * details and the home search bar. The scope argument is cast to t0_2, z_2 or LazyItemScope
 * depending on kind, so each kind must be invoked from the matching scope type.
 */
package com.selvaria.apotheke.features.categorie;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.common.models.ProductDetail;
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.myorders.OrderSummary;
import com.selvaria.apotheke.features.productdetails.ui.TitleAndVariantRowKt;

import x1.t0_2;
import x1.z_2;

import features.home.HomeScreenKt;

public final class CategorieTripleSlot implements vg.f_2 {
    /**
     * Meaning and type vary by kind: for kind 1 it holds the State, and for the default kind the
     * first callback.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public final int kind;

    public CategorieTripleSlot(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * Fixes kind 1 and stores its arguments out of order, so invoke finds the State in first, the
     * string in second and the callback in third; the general constructor with kind 1 needs that
     * same layout.
     */
    public CategorieTripleSlot(String str, vg.c_2 c_2Var, androidx.compose.runtime.State state) {
        this.kind = 1;
        this.second = str;
        this.third = c_2Var;
        this.first = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (kind) {
            case 0:
                // The State, content lambda and view model sit in the same order as in
                // CategorieLambda's kind 0, and the scope here is a t0_2.
                return CategorieComposeKt.categoriesContent((androidx.compose.runtime.State) first, (vg.e_2) second, (CategoriesViewModel) third, (t0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return CategoryProductsScreenKt.categoryResultsContent((String) second, (vg.c_2) third, (androidx.compose.runtime.State) first, (t0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return OrderConfirmationScreenKt.shippingAddressDetails((OrderConfirmationUiState) first, (Context) second, (vg.a_2) third, (z_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                return OrderStatusRouteKt.orderCardContent((OrderSummary) first, (String) second, (vg.a_2) third, (z_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 4:
                return TitleAndVariantRowKt.variantSheetContent((ProductDetail) first, (vg.c_2) second, (MutableState) third, (z_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 5:
                return InfoDetailScreenKt.contentBody((String) first, (MutableState) second, (MutableState) third, (t0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            // Every kind other than 0 to 5 renders the home search bar, which reads the scope as a
            // LazyItemScope.
            default:
                return HomeScreenKt.searchBarItem((vg.c_2) first, (vg.c_2) second, (vg.a_2) third, (LazyItemScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
