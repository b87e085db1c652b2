/*
 * Semantics provider for a scroll container: it marks the node scrollable and publishes a scroll
 * range whose two values are read lazily from this node through ScrollValueProvider.
 */
package app.compose;

import modifier.ModifierNode;

import node.SemanticsSource;

import reflect.PropertyRef;

import semantics.ScrollRange;
import semantics.SemanticsConfig;
import semantics.SemanticsKey;
import semantics.SemanticsKeys;
import semantics.SemanticsSetters;

public final class ScrollOwner extends ModifierNode implements SemanticsSource {
    public ScrollState scrollState;
    public boolean reverseScroll;

    @Override
    public final void applySemantics(SemanticsConfig config) {
        PropertyRef[] properties = SemanticsSetters.PROPERTIES;
        SemanticsKey flagKey = SemanticsKeys.SCROLLABLE_FLAG;
        PropertyRef[] propertyRefs = SemanticsSetters.PROPERTIES;
        PropertyRef flagProperty = propertyRefs[6];
        // The flag is set first so that it applies on both paths below.
        flagKey.set(config, Boolean.TRUE);
        ScrollRange data = new ScrollRange(new ScrollValueProvider(this, 0),
                        new ScrollValueProvider(this, 1),
                        false);
        // A reversed scroll hands the range to SemanticsSetters.applyScrollRange; otherwise the
        // range is stored directly under SCROLL_RANGE.
        if (this.reverseScroll) {
            SemanticsSetters.applyScrollRange(config, data);
            return;
        }
        SemanticsKey rangeKey = SemanticsKeys.SCROLL_RANGE;
        PropertyRef rangeProperty = propertyRefs[10];
        rangeKey.set(config, data);
    }

}
