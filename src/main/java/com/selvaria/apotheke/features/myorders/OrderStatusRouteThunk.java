/*
 * Delays one call on a single captured string until invoke runs. Kinds 0 to 3 use the date-time
 * parsers in OrderStatusRouteKt. Kinds 4 to 7 use the epoch parsers on OrderStatusViewModel. Any
 * other kind wraps the string in a StringWrapper.
 */
package com.selvaria.apotheke.features.myorders;

import functions.ActionHandler;

import wrappers.StringWrapper;

// Shared no-argument lambda; kind selects which body runs on the captured string.
public final class OrderStatusRouteThunk implements ActionHandler {
    public final int kind;
    /**
     * The argument is set once and never changed. Each invoke parses the same text again, because
     * the result is not cached.
     */
    public final String argument;

    public OrderStatusRouteThunk(String str, int i) {
        this.kind = i;
        this.argument = str;
    }

    @Override // functions.ActionHandler
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return OrderStatusRouteKt.parseOffsetDateTime(this.argument);
            case 1:
                return OrderStatusRouteKt.parseZonedDateTime(this.argument);
            case 2:
                return OrderStatusRouteKt.parseLocalDateTime(this.argument);
            case 3:
                return OrderStatusRouteKt.parseSlashDateTime(this.argument);
            case 4:
                return OrderStatusViewModel.parseOffsetDateTimeEpoch(this.argument);
            case 5:
                return OrderStatusViewModel.parseZonedDateTimeEpoch(this.argument);
            case 6:
                return OrderStatusViewModel.parseIsoLocalDateTimeEpoch(this.argument);
            case 7:
                return OrderStatusViewModel.parseSlashDateTimeEpoch(this.argument);
            // This branch handles kind 8 and above, and any negative kind.
            default:
                return new StringWrapper(this.argument);
        }
    }
}
