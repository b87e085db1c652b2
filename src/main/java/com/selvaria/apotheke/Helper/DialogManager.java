/*
 * Builds and shows Android alert dialogs in the light Material alert theme, each from a Context
 * passed to a static method. Every dialog's message is prefixed with "Info: ", so "Saved" is shown
 * as "Info: Saved". Every dialog can be cancelled by the back key or an outside tap. Buttons run
 * the caller's listener, or, when none is given, one of the helpers at the end, which just dismiss
 * the dialog.
 */
package com.selvaria.apotheke.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

    private Context context;
    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * Shows a fixed "Info" title and a single OK button that only closes the dialog, so the caller
     * gets no callback when the user confirms.
     */
    public static void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context , android.R.style.Theme_Material_Light_Dialog_Alert);
        String m2 = "Info: "+message;
        builder.setCancelable(true);
        builder.setTitle("Info");
        builder.setMessage(m2);
        builder.setPositiveButton("OK",
                DialogManager::dismissAlertDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lets the caller react to OK through the listener; a null listener falls back to a handler
     * that only dismisses.
     */
    public static void showAlertDialogWithOKAction(Context context,String title,
                                            String message,DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context , android.R.style.Theme_Material_Light_Dialog_Alert);
        String m2 = "Info: "+message;
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(m2);
        builder.setPositiveButton("OK",
               listener != null?listener:DialogManager::dismissOkAlertDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * The two flags decide whether a "Yes" and a "No" button exist at all, and each listener is
     * used only when its flag is true. With both flags false, the dialog has no buttons and can
     * only be closed by cancelling it. A null listener on an enabled button becomes a plain
     * dismiss.
     */
    public static void showCustomAlertDialog(Context context, String title, String message,
                                             boolean positiveN, boolean negativeN,
                                             DialogInterface.OnClickListener positiveB,
                                             DialogInterface.OnClickListener negativeB) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context , android.R.style.Theme_Material_Light_Dialog_Alert);
        String m2 = "Info: "+message;
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(m2);
        if(positiveN) {
            builder.setPositiveButton("Yes",positiveB!= null?positiveB:DialogManager::dismissCustomPositive);
        }
        if(negativeN) {
            builder.setNegativeButton("No",negativeB!= null?negativeB:DialogManager::dismissCustomNegative);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Matches DialogInterface.OnClickListener, so it can be passed as a method reference; the id
     * of the clicked button is ignored.
     */
    static void dismissAlertDialog(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }
    static void dismissOkAlertDialog(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }
    static void dismissCustomPositive(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }
    static void dismissCustomNegative(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
