/*
 * Lists the prescriptions from the static prescriptionList in a scrolling view and wires the
 * previous and continue buttons to PrescriptionClickListener with modes 1 and 0. The activity
 * hands itself to PrescriptionAdapter as its PrescriptionListCallback. It keeps its own
 * selectedPrescriptions list per instance. Each time the screen resumes, NFC reader mode is
 * switched off.
 */
package health.medunited.nfcapp_android.activities;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaria.Apotheke.R;

import prescription.PrescriptionAdapter;
import prescription.PrescriptionListCallback;

import java.util.ArrayList;
import java.util.logging.Logger;

public class PrescriptionRedeemActivity extends AppCompatActivity implements PrescriptionListCallback {
    private static final Logger LOGGER = Logger.getLogger(PrescriptionRedeemActivity.class.getName());

    /**
     * Static, so one list is shared by all instances and outlives recreation of the activity. The
     * same list object goes to the adapter on every onCreate.
     */
    public static final ArrayList prescriptionList = new ArrayList<>();

    /**
     * Replaced by an empty list on every onCreate, so earlier selections are dropped when the
     * activity is created again.
     */
    public ArrayList selectedPrescriptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_prescription_redeem);

        selectedPrescriptions = new ArrayList<>();

        Button previousButton = findViewById(R.id.previous_button);
        previousButton.setOnClickListener(new PrescriptionClickListener(this,1));

        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new PrescriptionClickListener(this,0));

        RecyclerView prescriptionRecyclerView = findViewById(R.id.prescriptionRecyclerView);
        PrescriptionAdapter prescriptionAdapter = new PrescriptionAdapter(prescriptionList, this);
        prescriptionRecyclerView.setAdapter(prescriptionAdapter);
        // Without a layout manager a RecyclerView shows no items; LinearLayoutManager stacks them
        // vertically by default.
        prescriptionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Reader mode is switched off on each resume, not once in onCreate, so it is off whenever
        // this screen is in the foreground.
        mNfcAdapter.disableReaderMode(this);
    }
}
