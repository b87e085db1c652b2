/*
 * Shows a one-time "new features" dialog when the app version changes, keeping the last seen
 * version as a float in shared preferences.
 */
package com.selvaria.apotheke.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.selvaria.apotheke.R;

public class AppAdvertiser
{

    private static final String  PREF_NAME         = "mcadvertiser";
    private static final String  PREF_APP_VERSION    = "remindmelater";

    private static final String TEXT = "Jetzt neu in unserer APP, die Kategoriesuche. Durchsuchen sie einfach die Kategorien.";


    public static void app_launched(Context mCon)
    {


        SharedPreferences prefs = mCon.getSharedPreferences(PREF_NAME, 0);


        SharedPreferences.Editor editor = prefs.edit();

        // A missing entry reads as 1.0, so on a fresh install "5.19" parses to 5.19f, the values
        // differ, and the dialog appears once.
        float check = prefs.getFloat(PREF_APP_VERSION, 1.0f);

        float version = 1.0f;

        try
        {
            AppInfo arrInfo = new AppInfo();
            // If parsing fails, version stays 1.0, which matches the default, so no dialog is
            // shown unless another value was stored.
            version = Float.parseFloat(arrInfo.getAppVersion());
        }
        catch (Exception e)
        {

        }

        if (check == version){

             return;

        }


        editor.putFloat(PREF_APP_VERSION, version);

        showAdvertiseAlertDialog(mCon, editor);


        // The new version is saved right after show() returns, whether or not OK is tapped, so the
        // dialog does not repeat for this version.
        editor.apply();

    }


    private static void showAdvertiseAlertDialog(Context context, final SharedPreferences.Editor editor) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.Pharmacy2)+" neue Funktionen");
        builder.setMessage(TEXT);
        builder.setCancelable(true);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();


    }



}
