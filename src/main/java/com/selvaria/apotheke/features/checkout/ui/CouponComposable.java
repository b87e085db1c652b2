/*
 * Supplies composable content from a text and an a_2 action for four screens: the coupon trailing
 * icon for kind 0, the legal document top bar for 1, the PDF detail top bar for 2 and the info
 * detail top bar otherwise. The helper's result is returned unchanged.
 */
package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.pdfscreen.PdfDetailScreenKt;

import vg.a_2;
import vg.e_2;

/** Recomposition callback for text-plus-action content; {@code kind} selects the target. */
public final class CouponComposable implements e_2 {

    /**
     * The third argument becomes kind, so its value selects the screen above.
     */
    public CouponComposable(String string, a_2 stringHandler, int i){
        this.kind = i;
        this.text = string;
        this.action = stringHandler;
    }


    @Override
    public final Object invoke(Object payload, Object arg) {
        // The second argument must be an Integer; a null one throws NullPointerException when
        // unboxed.
        int flags = ((Integer) arg).intValue();
        switch (this.kind) {
            case 0:
                return CouponSectionKt.CouponTrailingIcon(this.text, this.action, (Composer) payload, flags);
            case 1:
                return LegalDocRouteKt.invokeTopAppBarContent(this.text, this.action, (Composer) payload, flags);
            case 2:
                return PdfDetailScreenKt.PdfDetailTopBar(this.text, this.action, (Composer) payload, flags);
            default:
                return InfoDetailScreenKt.topAppBarContent(this.text, this.action, (Composer) payload, flags);
        }
    }
    public final String text;
    public final a_2 action;
    public final int kind;
}
