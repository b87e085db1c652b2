package com.selvaria.apotheke.features.checkout.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.home.ui.ERezeptBannerKt;

import vg.a_2;
import vg.e_2;

/** Recomposition callback; {@code kind} selects the target. */
public final class ConsentComposable implements e_2 {
    public final int index;
    public final a_2 action;

    public ConsentComposable(int index, int kind, a_2 action) {
        this.kind = kind;
        this.action = action;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 recomposes the consent line, and any other value reruns the ERezeptBanner; both
        // get the same action and index. changed must be a non-null Integer.
        switch (kind) {
            case 0:
                return ConsentLineKt.recomposeConsentLine(this.action, this.index, (Composer)composer, ((Integer)changed).intValue());
            default:
                return ERezeptBannerKt.rerunERezeptBanner(this.action, this.index, (Composer)composer, ((Integer)changed).intValue());
        }
    }
    public final int kind;
}
