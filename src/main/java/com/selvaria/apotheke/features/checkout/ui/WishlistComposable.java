package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.model.Address;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;
import com.selvaria.apotheke.features.wishlist.WishlistItem;

import vg.a_2;
import vg.c_2;
import vg.e_2;

/** Recomposition callback; {@code kind} 0 is the delivery sheet, otherwise a wishlist row. */
public final class WishlistComposable implements e_2 {
    public final Object item;
    public final c_2 provider;
    public final a_2 onSelect;
    public final a_2 onRemove;
    public final int flags;

    /**
     * Mind the parameter order: this constructor takes onRemove before the c_2 callback, while the
     * Address constructor takes it after. onSelect and onRemove share a type, so swapping them
     * compiles but wires the wrong callback.
     */
    public WishlistComposable(WishlistItem item, a_2 onSelect, a_2 onRemove, c_2 action1, int i){
        this.kind = 1;
        this.item = item;
        this.onSelect = onSelect;
        this.onRemove = onRemove;
        this.provider = action1;
        this.flags = i;
    }


    public WishlistComposable(Address delivery, a_2 onSelect, c_2 provider, a_2 onRemove, int flags){
        this.kind = 0;
        this.item = delivery;
        this.onSelect = onSelect;
        this.provider = provider;
        this.onRemove = onRemove;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int changed = ((Integer)second).intValue();
        // The constructor that set kind also fixed the type of item, so each cast here always
        // matches.
        switch (this.kind){
            case 0:
                return EditDeliverySheetKt.rerunEditDeliverySheet((Address)item, onSelect, provider, onRemove, flags, (Composer)first, changed);
            default:
                return WishListRouteKt.invokeWishlistItemRow((WishlistItem)item, onSelect, onRemove, provider, flags, (Composer)first, changed);
        }
    }
    public final int kind;
}
