/*
 * Shows the prescriptions held in the static lists and, when there are any bundles, adds them to
 * the shopping cart database and refreshes the cart counter. With no bundles, only the retry
 * button is wired. Every exit (back button, back gesture, retry, go to cart) goes through
 * `closeSelf`, which clears the static `instance` that `onCreate` set. Each resume turns off NFC
 * reader mode for this activity.
 */
package com.selvaria.apotheke.features.erezept;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.CustomPrescriptionAdapter;
import com.selvaria.apotheke.Helper.PrescriptionBundle;
import com.selvaria.apotheke.R;
import com.selvaria.apotheke.common.cart.CartCounter;

import prescription.PrescriptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EGKErezeptRedeemActivity extends AppCompatActivity implements CustomPrescriptionAdapter.OnItemClickListener {

    /**
     * These static lists are only read here. Their contents when `onCreate` runs decide which
     * scroll view is shown and what goes into the cart.
     */
    public static List<PrescriptionItem> prescriptions = new ArrayList<>();
    public static List<PrescriptionBundle> prescriptionBundles = new ArrayList<>();
    static EGKErezeptRedeemActivity instance;

    private List<PrescriptionItem> selectedPrescriptions;

    /**
     * Clearing `instance` before `finish` keeps the static reference from pointing at a finished
     * activity.
     */
    private void closeSelf() {
        instance = null;
        finish();
    }

    private void previousButtonClick(View view) {
        closeSelf();
    }

    private void callAgainButtonClick(View view) {
        closeSelf();
    }

    private void addToBasketButtonClick(View view) {
        Uri uri1 = Uri.parse("app://tabs/cart");
        Intent main = new Intent("android.intent.action.VIEW", uri1);
        // With `CLEAR_TOP` and `SINGLE_TOP`, an existing instance of the target activity in the
        // task has the activities above it cleared and receives this intent, instead of a new copy
        // being started.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        closeSelf();
    }

    private void onBackPressedClose() {
        closeSelf();
    }

    private void setCallAgainBtn() {
        Button callAgainBtn = findViewById(R.id.egk_redeem_callagain);
        AccessibilityHelper.makeViewAccessible(callAgainBtn, getString(R.string.bf_egkredeem_recallbtn), true);
        callAgainBtn.setOnClickListener((v) -> callAgainButtonClick(v));
    }

    private void setupAddToBasketButton() {
        Button bkBtn = findViewById(R.id.egk_redeem_tocart);
        AccessibilityHelper.makeViewAccessible(bkBtn, getString(R.string.bf_egkredeem_tocartbtn), true);
        bkBtn.setOnClickListener((v) -> addToBasketButtonClick(v));
    }

    private void setupPreviousButton() {
        LinearLayout previousBtn = findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(previousBtn, getString(R.string.bf_nav_backbtn));
        previousBtn.setOnClickListener((v) -> previousButtonClick(v));
    }

    private void showPrescriptions() {
        RecyclerView prescriptionRecyclerView = findViewById(R.id.prescriptionRecyclerView);
        // The adapter gets the static bundle list itself and this activity as its click listener.
        CustomPrescriptionAdapter adapter = new CustomPrescriptionAdapter(this, prescriptionBundles, this);
        prescriptionRecyclerView.setAdapter(adapter);
        prescriptionRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * When bundles are present, `sv1` is hidden, `sv2` is shown, the list and cart button are set
     * up, and the bundles go into the cart. Otherwise only the retry button is wired and both
     * scroll views keep their layout visibility.
     */
    private void updateUI(){
        ScrollView sv1 = findViewById(R.id.egk_redeemsv1);
        NestedScrollView sv2 = findViewById(R.id.egk_redeemsv2);
        if(prescriptionBundles != null && !prescriptionBundles.isEmpty()){
            sv1.setVisibility(View.GONE);
            sv2.setVisibility(View.VISIBLE);
            showPrescriptions();
            setupAddToBasketButton();
            // This runs on every `onCreate`. Repeat runs do not duplicate entries, because
            // `addErezeptToCart` skips task IDs already in the cart.
            addErezeptToCart(prescriptions, prescriptionBundles);
            CartCounter.INSTANCE.refresh();
        }else {
            setCallAgainBtn();
        }
    }

    /**
     * Each bundle is paired with the first item whose `prescriptionId` equals the bundle's. A
     * bundle is skipped when no item matches, when its ID is already stored as a cart `taskID`, or
     * when its access code or ID is empty.
     */
    public void addErezeptToCart(List<PrescriptionItem> prescriptions, List<PrescriptionBundle> prescriptionBundles) {
        ArrayList<HashMap<String, Object>> cartItems = ApothekeMain.myDB.getAllFromShoppingCart();
        ArrayList<String> existingTaskIDs = new ArrayList<>();

        if (cartItems != null && cartItems.size() > 0) {
            for (int i = 0; i < cartItems.size(); i++) {
                HashMap<String, Object> cartItem = cartItems.get(i);
                existingTaskIDs.add((String) cartItem.get("taskID"));
            }
        }

        // Fallback PZNs continue from the current cart size. With 3 items already in the cart, two
        // new bundles without a medication code get `"4"` and `"5"`. Bundles that have a code do
        // not advance this counter.
        int addCount = cartItems != null ? cartItems.size() : 0;

        for (int i = 0; i < prescriptionBundles.size(); i++) {
            PrescriptionBundle bundle = prescriptionBundles.get(i);
            String bundlePrescriptionId = bundle.getPrescriptionId();
            PrescriptionItem matchingItem = null;

            for (PrescriptionItem item : prescriptions) {
                if (item.prescriptionId.equals(bundlePrescriptionId)) {
                    matchingItem = item;
                    break;
                }
            }

            if (matchingItem == null) {
                continue;
            }

            if (existingTaskIDs.contains(bundlePrescriptionId)) {
                continue;
            }

            String accessCode = matchingItem.accessCode;
            if (accessCode == null || accessCode.isEmpty()) {
                continue;
            }

            String prescriptionId = bundlePrescriptionId;
            if (prescriptionId == null || prescriptionId.isEmpty()) {
                continue;
            }

            String pzn = bundle.getMedicationCode();
            if (pzn == null || pzn.isEmpty()) {
                addCount++;
                pzn = String.valueOf(addCount);
            }

            HashMap<String, Object> cartItem = new HashMap<>();
            cartItem.put("accessCode", accessCode);
            cartItem.put("taskID", prescriptionId);
            cartItem.put("pzn", pzn);
            String medName = bundle.getMedicationName() != null ? bundle.getMedicationName() : getResources().getString(R.string.ERezeptArtikel);
            cartItem.put("name", medName);
            cartItem.put("manufacturerID", accessCode);
            cartItem.put("name3", pzn);

            // The amount is parsed as a double and truncated. `"2.0"` becomes 2, `"1.5"` becomes
            // 1, and unparsable text falls back to 1. The count is stored as a string.
            int count = 1;
            if (bundle.getAmount() != null) {
                try {
                    count = (int) Double.parseDouble(bundle.getAmount().toString());
                } catch (NumberFormatException e) {
                    count = 1;
                }
            }
            cartItem.put("count", String.valueOf(count));
            cartItem.put("deliveryTime", "0");

            ApothekeMain.myDB.addToShoppingCart(cartItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Window features must be requested before `setContentView`, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.egk_erzepts);
        selectedPrescriptions = new ArrayList<>();
        setupPreviousButton();
        ScrollView scrollView1 = findViewById(R.id.egk_redeemsv1);
        NestedScrollView scrollView2 = findViewById(R.id.egk_redeemsv2);
        updateUI();
        // The back gesture is routed through `closeSelf`, like the on-screen back button, so
        // `instance` is cleared there as well.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedClose();
            }
        });
    }
    @Override
    public void onItemClick(PrescriptionItem prescription) {
        // Toggles selection, relying on `PrescriptionItem` equality for `contains` and `remove`.
        if (selectedPrescriptions.contains(prescription)) {
            selectedPrescriptions.remove(prescription);
        } else {
            selectedPrescriptions.add(prescription);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Runs on every return to the foreground, so reader mode is off for this activity whenever
        // it is visible.
        nfcAdapter.disableReaderMode(this);
    }


}
