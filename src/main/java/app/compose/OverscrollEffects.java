/*
 * Composable that picks the overscroll effect for the current composition. When an
 * OverscrollConfig is provided, it returns an EdgeEffectOverscroll remembered per Context and
 * config; otherwise it returns the disabled EdgeOffsetScroller.END_EDGE.
 */
package app.compose;

import android.content.Context;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class OverscrollEffects {

    @Composable
    public static final OverscrollEffect rememberOverscrollEffect(Composer composer, int changedFlags) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -1476348564,
                    changedFlags,
                    -1,
                    "androidx.compose.foundation.rememberOverscrollEffect (AndroidOverscroll.android.kt:63)");
        }
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.b);
        OverscrollConfig edgeEffectFactory = (OverscrollConfig) composer.consume(OverscrollLocals.LOCAL_OVERSCROLL_CONFIG);
        OverscrollEffect effect;
        if (edgeEffectFactory != null) {
            composer.startReplaceGroup(1586021609);
            // The non-short-circuit | makes both changed calls run on every composition, which
            // keeps the composer's recorded slots in step.
            boolean changed =
                    composer.changed(context) | composer.changed(edgeEffectFactory);
            Object rememberedValue = composer.rememberedValue();
            // A new effect is built only when an input changed or nothing was remembered yet;
            // otherwise the same instance is reused across recompositions.
            if (changed
                    || rememberedValue
                            == Composer.Companion_2.getEmpty()) {
                rememberedValue = new EdgeEffectOverscroll(context, edgeEffectFactory);
                composer.updateRememberedValue(rememberedValue);
            }
            effect = (EdgeEffectOverscroll) rememberedValue;
            composer.endReplaceGroup();
        } else {
            // An empty group with its own key keeps this branch's slot layout distinct from the
            // one above.
            composer.startReplaceGroup(1586120933);
            composer.endReplaceGroup();
            effect = EdgeOffsetScroller.END_EDGE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return effect;
    }
}
