/*
 * Adapts no-argument callbacks from the order confirmation route to view model calls, chosen by
 * kind: 0 clears the delivery address, 1 opens delivery editing, 2 removes the coupon.
 */
package com.selvaria.apotheke.features.checkout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** No-argument route callback; {@code kind} selects the target. */
public final class RouteSupplier implements Function0 {
    public final OrderConfirmationViewModel model;

    public RouteSupplier(OrderConfirmationViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(){
        switch (this.kind){
            case 0:
                this.model.clearDelivery();
                return Unit.INSTANCE;
            case 1:
                this.model.toggleEditDelivery(true);
                return Unit.INSTANCE;
            case 2:
                this.model.removeCoupon();
                return Unit.INSTANCE;
            // Any kind above 2, or negative, ends up calling verify.
            default:
                this.model.verify();
                return Unit.INSTANCE;
        }
    }
    public final int kind;
}
