package health.medunited.nfcapp_android.artemis;

import android.content.Context;

/**
 * A connection to the CardLink service that carries one card session (CustomWebSocketClient on the
 * e-Rezept path).
 */
public interface ArtemisClient {

    /**
     * Connects to BrokerConfig's broker unless already connected and waits for the outcome.
     * Returns whether the connection is open.
     */
    boolean connect(Context context) throws InterruptedException;

    boolean isConnected();

    void sendMessage(ArtemisMessage message);

    /** The id under which the service knows this card session. */
    String getCardSessionId();

    /** Tells the service that the card left the reader. */
    void sendCardRemovedEvent(String deviceId);

    /** Announces this device as the card reader, so the service starts sending card commands. */
    void sendFUMessage(String deviceId);
}
