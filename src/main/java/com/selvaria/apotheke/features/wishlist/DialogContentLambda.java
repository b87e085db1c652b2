package com.selvaria.apotheke.features.wishlist;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One class serves two call sites. Both rerun InteractionDialogHost with the captured changed
 * (firstInt) and default (secondInt) flags; caseIndex only tells the call sites apart.
 */
public final class DialogContentLambda implements Function2 {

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
                // obj must be a Composer; obj2 is not read.
                InteractionDialogHostKt.InteractionDialogHost(viewModel, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(firstInt | 1), secondInt);
                return Unit.INSTANCE;
            default:
                InteractionDialogHostKt.InteractionDialogHost(viewModel, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(firstInt | 1), secondInt);
                return Unit.INSTANCE;
        }
    }
}
