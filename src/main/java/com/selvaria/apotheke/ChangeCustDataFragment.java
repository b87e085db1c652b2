/*
 * Shows an editable customer-data form, pre-filled from the local database's private and contact
 * records, and sends the edited values to the shop API. Tapping Save copies the EditText contents
 * into the fragment's string fields, shows a spinner ProgressDialog and starts a ProgressThread.
 * That thread runs nowChangeData, which builds a parameter map, calls the API and, on success,
 * writes the values back to the local database through saveData. The thread then posts a "dismiss"
 * message to MyInnerHandler, which closes the dialog and shows either the stored error text or a
 * success note. Helper dialogs for dates and list picks update the same fields and refresh labels
 * through reload.
 */
package com.selvaria.apotheke;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.wangjie.wheelview.WheelView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;


/**
 * Keeps all form state in plain instance fields that are shared by the UI callbacks, the worker
 * thread and the handler. The handler reads changeError and error only after the worker has
 * written them.
 */
public class ChangeCustDataFragment extends Fragment {

    View rootView;
    /**
     * When true, steps of the load and save flow are printed to standard output.
     */
    boolean DEBUG = false;
    /**
     * Loaded from privateData and possibly null. When null, no dateOfBirth parameter is sent, and
     * the date picker falls back to its previous or the current date.
     */
    Date dateOfBirthInput;
    String cameFrom;
    /**
     * Parsed from the stored countryId string. It is 0 when that string is missing or unparseable,
     * and reload uses it as an index into countryArray.
     */
    int countryidx = 1;
    /**
     * Zero means no salutation is chosen. The radio buttons set it to 2 or 1, and nowChangeData
     * skips the salutation when it is 0.
     */
    int salutationidx = 0;
    /**
     * The worker sets this to 1 on failure and to 0 on success. MyInnerHandler uses it to choose
     * which message to show.
     */
    int changeError = 0;
    String error = "";
    String dateOfBirthInputStr = "";
    String firstName = "",
            lastName = "",
            street = "",
            number = "",
            zipCode = "",
            city = "",
            company = "",
            phone3 = "";
    /**
     * Date picker state. After a confirm button is pressed, setmonth holds a 1-based month, for
     * example 3 for March.
     */
    int successReg = 0, setyear = 0, setmonth = 0, setday = 0;
    String[] salutationArray;
    String[] countryArray;
    /**
     * salutations and countries are read from the database. The name arrays are built from them in
     * reverse order.
     */
    ArrayList<HashMap<String, Object>> myArray, salutations, countries;
    HashMap<String, Object> privateData, contactData;
    ProgressDialog progressDialog;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment, so handleMessage runs on that thread.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);

    /**
     * Static, holding only a WeakReference, so a queued message does not keep a removed fragment
     * reachable.
     */
    public static class MyInnerHandler extends Handler {
        WeakReference<ChangeCustDataFragment> mAct;

        public MyInnerHandler(ChangeCustDataFragment parent) {
            mAct = new WeakReference<>(parent);

        }

        @SuppressLint("SuspiciousIndentation")
        @Override
        public void handleMessage(Message msg) {
            if (mAct != null) {
                ChangeCustDataFragment parent = mAct.get();
                // isAdded is checked so that resources and dialogs of a detached fragment are not
                // touched when the request finishes late.
                if (parent != null && parent.isAdded()) {
                    // Messages are acted on only when their data Bundle carries "cmd" equal to
                    // "dismiss".
                    if (msg == null || !msg.getData().getString("cmd").equals("dismiss")) return;
                    parent.progressDialog.cancel();
                    parent.progressDialog.dismiss();
                    // changeError of 1 shows the API's last error text. Any other value shows the
                    // localized success string.
                    if (parent.changeError == 1)
                        callShowMsg(parent, parent.error);
                    else
                        callShowMsg(parent, parent.getResources().getString(R.string.changeCustomerDataSuccessful));
                }
            }

        }
    }

    /**
     * Non-static inner class, so run() can call the enclosing fragment's nowChangeData off the UI
     * thread.
     */
    public class ProgressThread extends Thread {
        Handler mHandler;

        public ProgressThread(Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {
            if (DEBUG) System.out.println("Register thread");
            // Runs the API call synchronously on this thread. The dismiss message is sent only
            // after it returns, so the handler sees the final changeError and error values.
            nowChangeData();
            // send "finished" message back to handler
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns true only when a salutation is chosen, the birth date is set, the country index is
     * non-zero and every required string is non-empty. Company is not checked. For example, with
     * all text filled but countryidx 0, the result is false.
     */
    private boolean checkInputs() {
        boolean valid = true;
        valid = salutationidx != 0 && firstName.length() > 0 && lastName.length() > 0
                && dateOfBirthInput != null
                && street.length() > 0 && number.length() > 0 && zipCode.length() > 0
                && city.length() > 0 && phone3.length() > 0;
        if (countryidx == 0) valid = false;
        return valid;
    }


    /**
     * onCreate calls getArguments().get("from"), so args passed here must be non-null.
     */
    public static ChangeCustDataFragment newInstance(Bundle args) {
        ChangeCustDataFragment changeCustDataFragment = new ChangeCustDataFragment();
        changeCustDataFragment.setArguments(args);
        return changeCustDataFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameFrom = (String) getArguments().get("from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Loads the stored customer data, fills the form, and wires the text watcher, radio
        // listener and Save button. The view is returned for the fragment to display.
        rootView = inflater.inflate(R.layout.meine_daten_layout, container, false);

        TextView aktionTV = rootView.findViewById(R.id.aktionTV);
        aktionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Apotheke host offers showAktionHinweis, so other hosts ignore the click.
                if (getActivity() != null && getActivity() instanceof Apotheke)
                    ((Apotheke) getActivity()).showAktionHinweis();
            }
        });

        // Both maps are re-read from the database each time the view is created, so the form
        // reflects the last successful saveData.
        privateData = ApothekeMain.myDB.getPrivateData();
        contactData = ApothekeMain.myDB.getContactData();
        dateOfBirthInput = (Date) privateData.get("dateOfBirth");
        String orderId;
        salutationidx = 0;
        // salutationId is stored as a String, for example "2" becomes 2. A cast or parse failure
        // leaves the value at 0.
        try {
            salutationidx = privateData.get("salutationId") == null ? 0
                    : Integer.parseInt((String) privateData.get("salutationId"));
        } catch (Exception e) {
            if (DEBUG) System.out.println("Country" + e);
        }
        firstName = privateData.get("firstName") == null ? "" : (String) privateData.get("firstName");
        lastName = privateData.get("lastName") == null ? "" : (String) privateData.get("lastName");
        company = privateData.get("company") == null ? "" : (String) privateData.get("company");
        street = contactData.get("street") == null ? "" : (String) contactData.get("street");
        number = contactData.get("number") == null ? "" : (String) contactData.get("number");
        zipCode = contactData.get("zipCode") == null ? "" : (String) contactData.get("zipCode");
        city = contactData.get("city") == null ? "" : (String) contactData.get("city");
        phone3 = contactData.get("phone") == null ? "" : (String) contactData.get("phone");
        // A stored phone value that begins with the text "null" is treated as empty.
        if (phone3.startsWith("null"))
            phone3 = "";
        // Despite its name, orderId holds the stored country id string. An empty string fails to
        // parse below and yields 0.
        orderId = contactData.get("countryId") == null ? "" : (String) contactData.get("countryId");
        countryidx = 0;
        try {
            countryidx = Integer.parseInt(orderId);
        } catch (Exception e) {
            countryidx = 0;
            if (DEBUG) System.out.println("Country" + e);
        }

        countries = ApothekeMain.myDB.getCountries();
        countryArray = new String[countries.size()];
        // Fills countryArray back to front. With three countries, countryArray[0] is the list's
        // last entry and countryArray[2] its first.
        for (int k = 0; k < countries.size(); k++) {
            HashMap<String, Object> myMap = countries.get(countries.size() - 1 - k);
            countryArray[k] = myMap.get("name") == null ? "" : (String) myMap.get("name");
        }

        salutations = ApothekeMain.myDB.getSalutations();

        // Removes salutation entries whose name is "Firma" from the list before the name array is
        // built.
        for (int k = 0; k < salutations.size(); k++) {
            HashMap<String, Object> myMap = salutations.get(salutations.size() - 1 - k);
            if ((myMap.get("name") == null ? "" : (String) myMap.get("name")).equals("Firma"))
                salutations.remove(salutations.size() - 1 - k);
        }

        // Reversed the same way as countries, so salutationArray[k] equals the name of
        // salutations[size-1-k]. nowChangeData relies on this mapping.
        salutationArray = new String[salutations.size()];
        for (int k = 0; k < salutations.size(); k++) {
            HashMap<String, Object> myMap = salutations.get(salutations.size() - 1 - k);
            salutationArray[k] = myMap.get("name") == null ? "" : (String) myMap.get("name");
        }

        LinearLayout backLayout = (LinearLayout) rootView.findViewById(R.id.back_ll);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back row removes this fragment class from the host activity.
                FragmentUtils.removeFragments(requireActivity(),ChangeCustDataFragment.class);
            }
        });


        //set views

        /*salutation*/
        RadioGroup salutationRadiogroup = rootView.findViewById(R.id.meinDaten_radiogroup);
        RadioButton radioButton1 = rootView.findViewById(R.id.meinDaten_radio1);
        RadioButton radioButton2 = rootView.findViewById(R.id.meinDaten_radio2);
        // A stored salutationidx of 2 checks the first radio button and 1 checks the second. Any
        // other value leaves both unchecked.
        if (salutationidx == 2) {
            salutationRadiogroup.check(radioButton1.getId());
        } else if (salutationidx == 1) {
            salutationRadiogroup.check(radioButton2.getId());
        }
        /*first name*/
        EditText edtVorname = rootView.findViewById(R.id.meinDaten_vorname_ET);
        edtVorname.setText(firstName);
        /*last name*/
        EditText edtNachname = rootView.findViewById(R.id.meinDaten_nachname_ET);
        edtNachname.setText(lastName);
        /*Company*/
        EditText edtCompanyName = rootView.findViewById(R.id.meinDaten_company_ET);
        // The tag marks the company field, which the text watcher skips when it looks for empty
        // required fields.
        edtCompanyName.setTag("company");
        edtCompanyName.setText(company);
        /*birthday*/
        String strDate = ApothekeMain.helper.getStringFromDate(dateOfBirthInput, "dd/MM/yyyy");
        TextView tvBirthday = rootView.findViewById(R.id.meinDaten_birthday_TV);
        if (strDate != null) tvBirthday.setText(strDate);
        /*street*/
        EditText edtStreet = rootView.findViewById(R.id.meinDaten_street_ET);
        edtStreet.setText(street);
        /*number*/
        EditText edtStreetNumber = rootView.findViewById(R.id.meinDaten_streetnumber_ET);
        edtStreetNumber.setText(number);
        /*Zip code*/
        EditText edtZipCode = rootView.findViewById(R.id.meinDaten_plz_ET);
        edtZipCode.setText(zipCode);
        /*City*/
        EditText edtCity = rootView.findViewById(R.id.meinDaten_city_ET);
        edtCity.setText(city);
        /*Tel*/
        EditText edtTel = rootView.findViewById(R.id.meinDaten_tel_ET);
        edtTel.setText(phone3);
        /*save button*/
        Button saveBtn = rootView.findViewById(R.id.meinDaten_saveBtn);
        AccessibilityHelper.makeViewAccessible(saveBtn, getString(R.string.bf_save_button), true);

        /*View map*/
        EditText[] editTexts = {edtNachname, edtStreet, edtStreetNumber, edtCity, edtZipCode, edtTel, edtCompanyName};

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Scans the fields in array order and enables Save while they are non-empty. At
                // the first empty one, it sets an error, greys out and disables Save, and stops.
                // For example, with street empty, street shows the error, Save ends up disabled,
                // and later fields are not checked.
                for (EditText editText : editTexts) {
                    if ((String) editText.getTag() == "company") continue;
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        editText.setError(getResources().getString(R.string.editext_emptyError));

                        saveBtn.setTextColor(getResources().getColor(R.color.black_transparent_24));
                        saveBtn.setBackground(getResources().getDrawable(R.drawable.background_mygrey1_noborder));
                        saveBtn.setClickable(false);
                        break;
                    } else {
                        saveBtn.setBackgroundColor(getResources().getColor(R.color.my_red1));
                        saveBtn.setClickable(true);
                        saveBtn.setTextColor(getResources().getColor(R.color.mywhite));
                    }

                }
            }
        };
        // The count 7 matches the length of editTexts, so every field in the array gets the
        // watcher.
        for (int i = 0; i < 7; i++) {
            editTexts[i].addTextChangedListener(watcher);
        }

        //events
        salutationRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any salutation change enables Save, whatever the state of the text fields.
                saveBtn.setBackgroundColor(getResources().getColor(R.color.my_red1));
                saveBtn.setClickable(true);
                saveBtn.setTextColor(getResources().getColor(R.color.mywhite));
                switch (checkedId) {
                    // The first radio button maps to 2 and the second to 1, the same mapping used
                    // when the form is filled.
                    case R.id.meinDaten_radio1:
                        salutationidx = 2;
                        break;
                    case R.id.meinDaten_radio2:
                        salutationidx = 1;
                        break;
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the view contents into string fields on the UI thread, so the worker
                // thread reads these strings and never the views.
                firstName = edtVorname.getText().toString();
                lastName = edtNachname.getText().toString();
                company = edtCompanyName.getText().toString();
                street = edtStreet.getText().toString();
                number = edtStreetNumber.getText().toString();
                zipCode = edtZipCode.getText().toString();
                city = edtCity.getText().toString();
                phone3 = edtTel.getText().toString();

                // Kept in a field so that MyInnerHandler and onDestroyView can close it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getActivity().getString(R.string.Loading___));
                progressDialog.show();
                ProgressThread progressThread = new ProgressThread(handler);
                progressThread.start();
            }
        });
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Closes a still-open progress dialog when the view is destroyed mid-request, so its
        // window does not outlive the view.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Returns true when a back key-down was handled by removing this fragment. It returns false
     * for any other event, so the caller can handle that event itself.
     */
    public boolean onBackPressed(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            FragmentUtils.removeFragments(requireActivity(),ChangeCustDataFragment.class);
            return true;
        }
        return false;
    }

    /**
     * Runs on the worker thread. It builds the request from the field snapshot, calls the shop
     * API, and records the outcome in changeError, error and successReg.
     */
    private void nowChangeData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String cId = ApothekeMain.myDB.getCustomerId();
        // customerID is included only when the database has one.
        if (cId != null) params.put("customerID", cId);
        if (DEBUG) System.out.println("ChangeData now");
        if (dateOfBirthInput != null)
            params.put("dateOfBirth", dateOfBirthInput);

        HashMap<String, Object> contactAddress = new HashMap<String, Object>();


        // The reversed index matches salutationArray. With three salutations, salutationidx 1
        // reads salutations[1] and salutationidx 2 reads salutations[0].
        if (salutationidx != 0) {
            HashMap<String, Object> sal = salutations.get(salutations.size() - 1 - salutationidx);
            String keyword = (String) sal.get("keyword");
            if (keyword != null) contactAddress.put("salutation", keyword);
        }
        // Empty strings are omitted from contactAddress instead of being sent as blanks.
        if (firstName.length() > 0) contactAddress.put("firstName", firstName);
        if (lastName.length() > 0) contactAddress.put("lastName", lastName);
        if (company.length() > 0) contactAddress.put("company", company);
        if (street.length() > 0) contactAddress.put("street", street);
        if (number.length() > 0) contactAddress.put("number", number);
        if (zipCode.length() > 0) contactAddress.put("zipCode", zipCode);
        if (city.length() > 0) contactAddress.put("city", city);
        // The country code sent is fixed at "de", independent of countryidx.
        contactAddress.put("countryCode", "de");
        if (phone3.length() > 0) contactAddress.put("phone", phone3);
        params.put("contactAddress", contactAddress);
        // The API is called only when apiShop.getId() returns 0. Otherwise the call is skipped and
        // the API's lastErr text is reported as the error.
        if (ApothekeMain.apiShop.getId() == 0) {
            Object success = ApothekeMain.apiShop.changeCustData(params);
            // A null result counts as failure, and the message shown comes from apiShop.lastErr.
            if (success == null) {
                changeError = 1;
                error = ApothekeMain.apiShop.lastErr;
            } else {
                // The local copy is updated only after the API accepts the change.
                saveData();
                changeError = 0;
                successReg = 1;
            }
        } else {
            changeError = 1;
            error = ApothekeMain.apiShop.lastErr;
        }
    }

    /**
     * Writes the current field values into the summary TextViews. It indexes salutationArray and
     * countryArray directly, so salutationidx and countryidx must be within those arrays.
     */
    private void reload() {
        TextView tv = (TextView) rootView.findViewById(R.id.salutation);
        ImageView iv = (ImageView) rootView.findViewById(R.id.firstnamecancel);
        // A blank salutation name clears the label. A non-blank one is shown in black.
        if (salutationArray[salutationidx].trim().length() > 0) {
            tv.setText(salutationArray[salutationidx]);
            tv.setTextColor(Color.BLACK);
        } else tv.setText("");
        tv = (TextView) rootView.findViewById(R.id.firstname);
        // Non-blank values are shown in black with their clear icon visible. A blank value hides
        // the icon but leaves the label's text unchanged.
        if (firstName.trim().length() > 0) {
            tv.setText(firstName);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        tv = (TextView) rootView.findViewById(R.id.lastname);
        iv = (ImageView) rootView.findViewById(R.id.lastnamecancel);
        if (lastName.trim().length() > 0) {
            tv.setText(lastName);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        tv = (TextView) rootView.findViewById(R.id.street);
        iv = (ImageView) rootView.findViewById(R.id.streetcancel);
        if (street.trim().length() > 0) {
            tv.setText(street);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        tv = (TextView) rootView.findViewById(R.id.number);
        iv = (ImageView) rootView.findViewById(R.id.numbercancel);
        if (number.trim().length() > 0) {
            tv.setText(number);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        tv = (TextView) rootView.findViewById(R.id.zipcode);
        iv = (ImageView) rootView.findViewById(R.id.zipcodecancel);
        if (zipCode.trim().length() > 0) {
            tv.setText(zipCode);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        tv = (TextView) rootView.findViewById(R.id.city);
        iv = (ImageView) rootView.findViewById(R.id.citycancel);
        if (city.trim().length() > 0) {
            tv.setText(city);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        tv = (TextView) rootView.findViewById(R.id.mobile);
        iv = (ImageView) rootView.findViewById(R.id.mobilecancel);
        if (phone3.trim().length() > 0) {
            tv.setText(phone3);
            tv.setTextColor(Color.BLACK);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        tv = (TextView) rootView.findViewById(R.id.country);
        // The country label changes only when the selected name is non-blank.
        if (countryArray[countryidx].trim().length() > 0) {
            tv.setText(countryArray[countryidx]);
            tv.setTextColor(Color.BLACK);
        }
        tv = (TextView) rootView.findViewById(R.id.birthdate);

        // A null date gives no formatted string, so the birth date label keeps its previous text.
        String strDate = ApothekeMain.helper.getStringFromDate(dateOfBirthInput, "dd/MM/yyyy");
        if (strDate != null) tv.setText(strDate);

    }

    /**
     * Replaces both stored maps with fresh ones built from the current fields. salutationId and
     * countryId are stored as strings, which onCreateView parses back to ints. It returns 0 in
     * every case.
     */
    private int saveData() {
        privateData = new HashMap<String, Object>();
        contactData = new HashMap<String, Object>();
        if (dateOfBirthInput != null)
            privateData.put("dateOfBirth", dateOfBirthInput);
        privateData.put("salutationId", "" + salutationidx);
        contactData.put("salutationId", "" + salutationidx);
        // The first name goes into privateData as firstName and into contactData as name. The last
        // name is stored the same way below as lastName and name2.
        if (firstName.length() > 0) {
            privateData.put("firstName", firstName);
            contactData.put("name", firstName);
        }
        if (lastName.length() > 0) {
            privateData.put("lastName", lastName);
            contactData.put("name2", lastName);
        }
        if (company.length() > 0) {
            privateData.put("company", company);
        }
        if (street.length() > 0) {
            contactData.put("street", street);

        }
        if (number.length() > 0) {
            contactData.put("number", number);
        }
        if (zipCode.length() > 0) {
            contactData.put("zipCode", zipCode);
        }
        if (city.length() > 0) {
            contactData.put("city", city);
        }
        // Stored even when it is 0. onCreateView then reads back 0 as no country.
        contactData.put("countryId", "" + countryidx);
        if (phone3.length() > 0) {
            contactData.put("phone", phone3);
        }
        ApothekeMain.myDB.setPrivateData(privateData);
        ApothekeMain.myDB.setContactData(contactData);
        return 0;
    }

    /**
     * Calls setCalendarViewShown(false) through reflection when the picker class has it. Any
     * exception is ignored, so pickers without the method keep their default look.
     */
    private void setStyle(DatePicker dp) {
        // hide the calendar view, if the picker supports it
        try {
            java.lang.reflect.Method method = dp.getClass().getMethod("setCalendarViewShown", boolean.class);
            method.invoke(dp, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Asks for confirmation, with German text when the default locale language is "de" and English
     * otherwise. OK starts the same progress dialog and worker thread as the Save button.
     */
    private void showChangeConfirmation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (Locale.getDefault().getLanguage().equals("de")) {
            dialog.setTitle("Kundendaten");
            dialog.setMessage("Kundendaten wirklich ändern?");
        } else {
            dialog.setTitle("Customer Data");
            dialog.setMessage("Really change customer data?");
        }
        dialog.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getActivity().getString(R.string.Loading___));
                progressDialog.show();
                ProgressThread progressThread = new ProgressThread(handler);
                progressThread.start();

            }
        });
        dialog.show();
    }

    /**
     * Shows a DatePicker in a dialog. A title of "BirthDate" keeps the day column and labels the
     * dialog as date of birth. Any other title hides the day column. Both confirm handlers update
     * dateOfBirthInput and then refresh the labels.
     */
    private void showDatePickerDialog(String title, String forWhat) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.datepicker_layout);
        dialog.setTitle(title);

        TextView tv;
        if (title.equals("BirthDate")) {
            tv = (TextView) dialog.findViewById(R.id.TextView01);

            tv.setText(getActivity().getString(R.string.DateOfBirth));
        } else if (title.equals("Payment")) {

        }

        final DatePicker p = (DatePicker) dialog.findViewById(R.id.datepicker);
        setStyle(p);

        final Calendar calendar = Calendar.getInstance();

        // With a null dateOfBirthInput, getTime throws and the catch branch runs. It keeps any
        // positive earlier value and otherwise uses today's year, month or day.
        try {
            calendar.setTimeInMillis(dateOfBirthInput.getTime());
            setyear = calendar.get(Calendar.YEAR);
            setmonth = calendar.get(Calendar.MONTH);
            setday = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            Calendar c = Calendar.getInstance();
            setyear = setyear > 0 ? setyear : c.get(Calendar.YEAR);
            setmonth = setmonth > 0 ? setmonth : c.get(Calendar.MONTH);
            setday = setday > 0 ? setday : c.get(Calendar.DAY_OF_MONTH);
            System.out.println("Could not set Time Fields: " + e);
        }

        // The change listener stores the month plus one, so setmonth becomes 1-based as soon as
        // the user scrolls.
        p.init(setyear, setmonth, setday, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                setyear = year;
                setmonth = ++monthOfYear;
                setday = dayOfMonth;
            }
        });

        // The day column is hidden in two ways: through the private mDayPicker or mDaySpinner
        // fields, and through the system "day" view id. Whichever exists on the device takes
        // effect.
        if (!(title.equals("BirthDate"))) {
            // hide the day column, only month and year are picked
            try {

                Field[] datePickerDialogFields = p.getClass().getDeclaredFields();
                for (Field datePickerDialogField : datePickerDialogFields) {
                    if (datePickerDialogField.getName().equals("mDayPicker") || datePickerDialogField.getName
                            ().equals("mDaySpinner")) {
                        datePickerDialogField.setAccessible(true);

                        Object dayPicker = new Object();
                        dayPicker = datePickerDialogField.get(p);
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            } catch (IllegalArgumentException ex) {
                String sd = ex.getMessage();
            } catch (IllegalAccessException ex) {
                String sd = ex.getMessage();
            }

            try {
                Resources system = Resources.getSystem();
                // getIdentifier returns 0 when no such id exists, and findViewById then returns
                // null, which the check below handles.
                int dayId = system.getIdentifier("day", "id", "android");
                View dayPicker = p.findViewById(dayId);

                if (dayPicker != null) {
                    //Got the day picker. Set it to Gone.
                    dayPicker.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            LinearLayout btn = (LinearLayout) dialog.findViewById(R.id.linearLayout4);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePicker p = (DatePicker) dialog.findViewById(R.id.datepicker);
                    // Clears the child focus first so that a value still being typed into a
                    // spinner does not hold focus while the picker values are read.
                    p.clearChildFocus(getActivity().getCurrentFocus());
                    setyear = p.getYear();
                    setmonth = p.getMonth() + 1;
                    setday = p.getDayOfMonth();
                    String textBirthday = "";
                    String monthStr = "";
                    // Zero-pads the parts. For example, day 5 and picker month 2 (March) in 1990
                    // give "05/03/1990", which is then parsed back into a Date.
                    String dayStr = setday < 10 ? "0" + setday : "" + setday;
                    monthStr = setmonth < 10 ? "0" + setmonth : "" + setmonth;
                    String yearStr = "" + setyear;

                    if (monthStr.length() > 0 && yearStr.length() > 0) {
                        textBirthday = dayStr + "/" + monthStr + "/" + yearStr;
                        dateOfBirthInputStr = textBirthday;

                        // Uses a fixed locale so that parsing the numeric dd/MM/yyyy string does
                        // not depend on the device's default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);

                        try {
                            dateOfBirthInput = sdf.parse(dateOfBirthInputStr);
                            if (DEBUG) System.out.println(dateOfBirthInputStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                    // Goes through the static wrapper to refresh the summary labels with the new
                    // date.
                    callReload(ChangeCustDataFragment.this);
                }
            });
        } else {
            LinearLayout btn = (LinearLayout) dialog.findViewById(R.id.linearLayout4);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the picker captured from the enclosing method. Otherwise this branch
                    // builds and parses the date the same way as the branch above.
                    setyear = p.getYear();
                    setmonth = p.getMonth() + 1;
                    setday = p.getDayOfMonth();
                    String textBirthday = "";
                    String monthStr = "";
                    String dayStr = setday < 10 ? "0" + setday : "" + setday;
                    monthStr = setmonth < 10 ? "0" + setmonth : "" + setmonth;
                    String yearStr = "" + setyear;

                    if (monthStr.length() > 0 && yearStr.length() > 0) {
                        textBirthday = dayStr + "/" + monthStr + "/" + yearStr;
                        dateOfBirthInputStr = textBirthday;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                        try {
                            dateOfBirthInput = sdf.parse(dateOfBirthInputStr);
                            if (DEBUG) System.out.println(dateOfBirthInput);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                    callReload(ChangeCustDataFragment.this);
                }
            });
        }

        dialog.show();
    }

    /**
     * Static bridge that lets the static MyInnerHandler reach the private showMsg.
     */
    public static void callShowMsg(ChangeCustDataFragment frag, String msg) {
        frag.showMsg(msg);
    }

    /**
     * Shows the text in a dialog titled with the localized "Note" string, using the shared helper.
     */
    private void showMsg(String msg) {
        ApothekeMain.helper.showMsg(msg, getActivity(), getString(R.string.Note));
    }

    public static void callReload(ChangeCustDataFragment cls) {
        cls.reload();
    }

    /**
     * Shows a WheelView list for "Salutation" or "Country", preselecting the current index. On OK,
     * the chosen index is stored in salutationidx or countryidx.
     */
    private void showPickerDialog(String forWhat, final String[] myArray) {
        final Dialog dialog = new Dialog(getActivity());
        final String whatIsSelected = forWhat;
        int position = 0;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_layout);
        dialog.setTitle(forWhat);


        if (forWhat.equals("Salutation")) {
            position = salutationidx;
            ((TextView) dialog.findViewById(R.id.titleTextView)).setText(getActivity().getString(R.string.Salutation));
        } else if (forWhat.equals("Country")) {
            position = countryidx;
            ((TextView) dialog.findViewById(R.id.titleTextView)).setText(getActivity().getString(R.string.Country));
        }

        final WheelView picker = (WheelView) dialog.findViewById(R.id.picker);
        picker.setOffset(1);

        picker.setItems(Arrays.asList(myArray));

        // First centres the wheel, then tries the stored position. If that call throws, the
        // centred selection remains.
        picker.setSeletion(myArray.length / 2);
        try {
            picker.setSeletion(position);
        } catch (Exception e) {
        }
        picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                ((TextView) dialog.findViewById(R.id.item)).setText(myArray[picker.getSeletedIndex()]);
            }
        });


        ((TextView) dialog.findViewById(R.id.item)).setText(myArray[picker.getSeletedIndex()]);

        View btn = dialog.findViewById(R.id.okButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String newValue = myArray[picker.getSeletedIndex()];
                    TextView tv;
                    if (whatIsSelected.equals("Salutation")) {
                        tv = (TextView) rootView.findViewById(R.id.salutation);

                        // A blank entry shows the localized placeholder with a leading asterisk in
                        // grey (0xFF808080) instead of the name.
                        if (newValue.trim().length() > 0) {
                            tv.setText(myArray[picker.getSeletedIndex()]);
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setText("*" + getActivity().getString(R.string.Salutation));
                            tv.setTextColor(0xFF808080);
                        }

                        // The wheel index is stored as is, with no reversal, so it is an index
                        // into the name array passed in.
                        salutationidx = picker.getSeletedIndex();
                    } else if (whatIsSelected.equals("Country")) {
                        tv = (TextView) rootView.findViewById(R.id.salutation);

                        if (newValue.trim().length() > 0) {
                            tv.setText(myArray[picker.getSeletedIndex()]);
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setText("*" + getActivity().getString(R.string.Country));
                            tv.setTextColor(0xFF808080);
                        }

                        countryidx = picker.getSeletedIndex();
                    }


                } catch (Exception e) {
                    // Errors are only printed. The dialog is still dismissed below.
                    System.out.println("Exception :" + e);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Static wrapper that runs nowChangeData on the calling thread, without the progress dialog or
     * the handler message.
     */
    public static void callNowChangeData(ChangeCustDataFragment cls) {
        cls.nowChangeData();
    }

    /**
     * On Done or IME_NULL, refreshes the summary labels. It returns false so that the editor's
     * default action handling still runs.
     */
    private TextView.OnEditorActionListener onReturn = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                callReload(ChangeCustDataFragment.this);
            }

            return false;
        }
    };


}
