package health.medunited.nfcapp_android;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c0_2;
import androidx.appcompat.app.e_2;
import androidx.appcompat.app.h_2;
import androidx.appcompat.app.i_2;
import androidx.appcompat.widget.d1_2;

import app.connect.ActionConsumer;

import com.selvaria.Apotheke.R;

import de.gematik.ti.healthcard.control.common.verifyPin.d_2;

import crash.UncaughtExceptionLogger;

import platform.PlatformInfo;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import futures.FutureCompleter;

import dialogs.BrokerUrlConfirmListener;
import dialogs.NfcDialogClickListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Receives the connection status broadcasts.
     */
    public final c0_2 connectionStatusReceiver = new c0_2(this, 3);

    public static final int zeroCode = 0;
    public i_2 dialog;

    static {
        Logger.getLogger(MainActivity.class.getName());
        // Initializes the platform information
        String platformName = PlatformInfo.platformName;
        PlatformInfo.sdkVersion = Build.VERSION.SDK_INT;
        PlatformInfo.platformName = "";
    }

    /**
    * Shows a non-cancelable dialog with a {@link Spinner} for the operation mode, an {@link EditText} for the
    * URL, a {@link Spinner} for the protocol and a {@link Button} for confirmation. The entered values
    * complete a future whose result or error is handled afterwards.
    */
    public final void showBrokerUrlDialog() {
        final CompletableFuture<String> future = new CompletableFuture<>();

        FutureCompleter completer = new FutureCompleter(future, 5);

        h_2 builder = new h_2(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_input_broker_url, null);
        ((e_2) builder.c).o = dialogLayout;

        Spinner spinner = dialogLayout.findViewById(R.id.edit_text_input);
        EditText urlEditText = dialogLayout.findViewById(R.id.sms_code);

        spinner.setOnItemSelectedListener(new d1_2(urlEditText,3));

        Button confirmButton = dialogLayout.findViewById(R.id.button_confirm);

        i_2 dialog = builder.e();
        dialog.setCancelable(false);

        Spinner protocol = dialogLayout.findViewById(R.id.protocol);

        confirmButton.setOnClickListener(new BrokerUrlConfirmListener(spinner, urlEditText, protocol,
                completer, dialog));

        dialog.show();

        future.thenAccept(new ActionConsumer(this, 4)).exceptionally(new d_2(this,4));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());

        setContentView(R.layout.activity_main);

        showBrokerUrlDialog();
    }

    /**
     * On resume, check if nfc is activated on the phone. If not, a dialog
     * asks the user whether to activate it. Afterwards the reader mode is
     * disabled and the connection status receiver is registered.
     */
    @Override
    public final void onResume() {
        super.onResume();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (!nfcAdapter.isEnabled()) {
            h_2 builder = new h_2(this);
            e_2 params = (e_2) builder.c;

            params.f = "NFC ist auf diesem Gerät nicht aktiviert. Möchten Sie es aktivieren, um die App verwenden zu können?";

            params.g = "";
            params.h = new NfcDialogClickListener(this, 0);

            params.i = "Nein";
            params.j = new NfcDialogClickListener(this, 1);

            params.k = false;

            builder.p();
        }
        nfcAdapter.disableReaderMode(this);

        IntentFilter communicationFilter = new IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS");

        this.registerReceiver(connectionStatusReceiver, communicationFilter);
    }

    /**
     * The receiver registered in onResume is removed again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.unregisterReceiver(connectionStatusReceiver);
    }
}
