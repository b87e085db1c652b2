/*
 * Focus-properties node that reads the input mode manager from composition locals each time focus
 * properties are applied, and disables focus when the mode value is 1.
 */
package app.compose;

import focus.FocusPropertiesNode;
import focus.FocusSettings;

import input.InputMode;
import input.InputModeManager;

import modifier.ModifierNode;

import node.LocalReaderNode;
import node.NodeUtils;

import platform.CompositionLocals;

public final class ScrollableNode extends ModifierNode
        implements LocalReaderNode, FocusPropertiesNode {
    @Override
    public final void applyFocusProperties(FocusSettings properties) {
        // Focusable unless the input mode is touch.
        properties.setCanFocus(!(((InputMode) ((InputModeManager) NodeUtils.readLocal(this,
                CompositionLocals.INPUT_MODE_MANAGER)).inputModeState.getValue()).value == 1));
    }
}
