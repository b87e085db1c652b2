/*
 * Runs a customer registration screen: text watchers copy each form field into a String member,
 * the save handler checks those members, and a background ProgressThread sends them to
 * ApothekeMain.apiShop and stores the reply in ApothekeMain.myDB. onCreateView builds
 * registration_layout with a salutation radio group, eye buttons for the passwords, the platform
 * date dialog and a terms switch. _onCreateView builds registrationfragment instead, with wheel
 * pickers, clear icons and a reload() that writes the members back into the views. After the
 * checks pass, a ProgressDialog is shown and the worker thread calls nowRegister, which fills
 * registerError, error or successReg. The thread then posts "dismiss" to MyInnerHandler, which
 * closes the dialog and either shows the error or moves on to the shopping cart or the pharmacy
 * screen.
 */
package com.selvaria.apotheke;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.wangjie.wheelview.WheelView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;


public class RegistrationFragment extends Fragment {

    /**
     * Gates the System.out diagnostics; with false none of them print.
     */
    boolean DEBUG = false;

    /**
     * Form values, each mirrored from its EditText by a TextWatcher. An empty string means not
     * filled in, and the checks below test length rather than null.
     */
    String email = "";
    String webLogin = "";
    String webPassword = "";
    String webPasswordRepeat = "";

    /**
     * dateOfBirthInputStr holds the dd/MM/yyyy text last built by a date dialog, and
     * dateOfBirthInput is its parsed Date. dateOfBirthInput stays null until a pick parses, which
     * _checkInputs reports as code 14.
     */
    String dateOfBirthInputStr = "";
    Date dateOfBirthInput;

    /**
     * Set to "Mrs" or "Mr" by the radio group in onCreateView; empty means no salutation was
     * chosen, which is code 13.
     */
    String salutationStr = "";
    String firstName = "";
    String lastName = "";
    String company = "";

    String street = "";
    String number = "";
    String zipCode = "";
    String city = "";
    /**
     * An index into countryArray, not a database id. It starts at 1, so the country picker opens
     * on the second label. saveData stores it as text under countryId.
     */
    int countryidx = 1;

    String phone = "";
    String phone2 = "";
    String phone3 = "";
    String fax = "";

    boolean savePassword;
    /**
     * Set from the terms switch or toggle. While it is false, _checkInputs returns 12 and
     * checkInputs returns false.
     */
    boolean acceptGenCond;
    /**
     * Read from the "from" argument in onCreate. The value "shoppingcart" makes a successful
     * registration open the shopping cart instead of the pharmacy screen.
     */
    String cameFrom;
    String chosenWhat = "";
    /**
     * 9999 marks that no choice was made. onResume overwrites it from the chosenid argument, and
     * Bundle.getInt yields 0 when that key is missing.
     */
    int chosen = 9999;

    // 1 if the registration failed
    int registerError;
    /**
     * Copied from apiShop.lastErr when nowRegister fails. MyInnerHandler shows it when
     * registerError is 1.
     */
    String error = "";
    /**
     * Set to 1 by nowRegister after the server reply and the form values have been stored.
     */
    int successReg;

    //Saving data purposes
    HashMap<String, Object> loginData;
    /**
     * Rebuilt on every saveData call. contactData is also handed to myDB as the delivery data.
     */
    HashMap<String, Object> privateData;
    HashMap<String, Object> contactData;


    /**
     * Year, month and day used to preset the DatePicker in showDatePickerDialog and refreshed by
     * its listeners, which store the month 1-based.
     */
    int setyear, setmonth, setday;

