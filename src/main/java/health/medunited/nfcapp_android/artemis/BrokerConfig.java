package health.medunited.nfcapp_android.artemis;

/**
 * The address of the CardLink service, taken from the app's broker list (R.array.brokers).
 */
public final class BrokerConfig {

    private static volatile String broker;

    private BrokerConfig() {
    }

    /** The system property apotheke.cardlinkUrl, when set, stands in for the list's address. */
    public static void setDefaultBroker(String url) {
        broker = System.getProperty("apotheke.cardlinkUrl", url);
    }

    public static String getBroker() {
        return broker;
    }
}
