package com.selvaria.apotheke.features.wishlist;

import androidx.compose.runtime.Composer;

/**
 * One class serves two call sites. caseIndex 0 calls c, and every other value, negatives included,
 * calls e.
 */
public final class DialogContentLambda implements vg.e_2 {

    public final int caseIndex;
    public final int firstInt;
    public final int secondInt;
    public final WishlistViewModel viewModel;

    /**
     * The parameter order differs from the field order: eta becomes firstInt, expires becomes
     * secondInt, and the last int is caseIndex.
     */
    public DialogContentLambda(WishlistViewModel viewModel, int eta, int expires, int i) {
        this.caseIndex = i;
        this.viewModel = viewModel;
        this.firstInt = eta;
        this.secondInt = expires;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (caseIndex) {
            case 0:
                // obj must be a Composer and obj2 an Integer. A wrong type throws on the cast, and
                // a null obj2 throws on unboxing.
                return InteractionDialogHostKt.c(viewModel, firstInt, secondInt, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return InteractionDialogHostKt.e(viewModel, firstInt, secondInt, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
