/*
 * Reruns OrderConfirmationRoute on recomposition with the three callbacks, the view model and the
 * flags captured at construction. The Composer arrives as the first invoke argument.
 */
package com.selvaria.apotheke.features.checkout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Recomposition callback for the route; {@code useFirst} selects the target. */
public final class RouteComposable implements Function2 {
    public final int flags;
    public final OrderConfirmationViewModel model;
    public final Function0 first;
    public final Function0 second;
    public final Function0 third;
    public final int extraFlags;

    /**
     * stringMap, resultMap and onSuccess are stored as first, second and third, and passed to the
     * route in that same order, so swapping arguments here changes which callback the route
     * receives.
     */
    public RouteComposable(Function0 stringMap, Function0 resultMap, Function0 onSuccess, OrderConfirmationViewModel model, int flags, int extraFlags, int useFirst) {
        this.useFirst = useFirst;
        this.first = stringMap;
        this.second = resultMap;
        this.third = onSuccess;
        this.model = model;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object object, Object object_2) {
        // Both values rerun the route with its captured arguments and flags; object_2 is not read.
        switch(this.useFirst) {
            case 0:
                // Setting the lowest bit before updateChangedFlags turns, for example, flags 6
                // into 7; extraFlags goes through unchanged.
                OrderConfirmationRouteKt.OrderConfirmationRoute(this.first, this.second, this.third, this.model, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
                return Unit.INSTANCE;
            default:
                OrderConfirmationRouteKt.OrderConfirmationRoute(this.first, this.second, this.third, this.model, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
                return Unit.INSTANCE;
        }
    }
    /**
     * Any value reaches the same call, so the choice has no effect on the result.
     */
    public final int useFirst;
}
