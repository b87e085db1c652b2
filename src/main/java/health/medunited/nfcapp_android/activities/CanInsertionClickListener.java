/*
 * One listener class serves both buttons of the CAN entry screen and picks its action from the
 * mode fixed at construction. Mode 0 reads the six digit fields of the CanInsertionActivity and
 * starts CardInsertionActivity with them as extras; any other mode goes back to
 * PhoneInsertionActivity and closes the current screen.
 */
package health.medunited.nfcapp_android.activities;

import android.content.Intent;
import android.view.View;

public final class CanInsertionClickListener implements View.OnClickListener {
    public final int mode;
    public final CanInsertionActivity activity;

    public CanInsertionClickListener(CanInsertionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // CanInsertionActivity wires mode 0 to the continue button and mode 1 to the previous
        // button, but every value other than 0 takes the back branch.
        switch (mode) {
            case 0:
                // The text is taken untrimmed, although updateContinueButton judges a field filled
                // only after trimming.
                String digit1 = activity.phoneNumber.getText().toString();
                String digit2 = activity.digit2.getText().toString();
                String digit3 = activity.digit3.getText().toString();
                String digit4 = activity.digit4.getText().toString();
                String digit5 = activity.digit5.getText().toString();
                String digit6 = activity.digit6.getText().toString();

                Intent intent = new Intent(activity, CardInsertionActivity.class);

                // Each digit travels as its own String extra, keyed by position 1 to 6.
                intent.putExtra("digit1", digit1);
                intent.putExtra("digit2", digit2);
                intent.putExtra("digit3", digit3);
                intent.putExtra("digit4", digit4);
                intent.putExtra("digit5", digit5);
                intent.putExtra("digit6", digit6);
                activity.startActivity(intent);
                break;
            default:
                final int defaultValue = CanInsertionActivity.defaultValue;

                Intent previousIntent = new Intent(activity, PhoneInsertionActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                // PhoneInsertionActivity and hands it this intent instead of creating a new
                // instance.
                previousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(previousIntent);
                // Finishing here also closes the CAN screen when no earlier PhoneInsertionActivity
                // was on the stack to clear back to.
                activity.finish();
        }
    }
}
