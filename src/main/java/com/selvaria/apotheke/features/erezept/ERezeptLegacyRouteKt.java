/*
 * Shows the e-prescription start screen, a classic fragment, inside Compose by handing a
 * navigation target, the tag "ERezeptStartFragmentV2" and a factory to FragmentHost. The factory
 * is kept in the composer's remembered slot, so one lambda is reused across recompositions. The
 * restart group lets Compose skip the body when the target's change bits say it is unchanged. It
 * also registers a scope that re-invokes the route with the same arguments.
 */
package com.selvaria.apotheke.features.erezept;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.selvaria.apotheke.navigation.FragmentHostKt;

import functions.ActionHandler;

import ig.w_2;

import ui.NavTarget;
import ui.NavTargets;

public final class ERezeptLegacyRouteKt {

    /**
     * i10 carries per-parameter change bits and i11 has bit 0 set when navTarget was not supplied,
     * in which case NavTargets.INSTANCE is used.
     */
    @Composable
    public static final void ERezeptLegacyRoute(NavTarget navTarget, Composer composer, int i10, int i11) {
        int i12;
        NavTarget navTarget2;
        composer = composer.startRestartGroup(-944677530);
        // An omitted argument gets flag value 6, so the composer is never asked whether it
        // changed.
        if ((i11 & 1) != 0) {
            i12 = i10 | 6;
            navTarget2 = navTarget;
        } else if ((i10 & 6) == 0) {
            navTarget2 = navTarget;
            // 4 means changed and 2 means unchanged; for example i10 = 0 with an equal target
            // gives i12 = 2.
            i12 = (composer.changed((Object) navTarget2) ? 4 : 2) | i10;
        } else {
            navTarget2 = navTarget;
            i12 = i10;
        }
        // With i12 = 2 the low two bits equal 2, so false is passed and the body may be skipped.
        if (composer.shouldExecute((i12 & 3) != 2, i12 & 1)) {
            if ((i11 & 1) != 0) {
                navTarget2 = NavTargets.INSTANCE;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-944677530, i12, -1, "com.selvaria.apotheke.features.erezept.ERezeptLegacyRoute (ERezeptLegacyRoute.kt:13)");
            }
            // The factory is created only when the slot still holds the empty marker, so it
            // survives recompositions.
            Object rememberedFactory = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            if (rememberedFactory == companion.getEmpty()) {
                rememberedFactory = (ActionHandler) () -> newStartFragment();
                composer.updateRememberedValue(rememberedFactory);
            }
            // (i12 & 14) forwards the target's change bits; 432 is (6 << 3) | (6 << 6), giving the
            // tag and factory slots the same value 6 used for an omitted argument.
            FragmentHostKt.FragmentHost(navTarget2, "ERezeptStartFragmentV2", (ActionHandler) rememberedFactory, composer, (i12 & 14) | 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the raw argument is kept for the restart lambda.
            composer.skipToGroupEnd();
            navTarget2 = navTarget;
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            NavTarget scopeTarget = navTarget2;
            // Recomposition calls back through invokeRoute with the original flags.
            endRestartGroup.updateScope((scopeComposer, changed) -> invokeRoute(scopeTarget, i10, i11, scopeComposer, changed));
        }
    }

    private static final ERezeptStartFragmentV2 newStartFragment() {
        return new ERezeptStartFragmentV2();
    }

    private static final w_2 invokeRoute(NavTarget navTarget, int i10, int i11, Composer composer, int i12) {
        // updateChangedFlags(i10 | 1) sets bit 0, which shouldExecute receives as i12 & 1.
        ERezeptLegacyRoute(navTarget, composer, RecomposeScopeImplKt.updateChangedFlags(i10 | 1), i11);
        return w_2.a;
    }
}
