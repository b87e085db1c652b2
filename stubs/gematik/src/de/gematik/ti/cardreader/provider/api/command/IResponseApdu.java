/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.api.command;

/** The card's answer to one command APDU: data followed by the two status bytes. */
public interface IResponseApdu {
    byte[] getBytes();
}
