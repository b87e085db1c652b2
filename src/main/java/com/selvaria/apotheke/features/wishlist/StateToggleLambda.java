package com.selvaria.apotheke.features.wishlist;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.login.LoginComposeKt;

import ig.w_2;

/**
 * Indices 1 to 4 delegate with the shared state, while 0 and 5 and up write it directly.
 */
public final class StateToggleLambda implements vg.a_2 {

    public final int caseIndex;
    public final MutableState state;

    public StateToggleLambda(MutableState state, int i) {
        this.caseIndex = i;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                // Index 0 resets the dialog's result to null, closing the dialog.
                state.setValue(null);
                return w_2.a;
            case 1:
                return WishListRouteKt.b(state);
            case 2:
                return WishListRouteKt.i(state);
            case 3:
                return InfoDetailScreenKt.h(state);
            case 4:
                return LoginComposeKt.g(state);
            case 5:
                // Index 5 clears the flag. Every index above 5 sets it to true, so an
                // unexpected value turns it on.
                state.setValue(false);
                return w_2.a;
            default:
                state.setValue(true);
                return w_2.a;
        }
    }
}
