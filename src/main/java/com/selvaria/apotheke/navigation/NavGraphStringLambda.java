/*
 * Two-argument callbacks bound to a navigator: index 0 passes a Boolean and a String to
 * AccountNavGraphKt.f, 1 passes two Strings to CategoriesNavGraphKt.e, and any other value sends
 * them to ProductNavGraphKt.c.
 */
package com.selvaria.apotheke.navigation;

import m6.b0_2;

import vg.e_2;

public final class NavGraphStringLambda implements e_2 {

    public final int caseIndex;
    public final b0_2 navigator;

    public NavGraphStringLambda(b0_2 navigator, int i) {
        this.caseIndex = i;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (caseIndex) {
            case 0:
                // obj must be a non-null Boolean here, since unboxing null throws.
                return AccountNavGraphKt.f(navigator, ((Boolean) obj).booleanValue(), (String) obj2);
            case 1:
                return CategoriesNavGraphKt.e((String) obj, navigator, (String) obj2);
            default:
                return ProductNavGraphKt.c((String) obj, navigator, (String) obj2);
        }
    }
}
