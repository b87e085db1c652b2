/*
 * Holds an algorithm identifier and optional parameters, and encodes them as a one- or two-element
 * h_2 vector wrapped in w0_2.
 */
package pki;

import a6.h_2;

import gj.d_2;
import gj.j;
import gj.l_2;
import gj.q_2;
import gj.w0_2;

public final class AlgorithmIdentifier
    extends j {

    public l_2 algorithm;
    public d_2  parameters;

    @Override
    public final q_2 toASN1Primitive() {
        h_2 vector = new h_2(18);

        vector.G(algorithm);

        // Parameters are optional and only encoded when present
        if (parameters != null) {
            vector.G(parameters);
        }

        return new w0_2(0, vector);
    }
}
