/*
 * Three-argument callback that renders one lazy-list or layout item chosen by a stored index and
 * hands one a_2 block to each item. invoke() takes a scope, the Composer and a boxed int, unboxes
 * the int and passes all three with the block to the helper for that index. Cases 0 to 10 draw
 * rows of the account menu and the later cases draw rows of other screens, so one class serves
 * many item lambdas.
 */
package com.selvaria.apotheke.features.account;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.rechtlichhinweise.LegalScreenKt;
import com.selvaria.apotheke.features.wishlist.WishListRouteKt;

import features.home.HomeScreenKt;

import vg.a_2;
import vg.f_2;

import x1.b1_2;

public final class AccountScreenContent implements f_2 {

    /**
     * Selects the item in invoke(): values 0 to 17 have their own case, and any other value
     * renders the legacy text item.
     */
    public final int index;
    /**
     * Passed unchanged to whichever item helper is chosen; this class never calls it itself.
     */
    public final a_2 block;

    /**
     * The index is not checked here, so an unknown value only shows through the default case.
     */
    public AccountScreenContent(a_2 block, int i) {
        this.index = i;
        this.block = block;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // In each case p0 is cast to the scope type, p1 to Composer and p2 is unboxed from
        // Integer; a null p2 throws NullPointerException and a p2 that is not an Integer throws
        // ClassCastException.
        switch (index) {
            case 0: {
                // Cases 0 to 10 share this pattern and differ only in which account-menu helper
                // receives the block: terms, revocation, privacy, imprint, feedback, security,
                // logout, personal data, wishlist, orders and delivery.
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.termsMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 1: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.revocationMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 2: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.privacyMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 3: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.imprintMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 4: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.feedbackMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 5: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.securityMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 6: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Index 6 is the logout row. The order of the cases fixes which helper each index
                // reaches, so renumbering them changes what an existing index renders.
                return AccountScreenKt.logoutItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 7: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.personalDataMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 8: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.wishlistMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 9: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.ordersMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 10: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return AccountScreenKt.deliveryMenuItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 11: {
                // Only case 11 expects p0 to be an x1.b1_2 rather than a LazyItemScope, so passing
                // a lazy item scope here throws ClassCastException.
                b1_2 layoutScope = (b1_2) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return LegalDocRouteKt.invokeTopAppBarNavigationIcon(this.block, layoutScope, androidxcomposeruntimeComposer, intValue);
            }

            case 12: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Index 12 belongs to the wish list screen and passes the block to its footer
                // button.
                return WishListRouteKt.buildFooterButton(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 13: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Indexes 13 to 16 render the legal screen's rows in the order agbRow,
                // withdrawalRow, datenschutzRow and imprintRow, each with the same block.
                return LegalScreenKt.agbRow(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 14: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return LegalScreenKt.withdrawalRow(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 15: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return LegalScreenKt.datenschutzRow(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 16: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return LegalScreenKt.imprintRow(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            case 17: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Index 17, the last explicit case, goes to the home screen's eRezeptBannerItem.
                return HomeScreenKt.eRezeptBannerItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }

            // Reached for indexes of 18 and above and for negative ones, so an out-of-range index
            // renders legacyTextItem instead of failing.
            default: {
                LazyItemScope it = (LazyItemScope) p0;
                Composer androidxcomposeruntimeComposer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return HomeScreenKt.legacyTextItem(this.block, it, androidxcomposeruntimeComposer, intValue);
            }
        }
    }
}
