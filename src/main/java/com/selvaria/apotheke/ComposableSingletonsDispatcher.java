/*
 * Acts as a single Compose content lambda of the (Composer, changed flags) shape and forwards to
 * one of thirty content functions, chosen by an integer fixed at construction. invoke casts the
 * two untyped arguments to a Composer and an Integer, then switches on kind. The first two kinds
 * call MainActivityKt functions and return Unit themselves. The rest return whatever the selected
 * ComposableSingletons function returns. The instance keeps no state beyond the kind.
 */
package com.selvaria.apotheke;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.common.ui.ComposableSingletons$AppBarsKt;
import com.selvaria.apotheke.features.account.ComposableSingletons$AccountScreenKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$CartItemCardKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$CartSummarySectionKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$ERxNoticeKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$LegalNoticeSectionKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$PaymentMethodsRowKt;
import com.selvaria.apotheke.features.checkout.ui.ComposableSingletons$BonusPointsSectionKt;
import com.selvaria.apotheke.features.checkout.ui.ComposableSingletons$CouponSectionKt;
import com.selvaria.apotheke.features.checkout.ui.ComposableSingletons$OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.feedback.ComposableSingletons$FeedbackDialogKt;

import functions.ComposableContent;

import kotlin.Unit;

public final class ComposableSingletonsDispatcher implements ComposableContent {
    /**
     * Selects the target function. Values 0 to 28 map to distinct branches, and every other value,
     * including negatives, runs the FeedbackDialog lambda1 branch.
     */
    public final int kind;

    public ComposableSingletonsDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException if the caller passes anything other than a Composer
        // and an Integer. A null argument passes both casts unchanged.
        Composer $composer = (Composer) obj;
        Integer $changed = (Integer) obj2;
        switch (this.kind) {
            // Kinds 0 and 1 run the lambdas { MainScreen() } and { mainScreenContent() } in place.
            case 0:
                MainActivityKt.MainScreen($composer, $changed);
                return Unit.INSTANCE;
            case 1:
                MainActivityKt.mainScreenContent($composer, $changed);
                return Unit.INSTANCE;
            // From here on, each branch returns the target's own result instead of Unit. The
            // numbering does not follow lambda order: for example, kind 8 reaches CartItemCard
            // lambda10, while kind 9 reaches lambda1.
            case 2:
                return ComposableSingletons$AppBarsKt.lambda1($composer, $changed);
            case 3:
                return ComposableSingletons$AppBarsKt.lambda2($composer, $changed);
            case 4:
                return ComposableSingletons$AppBarsKt.lambda3($composer, $changed);
            case 5:
                return ComposableSingletons$AppBarsKt.lambda5($composer, $changed);
            case 6:
                return ComposableSingletons$AppBarsKt.lambda6($composer, $changed);
            case 7:
                return ComposableSingletons$AccountScreenKt.lambda4($composer, $changed);
            case 8:
                return ComposableSingletons$CartItemCardKt.lambda10($composer, $changed);
            case 9:
                return ComposableSingletons$CartItemCardKt.lambda1($composer, $changed);
            case 10:
                return ComposableSingletons$CartItemCardKt.lambda7($composer, $changed);
            case 11:
                return ComposableSingletons$CartItemCardKt.lambda6($composer, $changed);
            case 12:
                return ComposableSingletons$CartSummarySectionKt.lambda2($composer, $changed);
            case 13:
                return ComposableSingletons$CartSummarySectionKt.lambda1($composer, $changed);
            case 14:
                return ComposableSingletons$ERxNoticeKt.lambda2($composer, $changed);
            case 15:
                return ComposableSingletons$ERxNoticeKt.lambda1($composer, $changed);
            case 16:
                return ComposableSingletons$LegalNoticeSectionKt.lambda2($composer, $changed);
            case 17:
                return ComposableSingletons$LegalNoticeSectionKt.lambda1($composer, $changed);
            case 18:
                return ComposableSingletons$PaymentMethodsRowKt.lambda3($composer, $changed);
            case 19:
                return ComposableSingletons$PaymentMethodsRowKt.lambda1($composer, $changed);
            case 20:
                return ComposableSingletons$PaymentMethodsRowKt.lambda4($composer, $changed);
            case 21:
                return ComposableSingletons$PaymentMethodsRowKt.lambda2($composer, $changed);
            case 22:
                return ComposableSingletons$BonusPointsSectionKt.lambda4($composer, $changed);
            case 23:
                return ComposableSingletons$CouponSectionKt.lambda1($composer, $changed);
            case 24:
                return ComposableSingletons$OrderConfirmationScreenKt.lambda1($composer, $changed);
            case 25:
                return ComposableSingletons$OrderConfirmationScreenKt.lambda9($composer, $changed);
            case 26:
                return ComposableSingletons$FeedbackDialogKt.lambda5($composer, $changed);
            case 27:
                return ComposableSingletons$FeedbackDialogKt.lambda6($composer, $changed);
            case 28:
                return ComposableSingletons$FeedbackDialogKt.lambda2($composer, $changed);
            // Kinds 29 and above, and any negative kind, land here. A wrong kind therefore renders
            // the FeedbackDialog lambda1 content rather than failing.
            default:
                return ComposableSingletons$FeedbackDialogKt.lambda1($composer, $changed);
        }
    }
}
