/*
 * Two-argument composable body that passes one MutableState to one of eight screen functions
 * chosen by kind. These cover categories, category products, order status, product details, search
 * results, the wishlist dialog host and two login password controls. invoke casts its arguments to
 * Composer and Integer before switching, so all kinds share the same argument handling.
 */
package com.selvaria.apotheke.features.categorie;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.login.LoginComposeKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.productdetails.ui.PdfRowKt;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;
import com.selvaria.apotheke.features.wishlist.InteractionDialogHostKt;

public final class CategorieStateSlot implements vg.e_2 {
    public final MutableState state;

    public final int kind;

    /**
     * The same MutableState instance is handed to the chosen function on every call, so writes
     * made by one call are seen by the next.
     */
    public CategorieStateSlot(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                return CategorieComposeKt.stateContent(mutableState, composer, intValue);
            case 1:
                return CategoryProductsScreenKt.stateContent(mutableState, composer, intValue);
            case 2:
                return OrderStatusRouteKt.stateContent(mutableState, composer, intValue);
            case 3:
                return PdfRowKt.stateContent(mutableState, composer, intValue);
            case 4:
                return SearchResultsScreenKt.stateContent(mutableState, composer, intValue);
            case 5:
                return InteractionDialogHostKt.stateContent(mutableState, composer, intValue);
            case 6:
                return LoginComposeKt.passwordVisibilityToggle(mutableState, composer, intValue);
            // Any kind outside 0 to 6, including negative values, lands here and renders the
            // password visibility icon.
            default:
                return LoginComposeKt.passwordVisibilityIcon(mutableState, composer, intValue);
        }
    }
}
