package com.selvaria.apotheke.features.wishlist;

import jh.o0_2;

public interface WishlistVmApi {
    o0_2 getStateFlow();
    void refresh();
    /**
     * remove is keyed by an item id, while addToCart takes a product id. addAllToCart takes no id.
     */
    void remove(String itemId);
    void addToCart(String productId);
    void addAllToCart();
}
