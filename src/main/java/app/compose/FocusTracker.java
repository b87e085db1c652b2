/*
 * Modifier node that stores the coordinates from each onPlaced call. While marked focused, it
 * reports those coordinates to the nearest enclosing ParentNodeSharer, or reports null once its
 * tail node is detached.
 */
package app.compose;

import modifier.ModifierNode;

import node.LayoutCoordinator;
import node.NodeUtils;
import node.PositionAwareNode;
import node.TraversableNode;

public final class FocusTracker
        extends ModifierNode implements TraversableNode, PositionAwareNode {

    public static final EdgeOffsetScroller KEY = new EdgeOffsetScroller(6);

    public LayoutCoordinator focusState;

    public boolean focused;

    @Override
    public final boolean getShouldAutoInvalidate() {
        return false;
    }

    public final ParentNodeSharer findParentNode() {
        TraversableNode ancestor = null;
        // Ancestors are searched only while this node is attached; otherwise, or when no sharer is
        // found, the result is null.
        if (this.isAttached) {
            ancestor = NodeUtils.findAncestor(this, ParentNodeSharer.KEY);
        }
        if (ancestor instanceof ParentNodeSharer) {
            return (ParentNodeSharer) ancestor;
        }
        return null;
    }

    @Override
    public final void onPlaced(LayoutCoordinator state) {
        this.focusState = state;

        if (!this.focused) {
            return;
        }

        // When the tail node is detached, the sharer receives null instead of coordinates.
        if (state.getTailNode().isAttached) {
            LayoutCoordinator focusState = this.focusState;
            if (focusState != null && focusState.getTailNode().isAttached) {
                ParentNodeSharer parentSharer = this.findParentNode();

                if (parentSharer != null) {
                    parentSharer.notifyPositioned(this.focusState);
                }
            }
        } else {
            ParentNodeSharer parentSharer = this.findParentNode();

            if (parentSharer != null) {
                parentSharer.notifyPositioned(null);
            }
        }
    }

    @Override
    public final Object getTraverseKey() {
        return KEY;
    }
}
