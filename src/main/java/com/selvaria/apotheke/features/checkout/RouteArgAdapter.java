package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.features.checkout.model.Address;
import com.selvaria.apotheke.features.checkout.model.SepaInfo;
import com.selvaria.apotheke.session.PaymentMethod;

import vg.c_2;

/** One-argument route callback; {@code kind} selects the target. */
public final class RouteArgAdapter implements c_2 {
    public final OrderConfirmationViewModel model;

    public RouteArgAdapter(OrderConfirmationViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(Object arg){
        // arg must match the kind: Boolean for 0 and 1, PaymentMethod for 2, SepaInfo for 3,
        // String for 4 and 5, and Address otherwise. A mismatch throws ClassCastException, and a
        // null Boolean throws NullPointerException.
        switch (this.kind) {
            case 0:
                return OrderConfirmationRouteKt.togglePaymentSheet(this.model, ((Boolean) arg).booleanValue());
            case 1:
                return OrderConfirmationRouteKt.toggleEditDelivery(this.model, ((Boolean) arg).booleanValue());
            case 2:
                return OrderConfirmationRouteKt.selectPayment(this.model, (PaymentMethod) arg);
            case 3:
                return OrderConfirmationRouteKt.updateSepa(this.model, (SepaInfo) arg);
            case 4:
                return OrderConfirmationRouteKt.updateCoupon(this.model, (String) arg);
            case 5:
                return OrderConfirmationRouteKt.updateNote(this.model, (String) arg);
            default:
                // Every kind outside 0 to 5 lands here, including negative values.
                return OrderConfirmationRouteKt.setDelivery(this.model, (Address) arg);
        }
    }
    public final int kind;
}
