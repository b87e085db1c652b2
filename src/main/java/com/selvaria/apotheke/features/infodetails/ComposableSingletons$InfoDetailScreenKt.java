/*
 * Keeps one close-icon composable lambda, built once in the static initializer and handed out by
 * getLambda$990997015$app_release. closeIconContent$lambda$0 holds a body that emits a close icon
 * with a fixed content description, with optional tracing around it. Outside code reaches that
 * body through its public invoke bridge.
 */
package com.selvaria.apotheke.features.infodetails;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import base.NoResult;

import com.selvaria.apotheke.features.home.ui.ComposableLambdaSource;

import functions.ComposableContent;

import icons.CloseIcon;

import material.IconComposables;

public final class ComposableSingletons$InfoDetailScreenKt {
    /**
     * Assigned once in the static block; the getter returns this same instance on every call.
     */
    private static ComposableContent closeIconLambda;
    public static final ComposableSingletons$InfoDetailScreenKt INSTANCE;

    static {
        ComposableSingletons$InfoDetailScreenKt instance = new ComposableSingletons$InfoDetailScreenKt();
        INSTANCE = instance;
        // The false argument turns off tracking for this instance. The key is the same number the
        // body passes to traceEventStart.
        closeIconLambda = ComposableLambdaKt.composableLambdaInstance(990997015, false, new ComposableLambdaSource(16));
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final NoResult closeIconContent$lambda$0(Composer composer, int changed) {
        // The body runs only when shouldExecute agrees. Its first argument is false when (changed
        // & 3) equals 2: changed 2 or 6 both give 2, while changed 1 gives 1, which is true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(990997015, changed, -1, "com.selvaria.apotheke.features.infodetails.ComposableSingletons$InfoDetailScreenKt.lambda$990997015.<anonymous> (InfoDetailScreen.kt:54)");
            }
            IconComposables.Icon_ww6aTOc(CloseIcon.vector(), "Schließen", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        else {
            composer.skipToGroupEnd();
        }
        return NoResult.INSTANCE;
    }

    /**
     * A public bridge so code outside the class can call the private body with a composer and
     * changed flags.
     */
    public static NoResult invokecloseIconContent$lambda$0(Composer composer, int changed) {
        return ComposableSingletons$InfoDetailScreenKt.closeIconContent$lambda$0(composer, changed);
    }

    public final ComposableContent getLambda$990997015$app_release() {
        return ComposableSingletons$InfoDetailScreenKt.closeIconLambda;
    }
}
