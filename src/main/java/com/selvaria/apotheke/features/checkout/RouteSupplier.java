package com.selvaria.apotheke.features.checkout;

import vg.a_2;

/** No-argument route callback; {@code kind} selects the target. */
public final class RouteSupplier implements a_2 {
    public final OrderConfirmationViewModel model;

    public RouteSupplier(OrderConfirmationViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(){
        // Kind 0 clears the delivery address, 1 opens its editor and 2 removes the coupon. Every
        // other value, including negatives, runs verify.
        switch (this.kind){
            case 0:
                return OrderConfirmationRouteKt.clearDelivery(this.model);
            case 1:
                return OrderConfirmationRouteKt.openEditDelivery(this.model);
            case 2:
                return OrderConfirmationRouteKt.removeCoupon(this.model);
            default:
                return OrderConfirmationRouteKt.verify(this.model);
        }
    }
    public final int kind;
}
