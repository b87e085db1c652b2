/*
 * Builds the modifier chain for a scrolling container: a clip matching the orientation, then the
 * default overscroll effect's modifier, then scrollable behaviour configured with that same effect
 * and a direction flag adjusted for layout direction.
 */
package app.compose;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gestures.Axis;
import gestures.FlingStrategy;
import gestures.ScrollDefaults;
import gestures.ScrollableState;
import gestures.ViewportSpec;

import interaction.InteractionSource;

import modifier.NavTarget;

import platform.CompositionLocals;

import unit.Direction;

public abstract class ScrollingContainers {

    @Composable
    public static final NavTarget scrollingContainer(NavTarget modifier, ScrollableState state, Axis orientation,
            boolean enabled, boolean reverseScrolling, FlingStrategy flingBehavior,
            InteractionSource nestedScrollDispatcher, ViewportSpec interactionSource, Composer composer,
            int changedFlags, int defaultFlags) {
        // Bit 64 of defaultFlags means the last parameter was omitted, so it becomes null.
        if ((defaultFlags & 64) != 0) {
            interactionSource = null;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -1677817431,
                    changedFlags,
                    -1,
                    "androidx.compose.foundation.scrollingContainer (ScrollingContainer.kt:40)");
        }
        // One effect instance is used both for the chained modifier and in the scrollable call.
        OverscrollEffect overscrollEffect =
                ScrollDefaults.INSTANCE.overscrollEffect(composer, 6);
        // Worked cases for the direction flag below, each with reverseScrolling false: vertical
        // passes true, horizontal left-to-right passes true, and horizontal right-to-left passes
        // false.
        Axis vertical = Axis.Vertical;
        // Horizontal containers in right-to-left layouts keep the given flag; all others invert it.
        NavTarget navTarget2 =
                androidx.compose.foundation.gestures.a_2.b(
                        modifier.then(orientation == vertical ? ScrollClipping.VERTICAL : ScrollClipping.HORIZONTAL)
                                .then(overscrollEffect.getNavTarget()),
                        state,
                        orientation,
                        overscrollEffect,
                        enabled,
                        (((Direction)
                                        composer.consume(CompositionLocals.LAYOUT_DIRECTION))
                                == Direction.Rtl)
                                && orientation
                                        != vertical
                                ? reverseScrolling
                                : !reverseScrolling,
                        flingBehavior,
                        nestedScrollDispatcher,
                        interactionSource);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return navTarget2;
    }
}
