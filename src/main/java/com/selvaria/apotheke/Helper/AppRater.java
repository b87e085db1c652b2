package com.selvaria.apotheke.Helper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selvaria.apotheke.R;

public class AppRater
{

    private static final String  PREF_NAME         = "apprater";
    private static final String  PREF_DONT_SHOW    = "dontshowagain";
    private static final String  PREF_LAUNCH_COUNT = "launch_count";
    private static final String  PREF_FIRST_LAUNCH = "date_firstlaunch";

    private static final int DAYS_UNTIL_PROMPT     = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;


    /**
     * Counts the app starts. From the LAUNCHES_UNTIL_PROMPT-th start on, once DAYS_UNTIL_PROMPT
     * days have passed since the first one, asks for a rating in the store, until the user rates
     * or declines.
     */
    public static void app_launched(Context mCon)
    {
        SharedPreferences prefs = mCon.getSharedPreferences(PREF_NAME, 0);
        if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREF_LAUNCH_COUNT, launchCount);

        long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_FIRST_LAUNCH, firstLaunch);
        }

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(mCon, editor);
        }

        editor.apply();
    }


    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.rate));
        builder.setMessage(context.getString(R.string.rate_message));
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                editor.putBoolean(PREF_DONT_SHOW, true);
                editor.apply();
                final String appPackageName = context.getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Später", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Nein, danke", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                editor.putBoolean(PREF_DONT_SHOW, true);
                editor.apply();
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
