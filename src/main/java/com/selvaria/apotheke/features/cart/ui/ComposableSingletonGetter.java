/*
 * Returns one of many default values or no-op callbacks from screen helpers across the app,
 * selected by the int captured in the constructor. Each invoke() calls the selected helper again,
 * so whether callers share one object depends on that helper. The values 0 to 28 each map to a
 * fixed case, and every other value, negatives included, falls through to
 * ActionNotesRowKt.noOpAction().
 */
package com.selvaria.apotheke.features.cart.ui;

import com.selvaria.apotheke.features.actionnotice.ActionNotesRowKt;
import com.selvaria.apotheke.features.categorie.CategorieComposeKt;
import com.selvaria.apotheke.features.categorie.CategoryProductsScreenKt;
import com.selvaria.apotheke.features.checkout.OrderConfirmationRouteKt;
import com.selvaria.apotheke.features.checkout.ui.AktionHinweiseKt;
import com.selvaria.apotheke.features.erezept.ERezeptLegacyRouteKt;
import com.selvaria.apotheke.features.home.ui.ComposableSingletons$OrderSuccessPanelKt;
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.mydata.ComposableSingletons$ProfileScreenKt;
import com.selvaria.apotheke.features.mydata.ProfileScreenKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.QuantityAndCartBarKt;
import com.selvaria.apotheke.features.productdetails.ui.TitleAndVariantRowKt;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;

import functions.ActionHandler;

public final class ComposableSingletonGetter implements ActionHandler {
    /**
     * Fixed at construction, so one instance always takes the same branch.
     */
    public final int I$0;

    public ComposableSingletonGetter(int flags) {
        this.I$0 = flags;
    }

    @Override
    public final Object invoke() {
        int flags = this.I$0;
        switch (flags) {
            // Cases 0 to 4 use helpers from this cart UI package; cases 5 onward reach helpers in
            // other feature packages.
            case 0:
                return LegalNoticeSectionKt.noOpUnitLambda();
            case 1:
                return QtyDropdownKt.emptyAction();
            case 2:
                return ShoppingCartScreenKt.emptyAction();
            case 3:
                return ShoppingCartScreenKt.noOpAction();
            case 4:
                return ShoppingCartScreenKt.createBooleanState();
            case 5:
                return CategorieComposeKt.createNoticeState();
            case 6:
                return CategoryProductsScreenKt.createBooleanState();
            case 7:
                return OrderConfirmationRouteKt.noOp();
            case 8:
                return AktionHinweiseKt.newDialogVisibilityState();
            case 9:
                return ERezeptLegacyRouteKt.createStartFragment();
            case 10:
                // Cases 10 and 11 map to two distinct helpers of one class. Cases 13 to 15 call
                // LegalDocRouteKt in the order second, third, first, and cases 16 to 18 call the
                // profile callbacks zero, two and three.
                return ComposableSingletons$OrderSuccessPanelKt.noOpFirst();
            case 11:
                return ComposableSingletons$OrderSuccessPanelKt.noOpSecond();
            case 12:
                return HomeSearchBarInlineKt.createSearchTextState();
            case 13:
                return LegalDocRouteKt.noOpActionSecond();
            case 14:
                return LegalDocRouteKt.noOpActionThird();
            case 15:
                return LegalDocRouteKt.noOpActionFirst();
            case 16:
                return ComposableSingletons$ProfileScreenKt.noOpCallbackZero();
            case 17:
                return ComposableSingletons$ProfileScreenKt.noOpCallbackTwo();
            case 18:
                return ComposableSingletons$ProfileScreenKt.noOpCallbackThree();
            case 19:
                return ProfileScreenKt.createDialogState();
            case 20:
                return OrderStatusRouteKt.createVisibilityState();
            case 21:
                return ProductDetailScreenKt.newSheetFlagState();
            case 22:
                return ProductDetailScreenKt.newDialogFlagState();
            case 23:
                return ProductDetailScreenKt.newCartSummaryState();
            case 24:
                return QuantityAndCartBarKt.createDefaultValue();
            case 25:
                return TitleAndVariantRowKt.noOpAction();
            case 26:
                return SearchResultsScreenKt.createActionNoticeState();
            case 27:
                return WishListRouteKt.createActionNoticeState();
            // Case 28 never returns: it throws IllegalStateException saying the CompositionLocal
            // LocalLifecycleOwner is not present, so any caller selecting 28 must expect that
            // exception.
            case 28:
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            // Reached for any int outside 0 to 28, so a wrong selector quietly yields this no-op
            // instead of failing.
            default:
                return ActionNotesRowKt.noOpAction();
        }
    }
}
