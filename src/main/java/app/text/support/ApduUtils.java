package app.text.support;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class ApduUtils {
    /**
     * The apdu must hold at least five bytes; byte 4 is the first length byte. A zero Le means the
     * maximum: 256 in short form and 65536 in extended form.
     */
    public static int getLe(byte[] apdu) {
        int shortLength = apdu[4] & 255;
        if (apdu.length == 5) {
            if (shortLength == 0) {
                return 256;
            }
            return shortLength;
        }

        // A nonzero byte 4 is a short Lc. A length of 5 + Lc carries no Le, and 6 + Lc ends with
        // one Le byte.
        if (shortLength != 0) {
            if (apdu.length == shortLength + 5) {
                return 0;
            }

            if (apdu.length != shortLength + 6) {
                throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + shortLength);
            }

            int le = apdu[apdu.length - 1] & 255;
            if (le == 0) {
                return 256;
            }
            return le;
        }

        // Extended length encoding.
        int extendedLength = (apdu[5] & 255) << 8 | apdu[6] & 255;
        // With exactly seven bytes, bytes 5 and 6 are Le itself, not Lc.
        if (apdu.length == 7) {
            if (extendedLength == 0) {
                return 65536;
            }
            return extendedLength;
        }

        if (extendedLength == 0) {
            throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + shortLength + ", b2||b3=" + extendedLength);
        }

        // With data, the layout is seven header bytes, Lc data bytes and two Le bytes; for
        // example, Lc 4 gives 13 bytes.
        if (apdu.length != extendedLength + 9) {
            throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + shortLength + ", b2||b3=" + extendedLength);
        }

        int length = apdu.length;
        int high = (apdu[length - 2] & 255) << 8;
        int le = apdu[length - 1] & 255 | high;
        if (le == 0) {
            return 65536;
        }
        return le;
    }

    /**
     * Returns an empty array for input shorter than five bytes, or when there is no data.
     */
    public static byte[] getData(byte[] apdu) {
        if (apdu.length < 5) {
            return new byte[0];
        } else {
            boolean shortForm;
            if (apdu[4] != 0 && apdu.length > 5) {
                shortForm = true;
            } else {
                shortForm = false;
            }

            if (shortForm) {
                return Arrays.copyOfRange(apdu, 5, getLc(apdu) + 5);
            } else {
                return getLc(apdu) > 0 ? Arrays.copyOfRange(apdu, 7, getLc(apdu) + 7) : new byte[0];
            }
        }
    }

    public static int getLc(byte[] apdu) {
        byte first = apdu[4];
        int lc = 0;
        boolean shortForm;
        if (first != 0 && apdu.length > 5) {
            shortForm = true;
        } else {
            shortForm = false;
        }

        if (shortForm) {
            lc = first & 255;
        } else if (apdu.length == 5) {
            lc = 0;
        } else if (apdu.length > 6) {
            // The value is zero-padded to four bytes so that getInt reads bytes 5 and 6 as
            // unsigned big-endian; for example, 0x01 0x02 gives 258.
            lc = ByteBuffer.wrap(new byte[]{(byte)0, (byte)0, apdu[5], apdu[6]}).getInt();
        }

        return lc;
    }
}
