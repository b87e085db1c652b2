/*
 * Routes a three-argument call to one of thirty composable content bodies spread across the
 * feature screens, so each body can be held as one shared instance told apart only by its kind.
 * The first argument is a receiver scope whose type depends on the case, the second is the
 * Composer and the third is the boxed changed-flags integer. Callers must pair each kind with the
 * receiver type its case expects, because a mismatch fails with a ClassCastException at the cast,
 * not at construction.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.account.ComposableSingletons$AccountScreenKt;
import com.selvaria.apotheke.features.barcode.ComposableSingletons$BarcodeScanRouteKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$CartItemCardKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$ShoppingCartScreenKt;
import com.selvaria.apotheke.features.checkout.ui.ComposableSingletons$BonusPointsSectionKt;
import com.selvaria.apotheke.features.checkout.ui.ComposableSingletons$OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.feedback.ComposableSingletons$FeedbackDialogKt;
import com.selvaria.apotheke.features.home.ui.ComposableSingletons$HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.home.ui.ComposableSingletons$OrderSuccessPanelKt;
import com.selvaria.apotheke.features.myorders.ComposableSingletons$OrderStatusRouteKt;
import com.selvaria.apotheke.features.productdetails.ui.ComposableSingletons$AddToCartConfirmSheetKt;
import com.selvaria.apotheke.features.productdetails.ui.ComposableSingletons$PdfRowKt;

import app.ui.overlay.sf;

import x1.b1_2;

import vg.f_2;

// Several compiled composable lambdas share this class; kind selects the body.
public final class ComposableSingletonLambda3 implements f_2 {

    /**
     * Fixed selector: 0 to 28 name specific bodies, and every other value falls to the PDF row
     * label.
     */
    public final int kind;

    /**
     * No validation is done, so any int is accepted and an unknown kind resolves silently to the
     * default branch.
     */
    public ComposableSingletonLambda3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The receiver cast differs by branch: lazy-list item bodies (1, 4 to 8, 13 to 19) take
        // LazyItemScope, the order-status snackbar (24) takes sf, and all the rest take b1_2.
        switch (this.kind) {
            case 0: return ComposableSingletons$AppBarsKt.renderSearchButtonText((b1_2) a, (Composer) b, (Integer) c);
            case 1: return ComposableSingletons$AccountScreenKt.serviceSectionHeaderItem((LazyItemScope) a, (Composer) b, (Integer) c);
            case 2: return ComposableSingletons$BarcodeScanRouteKt.buttonContent((b1_2) a, (Composer) b, (Integer) c);
            case 3: return ComposableSingletons$CartItemCardKt.trashIconInOutlinedButton((b1_2) a, (Composer) b, (Integer) c);
            case 4: return ComposableSingletons$ShoppingCartScreenKt.emptyCartMessageItem((LazyItemScope) a, (Composer) b, (Integer) c);
            case 5: return ComposableSingletons$ShoppingCartScreenKt.eRxNoticeItem((LazyItemScope) a, (Composer) b, (Integer) c);
            case 6: return ComposableSingletons$ShoppingCartScreenKt.dividerItem((LazyItemScope) a, (Composer) b, (Integer) c);
            case 7: return ComposableSingletons$ShoppingCartScreenKt.loginRequiredMessageItem((LazyItemScope) a, (Composer) b, (Integer) c);
            case 8: return ComposableSingletons$ShoppingCartScreenKt.spacerItemContent((LazyItemScope) a, (Composer) b, (Integer) c);
            // Kinds 9 to 12 supply the content of the bonus points minus, plus, max and reset
            // buttons, each as a separate instance that differs only in kind.
            case 9: return ComposableSingletons$BonusPointsSectionKt.createMinusButtonContent((b1_2) a, (Composer) b, (Integer) c);
            case 10: return ComposableSingletons$BonusPointsSectionKt.createPlusButtonContent((b1_2) a, (Composer) b, (Integer) c);
            case 11: return ComposableSingletons$BonusPointsSectionKt.createMaxButtonContent((b1_2) a, (Composer) b, (Integer) c);
            case 12: return ComposableSingletons$BonusPointsSectionKt.createResetButtonContent((b1_2) a, (Composer) b, (Integer) c);
            // Kinds 13 to 18 are six distinct divider bodies for the order confirmation list, each
            // a separate method, so swapping two case numbers swaps which divider a caller gets.
            case 13: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentFirst((LazyItemScope) a, (Composer) b, (Integer) c);
            case 14: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentTop((LazyItemScope) a, (Composer) b, (Integer) c);
            case 15: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentLast((LazyItemScope) a, (Composer) b, (Integer) c);
            case 16: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentAfter((LazyItemScope) a, (Composer) b, (Integer) c);
            case 17: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentMiddle((LazyItemScope) a, (Composer) b, (Integer) c);
            case 18: return ComposableSingletons$OrderConfirmationScreenKt.createDividerItemContentBefore((LazyItemScope) a, (Composer) b, (Integer) c);
            case 19: return ComposableSingletons$OrderConfirmationScreenKt.createActionNoticeItemContent((LazyItemScope) a, (Composer) b, (Integer) c);
            case 20: return ComposableSingletons$FeedbackDialogKt.cancelButton((b1_2) a, (Composer) b, (Integer) c);
            case 21: return ComposableSingletons$FeedbackDialogKt.sendButton((b1_2) a, (Composer) b, (Integer) c);
            case 22: return ComposableSingletons$HomeSearchBarInlineKt.searchTextContent((b1_2) a, (Composer) b, (Integer) c);
            case 23: return ComposableSingletons$OrderSuccessPanelKt.myOrdersTextContent((b1_2) a, (Composer) b, (Integer) c);
            case 24: return ComposableSingletons$OrderStatusRouteKt.snackbarContent((sf) a, (Composer) b, (Integer) c);
            case 25: return ComposableSingletons$OrderStatusRouteKt.retryButtonContent((b1_2) a, (Composer) b, (Integer) c);
            case 26: return ComposableSingletons$OrderStatusRouteKt.textButtonRefreshContent((b1_2) a, (Composer) b, (Integer) c);
            case 27: return ComposableSingletons$OrderStatusRouteKt.reorderButtonContent((b1_2) a, (Composer) b, (Integer) c);
            case 28: return ComposableSingletons$AddToCartConfirmSheetKt.addToCartButtonLabel((b1_2) a, (Composer) b, (Integer) c);
            // Default serves kind 29 and also any value not listed, so a wrong kind renders the
            // PDF download label instead of failing.
            default: return ComposableSingletons$PdfRowKt.downloadAndOpenButtonLabel((b1_2) a, (Composer) b, (Integer) c);
        }
    }
}
