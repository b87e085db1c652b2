package io.buffer;

import io.buffer.i_2;

public abstract class Base642 {

    /** Maps from 6-bit index to bytes in the standard Base64 alphabet. */
    public static final byte[] BASE64_MAP;

    static {
        i_2 unused = i_2.d;
        // Index 62 maps to '+' and index 63 to '/'. The URL-safe alphabet below differs only in
        // those two places.
        BASE64_MAP = te.b_2.i(
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").a;
        // URL-safe alphabet; the result is not kept
        te.b_2.i("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
