/*
 * Shows the prescription retrieve layout and hooks its previous and continue buttons to
 * PrescriptionRetrieveClickListener with modes 1 and 0. On each resume it switches NFC reader mode
 * off. The listener does all the navigation, and the activity keeps no state beyond a logger and a
 * constant.
 */
package health.medunited.nfcapp_android.activities;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaria.Apotheke.R;

import java.util.logging.Logger;

public class PrescriptionRetrieveActivity extends AppCompatActivity {

    private static final Logger LOGGER = Logger.getLogger(PrescriptionRetrieveActivity.class.getName());
    public static final int defaultValue=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_prescription_retrieve);

        Button continueButton = findViewById(R.id.continue_button);

        Button previousButton = findViewById(R.id.previous_button);
        // The mode number is how the one listener class tells which button was pressed.
        previousButton.setOnClickListener(new PrescriptionRetrieveClickListener(this,1));
        continueButton.setOnClickListener(new PrescriptionRetrieveClickListener(this,0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mNfcAdapter.disableReaderMode(this);
    }
}
