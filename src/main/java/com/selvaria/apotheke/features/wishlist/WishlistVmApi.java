/*
 * Wishlist view model contract: observable state, refresh, removing an item, adding one or all to
 * the cart.
 */
package com.selvaria.apotheke.features.wishlist;

import kotlinx.coroutines.flow.StateFlow;

public interface WishlistVmApi {
    StateFlow getStateFlow();
    void refresh();
    void remove(String itemId);
    void addToCart(String productId);
    void addAllToCart();
}
