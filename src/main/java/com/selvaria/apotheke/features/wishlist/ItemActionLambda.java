package com.selvaria.apotheke.features.wishlist;

/**
 * Binds one handler to one WishlistItem. Index 0 calls c, and any other index calls q.
 */
public final class ItemActionLambda implements vg.a_2 {

    public final int caseIndex;
    public final vg.c_2 handler;
    public final WishlistItem item;

    public ItemActionLambda(vg.c_2 composeFunction1, WishlistItem wishlistItem, int i) {
        this.caseIndex = i;
        this.handler = composeFunction1;
        this.item = wishlistItem;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return WishListRouteKt.c(handler, item);
            default:
                return WishListRouteKt.q(handler, item);
        }
    }
}
