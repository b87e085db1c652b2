/*
 * Keeps two composable lambdas as static singletons so callers reuse the same ComposableContent
 * objects. Each field is built once at class load by composableLambdaInstance, keyed by the same
 * number its private body later passes to traceEventStart. Code outside the class reaches the
 * private bodies only through invokeEmptyContent and invokeCloseIcon, and reaches the stored
 * instances through the getters on INSTANCE.
 */
package com.selvaria.apotheke.features.legal;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.selvaria.apotheke.R;
import com.selvaria.apotheke.features.home.ui.ComposableLambdaSource;

import functions.ComposableContent;

import lang.Unit;

import material.IconComposables;

import resources.PainterResources;

public final class ComposableSingletons$LegalDocRouteKt {

    public static final ComposableSingletons$LegalDocRouteKt INSTANCE = new ComposableSingletons$LegalDocRouteKt();

    /**
     * Neither field is reassigned anywhere here, so each getter returns the same object on every
     * call.
     */
    private static ComposableContent _lambda$_2056770026 = ComposableLambdaKt.composableLambdaInstance(-2056770026, false, new ComposableLambdaSource(3));

    private static ComposableContent lambda$499760490 = ComposableLambdaKt.composableLambdaInstance(499760490, false, new ComposableLambdaSource(4));

    public static Unit invokeEmptyContent(Composer composer, int i) {
        return lambda__2056770026$lambda$0(composer, i);
    }

    public static Unit invokeCloseIcon(Composer composer, int i) {
        return lambda_499760490$lambda$0(composer, i);
    }

    // Close icon.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit lambda_499760490$lambda$0(Composer composer, int i) {
        // Skips the body when shouldExecute returns false. For example, i = 2 makes (i & 3) != 2
        // false and i & 1 equal 0, while i = 0, 1 or 3 pass true as the first argument.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(499760490, i, -1,
                        "com.selvaria.apotheke.features.legal.ComposableSingletons$LegalDocRouteKt.lambda$499760490.<anonymous> (LegalDocRoute.kt:66)");
            }
            // Draws the new_cross drawable, loaded by painterResource with the current composer,
            // and passes the string Schließen with it.
            IconComposables.Icon_ww6aTOc(PainterResources.painterResource(R.drawable.new_cross, composer, 6), "Schlie\u00dfen", null, 0L,
                    composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Empty content.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit lambda__2056770026$lambda$0(Composer composer, int i) {
        // Uses the same skip rule as the close icon, but the body emits nothing, so only the
        // optional trace events run.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2056770026, i, -1,
                        "com.selvaria.apotheke.features.legal.ComposableSingletons$LegalDocRouteKt.lambda$-2056770026.<anonymous> (LegalDocRoute.kt:63)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableContent getLambda$_2056770026$app_release() {
        return _lambda$_2056770026;
    }

    public final ComposableContent getLambda$499760490$app_release() {
        return lambda$499760490;
    }
}
