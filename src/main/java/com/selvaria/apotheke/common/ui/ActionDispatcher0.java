/*
 * Packs a callback and an integer selector into one immutable object whose no-argument invoke
 * hands the callback to one of twelve screen helpers. This lets a single class serve many click,
 * back and dismiss handlers. The selector is fixed at construction and read once per call.
 */
package com.selvaria.apotheke.common.ui;

import com.selvaria.apotheke.features.actionnotice.ActionNotesRowKt;
import com.selvaria.apotheke.features.cart.ui.LegalNoticeSectionKt;
import com.selvaria.apotheke.features.categorie.CategorieComposeKt;
import com.selvaria.apotheke.features.categorie.CategoryProductsScreenKt;
import com.selvaria.apotheke.features.checkout.ui.ConsentLineKt;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.DetailRowKt;
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailScreenKt;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;

import ig.w_2;

import vg.a_2;

// Wraps a callback; value selects which screen helper runs it.
public final class ActionDispatcher0 implements a_2 {
    /**
     * Selector read by invoke: 0 through 11 route through a screen helper, while 12 and every
     * other value, negatives included, call the action directly.
     */
    public final int value;
    public final a_2 action;

    /**
     * Argument order is action then kind, the reverse of the field order; for example new
     * ActionDispatcher0(cb, 5) sends clicks through ConsentLineKt.invokeOnClick.
     */
    public ActionDispatcher0(a_2 action, int kind) {
        this.value = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 11 return the helper's result at once; only the two direct-call paths fall
        // out of the switch to the shared return.
        switch (this.value) {
            case 0: return LegacyXmlFullScreenDialogKt.invokeDismiss(this.action);
            case 1: return LegalNoticeSectionKt.invokeFirstAction(this.action);
            case 2: return LegalNoticeSectionKt.invokeSecondAction(this.action);
            case 3: return CategorieComposeKt.invokeOnBack(this.action);
            case 4: return CategoryProductsScreenKt.invokeAction(this.action);
            case 5: return ConsentLineKt.invokeOnClick(this.action);
            case 6: return OrderConfirmationScreenKt.invokeAction(this.action);
            case 7: return DetailRowKt.invokeOnToggle(this.action);
            case 8: return ProductDetailScreenKt.runAction(this.action);
            case 9: return SearchResultsScreenKt.invokeOnClick(this.action);
            case 10: return ActionNotesRowKt.invokeAction(this.action);
            case 11: return InfoDetailScreenKt.invokeClose(this.action);
            // Case 12 and default behave identically: the action runs with no helper, its return
            // value is dropped and w_2.a is returned instead.
            case 12:
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }

        return w_2.a;
    }
}
