/*
 * Immutable pair of floats returned by FlingCalculator.computeFling: the interpolated curve value
 * first, the segment slope second.
 */
package animation;

public final class FlingResult {
    public final float distanceCoefficient;
    public final float velocityCoefficient;

    public FlingResult(float distanceCoefficient, float velocityCoefficient) {
        this.distanceCoefficient = distanceCoefficient;
        this.velocityCoefficient = velocityCoefficient;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FlingResult)) return false;
        FlingResult that = (FlingResult) other;
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, which matches
        // Float.hashCode, so equal results hash alike.
        if (Float.compare(this.distanceCoefficient, that.distanceCoefficient) != 0) return false;
        if (Float.compare(this.velocityCoefficient, that.velocityCoefficient) != 0) return false;
        return true;
    }

    @Override public int hashCode() {
        int result = Float.hashCode(this.distanceCoefficient);
        // Standard 31-multiplier combination, so the two fields do not contribute symmetrically to
        // the hash.
        result = 31 * result + Float.hashCode(this.velocityCoefficient);
        return result;
    }

    @Override
    public String toString() {
        return "FlingResult(distanceCoefficient=" + distanceCoefficient + ", " + "velocityCoefficient=" + velocityCoefficient + ')';
    }
}
