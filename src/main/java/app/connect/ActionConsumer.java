/*
 * Packs several unrelated actions into one Consumer. The int given to the constructor picks a
 * branch, and the captured target object receives or drives each accepted value. An instance keeps
 * no mutable state of its own, so anything that builds up across calls lives in the target.
 */
package app.connect;

import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.e_2;
import androidx.appcompat.app.h_2;
import androidx.appcompat.app.i_2;

import com.selvaria.Apotheke.R;

import de.gematik.ti.cardreader.access.ICardReaderControllerInitializer;
import de.gematik.ti.cardreader.provider.api.ICardReaderController;
import de.gematik.ti.cardreader.provider.spi.ICardReaderControllerProvider;
import de.gematik.ti.utils.streams.StreamUtils;
import de.gematik.ti.utils.streams.inf.IConsumerWithException;

import health.medunited.nfcapp_android.MainActivity;
import health.medunited.nfcapp_android.artemis.ArtemisConnection;
import health.medunited.nfcapp_android.artemis.ArtemisSession;
import health.medunited.nfcapp_android.artemis.BrokerSettings;
import health.medunited.nfcapp_android.artemis.MqttConnection;
import health.medunited.nfcapp_android.service.ConnectionService;

import html.HtmlNode;
import html.HtmlText;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

import model.KeyedEntry;

import ui.ActivityClickListener;

public final class ActionConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind selects which action is applied to the captured target.
    @Override
    public final void accept(Object o) {
        // The casts are not checked against kind, so the target and the accepted value must have
        // the types the chosen branch expects, or a ClassCastException is thrown.
        switch (kind) {
            case 0: ((ICardReaderControllerInitializer) target).initializeCardReaderController((ICardReaderController) o); return;
            case 1: ((ArrayList) target).add((ICardReaderControllerProvider) o); return;
            case 2: StreamUtils.b((IConsumerWithException) target, o); return;
            case 3:
                final StringBuilder b = (StringBuilder) target;
                HtmlNode n = (HtmlNode) o;
                // Text nodes add their text and br elements add a newline, while other nodes add
                // nothing, so repeated calls over a node sequence build plain text in the shared
                // builder.
                if (n instanceof HtmlText) { b.append(((HtmlText) n).getText()); }
                else if (n.hasName("br")) { b.append("\n"); }
                return;
            case 4:
                MainActivity activity = (MainActivity) target;

                Map qrCodeData = (Map) o;
                // Both values must be present because equals is called on each; the literal
                // localhost becomes the fixed ssl URL on port 8883, and any other host is used
                // unchanged.
                String brokerHost = (String) qrCodeData.get("broker");
                String protocol = (String) qrCodeData.get("protocol");
                if (brokerHost.equals("localhost")) {
                    BrokerSettings.setUrl("ssl://localhost:8883");
                } else {
                    BrokerSettings.setUrl(brokerHost);
                }

                h_2 dialogBuilder = new h_2(activity);

                // The e_2 held in the builder's field c gets two strings and a false flag before
                // e() builds the i_2, which is then shown and kept on the activity.
                e_2 params = (e_2) dialogBuilder.c;
                params.d = "Verbinden";
                params.f = "Bitte warten Sie, während eine Verbindung zum Server hergestellt wird...";
                params.k = false;
                i_2 dialog = dialogBuilder.e();
                dialog.show();
                activity.dialog = dialog;

                // Only the exact string mqtt selects MqttConnection, and the shared session
                // connection is assigned before ConnectionService is started.
                ArtemisSession.connection = protocol.equals("mqtt") ? new MqttConnection() : new ArtemisConnection();
                activity.startService(new Intent(activity, ConnectionService.class));

                Button next = (Button) activity.findViewById(R.id.button2);
                next.setOnClickListener(new ActivityClickListener(activity, 0));

                Button prev = (Button) activity.findViewById(R.id.previous_button);
                prev.setOnClickListener(new ActivityClickListener(activity, 1));

                return;
            // Any kind other than 0 to 4 copies the target Map.Entry's key onto the accepted
            // KeyedEntry.
            default: ((KeyedEntry) o).key = (String) ((Map.Entry) target).getKey(); return;
        }
    }
}
