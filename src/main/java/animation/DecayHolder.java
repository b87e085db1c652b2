/*
 * Immutable wrapper around one vg.e_2 value, stored by AnimationState.
 */
package animation;

public final class DecayHolder {

    public final vg.e_2 decay;

    public DecayHolder(vg.e_2 content) {
        this.decay = content;
    }

}
