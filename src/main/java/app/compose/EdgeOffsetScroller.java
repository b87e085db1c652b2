/*
 * Serves as several small stateless objects told apart by mode: a disabled overscroll effect, a
 * pass-through indication, an outline shape and an identity key for node traversal. As an
 * overscroll effect it adds an empty modifier, sends scroll deltas straight to the dispatcher and
 * runs flings at once. createOutline widens the layout rectangle by ScrollClipping.PADDING along
 * one axis.
 */
package app.compose;

import continuation.Resumable;

import geometry.FloatRect;
import geometry.PackedOffset;
import geometry.SizeUtils;

import gestures.FlingScopeBlock;
import gestures.ScrollDispatcher;

import intrinsics.SuspensionState;

import lang.Unit;

import modifier.NavTarget;
import modifier.NavTargets;

import node.ContentDrawer;

import platform.DispatchCallback;

import shape.OutlineShape;
import shape.RectangleOutline;
import shape.ShapeOutline;

import unit.Density;
import unit.Direction;

public final class EdgeOffsetScroller implements ContentIndication, OverscrollEffect, OutlineShape {
    public static final EdgeOffsetScroller START_EDGE = new EdgeOffsetScroller(0);
    public static final EdgeOffsetScroller END_EDGE = new EdgeOffsetScroller(1);
    public static final EdgeOffsetScroller OVERSCROLL_EDGE = new EdgeOffsetScroller(2);
    public final int mode;

    public EdgeOffsetScroller(int mode) {
        this.mode = mode;
    }

    @Override
    public NavTarget getNavTarget() {
        return NavTargets.EMPTY;
    }

    @Override
    public long applyFling(long delta, int source, DispatchCallback callback) {
        ScrollDispatcher dispatcher = (ScrollDispatcher) callback.receiver;
        // The delta goes to the dispatcher held in the callback's receiver, using that
        // dispatcher's own scope and source; no part of it is kept back for overscroll.
        long consumed = ScrollDispatcher.dispatchScroll(dispatcher, dispatcher.scrollScope, delta, dispatcher.source);
        return new PackedOffset(consumed).packed;
    }

    @Override
    public Object performFling(long velocity, FlingScopeBlock performFlingScope, Resumable continuation) {
        FlingScopeBlock flingScope = new FlingScopeBlock(performFlingScope.owner, continuation);
        flingScope.velocity = velocity;
        Unit unit = Unit.INSTANCE;
        // Runs the fling block immediately with the requested velocity; a suspension marker is
        // passed back to the caller, and any other outcome becomes Unit.
        Object outcome = flingScope.invokeSuspend(unit);
        if (outcome == SuspensionState.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return unit;
    }

    @Override
    public void drawIndication(ContentDrawer contentDrawer) {
        // Draws only the content and adds no indication.
        contentDrawer.drawContent();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public ShapeOutline createOutline(long size, Direction layoutDirection, Density density) {
        // Mode 4 widens vertically and every other mode widens horizontally. For a 100x50 size and
        // 8px padding, mode 4 gives (0, -8, 100, 58) and the others give (-8, 0, 108, 50).
        switch (mode) {
            case 4:
                {
                    float padding = density.toPx(ScrollClipping.PADDING);
                    return new RectangleOutline(
                            new FloatRect(
                                    0.0f,
                                    -padding,
                                    SizeUtils.width(size),
                                    SizeUtils.height(size) + padding));
                }
            default:
                {
                    float padding = density.toPx(ScrollClipping.PADDING);
                    return new RectangleOutline(
                            new FloatRect(
                                    -padding,
                                    0.0f,
                                    SizeUtils.width(size) + padding,
                                    SizeUtils.height(size)));
                }
        }
    }
}
