package health.medunited.nfcapp_android.activities;

import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaria.Apotheke.R;

import java.util.Arrays;

public class CanInsertionActivity extends AppCompatActivity {

    /**
     * The first digit of the CAN
     */
    public EditText phoneNumber;
    /**
     * The second digit of the CAN
     */
    public EditText digit2;
    /**
     * The third digit of the CAN
     */
    public EditText digit3;
    /**
     * The fourth digit of the CAN
     */
    public EditText digit4;
    /**
     * The fifth digit of the CAN
     */
    public EditText digit5;
    /**
     * The sixth digit of the CAN
     */
    public EditText digit6;
    /**
     * The button to confirm the input
     */
    public Button continueButton;

    public static final int defaultValue = 0;

    /**
     * Checks if all six fields for the can are filled. If yes, the button is enabled.
     */
    public static void updateContinueButton(CanInsertionActivity target) {
        boolean filled = isFilled(target.phoneNumber)
                && isFilled(target.digit2)
                && isFilled(target.digit3)
                && isFilled(target.digit4)
                && isFilled(target.digit5)
                && isFilled(target.digit6);
        target.continueButton.setEnabled(filled);
        if(filled)
            target.continueButton.setBackgroundColor(Color.parseColor(""));
    }

    public static boolean isFilled(EditText field) {
        return !field.getText().toString().trim().isEmpty();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_can_insert);

        phoneNumber = findViewById(R.id.phone_number);
        digit2 = findViewById(R.id.digit2);
        digit3 = findViewById(R.id.digit3);
        digit4 = findViewById(R.id.digit4);
        digit5 = findViewById(R.id.digit5);
        digit6 = findViewById(R.id.digit6);

        phoneNumber.addTextChangedListener(new CanInsertionTextWatcher(this, 0));
        digit2.addTextChangedListener(new CanInsertionTextWatcher(this, 1));
        digit3.addTextChangedListener(new CanInsertionTextWatcher(this, 2));
        digit4.addTextChangedListener(new CanInsertionTextWatcher(this, 3));
        digit5.addTextChangedListener(new CanInsertionTextWatcher(this, 4));
        digit6.addTextChangedListener(new CanInsertionTextWatcher(this, 5));

        continueButton = findViewById(R.id.continue_button);
        continueButton.setEnabled(false); // Initially disabled
        continueButton.setOnClickListener(new CanInsertionClickListener(this, 0));

        // Set click listener for the previous_button
        Button previousButton = findViewById(R.id.previous_button);
        previousButton.setOnClickListener(new CanInsertionClickListener(this, 1));
    }

    /**
     * When the delete key is pressed, the key is consumed. If a field other
     * than the first one has the focus, the previous field gets the focus
     * and is cleared.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            EditText[] editTexts = {phoneNumber, digit2, digit3, digit4, digit5, digit6};
            EditText currentEditText = null;

            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    currentEditText = editText;
                    break;
                }
            }

            if (currentEditText != null) {
                int currentIndex = Arrays.asList(editTexts).indexOf(currentEditText);

                if (currentIndex > 0) {
                    EditText previousEditText = editTexts[currentIndex-1];

                    previousEditText.requestFocus();
                    previousEditText.setText("");
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mNfcAdapter.disableReaderMode(this);
    }
}
