package com.selvaria.apotheke.Helper;

import com.selvaria.apotheke.R;
import com.selvaria.apotheke.features.erezept.CardReadActivity;

import de.gematik.ti.cardreader.provider.api.card.ICard;
import de.gematik.ti.cardreader.provider.api.command.IResponseApdu;
import de.gematik.ti.cardreader.provider.api.events.card.CardPresentEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the card the NFC reader reports and passes the CardLink service's command APDUs to it.
 * CardReadActivity registers it on the event bus while it is in front; the card stays set until
 * another one comes.
 */
public class CustomCardCommandHandler {

    private static final Logger log = Logger.getLogger(CustomCardCommandHandler.class.getName());

    private static volatile ICard card;

    /** The CAN that opens the card's PACE channel. */
    private final String can;
    private final CardReadActivity activity;

    public CustomCardCommandHandler(String can, CardReadActivity activity) {
        this.can = can;
        this.activity = activity;
    }

    @Subscribe
    public void onCardPresentEvent(CardPresentEvent event) {
        card = event.getCard();
        CardReadActivity.messageCount = 0;
        activity.setStatusText(activity.getString(R.string.egk_cardstatus_cardfound));
    }

    /**
     * Returns the card's answer, or null when no card is there or the card could not be read. Each
     * answered command moves the reading dialog's progress bar on.
     */
    public static IResponseApdu sendCommand(byte[] commandApdu) {
        ICard c = card;
        CardReadActivity activity = CardReadActivity.getInstance();
        if (c == null) {
            return null;
        }
        try {
            IResponseApdu response = c.transmit(commandApdu);
            if (activity != null) {
                final int count = ++CardReadActivity.messageCount;
                activity.runOnUiThread(() -> activity.setMessageCount(count));
            }
            return response;
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error sending the command to the card", e);
            if (activity != null) {
                activity.runOnUiThread(() -> activity.setStatusText(activity.getString(R.string.egk_cardstatus_readerror)));
            }
            return null;
        }
    }
}
