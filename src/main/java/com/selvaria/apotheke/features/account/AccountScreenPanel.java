/*
 * Two-argument callback that draws a top bar or an icon button chosen by a stored index. It hands
 * the stored a_2 block, the Composer and the change flags to the chosen helper.
 */
package com.selvaria.apotheke.features.account;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.feedback.FeedbackDialogKt;
import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.pdfscreen.PdfDetailScreenKt;
import com.selvaria.apotheke.features.rechtlichhinweise.LegalScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;

import vg.a_2;
import vg.e_2;

public final class AccountScreenPanel implements e_2 {
    public final a_2 content;
    public final int index;
    public AccountScreenPanel(a_2 block, int i) {
        this.index = i;
        this.content = block;
    }
    @Override
    public final Object invoke(Object rememberedTitle, Object $composer) {
        int i = this.index;
        Composer composer = (Composer) rememberedTitle;
        int changed1 = ((Integer) $composer).intValue();
        a_2 content = this.content;
        // Indexes 0 to 7 each have their own helper; 8 and any other value, negative ones
        // included, fall to the legal screen's app bar.
        switch (i) {
            case 0:
                // Index 0 is the account screen's own top bar, and the other cases serve order
                // confirmation, feedback in two variants, order status, PDF detail, wish list and
                // info detail.
                return AccountScreenKt.topBar(content, composer, changed1);
            case 1:
                return OrderConfirmationScreenKt.shippingIconButton(content, composer, changed1);
            case 2:
                return FeedbackDialogKt.FeedbackTopBar(content, composer, changed1);
            case 3:
                return FeedbackDialogKt.FeedbackTopAppBar(content, composer, changed1);
            case 4:
                return OrderStatusRouteKt.topBar(content,composer, changed1);
            case 5:
                return PdfDetailScreenKt.CloseIcon(content,composer, changed1);
            case 6:
                return WishListRouteKt.buildAppBar(content,composer, changed1);
            case 7:
                return InfoDetailScreenKt.closeButton(content,composer, changed1);
            default:
                return LegalScreenKt.legalAppBar(content,composer, changed1);
        }
    }
}
