package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.features.checkout.model.ArticleSummary;
import com.selvaria.apotheke.navigation.AppNavGraphKt;

import ig.w_2;

import m6.b0_2;

import vg.e_2;

/** Recomposition callback; {@code kind} selects the target and the payload type. */
public final class ComposableSlot implements e_2 {

    /**
     * The payload type depends on kind: ArticleSummary for 0, b0_2 for 1 and n6.q_2 otherwise. A
     * mismatch throws ClassCastException on the first invoke.
     */
    public ComposableSlot(int index, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final Object invoke(Object object, Object object_2) {
        switch(this.kind){
            case 0:
                return ArticleRowKt.updateArticleRow((ArticleSummary) this.payload, this.index, (Composer)object, ((Integer)object_2).intValue());
            case 1:
                return AppNavGraphKt.appNavGraphRecompose((b0_2) this.payload, this.index, (Composer)object, ((Integer)object_2).intValue());
            default:
                // Only this branch sets the lowest bit of index and passes it through
                // updateChangedFlags. The other branches forward index unchanged.
                n6.o_2.DialogHost((n6.q_2) this.payload, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return w_2.a;
        }
    }
    public final int index;
    public final int kind;
    public final Object payload;
}
