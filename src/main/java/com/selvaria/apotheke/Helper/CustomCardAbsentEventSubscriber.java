/*
 * EventBus subscriber that reacts when the card reader reports a removed card. It shows a status
 * message in the CardReadActivity and notifies the server through the current Artemis client,
 * tagged with this device's id.
 */
package com.selvaria.apotheke.Helper;

import com.selvaria.apotheke.R;
import com.selvaria.apotheke.features.erezept.CardReadActivity;

import de.gematik.ti.cardreader.provider.api.events.card.CardAbsentEvent;

import health.medunited.nfcapp_android.artemis.ArtemisSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.text.support.DeviceInfo;

import org.greenrobot.eventbus.Subscribe;

public class CustomCardAbsentEventSubscriber {

    private final CardReadActivity context;
    /**
     * The logger uses CustomCardCommandHandler's name, so messages appear under that class.
     */
    private static final Logger log =  Logger.getLogger(CustomCardCommandHandler.class.getName());

    public CustomCardAbsentEventSubscriber(CardReadActivity context) {
        this.context = context;
    }

    /**
     * Events arrive only while this instance is registered with an EventBus, and the default
     * thread mode runs this method on the posting thread.
     */
    @Subscribe
    public void onCardAbsentEvent(CardAbsentEvent event) {
        context.setStatusText(context.getString(R.string.egk_cardstatus_serversendfail));
        try {
            ArtemisSession.currentClient.sendCardRemovedEvent(DeviceInfo.getDeviceId(context));
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error communicating with the server", e);
        }
    }
}
