/*
 * Tabulates a cubic spline curve once at class load and answers lookups from straight segments
 * between table entries. computeFling maps a fraction to one segment and returns the segment's
 * slope, plus a value built from that slope and the segment's lower point. SPLINE_TABLE is filled
 * in the static initializer, so it is complete before any call can read it.
 */
package animation;

import d2.q2_2;

public abstract class FlingCalculator {
    private static final int NB_SAMPLES = 100;
    /**
     * Holds 101 entries: index i holds the curve at t = i/100, and the last entry is pinned to
     * 1.0.
     */
    public static final float[] SPLINE_TABLE = new float[NB_SAMPLES + 1];

    static {
        float[] deceleration = new float[NB_SAMPLES + 1];
        float c1 = 0.175f, c2 = 0.35000002f, c3 = 0.5f;
        // The lower bisection bounds carry over from one sample to the next
        float xMin = 0.0f, yMin = 0.0f;

        // Precompute spline points
        for (int i = 0; i < NB_SAMPLES; i++) {
            float t = (float) i / NB_SAMPLES;

            // Compute x for spline
            float xMax = 1.0f;
            float x, oneMinusX, coef, cube;
            do {
                // Bisection on x in [xMin, 1] stops once the first cubic at x is within 1e-05 of
                // t, and the second cubic at that x fills the table. For t=0 the first midpoint
                // 0.5 gives 0.321875, which is above t, so the upper bound drops to 0.5.
                x = (xMax - xMin) / 2.0f + xMin;
                oneMinusX = 1.0f - x;
                coef = x * 3.0f * oneMinusX;
                cube = x * x * x;
                float tx = (x * c2 + oneMinusX * c1) * coef + cube;
                if (Math.abs(tx - t) < 1e-05) {
                    break;
                }
                if (tx > t) xMax = x; else xMin = x;
            } while (true);
            SPLINE_TABLE[i] = (oneMinusX * c3 + x) * coef + cube;

            // Compute deceleration
            float yMax = 1.0f;
            float y, oneMinusY, coefY, cubeY;
            do {
                y = (yMax - yMin) / 2.0f + yMin;
                oneMinusY = 1.0f - y;
                coefY = y * 3.0f * oneMinusY;
                cubeY = y * y * y;
                float dy = (oneMinusY * c3 + y) * coefY + cubeY;
                if (Math.abs(dy - t) < 1e-05) {
                    break;
                }
                if (dy > t) yMax = y; else yMin = y;
            } while (true);
            deceleration[i] = (y * c2 + oneMinusY * c1) * coefY + cubeY;
        }
        deceleration[NB_SAMPLES] = 1.0f;
        SPLINE_TABLE[NB_SAMPLES] = 1.0f;
    }

    public static FlingResult computeFling(float t) {
        float splineValue;
        float derivative;

        // Clamp input t to [0,1] and compute spline value
        float clampedT = b8.a_2.b(t, 0.0f, 1.0f);
        int index = (int) (clampedT * NB_SAMPLES);
        // Reached only when clampedT times 100 truncates to 100 or more, that is when clampedT is
        // at least 1.0.
        if (index >= NB_SAMPLES) {
            // At the end of the table, return constant value
            splineValue = 1.0f;
            derivative = 0.0f;
        } else {
            float tLower = (float) index / NB_SAMPLES;
            float tUpper = (float) (index + 1) / NB_SAMPLES;
            float splineLower = SPLINE_TABLE[index];
            float splineUpper = SPLINE_TABLE[index + 1];
            // Table spacing is 0.01, so the slope is 100 times the difference between entries;
            // e.g. t=0.257 gives index 25 and uses entries 25 and 26.
            derivative = (splineUpper - splineLower) / (tUpper - tLower);
            splineValue = q2_2.b(clampedT, tLower, derivative, splineLower);
        }
        return new FlingResult(splineValue, derivative);
    }
}
