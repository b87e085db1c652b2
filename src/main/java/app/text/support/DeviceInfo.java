package app.text.support;

import android.content.Context;
import android.provider.Settings;

/**
 * The id under which the CardLink service knows this phone: its ANDROID_ID, as sent with the FU
 * message.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
