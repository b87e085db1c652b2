package com.selvaria.apotheke.features.checkout;

import androidx.compose.runtime.Composer;

import vg.a_2;
import vg.e_2;

/** Recomposition callback for the route; {@code useFirst} selects the target. */
public final class RouteComposable implements e_2 {
    public final int flags;
    public final OrderConfirmationViewModel model;
    public final a_2 first;
    public final a_2 second;
    public final a_2 third;
    public final int extraFlags;

    /**
     * The three callbacks are stored as first, second and third in parameter order. They are
     * forwarded in that same order, so callers must keep it.
     */
    public RouteComposable(a_2 stringMap, a_2 resultMap, a_2 onSuccess, OrderConfirmationViewModel model, int flags, int extraFlags, int useFirst) {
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
        // Only 0 reruns the route; every other value updates it. object_2 must be a non-null
        // Integer.
        switch(this.useFirst) {
            case 0:
                return OrderConfirmationRouteKt.rerunRoute(this.first, this.second, this.third, this.model, this.flags, this.extraFlags, (Composer)object, ((Integer)object_2).intValue());
            default:
                return OrderConfirmationRouteKt.updateRoute(this.first, this.second, this.third, this.model, this.flags, this.extraFlags, (Composer)object, ((Integer)object_2).intValue());
        }
    }
    public final int useFirst;
}
