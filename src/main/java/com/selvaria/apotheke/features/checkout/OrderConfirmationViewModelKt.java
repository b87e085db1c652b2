/*
 * Holds the rate 0.001, so 1000 points map to 1.0.
 */
package com.selvaria.apotheke.features.checkout;

public final class OrderConfirmationViewModelKt {
    public static final double EURO_PER_POINT = 0.001;
}
