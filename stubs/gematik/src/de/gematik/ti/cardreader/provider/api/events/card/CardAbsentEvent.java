/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.api.events.card;

/** Posted on the default EventBus, on the main thread, when the card has left the reader. */
public class CardAbsentEvent {
}
