/*
 * Supplies label and amount row content for the checkout sheets and order screen. The stored
 * Context is passed to every target, kind picks one helper, and invoke's second argument is the
 * Composer despite its name.
 */
package com.selvaria.apotheke.features.checkout.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import vg.f_2;

import x1.b1_2;

/** Composable content with a scope or amount argument; {@code kind} selects the target. */
public final class SheetComposable implements f_2 {
    public final Context context;

    public SheetComposable(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object localeObj, Object changed) {
        Context ctx = this.context;
        // Kinds 0, 1, 2 and any value from 7 up or below 0 cast the first argument to b1_2; kinds
        // 3 to 6 unbox it as a Double amount, for procurement cost, surcharge, discount and credit
        // rows. Passing the wrong type throws ClassCastException, and a null amount throws
        // NullPointerException.
        switch (this.kind){
            case 0:
                return CouponSectionKt.ApplyButtonLabel(ctx, (b1_2) obj, (Composer) localeObj, ((Integer)changed).intValue());

            case 1:
                return EditDeliverySheetKt.cancelButtonLabel(ctx, (b1_2) obj, (Composer) localeObj, ((Integer)changed).intValue());

            case 2:
                return EditDeliverySheetKt.changeButtonLabel(ctx, (b1_2) obj, (Composer) localeObj, ((Integer)changed).intValue());

            case 3:
                return OrderConfirmationScreenKt.procurementCostRow(ctx, ((Double)obj).doubleValue(), (Composer) localeObj, ((Integer)changed).intValue());

            case 4:
                return OrderConfirmationScreenKt.surchargeRow(ctx, ((Double)obj).doubleValue(), (Composer) localeObj, ((Integer)changed).intValue());

            case 5:
                return OrderConfirmationScreenKt.discountRow(ctx, ((Double)obj).doubleValue(), (Composer) localeObj, ((Integer)changed).intValue());

            case 6:
                return OrderConfirmationScreenKt.creditRow(ctx, ((Double)obj).doubleValue(), (Composer) localeObj, ((Integer)changed).intValue());

            default:
                return OrderConfirmationScreenKt.buyButtonLabel(ctx, (b1_2) obj, (Composer) localeObj, ((Integer)changed).intValue());
        }
    }
    /**
     * Fixed at construction, so one instance always renders the same row or label.
     */
    public final int kind;
}
