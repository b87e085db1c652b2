/*
 * Bundles fourteen navigation callbacks into one single-argument function, each bound to the
 * NavHostHolder captured at construction. Kinds 0, 1 and 9 configure navigation options through an
 * OptionsBuilder, and kind 2 builds the app navigation graph from a GraphBuilder. Every other kind
 * treats the argument as a route String and navigates with it. The selected function's result is
 * returned unchanged.
 */
package com.selvaria.apotheke;

import com.selvaria.apotheke.navigation.AccountNavGraphKt;
import com.selvaria.apotheke.navigation.AppNavGraphKt;
import com.selvaria.apotheke.navigation.BarcodeNavGraphKt;
import com.selvaria.apotheke.navigation.CartNavGraphKt;
import com.selvaria.apotheke.navigation.CategoriesNavGraphKt;
import com.selvaria.apotheke.navigation.CheckoutNavGraphKt;
import com.selvaria.apotheke.navigation.HomeNavGraphKt;
import com.selvaria.apotheke.navigation.ProductNavGraphKt;
import com.selvaria.apotheke.navigation.WishListNavGraphKt;

import functions.ComposeFunction1;

import nav.GraphBuilder;
import nav.NavHostHolder;
import nav.OptionsBuilder;

public final class NavGraphFunction implements ComposeFunction1 {
    /**
     * The kind decides both the target and the argument type. A branch that expects a String
     * throws ClassCastException if it is given a builder, and vice versa.
     */
    public final int kind;
    public final NavHostHolder navigator;
    public NavGraphFunction(NavHostHolder navigator, int kind) {
        this.kind = kind;
        this.navigator = navigator;
    }
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return MainActivityKt.configureNavOptions(navigator, (OptionsBuilder) obj);
            case 1:
                return AccountNavGraphKt.configureNavOptions(navigator, (OptionsBuilder) obj);
            case 2:
                return AppNavGraphKt.buildNavGraph(navigator, (GraphBuilder) obj);
            // From kind 3 on, the argument order in the call flips: the route string comes first
            // and the navigator second.
            case 3:
                return BarcodeNavGraphKt.navigateToRoute((String) obj, navigator);
            case 4:
                return CartNavGraphKt.navigateToRoute((String) obj, navigator);
            case 5:
                return CategoriesNavGraphKt.navigateToCategory((String) obj, navigator);
            case 6:
                return CategoriesNavGraphKt.navigateToSubcategory((String) obj, navigator);
            case 7:
                return CategoriesNavGraphKt.navigateToProduct((String) obj, navigator);
            case 8:
                return CategoriesNavGraphKt.navigateToSearch((String) obj, navigator);
            case 9:
                return CheckoutNavGraphKt.configureNavOptions(navigator, (OptionsBuilder) obj);
            case 10:
                return HomeNavGraphKt.navigateToRoute((String) obj, navigator);
            case 11:
                return HomeNavGraphKt.navigateToProduct((String) obj, navigator);
            case 12:
                return ProductNavGraphKt.navigateToRoute((String) obj, navigator);
            // Kind 13 and every value outside 0 to 12 navigate through the wish list graph.
            default:
                return WishListNavGraphKt.navigateToRoute((String) obj, navigator);
        }
    }
}
