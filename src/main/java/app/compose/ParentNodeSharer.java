/*
 * Modifier node that passes positioned coordinates, possibly null, to its callback and then to
 * each enclosing node of the same kind, innermost first.
 */
package app.compose;

import layout.LayoutHandle;

import modifier.ModifierNode;

import node.NodeUtils;
import node.TraversableNode;

import platform.DispatchCallback;

public final class ParentNodeSharer extends ModifierNode implements TraversableNode {

    public static final EdgeOffsetScroller KEY = new EdgeOffsetScroller(7);

    /**
     * Invoked with every notification, so it must be set before notifyPositioned is called.
     */
    public DispatchCallback sharedNode;

    public final void notifyPositioned(LayoutHandle coordinates) {
        sharedNode.invoke(coordinates);

        // Pass the same coordinates on to the nearest ancestor of this kind.
        ParentNodeSharer parent = (ParentNodeSharer) NodeUtils.findSameKeyAncestor(this);

        if (parent != null) {
            parent.notifyPositioned(coordinates);
        }
    }

    @Override
    public final Object getTraverseKey() {
        return KEY;
    }

}
