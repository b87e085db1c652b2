/*
 * Supplies text field label content for the delivery address sheet and the order screen. The kind
 * passed first to the constructor picks one label helper, and each helper gets the stored Context,
 * the Composer and the change flags.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import vg.e_2;

/** Composable label content; {@code kind} selects the target. */
public final class EditDeliveryComposable implements e_2 {

    /**
     * Kind comes first and the Context second, the reverse of SheetComposable's parameter names
     * but the same order.
     */
    public EditDeliveryComposable(int i, Context context){
        this.kind = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The second argument must be an Integer change value; null fails on unboxing.
        int changed = ((Integer)second).intValue();
        Context context_locale = this.context;
        // Kinds 0 to 6 are delivery sheet fields (first name, last name, company, street, house
        // number, zip, city), 7 is the note, 8 the account holder, and any other value the IBAN.
        switch (kind) {
            case 0: {
                return EditDeliverySheetKt.firstNameLabel(context_locale, (Composer) first, changed);
            }
            case 1: {
                return EditDeliverySheetKt.lastNameLabel(context_locale, (Composer) first, changed);
            }
            case 2: {
                return EditDeliverySheetKt.companyLabel(context_locale, (Composer) first, changed);
            }
            case 3: {
                return EditDeliverySheetKt.streetLabel(context_locale, (Composer) first, changed);
            }
            case 4: {
                return EditDeliverySheetKt.houseNumberLabel(context_locale, (Composer) first, changed);
            }
            case 5: {
                return EditDeliverySheetKt.zipLabel(context_locale, (Composer) first, changed);
            }
            case 6: {
                return EditDeliverySheetKt.cityLabel(context_locale, (Composer) first, changed);
            }
            case 7: {
                return OrderConfirmationScreenKt.noteLabel(context_locale, (Composer) first, changed);
            }
            case 8: {
                return OrderConfirmationScreenKt.accountHolderLabel(context_locale, (Composer) first, changed);
            }
            default: {
                return OrderConfirmationScreenKt.ibanLabel(context_locale, (Composer) first, changed);
            }
        }
    }
    public final int kind;
    public final Context context;
}
