/*
 * Routes four-argument composable callbacks to one of the nav graph content functions. Each
 * instance holds a navigator and a caseIndex; invoke casts the four arguments to m_2, m6.j,
 * Composer and Integer, unboxes the last, and passes the navigator plus all four to the function
 * the index selects. Every branch uses the same argument shape, so only the target differs between
 * indices.
 */
package com.selvaria.apotheke.navigation;

import androidx.compose.runtime.Composer;

import m6.b0_2;

import animation.m_2;

import vg.g_2;

public final class NavGraphComposableLambda implements g_2 {

    /**
     * Values 0 to 17 name specific targets; 18 and every other value, negatives included, go to
     * WishListNavGraphKt.b.
     */
    public final int caseIndex;
    /**
     * Passed unchanged as the first argument of every target; captured once, so all calls on one
     * instance share it.
     */
    public final b0_2 navigator;

    /**
     * caseIndex is not checked here; any int is accepted and only resolved in invoke.
     */
    public NavGraphComposableLambda(b0_2 navigator, int i) {
        this.caseIndex = i;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke(Object scope, Object route, Object composable, Object textValue) {
        switch (caseIndex) {
            case 0:
                // Account content functions take indices 0 to 3; each later index maps to one
                // function in another graph file.
                return AccountNavGraphKt.z(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 1:
                return AccountNavGraphKt.K(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 2:
                return AccountNavGraphKt.v(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 3:
                return AccountNavGraphKt.i(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 4:
                return AddLegalNavGraphKt.b(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 5:
                return AppNavGraphKt.c(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 6:
                return BarcodeNavGraphKt.d(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 7:
                return CartNavGraphKt.b(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 8:
                return CategoriesNavGraphKt.b(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 9:
                return CategoriesNavGraphKt.a(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 10:
                return CheckoutNavGraphKt.e(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 11:
                return HomeNavGraphKt.o(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 12:
                return InfoNavGraphKt.c(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 13:
                return MyDataNavGraphKt.a(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 14:
                return OrdersNavGraphKt.a(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 15:
                return PdfNavGraphKt.b(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 16:
                return RechtNavGraphKt.f(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            case 17:
                return SearchNavGraphKt.i(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
            default:
                return WishListNavGraphKt.b(navigator, (m_2) scope, (m6.j) route, (Composer) composable, ((Integer) textValue).intValue());
        }
    }
}
