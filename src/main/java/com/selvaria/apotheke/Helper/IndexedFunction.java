/*
 * Chooses one of three conversions from the index given to the constructor: 0 sends a String to
 * CustomCardCommandHandler.transformString, 1 sends a Map.Entry to transformEntry, and anything
 * else returns the string form of an ApduStamp.
 */
package com.selvaria.apotheke.Helper;

import java.util.Map;
import java.util.function.Function;

import app.healthcard.ApduStamp;

public final class IndexedFunction implements Function {
    private final int index;

    public IndexedFunction(int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object x) {
        switch (this.index) {
            case 0:
                return CustomCardCommandHandler.transformString((String) x);
            case 1:
                return CustomCardCommandHandler.transformEntry((Map.Entry) x);
            case 2:
            // Index 2 and every index outside 0 and 1 land here, so an unexpected index never
            // throws at the switch; only the cast fails if x is not an ApduStamp.
            default:
                return ((ApduStamp) x).toString();
        }
    }
}
