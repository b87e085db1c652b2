/*
 * Holds the arguments of one composable call so it can be run again with a new Composer and
 * changed-flags value. Invoke picks one of three targets by kind and forwards the stored fields
 * plus the two runtime arguments. The argument field is typed Object because it carries an a_2
 * action for the two dialog variants and a String for the summary row.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.productdetails.ui.AddToCartConfirmSheetKt;

import vg.a_2;

import vg.e_2;

// Restart lambda shared by several composables; kind selects which one is recomposed.
public final class ComposeLambda2Adapter implements e_2 {
    public final int kind;
    public final String text;
    public final Object argument;
    public final boolean flag;
    public final int number;
    public final int flags;

    /**
     * The five-argument form fixes kind to 2, so it only restarts the add-to-cart summary row,
     * with argument held as a String.
     */
    public ComposeLambda2Adapter(String text, String argument, boolean flag, int number, int flags) {
        this.kind = 2;
        this.text = text;
        this.argument = argument;
        this.flag = flag;
        this.number = number;
        this.flags = flags;
    }

    /**
     * The six-argument form takes an a_2 and an explicit kind meant for 0 or 1; with kind 2,
     * invoke would cast the a_2 to String and throw.
     */
    public ComposeLambda2Adapter(boolean flag, int number, String text, a_2 argument, int flags, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.number = number;
        this.text = text;
        this.argument = argument;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        int kind = this.kind;
        // Kinds 0 and 1 differ only in which dialog function is called and pass the same
        // arguments: flag, number, text, action, flags, then the Composer and the unboxed int.
        if (kind == 0) {
            a_2 action = (a_2) this.argument;
            Composer composer = (Composer) a;
            int intValue = ((Integer) b).intValue();
            return LegacyXmlFullScreenDialogKt.renderLegacyXmlFullScreenDialogWithFlags(this.flag, this.number, this.text, action, this.flags, composer, intValue);
        } else if (kind == 1) {
            a_2 action2 = (a_2) this.argument;
            Composer composer2 = (Composer) a;
            int intValue2 = ((Integer) b).intValue();
            return LegacyXmlFullScreenDialogKt.renderLegacyXmlFullScreenDialog(this.flag, this.number, this.text, action2, this.flags, composer2, intValue2);
        } else {
            String str = (String) this.argument;
            Composer composer3 = (Composer) a;
            int intValue3 = ((Integer) b).intValue();
            return AddToCartConfirmSheetKt.recomposeSummaryRow(this.text, str, this.flag, this.number, this.flags, composer3, intValue3);
        }
    }
}
