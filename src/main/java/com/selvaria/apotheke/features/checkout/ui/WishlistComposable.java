package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.features.checkout.model.Address;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;
import com.selvaria.apotheke.features.wishlist.WishlistItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Recomposition callback; {@code kind} 0 is the delivery sheet, otherwise a wishlist row. */
public final class WishlistComposable implements Function2 {
    public final Object item;
    public final Function1 provider;
    public final Function0 onSelect;
    public final Function0 onRemove;
    public final int flags;

    /**
     * Mind the parameter order: this constructor takes onRemove before the Function1 callback,
     * while the Address constructor takes it after. onSelect and onRemove share a type, so swapping them
     * compiles but wires the wrong callback.
     */
    public WishlistComposable(WishlistItem item, Function0 onSelect, Function0 onRemove, Function1 action1, int i){
        this.kind = 1;
        this.item = item;
        this.onSelect = onSelect;
        this.onRemove = onRemove;
        this.provider = action1;
        this.flags = i;
    }


    public WishlistComposable(Address delivery, Function0 onSelect, Function1 provider, Function0 onRemove, int flags){
        this.kind = 0;
        this.item = delivery;
        this.onSelect = onSelect;
        this.provider = provider;
        this.onRemove = onRemove;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The constructor that set kind also fixed the type of item, so each cast here always
        // matches.
        switch (this.kind){
            case 0:
                EditDeliverySheetKt.EditDeliverySheet((Address)item, onSelect, provider, onRemove, (Composer)first, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            default:
                WishListRouteKt.WishlistItemRow((WishlistItem)item, onSelect, onRemove, provider, (Composer)first, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }
    public final int kind;
}
