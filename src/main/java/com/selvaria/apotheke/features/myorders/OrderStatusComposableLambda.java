/*
 * Forwards a two-argument Compose call to one of four composable bodies, passing along the
 * captured content, block and changedFlags. The caller supplies a Composer and a boxed Integer.
 * Kinds 0 and 1 forward that integer. Kind 2 and the default branch unbox it but do not use it.
 * Any kind above 2, or any negative kind, takes the default branch.
 */
package com.selvaria.apotheke.features.myorders;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.saveable.SaveableStateHolder;

import com.selvaria.apotheke.common.models.SearchProductSummary;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;

import functions.ActionHandler;
import functions.ComposableContent;

import java.util.Collection;
import java.util.List;

import navigation.ImageViewFactory;
import navigation.SaveableStateProviders;

import runtime.Unit;

// Shared two-argument composable lambda; kind selects which body runs.
public final class OrderStatusComposableLambda implements ComposableContent {
    /**
     * This value is fixed when the lambda is built. The kind 2 and default bodies use it in place
     * of the caller's integer.
     */
    public final int changedFlags;
    public final int kind;
    /**
     * content and block are untyped, and each branch casts them. A kind paired with the wrong
     * payload therefore fails with ClassCastException only when invoke runs.
     */
    public final Object content;
    public final Object block;

    public OrderStatusComposableLambda(Object content, Object block, int changedFlags, int kind) {
        this.kind = kind;
        this.content = content;
        this.block = block;
        this.changedFlags = changedFlags;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return OrderStatusRouteKt.orderCard((OrderSummary) this.content, (ActionHandler) this.block, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return SearchResultsScreenKt.updateSearchResultRow((SearchProductSummary) this.content, (ActionHandler) this.block, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                List list = (List) this.content;
                Collection collection = (Collection) this.block;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 1 is ORed in before updateChangedFlags is called. For example, changedFlags
                // 0 becomes 1, and 6 becomes 7.
                ImageViewFactory.PopulateVisibleList(list, collection, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                SaveableStateHolder saveableStateHolder = (SaveableStateHolder) this.content;
                ComposableContent composableContent = (ComposableContent) this.block;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Unlike kind 2, this branch passes changedFlags through without setting any extra
                // bit.
                SaveableStateProviders.provideSaveableState(saveableStateHolder, composableContent, composer2, this.changedFlags);
                return Unit.INSTANCE;
        }
    }
}
