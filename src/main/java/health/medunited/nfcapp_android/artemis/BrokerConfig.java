package health.medunited.nfcapp_android.artemis;

/**
 * The address of the CardLink service, taken from the app's broker list (R.array.brokers).
 */
public final class BrokerConfig {

    private static volatile String broker;

    private BrokerConfig() {
    }

    public static void setDefaultBroker(String url) {
        broker = url;
    }

    public static String getBroker() {
        return broker;
    }
}
