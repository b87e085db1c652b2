package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.navigation.NavHostController;
import androidx.navigation.compose.DialogHostKt;
import androidx.navigation.compose.DialogNavigator;

import com.selvaria.apotheke.features.checkout.model.ArticleSummary;
import com.selvaria.apotheke.navigation.AppNavGraphKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Recomposition callback; {@code kind} selects the target and the payload type. */
public final class ComposableSlot implements Function2 {

    /**
     * The payload type depends on kind: ArticleSummary for 0, NavHostController for 1 and DialogNavigator otherwise. A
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
                ArticleRowKt.ArticleRow((ArticleSummary) this.payload, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            case 1:
                AppNavGraphKt.AppNavGraph((NavHostController) this.payload, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            default:
                // Every branch sets the lowest bit of index and passes it through
                // updateChangedFlags.
                DialogHostKt.DialogHost((DialogNavigator) this.payload, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
        }
    }
    public final int index;
    public final int kind;
    public final Object payload;
}
