/*
 * Keeps one composable lambda that draws a close icon. It is built once into a static field and
 * shared through getCloseIconLambda. drawCloseIcon does the drawing, and renderCloseIcon calls it
 * and returns Unit. The same number, -357023139, is used both as the lambda key and as the trace
 * event key.
 */
package com.selvaria.apotheke.features.pdfscreen;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.selvaria.apotheke.features.home.ui.ComposableLambdaSource;

import functions.ComposableContent;

import icons.CloseIcon;

import runtime.Unit;

import widgets.IconWidgets;

public final class ComposableSingletons$PdfDetailScreenKt {

    public static final ComposableSingletons$PdfDetailScreenKt INSTANCE = new ComposableSingletons$PdfDetailScreenKt();

    private static ComposableContent closeIconLambda = ComposableLambdaKt.composableLambdaInstance(-357023139, false, new ComposableLambdaSource(11));

    public static Unit renderCloseIcon(Composer composer, int i) {
        drawCloseIcon(composer, i);
        return Unit.INSTANCE;
    }

    public final ComposableContent getCloseIconLambda() {
        return closeIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit drawCloseIcon(Composer composer, int i) {
        // The first argument is false only when the low two bits of i are 10; for example, i = 2
        // or i = 6. For i = 0, 1 or 3 it is true. The value i & 1 is passed as the second
        // argument.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            // Tracing is started and ended only while a trace is in progress, so normal runs skip
            // building the event string.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-357023139, i, -1, "com.selvaria.apotheke.features.pdfscreen.ComposableSingletons$PdfDetailScreenKt.lambda$-357023139.<anonymous> (PdfDetailScreen.kt:60)");
            }
            // The content description "Close" goes with the icon vector. The trailing 48 and 12
            // are forwarded unchanged.
            IconWidgets.Icon_ww6aTOc(CloseIcon.getVector(), "Close", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When the body does not run, the composer jumps to the group end, so its group
            // structure stays balanced.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
