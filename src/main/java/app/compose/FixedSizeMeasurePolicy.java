/*
 * Measure policy that ignores its children: it places nothing and reports a layout whose width and
 * height are read from the incoming constraints through ConstraintsCodec, with no alignment lines.
 */
package app.compose;

import collections.EmptyMap;

import java.util.List;

import layout.MeasureContext;
import layout.MeasureOutcome;
import layout.MeasureRule;

import unit.ConstraintsCodec;

public final class FixedSizeMeasurePolicy implements MeasureRule {
    public static final FixedSizeMeasurePolicy INSTANCE = new FixedSizeMeasurePolicy();

    @Override
    public final MeasureOutcome measure(MeasureContext layout, List measurables, long constraints) {
        return layout.layoutResult(
                ConstraintsCodec.layoutWidth(constraints),
                ConstraintsCodec.layoutHeight(constraints),
                EmptyMap.INSTANCE,
                ComposeCallbacks.EMPTY_PLACEMENT
        );
    }
}
