package com.selvaria.apotheke.features.wishlist;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Binds one handler to one WishlistItem: the row's remove or add-to-cart action, which hands the
 * item's pzn to the handler. Both indices do the same.
 */
public final class ItemActionLambda implements Function0 {

    public final int caseIndex;
    public final Function1 handler;
    public final WishlistItem item;

    public ItemActionLambda(Function1 composeFunction1, WishlistItem wishlistItem, int i) {
        this.caseIndex = i;
        this.handler = composeFunction1;
        this.item = wishlistItem;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return handler.invoke(item.getPzn());
            default:
                return handler.invoke(item.getPzn());
        }
    }
}
