/*
 * Parses and re-encodes a two-part structure: an AlgorithmIdentifier followed by a key of type
 * k0_2. getInstance accepts elements already in their target types or in forms it can convert, and
 * rejects anything else with IllegalArgumentException. toASN1Primitive writes the two fields back
 * in the same order.
 */
package pki;

import a6.h_2;

import d2.q2_2;

import gj.d_2;
import gj.e1_2;
import gj.j;
import gj.k0_2;
import gj.l_2;
import gj.q_2;
import gj.r_2;
import gj.w0_2;

import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import kc.i0_2;

public final class KeyInfo
    extends j {

    public AlgorithmIdentifier algorithmId;
    public k0_2 key;

    /**
     * Returns null for null input; otherwise the sequence must hold exactly two elements, so for
     * example three elements throw "Bad sequence size: 3".
     */
    public static KeyInfo getInstance(r_2 keyInfoSequence)
    {
        AlgorithmIdentifier algorithmId = null;
        if (keyInfoSequence != null) {
            r_2 s = r_2.j(keyInfoSequence);

            KeyInfo keyInfo = new KeyInfo();

            if (s.size() != 2) {
                throw new IllegalArgumentException("Bad sequence size: " + s.size());
            }

            Enumeration e = s.l();

            Object algorithmObject = e.nextElement();
            // An AlgorithmIdentifier is used as is and null leaves algorithmId null. Anything else
            // is read as a sequence of one or two elements: the algorithm, then optional
            // parameters.
            if (algorithmObject instanceof AlgorithmIdentifier) {
                algorithmId = (AlgorithmIdentifier) algorithmObject;
            } else if (algorithmObject != null) {
                r_2 algorithmSequence = r_2.j(algorithmObject);
                algorithmId = new AlgorithmIdentifier();
                if (algorithmSequence.size() < 1 || algorithmSequence.size() > 2) {
                    throw new IllegalArgumentException("Bad sequence size: " + algorithmSequence.size());
                }
                d_2 first = algorithmSequence.k(0);
                ConcurrentHashMap cache = l_2.c;
                l_2 algorithm;
                // A null first element yields a null algorithm and an l_2 is taken directly.
                // Otherwise its primitive form is tried, then raw bytes are parsed, and any other
                // type throws.
                if (first != null && !(first instanceof l_2)) {
                    if (first.toASN1Primitive() instanceof l_2) {
                        algorithm = (l_2) first.toASN1Primitive();
                    } else {
                        if (!(((Object) first) instanceof byte[])) {
                            throw new IllegalArgumentException(
                                    "illegal object in getInstance: ".concat(first.getClass().getName()));
                        }
                        byte[] bytes = (byte[]) (Object) first;
                        try {
                            algorithm = (l_2) q_2.f(bytes);
                        } catch (IOException ex) {
                            throw new IllegalArgumentException(q2_2.f(ex,
                                    new StringBuilder("failed to construct object identifier from byte[]: ")));
                        }
                    }
                } else {
                    algorithm = (l_2) first;
                }
                algorithmId.algorithm = algorithm;
                if (algorithmSequence.size() == 2) {
                    algorithmId.parameters = algorithmSequence.k(1);
                } else {
                    algorithmId.parameters = null;
                }
            }
            keyInfo.algorithmId = algorithmId;

            Object keyObject = e.nextElement();
            k0_2 key;
            // A k0_2 or null is kept directly, an e1_2 is copied into a new k0_2 with its data and
            // pad-bit count, and a byte[] is parsed; any other type throws.
            if (keyObject != null && !(keyObject instanceof k0_2)) {
                if (keyObject instanceof e1_2) {
                    gj.b_2 bitString = (e1_2) keyObject;
                    byte[] data = bitString.a;
                    int padBits = bitString.b;
                    key = new k0_2(data, padBits);
                } else {
                    if (!(keyObject instanceof byte[])) {
                        throw new IllegalArgumentException(q2_2.g(keyObject, "illegal object in getInstance: "));
                    }
                    try {
                        key = (k0_2) q_2.f((byte[]) keyObject);
                    } catch (Exception ex) {
                        throw new IllegalArgumentException(
                                i0_2.h(ex, new StringBuilder("encoding error in getInstance: ")));
                    }
                }
            } else {
                key = (k0_2) keyObject;
            }
            keyInfo.key = key;

            return keyInfo;
        }

        return null;
    }

    @Override
    public final q_2 toASN1Primitive() {
        h_2 vector = new h_2(18);

        // The order matches what getInstance reads: algorithm first, key second.
        vector.G(algorithmId);
        vector.G(key);

        return new w0_2(0, vector);
    }
}
