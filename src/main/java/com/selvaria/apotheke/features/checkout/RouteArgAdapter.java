/*
 * Adapts one-argument callbacks from the order confirmation route to view model calls. The kind
 * chosen at construction decides which method runs and what type the argument must have, and every
 * branch returns Unit.INSTANCE.
 */
package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.features.checkout.model.Address;
import com.selvaria.apotheke.features.checkout.model.SepaInfo;
import com.selvaria.apotheke.session.PaymentMethod;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** One-argument route callback; {@code kind} selects the target. */
public final class RouteArgAdapter implements Function1 {
    public final OrderConfirmationViewModel model;

    public RouteArgAdapter(OrderConfirmationViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(Object arg){
        // Argument type by kind: Boolean for 0 and 1, PaymentMethod for 2, SepaInfo for 3, String
        // for 4 and 5, Address for any other value, negatives included. A mismatch throws
        // ClassCastException, and a null Boolean throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                this.model.togglePaymentSheet(((Boolean) arg).booleanValue());
                return Unit.INSTANCE;
            case 1:
                this.model.toggleEditDelivery(((Boolean) arg).booleanValue());
                return Unit.INSTANCE;
            case 2:
                this.model.selectPayment((PaymentMethod) arg);
                return Unit.INSTANCE;
            case 3:
                this.model.updateSepa((SepaInfo) arg);
                return Unit.INSTANCE;
            case 4:
                this.model.updateCoupon((String) arg);
                return Unit.INSTANCE;
            case 5:
                this.model.updateNote((String) arg);
                return Unit.INSTANCE;
            default:
                this.model.setDelivery((Address) arg);
                return Unit.INSTANCE;
        }
    }
    /**
     * Fixed at construction, so one instance always calls the same view model method.
     */
    public final int kind;
}
