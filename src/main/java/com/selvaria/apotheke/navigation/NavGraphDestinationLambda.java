/*
 * Turns a captured navigator into zero-argument callbacks: each instance stores a navigator and
 * caseIndex, and invoke passes the navigator to one static function of the Account, AddLegal,
 * Barcode, Cart or Categories graph files, returning that function's result. Indices 0 to 20 all
 * target AccountNavGraphKt, and the rest spread over the other files.
 */
package com.selvaria.apotheke.navigation;

import m6.b0_2;

import vg.a_2;

public final class NavGraphDestinationLambda implements a_2 {

    /**
     * Explicit cases cover 0 to 28; 29 and any other value, including negatives, reach
     * CategoriesNavGraphKt.p.
     */
    public final int caseIndex;
    /**
     * Shared by every call of one instance; no null check is made here, so a null is passed
     * through to the target.
     */
    public final b0_2 navigator;

    public NavGraphDestinationLambda(b0_2 navigator, int i) {
        this.caseIndex = i;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        // The branch is chosen on each call, but because caseIndex is final, one instance always
        // runs the same branch.
        switch (caseIndex) {
            case 0:
                return AccountNavGraphKt.w(navigator);
            case 1:
                return AccountNavGraphKt.A(navigator);
            case 2:
                return AccountNavGraphKt.l(navigator);
            case 3:
                return AccountNavGraphKt.I(navigator);
            case 4:
                return AccountNavGraphKt.n(navigator);
            case 5:
                return AccountNavGraphKt.e(navigator);
            case 6:
                return AccountNavGraphKt.L(navigator);
            case 7:
                return AccountNavGraphKt.m(navigator);
            case 8:
                return AccountNavGraphKt.p(navigator);
            case 9:
                return AccountNavGraphKt.J(navigator);
            case 10:
                return AccountNavGraphKt.d(navigator);
            case 11:
                return AccountNavGraphKt.x(navigator);
            case 12:
                return AccountNavGraphKt.E(navigator);
            case 13:
                return AccountNavGraphKt.D(navigator);
            case 14:
                return AccountNavGraphKt.u(navigator);
            case 15:
                return AccountNavGraphKt.y(navigator);
            case 16:
                return AccountNavGraphKt.B(navigator);
            case 17:
                return AccountNavGraphKt.G(navigator);
            case 18:
                return AccountNavGraphKt.t(navigator);
            case 19:
                return AccountNavGraphKt.q(navigator);
            case 20:
                return AccountNavGraphKt.g(navigator);
            // Index 21 is the first that leaves AccountNavGraphKt.
            case 21:
                return AddLegalNavGraphKt.a(navigator);
            case 22:
                return BarcodeNavGraphKt.b(navigator);
            case 23:
                return CartNavGraphKt.j(navigator);
            case 24:
                return CartNavGraphKt.d(navigator);
            case 25:
                return CartNavGraphKt.c(navigator);
            case 26:
                return CartNavGraphKt.f(navigator);
            case 27:
                return CategoriesNavGraphKt.o(navigator);
            case 28:
                return CategoriesNavGraphKt.k(navigator);
            default:
                return CategoriesNavGraphKt.p(navigator);
        }
    }
}
