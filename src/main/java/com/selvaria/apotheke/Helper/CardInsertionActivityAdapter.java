/*
 * Subclass of CardInsertionActivity whose getApplicationContext returns the context given at
 * construction, so base-class code asking for the application context receives that one.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;

import health.medunited.nfcapp_android.activities.CardInsertionActivity;

public class CardInsertionActivityAdapter extends CardInsertionActivity {

    private Context context;

    public CardInsertionActivityAdapter(Context context) {

        this.context=context;

    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

}
