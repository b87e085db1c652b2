/*
 * Zero-argument callbacks bound to a navigator for the Categories, Checkout, Home, Info, MyData,
 * Orders, Pdf, Product, Recht, Search and WishList graph files. invoke hands the stored navigator
 * to the static function chosen by caseIndex and returns its result. It has the same shape as
 * NavGraphDestinationLambda, which covers the Account, AddLegal, Barcode and Cart targets and
 * other Categories ones.
 */
package com.selvaria.apotheke.navigation;

import m6.b0_2;

import vg.a_2;

public final class NavGraphSectionLambda implements a_2 {

    /**
     * Explicit cases run 0 to 21; 22 and any unlisted value, negatives included, go to
     * WishListNavGraphKt.a.
     */
    public final int caseIndex;
    public final b0_2 navigator;

    public NavGraphSectionLambda(b0_2 navigator, int i) {
        this.caseIndex = i;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        // Checkout targets sit at 1 to 3, Home at 4 to 7, Product at 12 to 14 and Recht at 15 to
        // 19.
        switch (caseIndex) {
            case 0:
                return CategoriesNavGraphKt.c(navigator);
            case 1:
                return CheckoutNavGraphKt.b(navigator);
            case 2:
                return CheckoutNavGraphKt.d(navigator);
            case 3:
                return CheckoutNavGraphKt.c(navigator);
            case 4:
                return HomeNavGraphKt.m(navigator);
            case 5:
                return HomeNavGraphKt.j(navigator);
            case 6:
                return HomeNavGraphKt.h(navigator);
            case 7:
                return HomeNavGraphKt.d(navigator);
            case 8:
                return InfoNavGraphKt.a(navigator);
            case 9:
                return MyDataNavGraphKt.b(navigator);
            case 10:
                return OrdersNavGraphKt.b(navigator);
            case 11:
                return PdfNavGraphKt.a(navigator);
            case 12:
                return ProductNavGraphKt.a(navigator);
            case 13:
                return ProductNavGraphKt.s(navigator);
            case 14:
                return ProductNavGraphKt.l(navigator);
            case 15:
                return RechtNavGraphKt.b(navigator);
            case 16:
                return RechtNavGraphKt.e(navigator);
            case 17:
                return RechtNavGraphKt.c(navigator);
            case 18:
                return RechtNavGraphKt.i(navigator);
            case 19:
                return RechtNavGraphKt.g(navigator);
            case 20:
                return SearchNavGraphKt.c(navigator);
            case 21:
                return SearchNavGraphKt.d(navigator);
            default:
                return WishListNavGraphKt.a(navigator);
        }
    }
}
