/*
 * Two-argument composable body that renders either the categories screen content or the
 * category-products search bar from one shared set of fields. Each constructor fixes kind by its
 * parameter list, which differs in the view-model type and in the order of the last two arguments.
 * invoke casts its arguments to a Composer and an Integer, then forwards every stored field to the
 * matching screen function.
 */
package com.selvaria.apotheke.features.categorie;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

public final class CategorieContent implements vg.e_2 {
    public final vg.c_2 onSelect;

    public final vg.c_2 onRetry;

    public final vg.a_2 onOpen;

    public final ViewModel viewModel;

    public final androidx.compose.runtime.State state;

    public final vg.a_2 onClose;

    /**
     * Set to 0 when built with a CategoriesViewModel and to 1 with a CategoryProductsViewModel;
     * invoke treats any non-zero value as the products case and casts viewModel back to the type
     * it was built with.
     */
    public final int kind;

    public CategorieContent(vg.c_2 c_2Var, vg.c_2 c_2Var2, vg.a_2 a_2Var, CategoriesViewModel categoriesViewModel, androidx.compose.runtime.State state, vg.a_2 a_2Var2) {
        this.kind = 0;
        this.onSelect = c_2Var;
        this.onRetry = c_2Var2;
        this.onOpen = a_2Var;
        this.viewModel = categoriesViewModel;
        this.state = state;
        this.onClose = a_2Var2;
    }

    /**
     * Takes onClose before state, the reverse of the first constructor; both still end up in the
     * same named fields.
     */
    public CategorieContent(vg.c_2 c_2Var, vg.c_2 c_2Var2, vg.a_2 a_2Var, CategoryProductsViewModel categoryProductsViewModel, vg.a_2 a_2Var2, androidx.compose.runtime.State state) {
        this.kind = 1;
        this.onSelect = c_2Var;
        this.onRetry = c_2Var2;
        this.onOpen = a_2Var;
        this.viewModel = categoryProductsViewModel;
        this.onClose = a_2Var2;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The Integer is unboxed and passed through as the last argument, so a null or
                // non-Integer second argument fails here.
                return CategorieComposeKt.innerContent(onSelect, onRetry, onOpen, (CategoriesViewModel) viewModel, state, onClose, composer, ((Integer) obj2).intValue());
            default:
                Composer composer2 = (Composer) obj;
                return CategoryProductsScreenKt.searchBarContent(onSelect, onRetry, onOpen, (CategoryProductsViewModel) viewModel, onClose, state, composer2, ((Integer) obj2).intValue());
        }
    }
}
