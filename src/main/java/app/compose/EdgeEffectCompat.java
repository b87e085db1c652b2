/*
 * Wraps EdgeEffect calls so they work on platforms with and without the API level 31 stretch
 * methods, falling back whenever the newer call throws.
 */
package app.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {
    public static final EdgeEffectCompat INSTANCE = new EdgeEffectCompat();

    public final EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
        try {
            return new EdgeEffect(context, attributeSet);
        } catch (Throwable th) {
            // Without the attribute-set constructor, only the context is passed.
            return new EdgeEffect(context);
        }
    }

    public final float getEdgeDistance(EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable th) {
            return 0.0f;
        }
    }

    public final float onEdgePull(EdgeEffect edgeEffect, float f, float f2) {
        try {
            return edgeEffect.onPullDistance(f, f2);
        } catch (Throwable th) {
            // Without onPullDistance the pull is still applied, but 0 is reported as consumed.
            edgeEffect.onPull(f, f2);
            return 0.0f;
        }
    }
}
