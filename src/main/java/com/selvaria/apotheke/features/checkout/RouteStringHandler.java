/*
 * Handles the PayPal outcome for the order confirmation route. Each constructor fixes kind and the
 * payload type together: 0 keeps a PayPalManagerViewModel and forwards a String result to
 * onPaypalSuccess, while 1 keeps a Context and forwards an Exception to onPaypalFailure.
 */
package com.selvaria.apotheke.features.checkout;

import android.content.Context;

import vg.c_2;

/** PayPal result callback; {@code kind} 0 handles success, otherwise failure. */
public final class RouteStringHandler implements c_2 {
    public final OrderConfirmationViewModel model;

    public RouteStringHandler(OrderConfirmationViewModel data, PayPalManagerViewModel paypalManager) {
        this.kind = 0;
        this.model = data;
        this.payload = paypalManager;
    }

    /**
     * The payload cast always matches because only the constructors set kind; the argument still
     * has to be a String for success or an Exception for failure.
     */
    @Override
    public final Object invoke(Object object){
        switch (kind) {
            case 0: {
                return OrderConfirmationRouteKt$OrderConfirmationRoute$2$1$1.onPaypalSuccess(model, (PayPalManagerViewModel) payload, (String) object);
            }
            default: {
                return OrderConfirmationRouteKt$OrderConfirmationRoute$2$1$1.onPaypalFailure((Context) payload, model, (Exception) object);
            }
        }
    }

    public RouteStringHandler(Context context, OrderConfirmationViewModel model){
        this.kind = 1;
        this.model = model;
        this.payload = context;
    }
    public final int kind;
    public final Object payload;
}
