package health.medunited.nfcapp_android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selvaria.apotheke.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import health.medunited.nfcapp_android.artemis.ArtemisClient;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

/**
 * Keeps the CardLink connection (ArtemisSession.currentClient) up. Every start connects it unless
 * it is connected already, one attempt at a time. The state is broadcast as CONNECTION_STATUS with
 * the boolean extra connection_status; the screens reconnect when they read false.
 */
public class ConnectionService extends Service {

    public static final String ACTION_CONNECTION_STATUS = "health.medunited.nfcapp_android.CONNECTION_STATUS";
    public static final String EXTRA_CONNECTION_STATUS = "connection_status";

    /** A failed attempt is reported only after this pause, so the screens' reconnects don't spin. */
    private static final long RETRY_DELAY_MS = 3000;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(this::connect);
        return START_NOT_STICKY;
    }

    private void connect() {
        ArtemisClient client = ArtemisSession.currentClient;
        if (client == null || client.isConnected()) {
            return;
        }
        try {
            if (client.connect(getApplicationContext())) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (RuntimeException e) {
            LogUtils.logCardlinkError("CONNECT_FAILED: " + e.getMessage());
        }
        try {
            Thread.sleep(RETRY_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        broadcastStatus(this, false);
    }

    /** Sent to this app only. */
    public static void broadcastStatus(Context context, boolean connected) {
        Intent intent = new Intent(ACTION_CONNECTION_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONNECTION_STATUS, connected);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
