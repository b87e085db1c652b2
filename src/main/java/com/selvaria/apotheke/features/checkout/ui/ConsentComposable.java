package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.features.home.ui.ERezeptBannerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Recomposition callback; {@code kind} selects the target. */
public final class ConsentComposable implements Function2 {
    public final int index;
    public final Function0 action;

    public ConsentComposable(int index, int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 recomposes the consent line, and any other value reruns the ERezeptBanner; both
        // get the same action and index. changed is not read.
        switch (kind) {
            case 0:
                ConsentLineKt.ConsentLine(this.action, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            default:
                ERezeptBannerKt.ERezeptBanner(this.action, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
        }
    }
    public final int kind;
}
