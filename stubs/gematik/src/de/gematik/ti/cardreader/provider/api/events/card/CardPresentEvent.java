/*
 * Stand-in for the gematik card-reader library (de.gematik.ti, not served by any registry): only
 * what the app calls, over Android's IsoDep, with no PACE channel of its own.
 */
package de.gematik.ti.cardreader.provider.api.events.card;

import de.gematik.ti.cardreader.provider.api.card.ICard;

/** Posted on the default EventBus, on the main thread, when a card comes into the reader. */
public class CardPresentEvent {
    private final ICard card;

    public CardPresentEvent(ICard card) {
        this.card = card;
    }

    public ICard getCard() {
        return card;
    }
}
