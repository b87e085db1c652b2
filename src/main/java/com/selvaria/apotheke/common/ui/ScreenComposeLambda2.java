/*
 * Captures every argument of a full-screen composable so it can be run again, then on invoke
 * dispatches by kind to the web view, shopping cart, categories, search results or home screen.
 * Three constructors fix kind to 1, 2 or 3 and store their typed view model in whichever Object
 * field the matching branch reads back, so field names do not describe their contents. The general
 * constructor takes kind explicitly and is the only one reaching kind 0 and the home-screen
 * default. Case 0 and the default return w_2.a; the other cases return the screen helper's result.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.categorie.CategorieComposeKt;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel;

import features.home.HomeScreenKt;

import features.home.HomeViewModel;

import ig.w_2;

import vg.a_2;

import vg.c_2;

import vg.e_2;

// Restart lambda for whole screens; kind selects which screen is recomposed.
public final class ScreenComposeLambda2 implements e_2 {
    public final int kind;
    /**
     * Read back as a String in kinds 0 and 3 and as a c_2 in kinds 1, 2 and the default.
     */
    public final Object onClick;
    /**
     * Read back as a Modifier in kind 0, a ShoppingCartViewModel in kind 1, and a c_2 in kinds 2,
     * 3 and the default.
     */
    public final Object onRetry;
    public final a_2 onSubmit;
    public final a_2 viewModel;
    public final ig.c_2 state;
    /**
     * View model slot for kinds 2, 3 and the default (categories, search, home); read as an a_2 in
     * kinds 0 and 1.
     */
    public final Object extra;
    public final int title;
    /**
     * In kinds 1 to 3 this int and title are forwarded unchanged; in kind 0 and the default this
     * one is turned into the changed-flags argument and title becomes the trailing int.
     */
    public final int actionHandler;

    /**
     * The int parameters come as actionHandler then title, the opposite of the field declaration
     * order.
     */
    public ScreenComposeLambda2(Object onClick, Object onRetry, a_2 onSubmit, a_2 viewModel, a_2 state, Object extra, int actionHandler, int title, int kind) {
        this.kind = kind;
        this.onClick = onClick;
        this.onRetry = onRetry;
        this.onSubmit = onSubmit;
        this.viewModel = viewModel;
        this.state = state;
        this.extra = extra;
        this.actionHandler = actionHandler;
        this.title = title;
    }

    /**
     * Fixes kind 3; the query string goes into onClick and the search view model into extra,
     * matching the casts in case 3.
     */
    public ScreenComposeLambda2(String str, a_2 onSubmit, c_2 onRetry, c_2 state, a_2 viewModel, SearchResultsViewModel searchResultsViewModel, int actionHandler, int title) {
        this.kind = 3;
        this.onClick = str;
        this.onSubmit = onSubmit;
        this.onRetry = onRetry;
        this.state = state;
        this.viewModel = viewModel;
        this.extra = searchResultsViewModel;
        this.actionHandler = actionHandler;
        this.title = title;
    }

    /**
     * Fixes kind 1; the cart view model is stored in onRetry, which case 1 casts back to
     * ShoppingCartViewModel.
     */
    public ScreenComposeLambda2(a_2 onSubmit, a_2 viewModel, a_2 state, c_2 onClick, a_2 extra, ShoppingCartViewModel shoppingCartViewModel, int actionHandler, int title) {
        this.kind = 1;
        this.onSubmit = onSubmit;
        this.viewModel = viewModel;
        this.state = state;
        this.onClick = onClick;
        this.extra = extra;
        this.onRetry = shoppingCartViewModel;
        this.actionHandler = actionHandler;
        this.title = title;
    }

    /**
     * Fixes kind 2; the categories view model goes into extra and the e_2 into state, matching the
     * casts in case 2.
     */
    public ScreenComposeLambda2(c_2 onClick, c_2 onRetry, a_2 onSubmit, e_2 state, a_2 viewModel, CategoriesViewModel categoriesViewModel, int actionHandler, int title) {
        this.kind = 2;
        this.onClick = onClick;
        this.onRetry = onRetry;
        this.onSubmit = onSubmit;
        this.state = state;
        this.viewModel = viewModel;
        this.extra = categoriesViewModel;
        this.actionHandler = actionHandler;
        this.title = title;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Kind 0 and the default derive changed flags from actionHandler | 1 and ignore b: a
        // stored 6 is passed as updateChangedFlags(7).
        switch (this.kind) {
            // For kind 0, the general constructor must receive a String as onClick and a Modifier as
            // onRetry.
            case 0: SafeWebViewKt.SafeWebView((String) this.onClick, (Modifier) this.onRetry,
                this.onSubmit, this.viewModel, (a_2) this.state, (a_2) this.extra, (Composer) a,
                RecomposeScopeImplKt.updateChangedFlags(this.actionHandler | 1), this.title);
                // w_2.a is returned here instead of any result from the web view call.
                return w_2.a;

            // Kinds 1 to 3 pass actionHandler unchanged and forward b, unboxed, as the last
            // argument after the Composer.
            case 1: return ShoppingCartScreenKt.updateScreen(this.onSubmit, this.viewModel,
                (a_2) this.state, (c_2) this.onClick, (a_2) this.extra, (ShoppingCartViewModel) this.onRetry, this.actionHandler, this.title, (Composer) a, ((Integer) b).intValue());

            case 2: return CategorieComposeKt.categoriesScreenUpdate((c_2) this.onClick, (c_2) this.onRetry,
                this.onSubmit, (e_2) this.state, this.viewModel, (CategoriesViewModel) this.extra, this.actionHandler, this.title, (Composer) a, ((Integer) b).intValue());

            case 3: return SearchResultsScreenKt.updateSearchScreen((String) this.onClick, this.onSubmit,
                (c_2) this.onRetry, (c_2) this.state, this.viewModel, (SearchResultsViewModel) this.extra, this.actionHandler, this.title, (Composer) a,
                ((Integer) b).intValue());

            default:
                // As in case 0, the Composer precedes the ints. actionHandler is passed through
                // updateChangedFlags with bit 0 set, which forces the restarted call to run instead
                // of skipping.
                HomeScreenKt.HomeScreen((c_2) this.onClick, (c_2) this.onRetry,
                        this.onSubmit, this.viewModel, (a_2) this.state, (HomeViewModel) this.extra, (Composer) a,
                        RecomposeScopeImplKt.updateChangedFlags(this.actionHandler | 1), this.title);

                return w_2.a;
        }
    }
}
