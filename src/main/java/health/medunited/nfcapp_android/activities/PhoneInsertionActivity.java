package health.medunited.nfcapp_android.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaria.Apotheke.R;

import health.medunited.nfcapp_android.artemis.ArtemisSession;

import storage.Preferences;

public class PhoneInsertionActivity extends AppCompatActivity {

    public static final int defaultValue = 0;

    /**
     * Textfield for the phone number
     */
    public EditText phoneNumber;

    public ArtemisSession phoneProvider;

    public Preferences preferences;
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_phone_insert);

        phoneNumber = findViewById(R.id.phone_number);

        phoneProvider = ArtemisSession.getInstance();

        // Set click listener for the continue_button
        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new PhoneInsertionClickListener(this, 0));

        // Set click listener for the previous_button
        Button previousButton = findViewById(R.id.previous_button);
        previousButton.setOnClickListener(new PhoneInsertionClickListener(this, 1));
    }

    /**
     * Fills the phone number field with the device's phone number once a
     * permission request has been granted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the number cannot be read; the field stays as it is.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String phone = telephonyManager.getLine1Number();
        this.phoneNumber.setText(phone);
    }
}
