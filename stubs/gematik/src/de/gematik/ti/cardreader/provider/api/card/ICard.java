/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.api.card;

import java.io.IOException;

import de.gematik.ti.cardreader.provider.api.command.IResponseApdu;

/** A card in a reader. */
public interface ICard {
    /** Sends one command APDU and returns the card's answer. */
    IResponseApdu transmit(byte[] commandApdu) throws IOException;
}
