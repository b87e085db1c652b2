/*
 * Pairs fixed start and end values with a progress float kept in Compose snapshot state, where
 * snapshot readers observe writes, and a DecayHolder that stays reassignable.
 */
package animation;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

import animation.o0_2;
import animation.q0_2;

public final class AnimationState {

    public final o0_2 start;
    public final q0_2 end;
    public final MutableFloatState progressState;
    public DecayHolder decay;

    public AnimationState(o0_2 start, q0_2 end, float progress, DecayHolder effect) {
        this.start = start;
        this.end = end;
        this.progressState = PrimitiveSnapshotStateKt.mutableFloatStateOf(progress);
        this.decay = effect;
    }
}
