/*
 * Moves focus through the six CAN fields as the user types and keeps the continue button in step
 * with their contents. CanInsertionActivity gives each field its own instance, with mode equal to
 * the field's index from 0 to 5. onTextChanged moves focus to the next field once a field holds
 * exactly one character. afterTextChanged re-checks the button for every field and, for the last
 * one, also hides the soft keyboard.
 */
package health.medunited.nfcapp_android.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

public final class CanInsertionTextWatcher implements TextWatcher {
    /**
     * Index of the watched field: 0 is the first field, phoneNumber, and 5 is digit6. Any value
     * above 4 is treated as the last field.
     */
    public final int mode;
    public final CanInsertionActivity activity;

    public CanInsertionTextWatcher(CanInsertionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        // charSequence is the field's whole new text. Typing "7" into the first field gives length
        // 1, so focus jumps to digit2. A second character (length 2) or clearing the field (length
        // 0) leaves focus where it is.
        switch (mode) {

            case 0:
                if (charSequence.length() == 1) {
                    this.activity.digit2.requestFocus();
                }
                break;
            case 1:
                if (charSequence.length() == 1) {
                    this.activity.digit3.requestFocus();
                }
                break;
            case 2:
                if (charSequence.length() == 1) {
                    this.activity.digit4.requestFocus();
                }
                break;
            case 3:
                if (charSequence.length() == 1) {
                    this.activity.digit5.requestFocus();
                }
                break;
            case 4:
                if (charSequence.length() == 1) {
                    this.activity.digit6.requestFocus();
                }
                break;
            // The last field has no successor to focus.
            default:
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Every mode re-runs updateContinueButton, since filling or clearing any one field can
        // change whether all six are filled.
        switch (mode) {

            case 0:
                CanInsertionActivity.updateContinueButton(this.activity);
                break;
            case 1:
                CanInsertionActivity.updateContinueButton(this.activity);
                break;
            case 2:
                CanInsertionActivity.updateContinueButton(this.activity);
                break;
            case 3:
                CanInsertionActivity.updateContinueButton(this.activity);
                break;
            case 4:
                CanInsertionActivity.updateContinueButton(this.activity);
                break;
            default:
                CanInsertionActivity.updateContinueButton(this.activity);
                // The keyboard is hidden only when the last field holds one character. Clearing it
                // through onKeyDown's setText("") gives length 0 and keeps the keyboard open.
                if (editable.length() == 1) {
                    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.activity.digit6.getWindowToken(), 0);
                }
                return;
        }
    }
}
