/*
 * Zero-argument callbacks with no captured state: index 0 calls AccountNavGraphKt.j, 1 calls
 * HomeNavGraphKt.k, and any other value calls HomeNavGraphKt.l.
 */
package com.selvaria.apotheke.navigation;

import vg.a_2;

public final class NavGraphRouteLambda implements a_2 {

    public final int caseIndex;

    public NavGraphRouteLambda(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return AccountNavGraphKt.j();
            case 1:
                return HomeNavGraphKt.k();
            default:
                return HomeNavGraphKt.l();
        }
    }
}