    /**
     * Terms toggle of the registrationfragment layout. toggleSwitch copies its checked state into
     * acceptGenCond.
     */
    ToggleButton myswitch;
    View mainView;
    ArrayList<HashMap<String, Object>> myArray;
    ArrayList<HashMap<String, Object>> titles;
    /**
     * Title labels in reverse database order. titleidx indexes this array, and saveData stores
     * titleArray[titleidx].
     */
    String[] titleArray;
    int titleidx = 0;
    ArrayList<HashMap<String, Object>> countries;
    String[] countryArray;
    ArrayList<HashMap<String, Object>> salutations;
    String[] salutationArray;
    int salutationidx = 0;
    /**
     * Spinner dialog shown while ProgressThread runs. While it is non-null and showing, no second
     * registration can start; MyInnerHandler dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Created together with the fragment. Handler's no-argument constructor binds it to the Looper
     * of the thread that constructs the fragment, and ProgressThread posts its finish message here
     * to get back onto that thread.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);

    /**
     * Builds the registrationfragment layout: the terms toggle and link, a register row, picker
     * rows for salutation, country and title, EditTexts that show a clear icon once they hold
     * text, and a birth date row. It then calls reload() to copy the current members into the
     * views. Every EditText shares onReturn, so pressing done re-runs reload().
     */
    public View _onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.registrationfragment, container, false);

        myswitch = mainView.findViewById(R.id.toggleButton1);
        myswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is ignored here because toggleSwitch reads myswitch itself.
                toggleAcceptance(RegistrationFragment.this);
            }
        });

        // show the general terms and conditions
        LinearLayout generalConditions = mainView.findViewById(R.id.LinearLayout01);
        generalConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BrowserFragment receives the app name as its "from" label, the terms title, and
                // the document key "terms".
                Bundle args = new Bundle();
                args.putString("from", getResources().getString(R.string.app_name));
                args.putString("title", getResources().getString(R.string.GeneralConditions));
                args.putString("document", "terms");
                BrowserFragment browserFragment = BrowserFragment.newInstance(args);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add() stacks the browser over the form in FrameContainer1, and no back stack
                // entry is recorded for it.
                fragmentTransaction.add(R.id.FrameContainer1, browserFragment, "BrowserFragment");
                // open transition
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        });

        LinearLayout registerLayout = mainView.findViewById(R.id.LinearLayout08);
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPwd has already shown its own message for any nonzero code, so the click
                // just stops here.
                if (getPasswordCheckResult(RegistrationFragment.this) > 0) {
                    return;
                }
                // A dialog that is still showing means a registration thread is running. Returning
                // here keeps a second thread from starting.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.Loading___));
                progressDialog.show();
                // The thread runs nowRegister off the UI thread and then posts "dismiss" to
                // handler.
                ProgressThread progressThread = new ProgressThread(handler);
                progressThread.start();
            }
        });

        // get Countries
        countries = ApothekeMain.myDB.getCountries();
        // The array is filled back to front: countryArray[i] is countries.get(size - 1 - i). With
        // 5 rows, picker index 1 is row 3, so any code that maps countryidx back to a row has to
        // undo this reversal. A null name becomes an empty label.
        countryArray = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            final HashMap<String, Object> obj = countries.get(countries.size() - 1 - i);

            countryArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        //get Salutations
        salutations = ApothekeMain.myDB.getSalutations();
        //remove Firma
        for (int i = 0; i < salutations.size(); i++) {
            final HashMap<String, Object> obj = salutations.get(salutations.size() - 1 - i);
            String cname = (obj.get("name") == null) ? "" : (String) obj.get("name");
            if (cname.equals("Firma")) {
                salutations.remove(salutations.size() - 1 - i);
            }
        }
        // Built from the list after the Firma entries are dropped, reversed in the same way as
        // countryArray.
        salutationArray = new String[salutations.size()];
        for (int i = 0; i < salutations.size(); i++) {
            final HashMap<String, Object> obj = salutations.get(salutations.size() - 1 - i);
            salutationArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        //get titles
        titles = ApothekeMain.myDB.getTitles();
        // Uses the same reversal as countryArray, so titleidx and the shown title refer to this
        // order.
        titleArray = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            final HashMap<String, Object> obj = titles.get(titles.size() - 1 - i);
            titleArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        TextView salutationTV = mainView.findViewById(R.id.salutation);
        // A leading * marks a required field. The title, company, business phone, mobile and fax
        // hints have none.
        salutationTV.setHint("*" + getString(R.string.Salutation));
        salutationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key "Salutation" selects the branch of showPickerDialog that updates
                // R.id.salutation and salutationidx.
                showPicker(RegistrationFragment.this, "Salutation", salutationArray);
            }
        });

        TextView countryTV = mainView.findViewById(R.id.country);
        countryTV.setHint("*" + getString(R.string.Country));
        countryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(RegistrationFragment.this, "Country", countryArray);
            }
        });

        TextView titleTV = mainView.findViewById(R.id.title);
        titleTV.setHint(getString(R.string.Title));
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Titles" selects the branch that falls back to content[0] and index 0 when a
                // blank title is picked.
                showPicker(RegistrationFragment.this, "Titles", titleArray);
            }
        });

        TextView registerTV = mainView.findViewById(R.id.register);
        registerTV.setText(getString(R.string.NowRegister));

        ImageView firstnamecancel = mainView.findViewById(R.id.firstnamecancel);
        firstnamecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.firstname)).setText("");
                // setText("") already fires the TextWatcher, which sets firstName from the now
                // empty text and leaves the icon alone. The explicit reset and hiding the icon
                // below make sure the member and the icon both end up cleared. The other clear
                // icons follow the same pattern.
                firstName = "";
                ((ImageView) mainView.findViewById(R.id.firstnamecancel)).setVisibility(View.GONE);
            }
        });

        ImageView lastnamecancel = mainView.findViewById(R.id.lastnamecancel);
        lastnamecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.lastname)).setText("");
                lastName = "";
                ((ImageView) mainView.findViewById(R.id.lastnamecancel)).setVisibility(View.GONE);
            }
        });

        ImageView companycancel = mainView.findViewById(R.id.companycancel);
        companycancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.company)).setText("");
                company = "";
                ((ImageView) mainView.findViewById(R.id.companycancel)).setVisibility(View.GONE);
            }
        });

        ImageView streetcancel = mainView.findViewById(R.id.streetcancel);
        streetcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.street)).setText("");
                street = "";
                ((ImageView) mainView.findViewById(R.id.streetcancel)).setVisibility(View.GONE);
            }
        });

        ImageView numbercancel = mainView.findViewById(R.id.numbercancel);
        numbercancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.number)).setText("");
                number = "";
                ((ImageView) mainView.findViewById(R.id.numbercancel)).setVisibility(View.GONE);
            }
        });

        ImageView zipcodecancel = mainView.findViewById(R.id.zipcodecancel);
        zipcodecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.zipcode)).setText("");
                zipCode = "";
                ((ImageView) mainView.findViewById(R.id.zipcodecancel)).setVisibility(View.GONE);
            }
        });

        ImageView citycancel = mainView.findViewById(R.id.citycancel);
        citycancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.city)).setText("");
                city = "";
                ((ImageView) mainView.findViewById(R.id.citycancel)).setVisibility(View.GONE);
            }
        });

        ImageView emailcancel = mainView.findViewById(R.id.emailcancel);
        emailcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.email)).setText("");
                email = "";
                ((ImageView) mainView.findViewById(R.id.emailcancel)).setVisibility(View.GONE);
            }
        });

        ImageView passwordcancel = mainView.findViewById(R.id.passwordcancel);
        passwordcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.password)).setText("");
                // Only webPassword is cleared here; the repeat field keeps its text.
                webPassword = "";
                ((ImageView) mainView.findViewById(R.id.passwordcancel)).setVisibility(View.GONE);
            }
        });

        ImageView passwordwhcancel = mainView.findViewById(R.id.passwordwhcancel);
        passwordwhcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.passwordwh)).setText("");
                webPasswordRepeat = "";
                ((ImageView) mainView.findViewById(R.id.passwordwhcancel)).setVisibility(View.GONE);
            }
        });

        ImageView phonepcancel = mainView.findViewById(R.id.phonepcancel);
        phonepcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.phonep)).setText("");
                phone = "";
                ((ImageView) mainView.findViewById(R.id.phonepcancel)).setVisibility(View.GONE);
            }
        });

        ImageView phonebcancel = mainView.findViewById(R.id.phonebcancel);
        phonebcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.phoneb)).setText("");
                phone2 = "";
                ((ImageView) mainView.findViewById(R.id.phonebcancel)).setVisibility(View.GONE);
            }
        });

        ImageView mobilecancel = mainView.findViewById(R.id.mobilecancel);
        mobilecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.mobile)).setText("");
                phone3 = "";
                ((ImageView) mainView.findViewById(R.id.mobilecancel)).setVisibility(View.GONE);
            }
        });

        ImageView faxcancel = mainView.findViewById(R.id.faxcancel);
        faxcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) mainView.findViewById(R.id.fax)).setText("");
                fax = "";
                ((ImageView) mainView.findViewById(R.id.faxcancel)).setVisibility(View.GONE);
            }
        });

        EditText firstnameET = mainView.findViewById(R.id.firstname);
        firstnameET.setHint("*" + getString(R.string.FirstName));
        firstnameET.addTextChangedListener(new TextWatcher() {

            // Copies the text on every edit and shows the clear icon once there is text. Emptying
            // the field by typing leaves the icon visible until reload() or the clear icon hides
            // it.
            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.firstName = s.toString();
                if (firstName.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.firstnamecancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        // onReturn calls reload() on done, which refreshes the required-input notices and the
        // register row.
        firstnameET.setOnEditorActionListener(onReturn);

        EditText lastnameET = mainView.findViewById(R.id.lastname);
        lastnameET.setHint("*" + getString(R.string.LastName));
        lastnameET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.lastName = s.toString();
                if (lastName.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.lastnamecancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        lastnameET.setOnEditorActionListener(onReturn);

        EditText companyET = mainView.findViewById(R.id.company);
        companyET.setHint(getString(R.string.Company));
        companyET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.company = s.toString();
                if (company.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.companycancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        companyET.setOnEditorActionListener(onReturn);

        EditText streetET = mainView.findViewById(R.id.street);
        streetET.setHint("*" + getString(R.string.Street));
        streetET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.street = s.toString();
                if (street.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.streetcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        streetET.setOnEditorActionListener(onReturn);

        EditText numberET = mainView.findViewById(R.id.number);
        numberET.setHint("*" + getString(R.string.Number));
        numberET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.number = s.toString();
                if (number.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.numbercancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        numberET.setOnEditorActionListener(onReturn);

        EditText zipcodeET = mainView.findViewById(R.id.zipcode);
        zipcodeET.setHint("*" + getString(R.string.ZipCode));
        zipcodeET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.zipCode = s.toString();
                if (zipCode.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.zipcodecancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        zipcodeET.setOnEditorActionListener(onReturn);

        EditText cityET = mainView.findViewById(R.id.city);
        cityET.setHint("*" + getString(R.string.City));
        cityET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.city = s.toString();
                if (city.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.citycancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        cityET.setOnEditorActionListener(onReturn);

        EditText emailET = mainView.findViewById(R.id.email);
        emailET.setHint("*" + getString(R.string.Email));
        emailET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.email = s.toString();
                if (email.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.emailcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        emailET.setOnEditorActionListener(onReturn);

        EditText passwordET = mainView.findViewById(R.id.password);
        passwordET.setHint("*" + getString(R.string.Password));
        passwordET.addTextChangedListener(new TextWatcher() {

            // The password is copied unmasked into webPassword, and reload() writes it back into
            // R.id.password.
            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.webPassword = s.toString();
                if (webPassword.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.passwordcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        passwordET.setOnEditorActionListener(onReturn);

        EditText passwordwhET = mainView.findViewById(R.id.passwordwh);
        passwordwhET.setHint("*" + getString(R.string.PasswordRepeat));
        passwordwhET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.webPasswordRepeat = s.toString();
                if (webPasswordRepeat.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.passwordwhcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        passwordwhET.setOnEditorActionListener(onReturn);

        EditText phonepET = mainView.findViewById(R.id.phonep);
        // The private phone is required (code 11 in _checkInputs); the business phone, mobile and
        // fax are optional.
        phonepET.setHint("*" + getString(R.string.Phoneprivate));
        phonepET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.phone = s.toString();
                if (phone.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.phonepcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        phonepET.setOnEditorActionListener(onReturn);

        EditText phonebET = mainView.findViewById(R.id.phoneb);
        phonebET.setHint(getString(R.string.Phonebusiness));
        phonebET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.phone2 = s.toString();
                if (phone2.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.phonebcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        phonebET.setOnEditorActionListener(onReturn);

        EditText mobileET = mainView.findViewById(R.id.mobile);
        mobileET.setHint(getString(R.string.Mobile));
        mobileET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.phone3 = s.toString();
                if (phone3.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.mobilecancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        mobileET.setOnEditorActionListener(onReturn);

        EditText faxET = mainView.findViewById(R.id.fax);
        faxET.setHint(getString(R.string.Fax));
        faxET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.fax = s.toString();
                if (fax.length() > 0) {
                    ((ImageView) mainView.findViewById(R.id.faxcancel)).setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        faxET.setOnEditorActionListener(onReturn);

        TextView birthdateTV = mainView.findViewById(R.id.birthdate);
        birthdateTV.setHint("*" + getString(R.string.DateOfBirth));
        birthdateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the custom dialog in BirthDate mode, which keeps the day column and sets
                // dateOfBirthInput before calling reload().
                showBirthDatePicker(RegistrationFragment.this);
            }
        });

        TextView enterinputTV = mainView.findViewById(R.id.enterinput);
        enterinputTV.setText("*" + getString(R.string.PleaseEnterInputs));

        // reload() indexes salutationArray and countryArray, so it must run after those arrays are
        // built above.
        reload();
        return mainView;
    }

    /**
     * Called by the Fragment framework to build registration_layout. It loads the same lookup
     * arrays as _onCreateView and wires each EditText to its member. Its save button runs the
     * empty-field check, then the password check, before starting ProgressThread.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.registration_layout, container, false);

        // get Countries
        countries = ApothekeMain.myDB.getCountries();
        // The lookup arrays are rebuilt in the same reversed way as in _onCreateView, because the
        // picker dialogs index them.
        countryArray = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            final HashMap<String, Object> obj = countries.get(countries.size() - 1 - i);

            countryArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        //get Salutations
        salutations = ApothekeMain.myDB.getSalutations();
        //remove Firma
        for (int i = 0; i < salutations.size(); i++) {
            final HashMap<String, Object> obj = salutations.get(salutations.size() - 1 - i);
            String cname = (obj.get("name") == null) ? "" : (String) obj.get("name");
            if (cname.equals("Firma")) {
                salutations.remove(salutations.size() - 1 - i);
            }
        }
        salutationArray = new String[salutations.size()];
        for (int i = 0; i < salutations.size(); i++) {
            final HashMap<String, Object> obj = salutations.get(salutations.size() - 1 - i);
            salutationArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        //get titles
        titles = ApothekeMain.myDB.getTitles();
        titleArray = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            final HashMap<String, Object> obj = titles.get(titles.size() - 1 - i);
            titleArray[i] = (obj.get("name") == null) ? "" : (String) obj.get("name");
        }

        final LinearLayout back_ll = mainView.findViewById(R.id.back_ll);
        // The back row gets an accessibility label, and a click removes this fragment through
        // FragmentUtils.
        AccessibilityHelper.makeContainerAccessible(back_ll, getString(R.string.bf_nav_backbtn));
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), RegistrationFragment.class);
            }
        });

        RadioGroup radioGroup = mainView.findViewById(R.id.meinDaten_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i){
                // Only the two radio ids map to values; any other id leaves salutationStr as it
                // was.
                switch (i){
                    case R.id.meinDaten_radio1:
                        salutationStr = "Mrs";
                        break;
                    case R.id.meinDaten_radio2:
                        salutationStr = "Mr";
                        break;
                }
            }
        });

        EditText register_email_ET = mainView.findViewById(R.id.register_email_ET);
        EditText register_pw1_ET = mainView.findViewById(R.id.register_pw1_ET);
        EditText register_pw2_ET = mainView.findViewById(R.id.register_pw2_ET);
        final EditText meinDaten_vorname_ET = mainView.findViewById(R.id.meinDaten_vorname_ET);
        final EditText meinDaten_nachname_ET = mainView.findViewById(R.id.meinDaten_nachname_ET);
        EditText meinDaten_company_ET = mainView.findViewById(R.id.meinDaten_company_ET);
        EditText meinDaten_street_ET = mainView.findViewById(R.id.meinDaten_street_ET);
        EditText meinDaten_streetnumber_ET = mainView.findViewById(R.id.meinDaten_streetnumber_ET);
        final EditText meinDaten_plz_ET = mainView.findViewById(R.id.meinDaten_plz_ET);
        final EditText meinDaten_city_ET = mainView.findViewById(R.id.meinDaten_city_ET);
        final EditText meinDaten_tel_ET = mainView.findViewById(R.id.meinDaten_tel_ET);
        Switch register_switch1 = mainView.findViewById(R.id.register_switch1);
        Switch register_switch2 = mainView.findViewById(R.id.register_switch2);
        final Button meinDaten_birthday_TV = mainView.findViewById(R.id.meinDaten_birthday_TV);
        Button meinDaten_saveBtn = mainView.findViewById(R.id.meinDaten_saveBtn);

        // the tags match the error codes of _checkInputs()
        register_email_ET.setTag(1);
        register_pw1_ET.setTag(2);
        register_pw2_ET.setTag(3);
        meinDaten_vorname_ET.setTag(4);
        meinDaten_nachname_ET.setTag(5);
        meinDaten_company_ET.setTag(6);
        meinDaten_street_ET.setTag(7);
        meinDaten_streetnumber_ET.setTag(8);
        meinDaten_plz_ET.setTag(9);
        meinDaten_city_ET.setTag(10);
        meinDaten_tel_ET.setTag(11);
        // When _checkInputs returns 1 to 11, et_array is searched by tag, so a field's tag must
        // equal the code of its check. Company's tag 6 is never returned, because _checkInputs
        // does not require a company.
        final EditText[] et_array = {register_email_ET, register_pw1_ET, register_pw2_ET, meinDaten_vorname_ET, meinDaten_nachname_ET, meinDaten_company_ET, meinDaten_street_ET, meinDaten_streetnumber_ET, meinDaten_plz_ET, meinDaten_city_ET, meinDaten_tel_ET};

        // These watchers only mirror text into members; this layout has no clear icons to update.
        register_email_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.email = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        register_pw1_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.webPassword = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        ImageButton eye1 = mainView.findViewById(R.id.register_pw1_eyebtn);
        // The button's tag holds the visibility state as a Boolean, where false means the password
        // is masked.
        Boolean isChecked1 = false;
        eye1.setTag(isChecked1);
        eye1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Unboxing the tag works because it is set to a Boolean before the listener can
                // run.
                boolean checked = (boolean) eye1.getTag();
                // Switches between the masked and the visible password input types and swaps the
                // icon: eye while masked, eye_off while shown.
                if (checked) {
                    register_pw1_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    checked = false;
                    eye1.setImageResource(R.drawable.eye);
                } else {
                    register_pw1_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    checked = true;
                    eye1.setImageResource(R.drawable.eye_off);
                }
                eye1.setTag(checked);
                new StringBuilder("is checked: ").append(checked);
            }
        });

        register_pw2_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.webPasswordRepeat = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

        });

        // The same toggle for the repeat field, with its own tag and state.
        ImageButton eye2 = mainView.findViewById(R.id.register_pw2_eyebtn);
        Boolean isChecked2 = false;
        eye2.setTag(isChecked2);
        eye2.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                boolean checked = (boolean) eye2.getTag();
                if (checked) {
                    register_pw2_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    checked = false;
                    eye2.setImageResource(R.drawable.eye);
                } else {
                    register_pw2_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    checked = true;
                    eye2.setImageResource(R.drawable.eye_off);
                }
                eye2.setTag(checked);
                new StringBuilder("is checked: ").append(checked);
            }
        });

        meinDaten_vorname_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.firstName = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_nachname_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.lastName = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_company_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.company = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_street_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.street = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_streetnumber_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.number = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_plz_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.zipCode = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_city_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.city = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        meinDaten_tel_ET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                RegistrationFragment.this.phone = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        // Opens the platform DatePickerDialog on today's date, not on a previously picked birth
        // date.
        meinDaten_birthday_TV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The button shows day.month.year unpadded, while the stored
                                // string is zero-padded. For 5 January 2001 monthOfYear is 0,
                                // giving "5.1.2001" on the button and "05/01/2001" for parsing.
                                String s = dayOfMonth+"."+(monthOfYear + 1)+"."+year;
                                meinDaten_birthday_TV.setText(s);

                                String day = "";
                                if (dayOfMonth < 10) {
                                    day += "0" + dayOfMonth;
                                } else {
                                    day += "" + dayOfMonth;
                                }
                                String month = "";
                                if ((monthOfYear + 1) < 10) {
                                    month += "0" + (monthOfYear + 1);
                                } else {
                                    month += "" + (monthOfYear + 1);
                                }
                                String year1 = year + "";
                                if (month.length() > 0 && year1.length() > 0) {
                                    dateOfBirthInputStr = day + "/"+ month + "/" + year1;
                                    // The formatter is built on each pick with a fixed German
                                    // locale. If parsing fails, the trace is printed and the
                                    // previous dateOfBirthInput stays in place.
                                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                                    try {
                                        dateOfBirthInput = df.parse(dateOfBirthInputStr);
                                        if (DEBUG) {
                                            System.out.println(dateOfBirthInputStr);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // acceptGenCond follows the switch and is read only when save is pressed.
        register_switch2.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new StringBuilder("onCheckedChanged:\uff1a").append(isChecked);
                if (isChecked) {
                    acceptGenCond = true;
                } else {
                    acceptGenCond = false;
                }
            }
        });

        meinDaten_saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 12 to 14 have no field to mark, so they show a message dialog. Codes 1 to
                // 11 put an error on the EditText with the matching tag and move focus there.
                // Example: an empty email gives 1, so register_email_ET is marked.
                int emptyErrorCode = getInputErrorCode(RegistrationFragment.this);
                if( emptyErrorCode != 0){
                    if(emptyErrorCode == 13){
                        showMessage(RegistrationFragment.this, getResources().getString(R.string.register_salutation_error));
                        return;
                    }else if(emptyErrorCode == 14){
                        showMessage(RegistrationFragment.this, getResources().getString(R.string.register_birth_error));
                        return;
                    }else if(emptyErrorCode == 12){
                        showMessage(RegistrationFragment.this, getResources().getString(R.string.register_agb_error));
                        return;
                    }else{
                        for (EditText editText: et_array) {
                            if((int)editText.getTag() == emptyErrorCode){
                                editText.setError(getResources().getString(R.string.editext_emptyError));
                                editText.requestFocus();
                                return;
                            }
                        }
                    }
                }
                // This runs after the empty-field check, so checkPwdValidity only sees a non-empty
                // password and repeat. It shows its own message for a nonzero result.
                if (getPasswordCheckResult(RegistrationFragment.this) > 0) {
                    return;
                }
                // A new dialog is made on every click unless one is still showing. MyInnerHandler
                // dismisses it when the thread posts "dismiss".
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.Loading___));
                progressDialog.show();
                ProgressThread progressThread = new ProgressThread(handler);
                progressThread.start();
            }
        });

        return mainView;
    }

    /**
     * Runs checkPwdValidity and, for codes 1 to 5, shows the matching string resource through
     * showMsg; 0 shows nothing. Callers stop on any result above 0.
     */
    private int checkPwd() {
        String msg = "";
        int checkPwdValidity = checkPwdValidity();
        if (DEBUG) {
            System.out.println("password: " + checkPwdValidity);
        }
        switch (checkPwdValidity) {
            case 1:
                msg = getString(R.string.PleaseCheckEmailandPassword);
                showMsg(msg);
                break;
            case 2:
                // Code 2 means fewer than 9 characters, the limit used in checkPwdValidity.
                msg = getString(R.string.PasswordLengthMinimal9Characters);
                showMsg(msg);
                break;
            case 3:
                // Code 3 means the password lacks a digit, an uppercase letter or a lowercase
                // letter.
                msg = getString(R.string.registrPwdRules);
                showMsg(msg);
                break;
            case 4:
                msg = getString(R.string.PasswordRepeatError);
                showMsg(msg);
                break;
            case 5:
                msg = getString(R.string.EmailandPasswordnotdifferent);
                showMsg(msg);
                break;
            default:
                break;
        }
        return checkPwdValidity;
    }

    /**
     * Checks psw against a letters-and-digits rule and returns {Integer code, message}, where 0
     * pairs with an empty message. The tests run in this order: empty gives 1, shorter than 6
     * gives 2, equal to email gives 5. If psw equals webPasswordRepeat the character scan runs,
     * and a bad character gives 3; otherwise the result is 4. Example: "abc12!" with a matching
     * repeat gives 3, and "abc123" against "abc124" gives 4.
     */
    private Object[] checkPsw(String psw) {
        int result;
        if (psw.length() <= 0) {
            result = 1;
        } else if (psw.length() < 6) {
            result = 2;
        } else if (psw.equals(email)) {
            result = 5;
        } else if (psw.equals(webPasswordRepeat)) {
            result = 0;
            // only letters and digits are allowed
            for (int i = 0; i < psw.length(); i++) {
                // Uppercasing with a German locale folds lowercase ASCII into A-Z. Any character
                // still outside 0-9 and A-Z, such as Ä or a space, gives 3.
                char ch = psw.toUpperCase(Locale.GERMANY).charAt(i);
                if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'Z')) {
                    result = 3;
                    break;
                }
            }
        } else {
            result = 4;
        }
        if (DEBUG) {
            System.out.println("password: " + result);
        }
        String msg;
        switch (result) {
            case 1:
                msg = getResources().getString(R.string.PleaseCheckEmailandPassword);
                break;
            case 2:
                msg = getResources().getString(R.string.PasswordLengthMinimal6Characters);
                break;
            case 3:
                msg = getResources().getString(R.string.SpecialCharactersNotAllow);
                break;
            case 4:
                msg = getResources().getString(R.string.PasswordRepeatError);
                break;
            case 5:
                msg = getResources().getString(R.string.EmailandPasswordnotdifferent);
                break;
            default:
                msg = "";
                break;
        }
        return new Object[]{result, msg};
    }

    /**
     * Returns the code of the first missing input in this order: email 1, password 2, repeat 3,
     * salutation 13, first name 4, last name 5, birth date 14, street 7, number 8, zip code 9,
     * city 10, phone 11, terms 12. It returns 0 when all are present. Only emptiness is tested, so
     * a single space counts as input. Codes 1 to 11 must stay equal to the EditText tags set in
     * onCreateView.
     */
    private int _checkInputs() {
        if (email.length() <= 0) {
            return 1;
        }
        if (webPassword.length() <= 0) {
            return 2;
        }
        if (webPasswordRepeat.length() <= 0) {
            return 3;
        }
        if (salutationStr.equals("")) {
            return 13;
        }
        if (firstName.length() <= 0) {
            return 4;
        }
        if (lastName.length() <= 0) {
            return 5;
        }
        if (dateOfBirthInput == null) {
            return 14;
        }
        if (street.length() <= 0) {
            return 7;
        }
        if (number.length() <= 0) {
            return 8;
        }
        if (zipCode.length() <= 0) {
            return 9;
        }
        if (city.length() <= 0) {
            return 10;
        }
        if (phone.length() <= 0) {
            return 11;
        }
        if (acceptGenCond == false) {
            return 12;
        }
        return 0;
    }
    /**
     * The same required set as _checkInputs, reduced to a boolean. reload() uses it to toggle the
     * notices and the register row.
     */
    private boolean checkInputs() {
        if (salutationStr.equals("")) {
            return false;
        }
        if (firstName.length() <= 0) {
            return false;
        }
        if (lastName.length() <= 0) {
            return false;
        }
        if (dateOfBirthInput == null) {
            return false;
        }
        if (email.length() <= 0) {
            return false;
        }
        if (webPassword.length() <= 0) {
            return false;
        }
        if (webPasswordRepeat.length() <= 0) {
            return false;
        }
        if (street.length() <= 0) {
            return false;
        }
        if (number.length() <= 0) {
            return false;
        }
        if (zipCode.length() <= 0) {
            return false;
        }
        if (city.length() <= 0) {
            return false;
        }
        if (phone.length() <= 0) {
            return false;
        }
        if (acceptGenCond == false) {
            return false;
        }
        return true;
    }

    /**
     * Checks webPassword in this order: empty gives 1, shorter than 9 characters gives 2, equal to
     * email gives 5, different from webPasswordRepeat gives 4. It then requires at least one
     * digit, one uppercase and one lowercase letter, or returns 3. Other characters are allowed
     * but count toward no class. Example: "Summer2024x" passes, "summer2024x" gives 3, and "Sum2"
     * gives 2.
     */
    private int checkPwdValidity() {
        int i = 0;
        if (webPassword.length() <= 0) {
            return 1;
        } else if (webPassword.length() < 9) {
            return 2;
        }else if(webPassword.equals(email)) {
            return 5;
        } else if (!webPassword.equals(webPasswordRepeat)) {
            return 4;
        }

        boolean digitCondition = false;
        boolean upperCondition = false;
        boolean lowerCondition = false;
        for (i = 0; i < webPassword.length(); ++i) {
            char ch = webPassword.charAt(i);
            // In this else-if chain a character counts toward at most one class, which is enough
            // because only presence matters.
            if (Character.isDigit(ch)) {
                digitCondition = true;
            } else if (Character.isUpperCase(ch)) {
                upperCondition = true;
            } else if (Character.isLowerCase(ch)) {
                lowerCondition = true;
            }
        }
        if (!digitCondition || !upperCondition || !lowerCondition) {
            int f = 3;
            if (DEBUG) {
                System.out.println("password: " + f);
            }
            return f;
        }
        return 0;
    }

    /**
     * Writes the form to ApothekeMain.myDB as three maps. The login map holds email, password and
     * savePassword "1"; the private map holds birth date, title label, names and company; the
     * contact map holds the names, address, country index, phones and fax. Optional text is put
     * only when it is non-empty, and the method returns 0 on every path.
     */
    private int saveData() {

        loginData = new HashMap<String, Object>();
        if (email != null){
            loginData.put("email", email);
        }
        if (webLogin != null) {
            loginData.put("webLogin", email);
        }
        if (webPassword != null) {
            loginData.put("webPassword", webPassword);
        }
        loginData.put("savePassword", "1");

        privateData = new HashMap<String, Object>();
        contactData = new HashMap<String, Object>();

        if (dateOfBirthInput != null){
            privateData.put("dateOfBirth", dateOfBirthInput);
        }
        // titleArray[titleidx] is the displayed label, not a database id. titleidx starts at 0, so
        // an untouched picker gives the first label, which is the last row from getTitles.
        privateData.put("titleId", titleArray[titleidx]);

        if (firstName.length() > 0) {
            privateData.put("firstName", firstName);
            // The first and last names are stored twice: as firstName and lastName in the private
            // data, and as name and name2 in the contact data.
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

        // countryidx is the picker index stored as decimal text, so the default 1 becomes "1".
        contactData.put("countryId", countryidx+"");

        if (phone.length() > 0) {
            contactData.put("phone", phone);
        }
        if (phone2.length() > 0) {
            contactData.put("phone2", phone2);
        }
        if (phone3.length() > 0) {
            contactData.put("phone3", phone3);
        }
        if (fax.length() > 0) {
            contactData.put("fax", fax);
        }

        // These writes run on the calling thread, which is the worker thread when the call comes
        // from nowRegister.
        ApothekeMain.myDB.setLoginData(loginData);
        ApothekeMain.myDB.setPrivateData(privateData);
        ApothekeMain.myDB.setContactData(contactData);
        // The same contactData object is used as the delivery data, so the delivery address equals
        // the contact address.
        ApothekeMain.myDB.setDeliveryData(contactData);

        return 0;
    }


    /**
     * Copies the customer returned by sendRegister into myDB. Without a usable "customer" map
     * holding a non-empty customerId, it calls delCustomerId instead. Otherwise it writes private
     * data and contact data from the contact address, then delivery data from the delivery
     * address. Along the way it turns salutation, title and country codes into ids through myDB
     * lookups.
     */
    private void saveRecvData(HashMap<String, Object> map) {
        HashMap<String, Object> customer = null;
        String customerId = "";
        String salutationId = "";
        String titleId = "";
        String name = "";
        String name2 = "";
        String name3 = "";
        String adressAdditional = "";
        // These locals shadow the form members of the same names (zipCode, city, email, street,
        // phone), so this method neither reads nor changes the form values.
        String zipCode = "";
        String city = "";
        String countryId = "";
        String countryCode = "";
        String email = "";
        String streetNumeber = "";
        String street = "";
        String phone = "";
        Date dateOfBirth;

        // A missing customer or a value that is not a HashMap throws inside this try. The empty
        // catch then leaves customerId "" and sends control to delCustomerId.
        try {
            customer = (HashMap<String, Object>) map.get("customer");
            customerId = (customer.get("customerId") != null) ? (String) customer.get("customerId") : "";
        } catch (Exception e) {
        }

        if (customerId.length() > 0) {
            // This branch expects customer to hold an addresses map containing contactAddress and
            // deliveryAddress maps, because each of them is dereferenced below.
            dateOfBirth = (Date) customer.get("dateOfBirth");

            email = (customer.get("email") == null) ? "" : (String) customer.get("email");
            HashMap<String, Object> addresses = (HashMap<String, Object>) customer.get("addresses");
            if (addresses.get("contactAddress") == null) {
                if (DEBUG) {
                    System.out.println("(HashMap<String, Object>) addresses.get(contactAddress) ist null");
                }
            }
            HashMap<String, Object> contactAddress = (HashMap<String, Object>) addresses.get("contactAddress");
            HashMap<String, Object> deliveryAddress = (HashMap<String, Object>) addresses.get("deliveryAddress");

            // Missing keys become "", and those empty values are left out of the maps written
            // below.
            String salutation = (contactAddress.get("salutation") == null) ? "" : (String) contactAddress.get("salutation");
            String title = (contactAddress.get("title") == null) ? "" : (String) contactAddress.get("title");
            String firstName = (contactAddress.get("firstName") == null) ? "" : (String) contactAddress.get("firstName");
            String lastName = (contactAddress.get("lastName") == null) ? "" : (String) contactAddress.get("lastName");
            String company = (contactAddress.get("company") == null) ? "" : (String) contactAddress.get("company");
            name = (contactAddress.get("name") == null) ? "" : (String) contactAddress.get("name");
            name2 = (contactAddress.get("name2") == null) ? "" : (String) contactAddress.get("name2");
            name3 = (contactAddress.get("name3") == null) ? "" : (String) contactAddress.get("name3");
            adressAdditional = (contactAddress.get("addressAddition") == null) ? "" : (String) contactAddress.get("addressAddition");
            street = (contactAddress.get("street") == null) ? "" : (String) contactAddress.get("street");
            streetNumeber = (contactAddress.get("streetNumber") == null) ? "" : (String) contactAddress.get("streetNumber");
            zipCode = (contactAddress.get("zipCode") == null) ? "" : (String) contactAddress.get("zipCode");
            city = (contactAddress.get("city") == null) ? "" : (String) contactAddress.get("city");
            countryCode = (contactAddress.get("countryCode") == null) ? "" : (String) contactAddress.get("countryCode");
            phone = (contactAddress.get("phone") == null) ? "" : (String) contactAddress.get("phone");

            // This local shadows the privateData member, which is not touched here.
            HashMap<String, Object> privateData = new HashMap<>();
            // Appending to "" turns whatever the lookup returns into text, so the id is stored as
            // a String.
            salutationId += ApothekeMain.myDB.getSalutationIdFrom(salutation);
            titleId += ApothekeMain.myDB.getTitleIdFrom(title);

            if (customerId.length() > 0) {
                privateData.put("customerId", customerId);
            }
            if (salutationId.length() > 0) {
                privateData.put("salutationId", salutationId);
            }
            // The title id is stored only when the server sent a non-empty title, although the
            // lookup runs in both cases.
            if (title.length() > 0) {
                privateData.put("titleId", titleId);
            }
            if (firstName.length() > 0) {
                privateData.put("firstName", firstName);
            }
            if (lastName.length() > 0) {
                privateData.put("lastName", lastName);
            }
            if (company.length() > 0) {
                privateData.put("company", company);
            }
            if (name.length() > 0) {
                privateData.put("name", name);
            }
            if (name2.length() > 0) {
                privateData.put("name2", name2);
            }
            if (name3.length() > 0) {
                privateData.put("name3", name3);
            }
            if (dateOfBirth != null) {
                privateData.put("dateOfBirth", dateOfBirth);
            }

            ApothekeMain.myDB.setPrivateData(privateData);

            // This local contactData also shadows the member of the same name.
            HashMap<String, Object> contactData = new HashMap<>();
            if (name.length() > 0) {
                contactData.put("name", name);
            }
            if (name2.length() > 0) {
                contactData.put("name2", name2);
            }
            if (name3.length() > 0) {
                contactData.put("name3", name3);
            }
            if (adressAdditional.length() > 0) {
                contactData.put("adressAddition", adressAdditional);
            }
            if (street.length() > 0) {
                contactData.put("street", street);
            }
            if (streetNumeber.length() > 0) {
                contactData.put("number", streetNumeber);
            }
            if (zipCode.length() > 0) {
                contactData.put("zipCode", zipCode);
            }
            if (city.length() > 0) {
                contactData.put("city", city);
            }

            // The country code from the contact address is mapped to an id by myDB; the same
            // lookup is repeated for the delivery address below.
            countryId += ApothekeMain.myDB.getCountryIdFrom(countryCode);
            if (countryId.length() > 0) {
                contactData.put("countryId", countryId);
            }
            if (email.length() > 0) {
                contactData.put("email", email);
            }
            if (phone.length() > 0) {
                contactData.put("phone", phone);
            }

            ApothekeMain.myDB.setContactData(contactData);

            // The locals are reused for the delivery address. salutationId and countryId are reset
            // to "" before appending, so the contact values do not carry over.
            salutation = (deliveryAddress.get("salutation") == null) ? "" : (String) deliveryAddress.get("salutation");
            salutationId = "";
            salutationId += ApothekeMain.myDB.getSalutationIdFrom(salutation);
            name = (deliveryAddress.get("firstName") == null) ? "" : (String) deliveryAddress.get("firstName");
            name2 = (deliveryAddress.get("lastName") == null) ? "" : (String) deliveryAddress.get("lastName");
            name3 = (deliveryAddress.get("company") == null) ? "" : (String) deliveryAddress.get("company");
            adressAdditional = (deliveryAddress.get("adressAddition") == null) ? "" : (String) deliveryAddress.get("adressAddition");
            street = (deliveryAddress.get("street") == null) ? "" : (String) deliveryAddress.get("street");
            streetNumeber = (deliveryAddress.get("streetNumber") == null) ? "" : (String) deliveryAddress.get("streetNumber");
            zipCode = (deliveryAddress.get("zipCode") == null) ? "" : (String) deliveryAddress.get("zipCode");
            city = (deliveryAddress.get("city") == null) ? "" : (String) deliveryAddress.get("city");
            countryCode = (deliveryAddress.get("countryCode") == null) ? "" : (String) deliveryAddress.get("countryCode");

            HashMap<String, Object> delivery = new HashMap<>();
            // salutationId is stored whenever the server sent a salutation, whatever the lookup
            // returned.
            if (salutation.length() > 0) {
                delivery.put("salutationId", salutationId);
            }
            if (name.length() > 0) {
                delivery.put("name", name);
            }
            if (name2.length() > 0) {
                delivery.put("name2", name2);
            }
            if (name3.length() > 0) {
                delivery.put("name3", name3);
            }
            if (adressAdditional.length() > 0) {
                delivery.put("addressAddition", adressAdditional);
            }
            if (street.length() > 0) {
                delivery.put("street", street);
            }
            if (streetNumeber.length() > 0) {
                delivery.put("number", streetNumeber);
            }
            if (zipCode.length() > 0) {
                delivery.put("zipCode", zipCode);
            }
            if (city.length() > 0) {
                delivery.put("city", city);
            }
            countryId = "";
            countryId += ApothekeMain.myDB.getCountryIdFrom(countryCode);
            if (countryId.length() > 0) {
                delivery.put("countryId", countryId);
            }
            ApothekeMain.myDB.setDeliveryData(delivery);

        } else {
            ApothekeMain.myDB.delCustomerId();
        }
    }

    /**
     * Calls setCalendarViewShown(false) through reflection when the DatePicker class has that
     * public method, so that only the spinners show. Any exception, such as a missing method, is
     * ignored.
     */
    private void setStyle(DatePicker dp) {
        try {
            java.lang.reflect.Method m = dp.getClass().getMethod("setCalendarViewShown", boolean.class);
            m.invoke(dp, false);
        } catch (Exception ex) {}
    }

    /**
     * Shows a custom dialog around R.id.datepicker. BirthDate mode offers the full date, and any
     * other mode hides the day column. Both OK handlers read year, month and day from the picker,
     * build dd/MM/yyyy, parse it into dateOfBirthInput, dismiss the dialog and call reload().
     */
    private void showDatePickerDialog(String what, String from) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.datepicker_layout);
        dialog.setTitle(what);

        // Only BirthDate sets the heading text; the other modes keep the layout's heading.
        if (what.equals("BirthDate")) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.TextView01);
            titleTextView.setText(getActivity().getString(R.string.DateOfBirth));
        } else if (what.equals("Payment")) {

        }

        final DatePicker p = (DatePicker) dialog.findViewById(R.id.datepicker);
        setStyle(p);

        Calendar c = Calendar.getInstance();

        // When dateOfBirthInput is null, getTime() throws. The catch then keeps positive setyear,
        // setmonth and setday values from an earlier pick, or falls back to today's fields.
        // Example: a kept setmonth of 3 stays 3, while 0 is replaced from today.
        try {
            c.setTimeInMillis(dateOfBirthInput.getTime());
            setyear = c.get(Calendar.YEAR);
            setmonth = c.get(Calendar.MONTH);
            setday = c.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            Calendar c1 = Calendar.getInstance();
            setyear = (setyear <= 0) ? c1.get(Calendar.YEAR) : setyear;
            setmonth = (setmonth <= 0) ? c1.get(Calendar.MONTH) : setmonth;
            setday = (setday <= 0) ? c1.get(Calendar.DAY_OF_MONTH) : setday;
            System.out.println("Could not set Time Fields: " + e);
        }

        p.init(setyear, setmonth, setday, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // when the year, month, day are changed, refresh these values into global values
                setyear = year;
                setmonth = monthOfYear + 1;
                setday = dayOfMonth;
            }
        });

        // Any mode but BirthDate hides the day spinner. It tries the private fields mDayPicker or
        // mDaySpinner first, then the platform id "day"; whichever matches this DatePicker's
        // implementation takes effect, and failures are swallowed.
        if(!what.equals("BirthDate"))
        {
            // hide the day field
            try {
                Class<?> myClass = p.getClass();
                Field[] fields = myClass.getDeclaredFields();

                for (Field f : fields) {
                    if (f.getName().equals("mDayPicker") || f.getName().equals("mDaySpinner")) {
                        f.setAccessible(true);
                        Object dayPicker = new Object();
                        dayPicker = f.get(p);
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }

            } catch (IllegalArgumentException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.getMessage();
            }

            try {
                // Resources.getSystem() resolves the id among the framework's own resources rather
                // than the app's.
                View dayPicker = p.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                dayPicker.setVisibility(View.GONE);
            } catch (Exception e) {}

            // linearLayout4 acts as the dialog's OK button.
            LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout4);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    DatePicker p = (DatePicker) dialog.findViewById(R.id.datepicker);
                    p.clearChildFocus(getActivity().getCurrentFocus());
                    setyear = p.getYear();
                    // getMonth() is 0-based, so adding 1 gives the calendar month. For 3 March
                    // 1990 the string becomes "03/03/1990".
                    setmonth = p.getMonth() + 1;
                    setday = p.getDayOfMonth();

                    String day = "";
                    if (setday < 10) {
                        day += "0" + setday;
                    } else {
                        day += "" + setday;
                    }
                    String month = "";
                    if (setmonth < 10) {
                        month += "0" + setmonth;
                    } else {
                        month += "" + setmonth;
                    }
                    String year = setyear + "";
                    if (month.length() > 0 && year.length() > 0) {
                        dateOfBirthInputStr = day + "/"+ month + "/" + year;
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                        try {
                            dateOfBirthInput = df.parse(dateOfBirthInputStr);
                            if (DEBUG) {
                                System.out.println(dateOfBirthInputStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    dialog.dismiss();
                    reloadViews(RegistrationFragment.this);
                }
            });
        }
        else {
            LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout4);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // This branch reads the picker captured in p instead of looking it up again;
                    // both refer to the same R.id.datepicker widget.
                    setyear = p.getYear();
                    setmonth = p.getMonth() + 1;
                    setday = p.getDayOfMonth();

                    String day = "";
                    if (setday < 10) {
                        day += "0" + setday;
                    } else {
                        day += "" + setday;
                    }
                    String month = "";
                    if (setmonth < 10) {
                        month += "0" + setmonth;
                    } else {
                        month += "" + setmonth;
                    }
                    String year = setyear + "";
                    if (month.length() > 0 && year.length() > 0) {

                        dateOfBirthInputStr = day + "/"+month+"/"+year;
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                        try {
                            dateOfBirthInput =    df.parse(dateOfBirthInputStr);
                            if (DEBUG) {
                                System.out.println(dateOfBirthInput);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                    reloadViews(RegistrationFragment.this);
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows a WheelView dialog over content and starts on the stored index for Titles, Salutation
     * or Country, or on 0 otherwise. The item label follows the wheel. OK writes the chosen text
     * into the matching TextView of mainView and stores the index; exceptions during OK are
     * printed, and the dialog still closes.
     */
    private void showPickerDialog(final String which, final String[] content) {
        final int sel;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_layout);
        dialog.setTitle(which);

        if (which.equals("Titles")) {
            // sel is final, so every branch assigns it exactly once.
            sel = titleidx;
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getActivity().getString(R.string.Title));
        } else if (which.equals("Salutation")) {
            sel = salutationidx;
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getActivity().getString(R.string.Salutation));
        } else if (which.equals("Country")) {
            sel =  countryidx;
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getActivity().getString(R.string.Country));
        }else {
            sel = 0;
        }

        final WheelView picker = (WheelView) dialog.findViewById(R.id.picker);
        picker.setOffset(1);
        // set data
        picker.setItems(Arrays.asList(content));
        // The middle index is set first, so if setSeletion(sel) throws, the wheel keeps
        // content.length / 2. With 7 items that is index 3.
        picker.setSeletion(content.length / 2);
        try {
            picker.setSeletion(sel);
        } catch (Exception e) {

        }

        picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String text) {
                TextView item = (TextView) dialog.findViewById(R.id.item);
                // The label reads content at the wheel's index rather than the text passed to the
                // callback.
                item.setText(content[picker.getSeletedIndex()]);
            }
        });

        TextView item = (TextView) dialog.findViewById(R.id.item);
        // Sets the initial label before any scrolling, from whichever selection stuck above.
        item.setText(content[picker.getSeletedIndex()]);

        View btn = dialog.findViewById(R.id.okButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // t is only used to test for a blank entry; the text that is set uses the same
                    // index.
                    String t = content[picker.getSeletedIndex()];
                    if (which.equals("Titles")) {
                        TextView title = (TextView) mainView.findViewById(R.id.title);
                        // A blank title resets to content[0] and index 0. For Salutation and
                        // Country, a blank shows the grey required hint (0xFF808080 is opaque mid
                        // grey), but the index is still stored.
                        if (t.trim().length() > 0) {
                            title.setText(content[picker.getSeletedIndex()]);
                            title.setTextColor(Color.BLACK);
                            titleidx = picker.getSeletedIndex();
                        } else {
                            title.setText(content[0]);
                            titleidx = 0;
                        }
                    } else if (which.equals("Salutation")) {
                        TextView salutation = (TextView) mainView.findViewById(R.id.salutation);
                        if (t.trim().length() > 0) {
                            salutation.setText(content[picker.getSeletedIndex()]);
                            salutation.setTextColor(Color.BLACK);
                        } else {
                            salutation.setText("*" + getActivity().getString(R.string.Salutation));
                            salutation.setTextColor(0xFF808080);
                        }
                        salutationidx = picker.getSeletedIndex();
                    } else if (which.equals("Country")) {
                        TextView country = (TextView) mainView.findViewById(R.id.country);
                        if (t.trim().length() > 0) {
                            country.setText(content[picker.getSeletedIndex()]);
                            country.setTextColor(Color.BLACK);
                        } else {
                            country.setText("*" + getActivity().getString(R.string.Country));
                            country.setTextColor(0xFF808080);
                        }
                        countryidx = picker.getSeletedIndex();
                    }
                } catch (Exception e) {
                    System.out.println("Exception :" + e);
                }
                // Dismissed outside the try, so an exception during the update still closes the
                // dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies a choice given by index and kind: Salutation, Country or Title update their TextView
     * and index. A blank label empties the view, and an out-of-range index is swallowed by the
     * catch. reload() then resyncs every view.
     */
    private void gotResult(int id, String who) {
        if (who.equals("Salutation")) {
            try {
                TextView salutation = (TextView) mainView.findViewById(R.id.salutation);
                if (salutationArray[id].trim().length() > 0) {
                    salutation.setText(salutationArray[id]);
                    salutation.setTextColor(Color.BLACK);
                } else {
                    // A blank entry empties the view instead of showing the hint.
                    salutation.setText("");
                }
                salutationidx = id;
            } catch (Exception e) {
            }
        }
        if (who.equals("Country")) {
            try {
                TextView country = (TextView) mainView.findViewById(R.id.country);
                if (countryArray[id].trim().length() > 0) {
                    country.setText(countryArray[id]);
                    country.setTextColor(Color.BLACK);
                } else {
                    country.setText("");
                }
                countryidx = id;
            } catch (Exception e) {

            }
        }

        if (who.equals("Title")) {
            try {
                TextView title = (TextView) mainView.findViewById(R.id.title);
                if (titleArray[id].trim().length() > 0) {
                    title.setText(titleArray[id]);
                    title.setTextColor(Color.BLACK);
                } else {
                    title.setText("");
                }
                titleidx = id;
            } catch (Exception e) {

            }
        }
        reload();
    }

    /**
     * Writes every member back into the registrationfragment views: non-blank values are shown in
     * black with their clear icon visible, and blank ones hide the icon. It then uses checkInputs
     * to show either the required-input notices or the register row LinearLayout09, and rewrites
     * the birth date and terms text. It needs mainView from _onCreateView and in-range
     * salutationidx and countryidx.
     */
    private void reload() {
        TextView salutationTV = mainView.findViewById(R.id.salutation);
        ImageView firstnamecancel = mainView.findViewById(R.id.firstnamecancel);
        // salutationidx indexes salutationArray directly, so with the default 0 and a non-empty
        // array the first label shows.
        if(salutationArray[salutationidx].trim().length() > 0) {
            salutationTV.setText(salutationArray[salutationidx]);
            salutationTV.setTextColor(Color.BLACK);
        }
        else{
            salutationTV.setText("");
        }

        final TextView firstnameTV = mainView.findViewById(R.id.firstname);
        // trim() treats whitespace-only values as blank for display purposes.
        if (firstName.trim().length() > 0) {
            firstnameTV.setText(firstName);
            firstnameTV.setTextColor(Color.BLACK);
            firstnamecancel.setVisibility(View.VISIBLE);
        } else {
            firstnamecancel.setVisibility(View.GONE);
        }
        TextView lastnameTV = mainView.findViewById(R.id.lastname);
        ImageView lastnamecancel = mainView.findViewById(R.id.lastnamecancel);
        if (lastName.trim().length() > 0) {
            lastnameTV.setText(lastName);
            lastnameTV.setTextColor(Color.BLACK);
            lastnamecancel.setVisibility(View.VISIBLE);
        } else {
            lastnamecancel.setVisibility(View.GONE);
        }
        TextView companyTV = mainView.findViewById(R.id.company);
        ImageView companycancel = mainView.findViewById(R.id.companycancel);
        if (company.trim().length() > 0) {
            companyTV.setText(company);
            companyTV.setTextColor(Color.BLACK);
            companycancel.setVisibility(View.VISIBLE);
        } else {
            companycancel.setVisibility(View.GONE);
        }
        TextView streetTV = mainView.findViewById(R.id.street);
        ImageView streetcancel = mainView.findViewById(R.id.streetcancel);
        if (street.trim().length() > 0) {
            streetTV.setText(street);
            streetTV.setTextColor(Color.BLACK);
            streetcancel.setVisibility(View.VISIBLE);
        } else {
            streetcancel.setVisibility(View.GONE);
        }
        TextView numberTV = mainView.findViewById(R.id.number);
        ImageView numbercancel = mainView.findViewById(R.id.numbercancel);
        if (number.trim().length() > 0) {
            numberTV.setText(number);
            numberTV.setTextColor(Color.BLACK);
            numbercancel.setVisibility(View.VISIBLE);
        } else {
            numbercancel.setVisibility(View.GONE);
        }
        TextView zipcodeTV = mainView.findViewById(R.id.zipcode);
        ImageView zipcodecancel = mainView.findViewById(R.id.zipcodecancel);
        if (zipCode.trim().length() > 0) {
            zipcodeTV.setText(zipCode);
            zipcodeTV.setTextColor(Color.BLACK);
            zipcodecancel.setVisibility(View.VISIBLE);
        } else {
            zipcodecancel.setVisibility(View.GONE);
        }
        TextView cityTV = mainView.findViewById(R.id.city);
        ImageView citycancel = mainView.findViewById(R.id.citycancel);
        if (city.trim().length() > 0) {
            cityTV.setText(city);
            cityTV.setTextColor(Color.BLACK);
            citycancel.setVisibility(View.VISIBLE);
        } else {
            citycancel.setVisibility(View.GONE);
        }

        TextView phonepTV = mainView.findViewById(R.id.phonep);
        ImageView phonepcancel = mainView.findViewById(R.id.phonepcancel);

        if(phone.trim().length()>0) {
            phonepTV.setText(phone);
            phonepTV.setTextColor(Color.BLACK);
            phonepcancel.setVisibility(View.VISIBLE);
        }
        else {
            phonepcancel.setVisibility(View.GONE);
        }

        TextView phonebTV = mainView.findViewById(R.id.phoneb);
        ImageView phonebcancel = mainView.findViewById(R.id.phonebcancel);

        if(phone2.trim().length()>0) {
            phonebTV.setText(phone2);
            phonebTV.setTextColor(Color.BLACK);
            phonebcancel.setVisibility(View.VISIBLE);
        }
        else {
            phonebcancel.setVisibility(View.GONE);
        }

        TextView mobileTV = mainView.findViewById(R.id.mobile);
        ImageView mobilecancel = mainView.findViewById(R.id.mobilecancel);

        if(phone3.trim().length()>0) {
            mobileTV.setText(phone3);
            mobileTV.setTextColor(Color.BLACK);
            mobilecancel.setVisibility(View.VISIBLE);
        }
        else {
            mobilecancel.setVisibility(View.GONE);
        }

        TextView faxTV = mainView.findViewById(R.id.fax);
        ImageView faxcancel = mainView.findViewById(R.id.faxcancel);

        if(fax.trim().length()>0) {
            faxTV.setText(fax);
            faxTV.setTextColor(Color.BLACK);
            faxcancel.setVisibility(View.VISIBLE);
        }
        else {
            faxcancel.setVisibility(View.GONE);
        }

        TextView emailTV = mainView.findViewById(R.id.email);
        ImageView emailcancel = mainView.findViewById(R.id.emailcancel);

        if(email.trim().length()>0) {
            emailTV.setText(email);
            emailTV.setTextColor(Color.BLACK);
            emailcancel.setVisibility(View.VISIBLE);
        }
        else {
            emailcancel.setVisibility(View.GONE);
        }

        TextView passwordTV = mainView.findViewById(R.id.password);
        ImageView passwordcancel = mainView.findViewById(R.id.passwordcancel);

        if(webPassword.trim().length()>0) {
            // The password is written back as is; the field's input type decides whether it
            // appears masked.
            passwordTV.setText(webPassword);
            passwordTV.setTextColor(Color.BLACK);
            passwordcancel.setVisibility(View.VISIBLE);
        }
        else {
            passwordcancel.setVisibility(View.GONE);
        }

        TextView passwordwhTV = mainView.findViewById(R.id.passwordwh);
        ImageView passwordwhcancel = mainView.findViewById(R.id.passwordwhcancel);

        if(webPasswordRepeat.trim().length()>0) {
            passwordwhTV.setText(webPasswordRepeat);
            passwordwhTV.setTextColor(Color.BLACK);
            passwordwhcancel.setVisibility(View.VISIBLE);
        }
        else {
            passwordwhcancel.setVisibility(View.GONE);
        }

        TextView countryTV = mainView.findViewById(R.id.country);
        // A blank country leaves the TextView as it was, unlike the rows above.
        if(countryArray[countryidx].trim().length()>0) {
            countryTV.setText(countryArray[countryidx]);
            countryTV.setTextColor(Color.BLACK);
        }

        boolean check = checkInputs();
        TextView enterinput = mainView.findViewById(R.id.enterinput);

        if(!check)
            enterinput.setVisibility(View.VISIBLE);
        else
            enterinput.setVisibility(View.GONE);

        TextView enterinput2 = (TextView) mainView.findViewById(R.id.enterinput2);

        if(!checkInputs())
            enterinput2.setVisibility(View.VISIBLE);
        else
            enterinput2.setVisibility(View.GONE);

        // Only a non-null formatted result is written, so the birth date row otherwise keeps its
        // current text or hint.
        String bd = ApothekeMain.helper.getStringFromDate(dateOfBirthInput, "dd/MM/yyyy");
        if (bd != null) {
            TextView birthdatetv = mainView.findViewById(R.id.birthdate);
            birthdatetv.setText(bd);
        }

        TextView readagb = mainView.findViewById(R.id.readagb);
        // The terms text follows acceptGenCond: the accepted wording when true, a prompt to read
        // the terms when false.
        if (acceptGenCond) {
            readagb.setText(getString(R.string.IdoaccepttheTermsandPrivacyClause));
        } else {
            readagb.setText(getString(R.string.PleasereadTermsandPrivacyClause));
        }

        // This last block sets enterinput and enterinput2 again together with l1. Because it uses
        // the same checkInputs result, it agrees with the two blocks above.
        boolean allChecked = checkInputs();

        LinearLayout l1 = mainView.findViewById(R.id.LinearLayout09);
        TextView ei1 =mainView.findViewById(R.id.enterinput);
        TextView ei2 = (TextView) mainView.findViewById(R.id.enterinput2);
        if (!allChecked) {
            l1.setVisibility(View.GONE);
            ei1.setVisibility(View.VISIBLE);
            ei2.setVisibility(View.VISIBLE);
        } else {
            l1.setVisibility(View.VISIBLE);
            ei1.setVisibility(View.GONE);
            ei2.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to ApothekeMain.helper with the Note title. getResources() and getActivity() need
     * the fragment to be attached.
     */
    private void showMsg(String msg){
        ApothekeMain.helper.showMsg(msg, getActivity(), getResources().getString(R.string.Note));
    }

    /**
     * Copies the toggle into acceptGenCond, then reload() updates the terms text and the register
     * row for the new state.
     */
    private void toggleSwitch() {
        acceptGenCond = myswitch.isChecked();
        boolean a = checkInputs();
        reload();
    }

    /**
     * Runs on ProgressThread. It builds the request map with login fields and birth date at the
     * top level and a nested contactAddress map of the non-empty address fields, sends it with
     * apiShop.sendRegister and stores the reply. The outcome goes into registerError and error, or
     * into successReg, which MyInnerHandler reads after the thread posts "dismiss"; no views are
     * touched here.
     */
    private void nowRegister(){

        // Reset first so a failure from an earlier attempt does not survive a new one.
        registerError = 0;
        HashMap<String, Object> basketp = new HashMap<String, Object>();
        if(email.length()>0){
            basketp.put("email", email);
        }
        if(webLogin.length()>0){
            basketp.put("webLogin", webLogin);
        }
        if(webPassword.length()>0){
            basketp.put("webPassword", webPassword);
        }
        if(DEBUG) System.out.println("Register now");
        // dateOfBirth goes in as a Date object at the top level, not inside contactAddress.
        if(dateOfBirthInput != null) {
            basketp.put("dateOfBirth", dateOfBirthInput);
        }
        HashMap<String, Object> contactAddressp = new HashMap<String, Object>();

        if(!salutationStr.equals("")){
            contactAddressp.put("salutation", salutationStr);
        }
        if(firstName.length()>0){
            contactAddressp.put("firstName", firstName);
        }
        if(lastName.length()>0){
            contactAddressp.put("lastName",lastName);
        }
        if(company.length()>0){
            contactAddressp.put("company", company);
        }
        if(street.length()>0){
            contactAddressp.put("street",street);
        }
        if(number.length()>0){
            contactAddressp.put("number", number);
        }
        if(zipCode.length()>0){
            contactAddressp.put("zipCode",zipCode);
        }
        if(city.length()>0){
            contactAddressp.put("city",city);
        }
        if(countryidx != 0){
            String code = (String) countries.get(countries.size()- 1 - countryidx).get("countryCode");
            if(code != null){
                contactAddressp.put("countryCode", code);
            }
        }
        contactAddressp.put("countryCode", "de");

        if(phone.length()>0){
            contactAddressp.put("phone",phone);
        }
        if(phone2.length()>0){
            contactAddressp.put("phone2",phone2);
        }
        if(phone3.length()>0){
            contactAddressp.put("phone3",phone3);
        }
        if(fax.length()>0){
            contactAddressp.put("fax",fax);
        }

        // The address map is nested under the key contactAddress in the request.
        basketp.put("contactAddress",contactAddressp);

        // A nonzero id from apiShop.getId() counts as a failure, so the request is not sent and
        // lastErr becomes the message shown.
        if (ApothekeMain.apiShop.getId() != 0) {
            registerError = 1;
            error = ApothekeMain.apiShop.lastErr;
            return;
        }

        // A null reply is a failure. Any other map is stored by saveRecvData, after which saveData
        // writes the form values.
        HashMap<String, Object> map = ApothekeMain.apiShop.sendRegister(basketp);
        if (map == null) {
            registerError = 1;
            error = ApothekeMain.apiShop.lastErr;
        } else {
            saveRecvData(map);
            saveData();
            successReg = 1;
        }


    }

    /**
     * The fragment must be created with arguments, as newInstance does; otherwise getArguments()
     * returns null and this line throws. A missing "from" key leaves cameFrom null, which
     * MyInnerHandler treats as not coming from the cart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameFrom = (String) this.getArguments().get("from");
    }

    /**
     * Applies a choice passed through the arguments. chosenid supplies the index for gotResult
     * when chosenWhat names a picker, and chosenWhat "Date" takes day, month and year strings to
     * rebuild the birth date. Any exception, such as missing arguments or a missing date string,
     * ends in the catch and skips the rest.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.getArguments();
        try {
            chosen = (int) bundle.getInt("chosenid");
            if (DEBUG) {
                System.out.println("---------------- Chosen id is not null " + chosen);
            }
            // The length test rules out "" and one-character keys, and 9999 is the no-choice
            // marker.
            if (chosenWhat.length() > 1 && chosen != 9999) {
                if (!chosenWhat.equals("Date")) {
                    gotResult(chosen, chosenWhat);
                }
            }
            if (chosenWhat.equals("Date")) {

                // The strings are joined as given. Example: "05", "01" and "2001" give
                // "05/01/2001", which is also the text put into the birth date row.
                String day = bundle.getString("day");
                String month = bundle.getString("month");
                String year = bundle.getString("year");

                // A parse failure here clears dateOfBirthInput, unlike the dialogs, which keep the
                // previous date.
                if (month.length() > 0 && year.length() > 0 && day.length() > 0) {
                    TextView dob = mainView.findViewById(R.id.birthdate);
                    dob.setTextColor(Color.BLACK);
                    dob.setText(day + "/"+ month + "/" + year );

                    dateOfBirthInputStr = day + "/"+ month + "/" + year;
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                    try {
                        dateOfBirthInput = df.parse(dateOfBirthInputStr);
                    } catch (Exception e) {
                        dateOfBirthInput = null;
                    }
                } else {
                    TextView dob = mainView.findViewById(R.id.birthdate);
                    dob.setText("");
                }

            }

        } catch (Exception e) {
            if (DEBUG) System.out.println("---------------- Chosen id is null");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Worker that performs the registration and then reports back through mHandler. The message
     * carries only cmd "dismiss"; the result travels in the fragment's members.
     */
    public class ProgressThread extends Thread {

        Handler mHandler;

        public ProgressThread(final Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {

            if(DEBUG) System.out.println("Register thread");
            performRegister(RegistrationFragment.this);

            // obtainMessage takes a pooled Message targeted at mHandler, and sendMessage queues it
            // for the handler's thread, where the dialog can be closed.
            final Message msg = mHandler.obtainMessage();
            final Bundle b = new Bundle();
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);

        }

    }

    /**
     * Static, with a WeakReference, so a queued message does not keep a removed fragment alive.
     * The fragment is used only while it is still referenced and added.
     */
    public static class MyInnerHandler extends Handler {

        WeakReference<RegistrationFragment> mAct;

        public MyInnerHandler(final RegistrationFragment activity) {
            mAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAct != null) {
                final RegistrationFragment fragment = mAct.get();
                // If the fragment was detached while the thread ran, the message is dropped and
                // nothing else happens.
                if (fragment != null && fragment.isAdded()) {

                    // Messages here must carry a cmd string, because equals is called on it
                    // directly.
                    if (msg != null && msg.getData().getString("cmd").equals("dismiss")) {

                        // progressDialog is non-null here because both start paths create it
                        // before starting the thread.
                        fragment.progressDialog.cancel();
                        fragment.progressDialog.dismiss();

                        // registerError 1 means nowRegister failed; any other value, including 0
                        // after a successful run, leads on to navigation.
                        if (fragment.registerError == 1) {
                            showMessage(fragment, fragment.error);
                        }  else {
                            // cameFrom "shoppingcart" goes to the cart through FragmentUtils. Any
                            // other value replaces the content of FrameContainer1 with
                            // ApothekeFragment.
                            if (fragment.cameFrom != null && fragment.cameFrom.equals("shoppingcart")) {
                                FragmentUtils.addShoppingCartFragment(fragment.requireActivity(), fragment.getString(R.string.Pharmacy2), "ShoppingCartFragment");
                            }else{
                                Bundle args = new Bundle();
                                args.putString("from", fragment.getResources().getString(R.string.Pharmacy2));
                                ApothekeFragment fragment2 = ApothekeFragment.newInstance(args);
                                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // replace swaps out the current content, and the back stack entry
                                // added next lets Back undo the swap.
                                fragmentTransaction.replace(R.id.FrameContainer1, fragment2, "ApothekeFragment");
                                fragmentTransaction.addToBackStack("ApothekeFragment");
                                // open transition
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                fragmentTransaction.commit();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These static wrappers let listeners and the handler reach the private instance methods
     * through a fragment reference.
     */
    public static void showMessage(RegistrationFragment fragment, String s)  {
        fragment.showMsg(s);
    }

    public static void performRegister(RegistrationFragment fragment) {
        fragment.nowRegister();
    }

    /**
     * True for null, "" or whitespace only, such as "  "; "a " is not blank.
     */
    public static boolean isEmptyOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 0 means every required input is present; otherwise it is the code from _checkInputs.
     */
    public static int getInputErrorCode(RegistrationFragment fragment) {
        return fragment._checkInputs();
    }

    /**
     * Shows the password message as a side effect and returns 0 when the password is acceptable.
     */
    public static int getPasswordCheckResult(RegistrationFragment fragment) {
        return fragment.checkPwd();
    }

    public static void showPicker(RegistrationFragment fragment, String s, String[] item_array) {
        fragment.showPickerDialog(s, item_array);
    }

    public static void showBirthDatePicker(RegistrationFragment fragment) {
        fragment.showDatePickerDialog("BirthDate", "Registration");
    }

    public static void reloadViews(RegistrationFragment fragment) {
        fragment.reload();
    }

    public static void toggleAcceptance(RegistrationFragment fragment) {
        fragment.toggleSwitch();
    }

    /**
     * The arguments set here are read in onCreate for "from" and in onResume for chosenid and the
     * date strings.
     */
    public static RegistrationFragment newInstance(Bundle args) {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Consumes only the key-down of BACK and removes this fragment. Key-up and other keys return
     * false, leaving them to the caller.
     */
    public boolean onBackPressed(KeyEvent event) {
        if( (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
            FragmentUtils.removeFragments(requireActivity(), RegistrationFragment.class);
            return true;
        }
        return false;
    }

    /**
     * Shared editor-action listener: DONE or UNSPECIFIED re-runs reload(). It returns false, so
     * the event is not marked as consumed and the default editor handling still takes place.
     */
    private TextView.OnEditorActionListener onReturn = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                reloadViews(RegistrationFragment.this);
            }
            return false;
        }
    };
}
