/*
 * Dispatches one-argument callbacks used while building navigation graphs: caseIndex, fixed at
 * construction, chooses which static function in the AppNavGraph, Account, AddLegal, Barcode, Cart
 * or Categories graph files receives the argument. The argument is cast to r0_2, f0_2 or i_2
 * according to the chosen target, so the object passed to invoke must match the type for that
 * index.
 */
package com.selvaria.apotheke.navigation;

import m6.f0_2;
import m6.i_2;
import m6.r0_2;

public final class NavGraphArgLambda implements vg.c_2 {

    /**
     * Values 0 to 28 pick named targets; any other value, including negatives, falls to
     * CategoriesNavGraphKt.h with an i_2 cast.
     */
    public final int caseIndex;

    public NavGraphArgLambda(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object invoke(Object obj) {
        return switch (caseIndex) {
            // A wrong argument type for the index fails with ClassCastException at the cast.
            case 0 -> AppNavGraphKt$AppNavGraph$1$1$4$1$1$1.f((r0_2) obj);
            case 1 -> AppNavGraphKt$AppNavGraph$1$1$4$1$1$1.a((f0_2) obj);
            case 2 -> AccountNavGraphKt.h((f0_2) obj);
            case 3 -> AccountNavGraphKt.c((f0_2) obj);
            case 4 -> AccountNavGraphKt.b((f0_2) obj);
            case 5 -> AccountNavGraphKt.C((f0_2) obj);
            case 6 -> AccountNavGraphKt.k((f0_2) obj);
            case 7 -> AccountNavGraphKt.M((f0_2) obj);
            case 8 -> AccountNavGraphKt.H((f0_2) obj);
            case 9 -> AccountNavGraphKt.F((f0_2) obj);
            case 10 -> AccountNavGraphKt.o((f0_2) obj);
            case 11 -> AccountNavGraphKt.a((f0_2) obj);
            case 12 -> AccountNavGraphKt.s((f0_2) obj);
            case 13 -> AddLegalNavGraphKt.c((i_2) obj);
            case 14 -> BarcodeNavGraphKt.a((f0_2) obj);
            case 15 -> BarcodeNavGraphKt.c((r0_2) obj);
            case 16 -> CartNavGraphKt.h((f0_2) obj);
            case 17 -> CartNavGraphKt.e((f0_2) obj);
            case 18 -> CartNavGraphKt.g((f0_2) obj);
            case 19 -> CartNavGraphKt.i((f0_2) obj);
            case 20 -> CategoriesNavGraphKt.f((f0_2) obj);
            case 21 -> CategoriesNavGraphKt.t((i_2) obj);
            case 22 -> CategoriesNavGraphKt.d((f0_2) obj);
            case 23 -> CategoriesNavGraphKt.j((f0_2) obj);
            case 24 -> CategoriesNavGraphKt.s((f0_2) obj);
            case 25 -> CategoriesNavGraphKt.l((f0_2) obj);
            case 26 -> CategoriesNavGraphKt.i((r0_2) obj);
            case 27 -> CategoriesNavGraphKt.u((f0_2) obj);
            case 28 -> CategoriesNavGraphKt.g((f0_2) obj);
            default -> CategoriesNavGraphKt.h((i_2) obj);
        };
    }
}
