package health.medunited.nfcapp_android.artemis;

/**
 * One message for the CardLink service. JSON requests set binary to false and go out as UTF-8 text;
 * card responses go out as binary frames.
 */
public class ArtemisMessage {
    public boolean binary = true;
    public boolean ackRequired = true;
    public byte[] data = new byte[0];
}
