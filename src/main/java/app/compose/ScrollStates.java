/*
 * Entry points for scroll state: appendScroll adds a modifier element bound to a ScrollState, and
 * rememberScrollState returns a ScrollState that survives recomposition and saved-state restore.
 */
package app.compose;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;

import functions.ActionHandler;

import modifier.NavTarget;
import modifier.NavTargetElements;

public abstract class ScrollStates {

    public static NavTarget appendScroll(NavTarget modifier, ScrollState scrollState) {
        return NavTargetElements.append(modifier, new androidx.compose.foundation.e_2(scrollState));
    }

    @Composable
    public static final ScrollState rememberScrollState(int initial, Composer composer, int changedFlags,
            int defaultFlags) {
        // Bit 1 of defaultFlags means the caller omitted initial, which then defaults to 0.
        if ((defaultFlags & 1) != 0) {
            initial = 0;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -1464256199,
                    changedFlags,
                    -1,
                    "androidx.compose.foundation.rememberScrollState (Scroll.kt:69)");
        }
        Object[] objArr = new Object[0];
        Saver saver = ScrollState.Saver;
        // The composer is asked only when changedFlags do not already settle the answer, and low
        // bits equal to 4 force true. For example, flags 4 gives true without asking, flags 2
        // gives false, and flags 0 calls composer.changed(initial).
        boolean changed =
                ((changedFlags & 14) ^ 6) > 4 && composer.changed(initial) || (changedFlags & 6) == 4;
        Object rememberedValue = composer.rememberedValue();
        if (changed
                || rememberedValue
                        == Composer.Companion_2.getEmpty()) {
            rememberedValue = new ScrollStateFactory(initial);
            composer.updateRememberedValue(rememberedValue);
        }
        // rememberSaveable with no keys restores a saved state when one exists and calls the
        // remembered factory only otherwise.
        ScrollState scrollState =
                (ScrollState)
                        RememberSaveableKt.rememberSaveable(
                                objArr, saver, null, (ActionHandler) rememberedValue, composer, 0, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return scrollState;
    }
}
