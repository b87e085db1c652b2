package com.selvaria.apotheke.Helper;

import android.os.AsyncTask;

import com.selvaria.apotheke.R;
import com.selvaria.apotheke.features.erezept.CardReadActivity;
import com.selvaria.apotheke.features.erezept.EGKErezeptRedeemActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prescription.PrescriptionItem;

/**
 * Reads the e-prescription tokens of a {"tokens": ...} response and puts them into
 * EGKErezeptRedeemActivity.prescriptions, replacing what an earlier read left there. A token has the
 * form of the paper prescription's code, "Task/<id>/$accept?ac=<access code>"; the task id is the
 * text between "Task/" and "/$accept", the access code everything after "ac=".
 */
public class CustomFetchPrescriptions extends AsyncTask<Void, Void, List<PrescriptionItem>> {

    private static final Pattern TOKEN = Pattern.compile("Task/([^/\"\\\\]+)/\\$accept\\?ac=([0-9A-Za-z]+)");

    private final CardReadActivity activity;
    private final byte[] jsonResponsePayload;

    public CustomFetchPrescriptions(CardReadActivity activity, byte[] jsonResponsePayload) {
        this.activity = activity;
        this.jsonResponsePayload = jsonResponsePayload;
    }

    @Override
    protected List<PrescriptionItem> doInBackground(Void... voids) {
        List<PrescriptionItem> items = new ArrayList<>();
        try {
            String tokens = String.valueOf(new JSONObject(new String(jsonResponsePayload, StandardCharsets.UTF_8)).get("tokens"))
                    .replace("\\/", "/");
            Matcher m = TOKEN.matcher(tokens);
            while (m.find()) {
                items.add(new PrescriptionItem(m.group(1), m.group(2)));
            }
        } catch (Exception e) {
            return null;
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<PrescriptionItem> items) {
        if (items == null) {
            activity.setStatusText(activity.getString(R.string.egk_cardstatus_abruferror));
            return;
        }
        EGKErezeptRedeemActivity.prescriptions.clear();
        EGKErezeptRedeemActivity.prescriptions.addAll(items);
        activity.setStatusText(activity.getString(R.string.egk_cardstatus_abgerufen));
    }
}
