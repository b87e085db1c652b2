/*
 * Forwards SEPA text field edits to OrderConfirmationScreenKt with the stored c_2 callback and UI
 * state; kind picks the account holder or the IBAN handler.
 */
package com.selvaria.apotheke.features.checkout.ui;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;

import vg.c_2;

/** Text change callback; {@code kind} 0 is the account holder, otherwise the IBAN. */
public final class OrderStringHandler implements c_2 {
    public final c_2 provider;
    public final OrderConfirmationUiState state;

    public OrderStringHandler(c_2 provider, OrderConfirmationUiState state, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.state = state;
    }

    @Override
    public final Object invoke(Object text){
        // Only 0 is the account holder; any other kind goes to the IBAN handler. The text must be
        // a String or null, since it is cast.
        switch(this.kind){
            case 0:
                return OrderConfirmationScreenKt.accountHolderChanged(this.provider, this.state, (String) text);
            default:
                return OrderConfirmationScreenKt.ibanChanged(this.provider, this.state, (String) text);
        }
    }
    public final int kind;
}
