/*
 * Drives the checkout confirmation screen of the pharmacy shop. onResume loads the cart, billing
 * and delivery data, payment choice, voucher, note and bonus state from ApothekeMain.myDB and
 * computes provisional prices. reload() then rebuilds the whole scrollable list in ll each time it
 * runs. A server verification runs on verifyThread (verifyOrder), and its result reaches the main
 * thread through MyInnerHandler as "dismissverify", which replaces the prices and the redeemable
 * bonus points before another reload. The buy button either sends the order directly on
 * ProgressThread (confirmationReturn, then "dismiss"), or for PayPal first fetches a Braintree
 * client token, tokenizes the account, posts the nonce to the backend, and only sends the order
 * once a transaction id comes back.
 */
package com.selvaria.apotheke;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.DataCollectorCallback;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalListener;
import com.braintreepayments.api.UserCanceledException;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.ShoppingCartUtils;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the PayPalListener for the PayPalClient built in the client-token handler step, so
 * tokenization results come back through onPayPalSuccess and onPayPalFailure.
 */
public class OrderConfirmationFragment extends Fragment implements PayPalListener {

    /**
     * The Braintree objects are created only after a client token arrives (handler command
     * dismissBraintreeClientToken). Until the user starts a PayPal payment they stay null.
     */
    private BraintreeClient           braintreeClient;
    private PayPalClient              payPalClient;
    /**
     * Collects device data. Its correlation_id is stored in collectedData and sent to the backend
     * together with the PayPal nonce.
     */
    private DataCollector payPalDataCollector;

    /**
     * Outcome of the last confirmationReturn or verifyOrder run. A worker thread sets it, and
     * MyInnerHandler and reload read it; the voucher check mark only appears while it is false. It
     * starts as true, so nothing counts as verified before the first verification finishes.
     */
    boolean confirmationerror = true;
    /**
     * Dialog message, title and button label prepared by the worker thread for the alert that the
     * handler shows afterwards.
     */
    String confirmationmsg = "";
    String confirmationtitle = "";
    String negbuttontext = "";
    /**
     * Gates the System.out traces throughout the class.
     */
    boolean DEBUG = false;
    /**
     * Root view inflated in onCreateView. reload looks up the fixed sections in it, and
     * showPopUpView uses it as the anchor for the popup window token.
     */
    View mv;
    LayoutInflater myInflater;
    ToggleButton myswitch1, myswitch2, myswitch3;

    /**
     * deliveryFreeOrig holds the parsed free-shipping threshold. deliveryPriceOrig holds the
     * shipping cost as parsed, before any free-shipping rule sets deliveryPrice to zero.
     */
    double deliveryFreeOrig, deliveryPriceOrig;
    /**
     * Cart rows from the database. onResume refreshes it, and getMyArray loads it lazily when it
     * is still null.
     */
    ArrayList<HashMap<String, Object>> myArray;
    /**
     * Payment details read from the database in onResume. The SEPA fields in reload edit bankData
     * directly, and it is replaced by an empty map when another payment type is chosen or the
     * fragment is removed with SEPA selected.
     */
    HashMap<String, Object> creditCardData, bankData;
    HashMap<String, Object> privateData;
    HashMap<String, Object> contactData;
    HashMap<String, Object> deliveryData;
    ArrayList<HashMap<String, Object>> countries;
    ArrayList<HashMap<String, Object>> salutations;
    ArrayList<HashMap<String, Object>> titles;

    /**
     * Billing (contact) address, filled from privateData and contactData in onResume. An empty
     * string means absent, and such fields are left out of the order maps.
     */
    String pCustomerId = "", pSalutation = "", pSalutationKeyword = "", pTitle = "", pFirstName = "", pLastName = "",
            pCompany = "", pName = "", pName2 = "", pName3 = "", pAddressAddition = "", pStreet = "", pStreetNumber= "", pZipCode = "", pCity = "";
    int pCountryId = 0;
    String pCountryCode = "";

    /**
     * Delivery address. It is either copied from the billing fields or read from deliveryData,
     * depending on differentDelivery, and the edit popup overwrites it.
     */
    String dSalutation = "", dSalutationKeyword = "", dTitle = "", dFirstName = "", dLastName = "", dCompany = "", dName = "", dName2 = "",
            dName3 = "", dAddressAddition = "", dStreet = "", dStreetNumber= "", dZipCode = "", dCity = "";
    int dCountryId = 0;
    String dCountryCode = "";


    /**
     * Amounts in euros. subtotals, deliveryPrice, purchCost and totals are first computed locally
     * in onResume and then overwritten by the server's verification result; paymentPrice comes
     * only from the local payment table.
     */
    double subtotals = 0.0, totals = 0.0, deliveryPrice = 0.0, paymentPrice = 0.0, purchCost = 0.0;
    double discamount = 0.0;
    double custBonusProgValue = 0.0;
    boolean custBonusProgFreeShipping = false;
    int deliveryTypeId, paymentTypeId;
    /**
     * paymentKeyword is a numeric payment code kept as a string. The popup offers 0, 6, 3 and 4;
     * the buy button treats 4 and 8 as PayPal; the order builders attach bank data for 1 or 6 and
     * card data for 2 or 7. An empty string means no choice has been made yet.
     */
    String deliveryKeyword = "", deliveryKeywordService = "", paymentKeyword = "", pzn="", name = "", name2 = "",
            name3 = "", taskID = "", accessCode = "", qty = "", price = "", orderNote = "", couponId = "";

    /**
     * Consent flags. onCreateView sets all three to true, and confirmationReturn sends them as the
     * strings "true" or "false".
     */
    boolean acceptGenCond = false, acceptHealthData = false, acceptEMail = false, verificationOK = false;
    /**
     * Order lines that onResume builds from the cart, one map per row holding only non-empty keys.
     * Both verifyOrder and confirmationReturn send them.
     */
    ArrayList<HashMap<String, Object>> orderPositions;
    int deliveryDataId;
    /**
     * Card transaction id. The verifyCCPayment handler command sets it, and it is copied into
     * creditCardData when the payment code is 7.
     */
    String iPaymentTransId = "";
    /**
     * PayPal result fields, set from the backend's nonce reply before sendOrderPayPalThread
     * starts. ppTransID and ppStatus go into the order for payment code 4.
     */
    private String ppTransID = "", ppStatus = "", ppError = "",ppisError = "";
    private int ppSuccess = 0;
    /**
     * redeemableBonusPoints comes from the verification result. cashedBonusPoints is the count the
     * user chose to redeem, clamped to the redeemable count wherever it is set from input.
     * cashedBonusPointsDbl is its euro value.
     */
    int redeemableBonusPoints = 0, cashedBonusPoints = 0;
    double cashedBonusPointsDbl = 0.0;
    boolean bonusPointsAlreadyCashed = false;
    /**
     * Set just before PayPal tokenization so that the onResume which follows skips the automatic
     * re-verification.
     */
    boolean cameFromPayPal = false;
    /**
     * Correlation id extracted from the Braintree device data and passed with the nonce to the
     * backend transaction call.
     */
    String collectedData = "";

    /**
     * Vertical container created in onCreateView and filled by reload, which puts it back into the
     * ScrollView on every run.
     */
    LinearLayout ll = null;
    /**
     * Holds the popup currently shown. showPopUpView replaces it, and the popup buttons dismiss
     * it.
     */
    PopupWindow popupWindow = null;
    WebView wv;
    /**
     * The current spinner. Each background job creates a new one, and the handler cancels
     * whichever dialog is stored here when that job's message arrives.
     */
    ProgressDialog progressDialog;
    /**
     * "1" when a separate delivery address is in use, "0" otherwise. It mirrors the database
     * variable differentDelivery.
     */
    String differentDelivery = "0";
    String cameFrom;

    /**
     * Alternative bonus UI bound to the heart views of the root layout. It shows the remaining
     * points with their euro value and lets the user add points step by step, capped at
     * redeemableBonusPoints. Each redemption or reset rebuilds the screen through reload.
     */
    private void _reloadBonusHearts() {
        TextView heartLabel = mv.findViewById(R.id.heartlabel);
        LinearLayout heartLayout = mv.findViewById(R.id.heartlayout);
        if(redeemableBonusPoints > 0) {
            heartLabel.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);
            TextView bonusheartstxt = mv.findViewById(R.id.bonushearttxt);
            // Euro value of the points not yet redeemed: points divided by 10 and rounded up to
            // whole cents, then divided by 100. Example: 125 points → 12.5 → 13 → 0.13.
            double remainingBonusHearts = (double)Math.ceil((double)(redeemableBonusPoints - cashedBonusPoints)/10)/100;
            bonusheartstxt.setText(getResources().getString(R.string.bonusheartstext).replace("#X",""+(redeemableBonusPoints - cashedBonusPoints))+" (" + String.format("%.2f",remainingBonusHearts) + " €).");
            final EditText et = mv.findViewById(R.id.bonuspoints);
            // Caps the typed number at the points still available. Unparseable input counts as 0
            // and is left unchanged.
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    int tmp = 0;
                    try{tmp = Integer.parseInt(et.getText().toString());
                    }catch (Exception ex){}
                    if(tmp>(redeemableBonusPoints - cashedBonusPoints)){
                        et.setText(""+(redeemableBonusPoints - cashedBonusPoints));
                    }
                }
            });
            Button btnPoints = mv.findViewById(R.id.cashBonusHeartsBtn);
            btnPoints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tmp = 0;
                    try{tmp = Integer.parseInt(et.getText().toString());
                    }catch (Exception ex){}
                    // Adds to the points already redeemed instead of replacing them, clamps at the
                    // redeemable total, recomputes the euro value with the same
                    // ceil(points/10)/100 rule and rebuilds the screen. Zero or invalid input does
                    // nothing.
                    if(tmp > 0) {
                        cashedBonusPoints = cashedBonusPoints + tmp;
                        if(cashedBonusPoints > redeemableBonusPoints){
                            cashedBonusPoints = redeemableBonusPoints;
                        }
                        cashedBonusPointsDbl = (double)Math.ceil((double)cashedBonusPoints/10)/100;
                        reload();
                    }
                }
            });
            // The redeemed-points row and its reset button appear only once something is redeemed;
            // otherwise both are hidden.
            if(cashedBonusPoints>0) {
                TextView tv = mv.findViewById(R.id.textView132);
                tv.setVisibility(View.VISIBLE);
                LinearLayout cashedHeartsLL = mv.findViewById(R.id.cashedHeartsLL);
                cashedHeartsLL.setVisibility(View.VISIBLE);

                TextView cashedBonusHeartsTxt = mv.findViewById(R.id.cashedBonusHeartsTxt);
                cashedBonusHeartsTxt.setText("" + cashedBonusPoints + " " + getResources().getString(R.string.redeemedXYbonushearts) + " (" + String.format("%.2f", cashedBonusPointsDbl) + " €).");
                Button resetCashedBonusHeartsBtn = mv.findViewById(R.id.resetCashedBonusHeartsBtn);
                resetCashedBonusHeartsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cashedBonusPoints = 0;
                        cashedBonusPointsDbl = 0.0;
                        reload();
                    }
                });
            }else{
                TextView tv = mv.findViewById(R.id.textView132);
                tv.setVisibility(View.GONE);
                LinearLayout cashedHeartsLL = mv.findViewById(R.id.cashedHeartsLL);
                cashedHeartsLL.setVisibility(View.GONE);
            }
        }else{
            heartLabel.setVisibility(View.GONE);
            heartLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the article block. Each non-empty cart row becomes one checkout_item showing name,
     * size, PZN, quantity and line total, and a header with the summed quantity is placed on top.
     * An empty or missing cart yields a plain text view instead.
     */
    private View addArticleToLL () {
        List<HashMap<String, Object>> myArray = getMyArray();
        if(myArray == null || myArray.isEmpty()){
            TextView emptyCartTV = new TextView(getContext());
            emptyCartTV.setText("Keine Artikel im Warenkorb");
            emptyCartTV.setPadding(20,20,20,20);
            return emptyCartTV;
        }
        View myView = myInflater.inflate(R.layout.checkout_article_layout, null);
        LinearLayout ll1 = myView.findViewById(R.id.checkout_article_ll1);
        int anzarticle = 0;
        for (HashMap<String, Object> stringObjectHashMap : myArray) {
            // Rows without any keys are skipped entirely, so they add nothing to the quantity
            // total.
            if(stringObjectHashMap.size()==0) continue;
            View itemView = myInflater.inflate(R.layout.checkout_item, null);
            String taskID = "", accessCode = "", pzn = "", name = "", name3 = "", countArticle = "0", orderPrice = "0";
            if (stringObjectHashMap.get("taskID") != null) taskID = (String) stringObjectHashMap.get("taskID");
            if (stringObjectHashMap.get("accessCode") != null)
                accessCode = (String) stringObjectHashMap.get("accessCode");
            if (stringObjectHashMap.get("pzn") != null) pzn = (String) stringObjectHashMap.get("pzn");
            if (pzn != null) {
                // A numeric PZN is left-padded to eight digits, for example 1234567 becomes
                // 01234567.
                if (pzn.length() > 0) pzn = String.format("%08d", Integer.parseInt(pzn));
            }
            if (stringObjectHashMap.get("name") != null) name = (String) stringObjectHashMap.get("name");
            if (stringObjectHashMap.get("name3") != null)
                name3 = (String) stringObjectHashMap.get("name3");
            if (stringObjectHashMap.get("count") != null)
                countArticle = stringObjectHashMap.get("count").toString();

            if (stringObjectHashMap.get("price") != null)
                orderPrice = (String) stringObjectHashMap.get("price");

            // Prices may be stored with a decimal comma, but Double.parseDouble needs a dot. If
            // parsing fails, count stays 0 or the price stays 0.0, which gives a 0,00 line.
            orderPrice = orderPrice.replace(",", ".");
            int count = 0;
            double pr = 0.0;
            try {
                count = Integer.parseInt(countArticle);
            } catch (Exception ignored) {
            }
            try {
                pr = Double.parseDouble(orderPrice);
            } catch (Exception ignored) {
            }
            // Line total in German format, for example 2 × 3.49 → "6,98".
            String mprice = String.format(Locale.GERMANY, "%.2f", (double) count * pr);
            anzarticle = anzarticle + count;
            ((TextView) itemView.findViewById(R.id.checkout_item_name)).setText(name);
            ((TextView) itemView.findViewById(R.id.checkout_item_size)).setText(name3);
            ((TextView) itemView.findViewById(R.id.checkout_item_pzn)).setText(pzn);
            ((TextView) itemView.findViewById(R.id.checkout_item_anzahl)).setText(getString(R.string.anzahl, count));
            ((TextView) itemView.findViewById(R.id.checkout_item_summeprice)).setText(mprice + " €");
            ImageView checkoutitemimage = itemView.findViewById(R.id.checkout_item_image);
            byte[] imgData = null;
            if (stringObjectHashMap.get("imgData") != null)
                imgData = (byte[]) stringObjectHashMap.get("imgData");
            Bitmap bmp = null;
            if (imgData != null && imgData.length > 0)
                bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            // Falls back to the placeholder drawable when no image is stored or the stored bytes
            // don't decode.
            if (bmp == null)
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dummy50x50);
            // Scale factors that stretch the bitmap to 100×100 pixels whatever its original size.
            // Example: a 50×50 image gets a factor of 2 on both axes.
            float width = 100f / bmp.getWidth();
            float height = 100f / bmp.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(width, height);
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            checkoutitemimage.setImageBitmap(resizedBitmap);
            // Rows that carry both a taskID and an accessCode show the QR-code drawable instead of
            // the product image, scaled the same way.
            if (!taskID.isEmpty() && !accessCode.isEmpty()) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode);
                float wq = 100f / bmp.getWidth();
                float hq = 100f / bmp.getHeight();
                matrix = new Matrix();
                matrix.postScale(wq, hq);
                resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                checkoutitemimage.setImageBitmap(resizedBitmap);
            }
            ll1.addView(itemView);
        }
        // The total header is created after the loop, once the quantity sum is known, and inserted
        // at index 0 so it sits above the items.
        View myView2 = myInflater.inflate(R.layout.checkout_articlecount_title, null);
        ((TextView)myView2.findViewById(R.id.checkout_Article_Count)).setText(getString(R.string.checkout_article_counttotal, anzarticle));
        ll1.addView(myView2 ,0);
        return myView;
    }
    /**
     * Pops the activity's back stack. Exceptions, for example a null activity after detaching, are
     * swallowed.
     */
    private void back () {
        try {
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception ignored) {
        }
    }
    /**
     * Starts asynchronous device-data collection on the DataCollector created in the client-token
     * step; the result arrives in handleDeviceDataResult. It must run only after
     * payPalDataCollector has been assigned.
     */
    private void collectDeviceData() {
        DataCollector payPalDataCollector = this.payPalDataCollector;
        Context context = requireContext();
        DataCollectorCallback callback = (deviceData, error) -> handleDeviceDataResult(deviceData, error);
        payPalDataCollector.collectDeviceData(context, callback);
    }
    /**
     * Builds the final order map from the fields and sends it through
     * ApothekeMain.apiShop.sendOrder. It runs on ProgressThread or sendOrderPayPalThread, not on
     * the UI thread. Its outcome is left in confirmationerror, confirmationmsg, confirmationtitle
     * and negbuttontext for the "dismiss" handler command.
     */
    private void confirmationReturn(){
        confirmationerror = false;
        String Note = getString(R.string.Note);
        String ThankYouforOrder = getString(R.string.ThankYouforOrder);
        String Orderisnotok = getString(R.string.Orderisnotok);
        String OK = getString(R.string.OK);
        // isAccept returns true in every case, so this branch is the one taken.
        if(isAccept()) {
            HashMap<String, Object> sendBestellung = new HashMap<>();
            if(pCustomerId.length()>0) sendBestellung.put("shopCustAccountNum",pCustomerId);
            if(orderNote.length()>0) sendBestellung.put("orderNote", orderNote);
            if(paymentKeyword.length()>0) sendBestellung.put("paymentKeyword", paymentKeyword);
            // The delivery keyword and its service are sent together, and only when the keyword is
            // set.
            if (deliveryKeyword.length() > 0) {
                sendBestellung.put("deliveryKeyword", deliveryKeyword);
                sendBestellung.put("deliveryKeywordService", deliveryKeywordService);
            }
            // Redeemed bonus points are sent as a count in a string; their euro value is not part
            // of the map.
            if (cashedBonusPoints>0) {
                sendBestellung.put("cashedBonusPoints", ""+cashedBonusPoints);
            }
            HashMap<String, Object> contactAddress = new HashMap<>();
            if(pSalutationKeyword.length()>0) contactAddress.put("salutation", pSalutationKeyword);
            if(pTitle.length()>0) contactAddress.put("title", pTitle);
            if(pFirstName.length()>0) contactAddress.put("firstName", pFirstName);
            if(pLastName.length()>0) contactAddress.put("lastName", pLastName);
            if(pCompany.length()>0) contactAddress.put("company", pCompany);
            if(pName.length()>0) contactAddress.put("name", pName);
            if(pName2.length()>0) contactAddress.put("name2", pName2);
            if(pName3.length()>0) contactAddress.put("name3", pName3);
            if(pAddressAddition.length()>0) contactAddress.put("addressAddition", pAddressAddition);
            if(pStreet.length()>0) contactAddress.put("street", pStreet);
            if(pStreetNumber.length()>0) contactAddress.put("number", pStreetNumber);
            if(pZipCode.length()>0) contactAddress.put("zipCode", pZipCode);
            if(pCity.length()>0) contactAddress.put("city", pCity);
            if(pCountryCode.length()>0) contactAddress.put("countryCode", pCountryCode);
            // The contact block is attached only if at least one of its fields is set.
            if(contactAddress.size()>0) sendBestellung.put("contactAddress",contactAddress);


            HashMap<String, Object> deliveryAddress = new HashMap<>();
            if(dSalutationKeyword.length()>0) deliveryAddress.put("salutation", dSalutationKeyword);
            if(dTitle.length()>0) deliveryAddress.put("title", dTitle);
            if(dFirstName.length()>0) deliveryAddress.put("firstName", dFirstName);
            if(dLastName.length()>0) deliveryAddress.put("lastName", dLastName);
            if(dCompany.length()>0) deliveryAddress.put("company", dCompany);
            if(dName.length()>0) deliveryAddress.put("name", dName);
            if(dName2.length()>0) deliveryAddress.put("name2", dName2);
            if(dName3.length()>0) deliveryAddress.put("name3", dName3);
            if(dAddressAddition.length()>0) deliveryAddress.put("addressAddition", dAddressAddition);
            if(dStreet.length()>0) deliveryAddress.put("street", dStreet);
            if(dStreetNumber.length()>0) deliveryAddress.put("number", dStreetNumber);
            if(dZipCode.length()>0) deliveryAddress.put("zipCode", dZipCode);
            if(dCity.length()>0) deliveryAddress.put("city", dCity);
            // The delivery country is always sent as "de", so deliveryAddress never ends up empty
            // and is attached on every order.
            deliveryAddress.put("countryCode", "de");
            if(deliveryAddress.size()>0) sendBestellung.put("deliveryAddress",deliveryAddress);
            // The payment keyword is parsed to decide which payment data to attach. An empty or
            // non-numeric keyword becomes 0, which attaches no payment data.
            int paytype = 0;
            try{paytype = Integer.parseInt(paymentKeyword);}catch(Exception ignored){}
            // Card codes 2 and 7. Code 7 also carries the transaction id from the verifyCCPayment
            // step, written into the creditCardData map loaded in onResume.
            if(paytype == 2 || paytype == 7){
                if(paytype == 7) creditCardData.put("iPaymentTransId", iPaymentTransId);
                if(creditCardData.size()>0) sendBestellung.put("creditCardData", creditCardData);
            }
            // Bank data goes with codes 1 and 6 when the map has entries.
            if(paytype == 1 || paytype==6){
                if(bankData.size()>0) sendBestellung.put("bankData", bankData);
            }
            if(paytype == 4){
                if(ppTransID.length()>0) sendBestellung.put("ppTransID",ppTransID);
                if(ppStatus.length()>0) sendBestellung.put("ppStatus",ppStatus);
            }

            if(couponId.length()>0) sendBestellung.put("couponId", couponId);
            if(orderPositions.size()>0) sendBestellung.put("orderPositions", orderPositions);
            HashMap<String, Object> sendbest = new HashMap<>();
            sendBestellung.put("ConsentTermsAndConditions", (acceptGenCond)?"true":"false");
            sendBestellung.put("ConsentHealthData", (acceptHealthData)?"true":"false");
            sendBestellung.put("ConsentEmail", (acceptEMail)?"true":"false");
            // The order is sent only when apiShop.getId() is 0; any other id is treated as a
            // failed send.
            if(ApothekeMain.apiShop.getId()==0) {
                sendbest = ApothekeMain.apiShop.sendOrder(sendBestellung);
            }else{
                sendbest = null;
                confirmationerror = true;
            }
            // A null response means failure, and the shop API's lastErr text becomes the dialog
            // message.
            if(sendbest == null){
                Orderisnotok = ApothekeMain.apiShop.lastErr;
                confirmationerror = true;
            }else{
                confirmationerror = false;
            }
            confirmationtitle = Note;
            negbuttontext = OK;
            confirmationmsg = (confirmationerror)?Orderisnotok:ThankYouforOrder;
        }else{
            confirmationerror = true;
            confirmationmsg = getString(R.string.PleaseaccepttheGeneralConditionandtheDisclaimer);
            confirmationtitle = Note;
            negbuttontext = OK;
        }
    }
    /**
     * Returns the cached cart, loading it from the database only when the field is null.
     */
    private List<HashMap<String, Object>>  getMyArray (){
        if(myArray==null) myArray = ApothekeMain.myDB.getAllFromShoppingCart() ;
        return myArray;
    }
    private boolean isAccept () {
        boolean res = true;
        return res;
    }
    /**
     * Callback for collectDeviceData. On error it shows a toast and leaves collectedData
     * unchanged. Otherwise it parses the device-data JSON and keeps its correlation_id for the
     * transaction request; a JSON failure is only printed.
     */
    private void handleDeviceDataResult(@Nullable String deviceData, @Nullable Exception error) {
        if (error != null) {
            Toast.makeText(requireContext(), getString(R.string.paypalError), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            collectedData = new JSONObject(deviceData).getString("correlation_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
   /**
    * Creates the fragment and attaches the given argument bundle.
    */
   public static OrderConfirmationFragment newInstance(Bundle args) {
       OrderConfirmationFragment fragment = new OrderConfirmationFragment();
       fragment.setArguments(args);
       return fragment;
   }
    /**
     * Clears and rebuilds the whole checkout list from the current fields, in this order: billing
     * address, delivery address, payment, voucher, note, bonus points, articles, price summary, an
     * optional e-prescription label and the promotion notice. State-changing clicks call reload
     * again, so all these views and their listeners are recreated each time. It needs onCreateView
     * to have run first, because it uses ll, mv and myInflater.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "DefaultLocale"})
    private void reload (){
        // The ScrollView is emptied and ll is put back, so ll stays its only child.
        ll.removeAllViews();
        ScrollView scrollv = mv.findViewById(R.id.checkout_scrollv);
        scrollv.removeAllViews();
        if (ll != null) scrollv.addView(ll);
        View myView , myV1;

        myView = myInflater.inflate(R.layout.checkout_rechnungadresse, null);
        ll.addView(myView);
        ((TextView) myView.findViewById(R.id.checkout_RAdresse_Name)).setText(pFirstName + " " + pLastName);
        ((TextView) myView.findViewById(R.id.checkout_RAdresse_Street)).setText(pStreet + " " + pStreetNumber);
        ((TextView) myView.findViewById(R.id.checkout_RAdresse_ZipCity)).setText(pZipCode + " " + pCity);

        myView = myInflater.inflate(R.layout.checkout_delivery, null);
        ll.addView(myView);
        ImageButton deliveryEditBtn = myView.findViewById(R.id.checkout_delivery_editBtn);
        AccessibilityHelper.makeViewAccessible(deliveryEditBtn,  getString(R.string.bf_oc_delivery_editbtn), true);
        deliveryEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDeliveryAddressPopUpView();
            }
        });

        // With a separate delivery address, the "same as billing" text is hidden and the address
        // appears with a delete button. Deleting sets the flag back to "0" in both the field and
        // the database, then rebuilds.
        if((differentDelivery.equals("1"))){
            ((TextView)myView.findViewById(R.id.checkout_delivery_gleichtext)).setVisibility(View.GONE);
            ImageButton deteleBtn = myView.findViewById(R.id.checkout_delivery_delbtn);
            deteleBtn.setVisibility(View.VISIBLE);
            AccessibilityHelper.makeViewAccessible(deteleBtn,  getString(R.string.bf_oc_deltbn), true);
            deteleBtn.setOnClickListener(v->{
                differentDelivery = "0";
                ApothekeMain.myDB.setVar("differentDelivery", "0");
                reload();
            });
            TextView deliveryName = myView.findViewById(R.id.checkout_delivery_name);
            deliveryName.setVisibility(View.VISIBLE);
            deliveryName.setText(dFirstName + " " + dLastName);
            TextView deliveryStreet = myView.findViewById(R.id.checkout_delivery_street);
            deliveryStreet.setVisibility(View.VISIBLE);
            deliveryStreet.setText(dStreet + " " + dStreetNumber);
            TextView deliveryZipcity = myView.findViewById(R.id.checkout_delivery_zipcity);
            deliveryZipcity.setVisibility(View.VISIBLE);
            deliveryZipcity.setText(dZipCode + " " + dCity);
        }

        myView = myInflater.inflate(R.layout.checkout_payment, null);
        ll.addView(myView);
        Button button = myView.findViewById(R.id.checkout_payment_btn);
        AccessibilityHelper.makeViewAccessible(button,  getString(R.string.bf_oc_paymentbtn), true);

        // Sets the button label for the chosen payment code. Codes without a case keep the
        // layout's default text.
        switch (paymentKeyword) {
                case "0":
                    button.setText(getResources().getString(R.string.Rechnung));
                    break;
                case "3":
                    button.setText(getResources().getString(R.string.Vorkasse));
                    break;
                case "4":
                    button.setText("Paypal");
                    break;
                // SEPA shows account-holder and IBAN inputs, pre-filled from bankData. Their
                // watchers write the trimmed input straight into bankData; empty input sets an
                // error and stores "". checkSEPA validates this map, and the back row saves it.
                case "6":
                    button.setText(getResources().getString(R.string.SEPA));
                    LinearLayout sepa_ll = myView.findViewById(R.id.checkout_sepa_ll);
                    sepa_ll.setVisibility(View.VISIBLE);
                    EditText kontoInhaberET = myView.findViewById(R.id.checkout_sepa_kontoInhaber);
                    EditText ibanET = myView.findViewById(R.id.checkout_sepa_iban);
                    if (bankData != null) {
                        String accountHolder = (bankData.get("accountHolder") == null) ? "" : (String) bankData.get("accountHolder");
                        String accountNumber = (bankData.get("accountNumber") == null) ? "" : (String) bankData.get("accountNumber");
                        if (!accountHolder.equals("")) {
                            kontoInhaberET.setText(accountHolder);
                        }
                        if (!accountNumber.equals("")) {
                            ibanET.setText(accountNumber);
                        }
                    }
                    kontoInhaberET.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String inhaber = editable.toString().trim();
                            if (inhaber.length() > 0) {
                                bankData.put("accountHolder", inhaber);
                            } else {
                                kontoInhaberET.setError(getResources().getString(R.string.edittextError));
                                bankData.put("accountHolder", "");
                            }

                        }
                    });
                    ibanET.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String iban = editable.toString().trim();
                            if (iban.length() > 0) {
                                bankData.put("accountNumber", iban);
                            } else {
                                ibanET.setError(getResources().getString(R.string.edittextError));
                                bankData.put("accountNumber", "");
                            }
                        }
                    });
                    break;
        }


        if(!paymentKeyword.isEmpty()){
            button.setTextColor(getResources().getColor(R.color.black_transparent_90));
        }

        // With an e-prescription in the cart the payment choice is locked: the button is disabled
        // and greyed out. onResume also forces paymentKeyword to "0" in that case.
        if(ShoppingCartUtils.hasErezept(getContext())){
            button.setEnabled(false);
            button.setBackground(getResources().getDrawable(R.drawable.background_grey_border24_radius2));
            button.setShadowLayer(5.0f,2.0f,2.0f, Color.DKGRAY);
        }

        button.setOnClickListener(v -> showPaymentPopUpView());

        /**
         *Gutscheincode eingeben und löschen
         */

        myView = myInflater.inflate(R.layout.checkout_gutscheincode, null);
        // Voucher entry. Typing updates couponId, and confirming with Done or Enter starts
        // verifyThread. Depending on the result, the handler either stores the code as voucherCode
        // or clears it.
        ll.addView(myView);
        EditText gutscheinEdit = myView.findViewById(R.id.checkout_gutschein_edittext);
        if (couponId.length()>0) gutscheinEdit.setText(couponId);
        ImageButton codeDelBtn = myView.findViewById(R.id.checkout_gutschein_delbtn);
        AccessibilityHelper.makeViewAccessible(codeDelBtn,  getString(R.string.bf_oc_codedelbtn), true);
        // Removing the voucher clears the field, the in-memory code and the stored variable, then
        // re-verifies so that the prices drop the discount.
        codeDelBtn.setOnClickListener(v -> {
            couponId = "";
            ApothekeMain.myDB.delVar("voucherCode");
            gutscheinEdit.setText("");
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getActivity().getString(R.string.Loading___));
            progressDialog.show();
            new verifyThread(handler).start();
        });

        // The green check and the delete button appear only when a code is present, the last
        // verification succeeded and it produced a discount. The field is then disabled so the
        // verified code can't be edited.
        if(!couponId.trim().isEmpty() && !confirmationerror && discamount>0) {
            gutscheinEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.check_circle_green),null);
            codeDelBtn.setVisibility(View.VISIBLE);
            gutscheinEdit.setText(couponId);
            gutscheinEdit.setEnabled(false);

        }else{
            gutscheinEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
        }
        // Clearing the text hides the check and the delete button but leaves couponId at its
        // previous value; only non-empty text overwrites it.
        gutscheinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String edevar = editable.toString().trim();
                if(edevar.length()==0){
                    gutscheinEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    codeDelBtn.setVisibility(View.GONE);
                }else{
                    couponId = edevar;
                }
            }
        });
        gutscheinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field loses focus, non-empty text is taken as the coupon without
                // starting a verification.
                if(!b){
                    String edevar2 = gutscheinEdit.getText().toString().trim();
                    if (edevar2.length()!=0) {
                        couponId = edevar2;
                    }
                }
            }
        });
        gutscheinEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with an empty field consumes the action without verifying.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String edevar2 = gutscheinEdit.getText().toString().trim();
                    if (edevar2.length()!=0) {
                        couponId = edevar2;
                    }else{
                        return true;
                    }
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getActivity().getString(R.string.Loading___));
                    progressDialog.show();
                    new verifyThread(handler).start();
                    return true;
                }
                return false;
            }
        });
        gutscheinEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               // An Enter key-down does the same as Done. Here couponId is assigned from the field
               // even when it is empty, before the empty check returns.
               if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                // If the event is a key-down event on the "enter" button
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    couponId = gutscheinEdit.getText().toString().trim();
                    if(couponId.isEmpty()) return true;
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getActivity().getString(R.string.Loading___));
                    progressDialog.show();
                    new verifyThread(handler).start();
                    return true;
                }
                return false;
            }
        });
        //Notiz
        myView = myInflater.inflate(R.layout.checkout_notiz, null);
        // The order note is saved to the database on every change and also kept in orderNote for
        // the next order build.
        ll.addView(myView);
        EditText editText1 = myView.findViewById(R.id.checkout_notiz);
        if(!orderNote.trim().isEmpty()){
            editText1.setText(orderNote.trim());
        }
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String edevar = editable.toString().trim();
                ApothekeMain.myDB.setVar("orderNote", edevar);
                orderNote = edevar;
            }
        });
        /**
         * Hier der Bonus
         */
        myView = myInflater.inflate(R.layout.checkout_bonus, null);
        // The bonus block is shown only when verification reported redeemable points, but its
        // views are still wired up below.
        if(redeemableBonusPoints>0) ll.addView(myView);


        EditText bonusPoints_et = myView.findViewById(R.id.checkout_bonus_et);

        // Once points are redeemed, the input is replaced by a summary with a delete button that
        // resets both the count and its euro value. Example: 125 points are shown as "125 (0,13
        // €)".
        if (cashedBonusPoints>0){
            RelativeLayout bonusll = myView.findViewById(R.id.checkout_bonus_invisible_ll);
            bonusll.setVisibility(View.VISIBLE);
            bonusPoints_et.setVisibility(View.GONE);
            TextView anzahlBPoints = myView.findViewById(R.id.checkout_bonus_anzahl);
            anzahlBPoints.setText(String.format("%d (%.2f €)",cashedBonusPoints,cashedBonusPointsDbl).replace(".",","));
            ImageButton bonus_delete_btn = myView.findViewById(R.id.checkout_bonus_delbtn);
            AccessibilityHelper.makeViewAccessible(bonus_delete_btn,  getString(R.string.bf_oc_bonusdelbtn), true);

            bonus_delete_btn.setOnClickListener(v -> {
                cashedBonusPoints = 0;
                cashedBonusPointsDbl = 0.0;
                reload();
            });
        }
        double remaining = (double)Math.ceil((double)(redeemableBonusPoints - cashedBonusPoints)/10);
        // The explanation text substitutes XXX with the number of points still redeemable.
        String erklaerung = getResources().getString(R.string.bonus_erklärung).replace("XXX",""+(redeemableBonusPoints - cashedBonusPoints));
        TextView erklaerungtv = myView.findViewById(R.id.checkout_bonus_erklärung);
        erklaerungtv.setText(erklaerung);
        bonusPoints_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Caps the typed value at redeemableBonusPoints; invalid input counts as 0.
            @Override
            public void afterTextChanged(Editable arg0) {
                int tmp = 0;
                try{tmp = Integer.parseInt(bonusPoints_et.getText().toString());
                }catch (Exception ignored){}
                if(tmp>redeemableBonusPoints){
                    bonusPoints_et.setText(""+redeemableBonusPoints);
                }
            }
        });
        // Done replaces the redeemed count with the typed value instead of adding to it. It then
        // clamps the value, converts it to euros with ceil(points/10)/100 (so 125 → 0.13) and
        // rebuilds. Zero or invalid input is consumed without any change.
        bonusPoints_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    int tmp = 0;
                    try{tmp = Integer.parseInt(bonusPoints_et.getText().toString());
                    }catch (Exception ignored){}
                    if(tmp > 0) {
                        cashedBonusPoints = tmp;
                        if(cashedBonusPoints > redeemableBonusPoints){
                            cashedBonusPoints = redeemableBonusPoints;
                        }
                        cashedBonusPointsDbl = (double)Math.ceil((double)cashedBonusPoints/10)/100;
                        reload();
                    }
                    return true;
                }
                return false;
            }
        });

        // An Enter key-down behaves exactly like Done.
        bonusPoints_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        // If the event is a key-down event on the "enter" button
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    int tmp = 0;
                    try{tmp = Integer.parseInt(bonusPoints_et.getText().toString());
                    }catch (Exception ignored){}
                    if(tmp > 0) {
                        cashedBonusPoints = tmp;
                        if(cashedBonusPoints > redeemableBonusPoints){
                            cashedBonusPoints = redeemableBonusPoints;
                        }
                        cashedBonusPointsDbl = (double)Math.ceil((double)cashedBonusPoints/10)/100;
                        reload();
                    }
                    return true;
                }
                return false;
            }
        });
        myV1 = addArticleToLL();
        ll.addView(myV1);

        myView = myInflater.inflate(R.layout.checkout_price, null);
        ll.addView(myView);
        TextView zwischensumme =  myView.findViewById(R.id.checkout_price_zwischensumme);
        // Subtotal formatted for Germany, where the decimal separator is already a comma, so the
        // replace finds no dot to change.
        zwischensumme.setText(String.format(Locale.GERMANY,"%1.2f €", subtotals).replace(".",","));
        LinearLayout beschaffungpreis_ll = myView.findViewById(R.id.checkout_price_purchCost_ll);
        // The procurement cost, voucher discount and redeemed-bonus rows are each hidden when
        // their amount is zero or less.
        if (this.purchCost>0) {
            TextView beschaffungspreis_tv = myView.findViewById(R.id.checkout_price_beschaffungkost);
            beschaffungspreis_tv.setText(String.format("%.2f", purchCost).concat(" €"));
        }else{
            //Row Beschaffungspreis entfernen
            beschaffungpreis_ll.setVisibility(View.GONE);
        }
        LinearLayout gutshein_ll = myView.findViewById(R.id.checkout_price_gutschein_ll);
        if (discamount>0) {
            TextView rabatt =  myView.findViewById(R.id.checkout_price_gutschein);
            rabatt.setText(String.format("%.2f", discamount).concat(" €"));
        }else{
            //Row Voucher entfernen
            gutshein_ll.setVisibility(View.GONE);
        }
        LinearLayout gutschrift_ll = myView.findViewById(R.id.checkout_price_gutschrift_ll);
        if (cashedBonusPointsDbl>0) {
            TextView gutschriftTV =  myView.findViewById(R.id.checkout_price_gutschrift);
            gutschriftTV.setText(String.format("%.2f", cashedBonusPointsDbl).concat(" €"));
        }else{
            //Row Gutschrift entfernen
            gutschrift_ll.setVisibility(View.GONE);
        }
        TextView versandkost =  myView.findViewById(R.id.checkout_price_versandkost);
        // Shipping is formatted in the default locale and the dot is then swapped for a comma, for
        // example 4.95 → "4,95 €".
        versandkost.setText(String.format("%.2f", deliveryPrice).concat(" €").replace(".",","));
        TextView gesamtsumme =  myView.findViewById(R.id.checkout_price_gesamtsumme);
        // Payable total shown to the user: totals minus the euro value of redeemed points, for
        // example 45.00 − 0.13 → "44,87 €". The PayPal request and transaction use the same
        // difference.
        gesamtsumme.setText(String.format(Locale.GERMANY,"%.2f €", totals-cashedBonusPointsDbl).replace(".",","));

        if(ShoppingCartUtils.hasErezept(getContext())){
            myView = myInflater.inflate(R.layout.labeltextview, null);
            ll.addView(myView);
        }

        // The promotion notice is added last, after every other section.
        addAktionHinweiseTextView();

    }
    private void reloadBonusHearts() {
    }
    /**
     * Clears the persisted checkout state after a successful order: card and bank data, cart,
     * note, voucher, the delivery flag and the payment choice.
     */
    private void resetData () {
        ApothekeMain.myDB.delCreditCardData();
        ApothekeMain.myDB.delBankData();
        ApothekeMain.myDB.removeAllFromShoppingCart();
        ApothekeMain.myDB.delVar("orderNote");
        ApothekeMain.myDB.delVar("voucherCode");
        ApothekeMain.myDB.delVar("differentDelivery");
        ApothekeMain.myDB.delVar("paymentKeyword");
    }
    /**
     * Saves the delivery address using the database's key scheme: first name as name, last name as
     * name2, address addition as name3, and countryId fixed at "0". onResume reads it back with
     * the same mapping.
     */
    private void saveDeliveryData () {
        deliveryData = new HashMap<>();
        if(dFirstName.length()>0) deliveryData.put("name", dFirstName);
        if(dLastName.length()>0) deliveryData.put("name2", dLastName);
        if(dAddressAddition.length()>0) deliveryData.put("name3", dAddressAddition);
        if(dStreet.length()>0) deliveryData.put("street", dStreet);
        if(dStreetNumber.length()>0) deliveryData.put("number", dStreetNumber);
        if(dZipCode.length()>0) deliveryData.put("zipCode", dZipCode);
        if(dCity.length()>0) deliveryData.put("city", dCity);
        deliveryData.put("countryId", "0");
        ApothekeMain.myDB.setDeliveryData(deliveryData);
    }
    /**
     * Sends the order draft to ApothekeMain.apiShop.verifyOrder on verifyThread. Unlike
     * confirmationReturn, it sends an empty payment keyword as "0" and includes no consents,
     * redeemed points or card transaction id. The response map is only checked for null; the
     * handler takes the prices from ApothekeMain.orderVerifyData.
     */
    private void verifyOrder () {
        confirmationerror = false;
        String Note = getString(R.string.Note);
        String ThankYouforOrder = getString(R.string.ThankYouforOrder);
        String Orderisnotok = getString(R.string.Orderisnotok);
        String OK = getString(R.string.OK);

            HashMap<String, Object> sendBestellung = new HashMap<>();
            if(pCustomerId.length()>0) sendBestellung.put("shopCustAccountNum",pCustomerId);
            if(orderNote.length()>0) sendBestellung.put("orderNote", orderNote);
            if(paymentKeyword.isEmpty()) sendBestellung.put("paymentKeyword", "0");
            else if(paymentKeyword.length()>0) sendBestellung.put("paymentKeyword", paymentKeyword);
            if (deliveryKeyword.length() > 0) {
                sendBestellung.put("deliveryKeyword", deliveryKeyword);
                sendBestellung.put("deliveryKeywordService", deliveryKeywordService);
            }
            HashMap<String, Object> contactAddress = new HashMap<>();
            if(pSalutationKeyword.length()>0) contactAddress.put("salutation", pSalutationKeyword);
            if(pTitle.length()>0) contactAddress.put("title", pTitle);
            if(pFirstName.length()>0) contactAddress.put("firstName", pFirstName);
            if(pLastName.length()>0) contactAddress.put("lastName", pLastName);
            if(pCompany.length()>0) contactAddress.put("company", pCompany);
            if(pName.length()>0) contactAddress.put("name", pName);
            if(pName2.length()>0) contactAddress.put("name2", pName2);
            if(pName3.length()>0) contactAddress.put("name3", pName3);
            if(pAddressAddition.length()>0) contactAddress.put("addressAddition", pAddressAddition);
            if(pStreet.length()>0) contactAddress.put("street", pStreet);
            if(pStreetNumber.length()>0) contactAddress.put("number", pStreetNumber);
            if(pZipCode.length()>0) contactAddress.put("zipCode", pZipCode);
            if(pCity.length()>0) contactAddress.put("city", pCity);
            if(pCountryCode.length()>0) contactAddress.put("countryCode", pCountryCode);
            if(contactAddress.size()>0) sendBestellung.put("contactAddress",contactAddress);


            HashMap<String, Object> deliveryAddress = new HashMap<>();
            if(dSalutationKeyword.length()>0) deliveryAddress.put("salutation", dSalutationKeyword);
            if(dTitle.length()>0) deliveryAddress.put("title", dTitle);
            if(dFirstName.length()>0) deliveryAddress.put("firstName", dFirstName);
            if(dLastName.length()>0) deliveryAddress.put("lastName", dLastName);
            if(dCompany.length()>0) deliveryAddress.put("company", dCompany);
            if(dName.length()>0) deliveryAddress.put("name", dName);
            if(dName2.length()>0) deliveryAddress.put("name2", dName2);
            if(dName3.length()>0) deliveryAddress.put("name3", dName3);
            if(dAddressAddition.length()>0) deliveryAddress.put("addressAddition", dAddressAddition);
            if(dStreet.length()>0) deliveryAddress.put("street", dStreet);
            if(dStreetNumber.length()>0) deliveryAddress.put("number", dStreetNumber);
            if(dZipCode.length()>0) deliveryAddress.put("zipCode", dZipCode);
            if(dCity.length()>0) deliveryAddress.put("city", dCity);
            deliveryAddress.put("countryCode", "de");
            if(deliveryAddress.size()>0) sendBestellung.put("deliveryAddress",deliveryAddress);
            int paytype = 0;
            try{paytype = Integer.parseInt(paymentKeyword);}catch(Exception ignored){}
            if(paytype == 2 || paytype == 7 ){
                if(creditCardData.size()>0) sendBestellung.put("creditCardData", creditCardData);
            }
            if(paytype == 1 || paytype==6){
                if(bankData.size()>0) sendBestellung.put("bankData", bankData);
            }
        // PayPal fields are included for code 4 so that verification sees the same payment data as
        // the final order.
        if(paytype == 4){
            if(ppTransID.length()>0) sendBestellung.put("ppTransID",ppTransID);
            // ppStatus is checked for null before its length is read.
            if (ppStatus != null) if(ppStatus.length()>0) sendBestellung.put("ppStatus",ppStatus);
        }
            if(couponId.length()>0) sendBestellung.put("couponId", couponId);
            if(orderPositions.size()>0) sendBestellung.put("orderPositions", orderPositions);
            HashMap<String, Object> sendbest = null;
            // Verification happens only when apiShop.getId() is 0. Otherwise sendbest stays null
            // and the result counts as an error.
            if(ApothekeMain.apiShop.getId()==0) sendbest = ApothekeMain.apiShop.verifyOrder(sendBestellung);
            if(sendbest == null){
                Orderisnotok = ApothekeMain.apiShop.lastErr;
                confirmationerror = true;
            }

            confirmationtitle = Note;
            negbuttontext = OK;
            confirmationmsg = (confirmationerror)?Orderisnotok:ThankYouforOrder;
    }
    /**
     * Appends the promotion notice. Tapping it asks the hosting Apotheke activity to show the
     * notice, but only while the fragment is attached to that activity type.
     */
    public void addAktionHinweiseTextView(){
        View aktionhinweisView = myInflater.inflate(R.layout.aktionhinwiesetextview, null);
        TextView ahTV = aktionhinweisView.findViewById(R.id.aktionTV);
        AccessibilityHelper.makeViewAccessible(ahTV, getString(R.string.bf_aktionText), true);
        ahTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof Apotheke) {
                        ((Apotheke) getActivity()).showAktionHinweis();
                    }
                }
            }
        });
        ll.addView(aktionhinweisView);
    }
    /**
     * Validates the SEPA data before ordering. A missing map, account holder or IBAN shows the
     * generic missing-information alert. checkIBAN codes 1 to 6 each show their own message, with
     * 5 and 6 sharing one. Any other code passes.
     */
    public Boolean checkSEPA () {
        String fehlt =  getResources().getString(R.string.Error);
        String sepaInfofehlt =  getResources().getString(R.string.sepaInfofehlt);

        if (bankData == null) {
            showAlertDialog(fehlt, sepaInfofehlt);
            return false;
        }
        String accountHolder = (bankData.get("accountHolder") == null)?"":(String)bankData.get("accountHolder");
        String accountNumber = (bankData.get("accountNumber") == null)?"":(String)bankData.get("accountNumber");

        if (accountHolder.equals("")) {
            showAlertDialog(fehlt, sepaInfofehlt);
            return false;
        }
        if (accountNumber.equals("")) {
            showAlertDialog(fehlt,sepaInfofehlt);
            return false;
        }

        if (ApothekeMain.helper.checkIBAN(accountNumber)==1){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError1),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        if (ApothekeMain.helper.checkIBAN(accountNumber)==2){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError2),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        if (ApothekeMain.helper.checkIBAN(accountNumber)==3){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError3),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        if (ApothekeMain.helper.checkIBAN(accountNumber)==4){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError4),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        if (ApothekeMain.helper.checkIBAN(accountNumber)==5){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError56),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        if (ApothekeMain.helper.checkIBAN(accountNumber)==6){
            ApothekeMain.helper.showMsg(getResources().getString(R.string.IBANError56),getActivity(),getActivity().getString(R.string.Note));
            return false;
        }
        return true;
    }
    /**
     * Repaints the payment buttons: a red border for the button whose tag is the same object as
     * tag (compared with ==), a neutral border for the rest. showPaymentPopUpView passes the
     * String taken from the clicked button's own tag, so that button is the one that matches.
     */
    public void checkoutPaymentsClick(Button[] checkoutButtons, String tag) {
        for (Button btn : checkoutButtons){
            if(btn.getTag().toString()==tag){
                btn.setBackground(getResources().getDrawable(R.drawable.background_white_border_red));
            }else{
                btn.setBackground(getResources().getDrawable(R.drawable.background_white_border24_radius2));
            }
        }
    }
    /**
     * A Back key-down (action 0 is ACTION_DOWN) removes every instance of this fragment and
     * reports the event as handled; other events are left to the caller.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
            removeFragments(OrderConfirmationFragment.class);
            return true;
        }
        return false;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Inflates the layout and sets up the parts that don't depend on data: the list container, the
     * back row, the legal notice and the buy button. The content is filled in later by reload,
     * called from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((Apotheke) getActivity()).setMainFooterVisibility();
        mv = inflater.inflate(R.layout.checkout_fragment, container, false);
        myInflater = inflater;

        // All three consents are preset to true; nothing in this class offers a control that
        // changes them.
        acceptGenCond = true; acceptHealthData = true; acceptEMail = true;

        ll = new LinearLayout(mv.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        // Back row: for SEPA it saves the typed bank data to the database, then hides the keyboard
        // and removes this fragment through removeFragments.
        LinearLayout backLL = mv.findViewById(R.id.checkout_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backLL, getString(R.string.bf_nav_backbtn));
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paymentKeyword.equals("6")) {
                    if(bankData!=null) ApothekeMain.myDB.setBankData(bankData);
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                removeFragments(OrderConfirmationFragment.class);
            }
        });

        // Any locale whose string contains "en" (for example en_US) gets the English text; all
        // others get the German one.
        String locale = getResources().getConfiguration().locale.toString();
        TextView rechtHinweisTV = mv.findViewById(R.id.checkout_rechtTV);

        if (locale.contains("en")){
            SpannableStringBuilder SS = new SpannableStringBuilder("I have read and acknowledged the terms and conditions, privacy policy, and my right of revocation.");
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            ForegroundColorSpan fcs3 = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            // These spans colour the link words, with the end index exclusive: 33–38 "terms",
            // 43–53 "conditions", 55–69 "privacy policy" and 78–97 "right of revocation".
            SS.setSpan(fcs,33,38,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SS.setSpan(fcs1,43,53,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SS.setSpan(fcs2,55,69,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SS.setSpan(fcs3,78,97,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            rechtHinweisTV.setText(SS);
        } else{
            SpannableStringBuilder SS = new SpannableStringBuilder("Ich habe die AGB\u2019s, die Datenschutzerkl\u00e4rung und mein Widerrufsrecht zur Kenntnis genommen.");
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.my_blue2));
            // German spans: 13–16 "AGB", 24–44 "Datenschutzerklärung" and 54–68 "Widerrufsrecht".
            SS.setSpan(fcs,13,16,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SS.setSpan(fcs1,24,44,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SS.setSpan(fcs2,54,68,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            rechtHinweisTV.setText(SS);
        }
        AccessibilityHelper.makeViewAccessible(rechtHinweisTV, getString(R.string.bf_oc_rechthinweis), true);
        // Tapping the notice adds RechtHinweisFragment on top in FrameContainer1, without a
        // back-stack entry.
        rechtHinweisTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("from", getResources().getString(R.string.app_name));
                args.putString("title","rechtHinweise");
                Fragment newFragment = RechtHinweisFragment.newInstance(args);
                FragmentManager transaction = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = transaction.beginTransaction();
                fragmentTransaction.add(R.id.FrameContainer1, newFragment, "RechtHinweisFragment");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        });
        Button mkaufbtn = mv.findViewById(R.id.checkout_kaufbtn);
        AccessibilityHelper.makeViewAccessible(mkaufbtn, getString(R.string.bf_oc_kaufbtn), true);
        // Dispatches by payment code. No code shows an error dialog. Codes 4 and 8 start PayPal
        // through Braintree, beginning with the client-token fetch. Code 7, or code 6 when
        // checkSEPA fails, does nothing here. Any other code sends the order directly on
        // ProgressThread.
        mkaufbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentKeyword.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.Error));
                    builder.setMessage(getResources().getString(R.string.paymentAlert));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else    if (paymentKeyword.equals("4") || paymentKeyword.equals("8") ) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getResources().getString(R.string.Loading___));
                    progressDialog.show();
                    new BraintreeProgressThread(handler,pCustomerId).start();

                }else if (paymentKeyword.equals("7") || (paymentKeyword.equals("6") && !checkSEPA())) {
                    // no order for card payment or invalid SEPA data
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getResources().getString(R.string.Loading___));
                    progressDialog.show();
                    new ProgressThread(handler).start();
                }
            }
        });
        return mv;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Resets the PayPal success counter whenever the fragment leaves the foreground.
        super.onPause();
        ppSuccess = 0;
    }
    /**
     * Tokenization failed or was cancelled. It closes the spinner opened in the client-token step
     * and shows a cancel toast or an error toast.
     */
    @Override public void onPayPalFailure(@NonNull Exception error) {
        progressDialog.cancel();
        progressDialog.dismiss();
        if (error instanceof UserCanceledException) {
            Toast.makeText(getContext(), getResources().getString(R.string.paypalcancel), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getContext(), getResources().getString(R.string.paypalError), Toast.LENGTH_SHORT).show();
    }
    /**
     * Tokenization succeeded. It sends the nonce, customer id, device correlation id, amount and
     * delivery address to the backend on BraintreeSendTransactionThread. The amount uses Locale.US
     * so the decimal separator is a dot, for example 44.87. The reply comes back as
     * dismissBraintreeNonceResult.
     */
    @Override public void onPayPalSuccess(@NonNull PayPalAccountNonce nonce) {
        String nnc = nonce.getString();
        HashMap<String, String> deliveryAdress = new HashMap<>();
        deliveryAdress.put("firstName", dFirstName);
        deliveryAdress.put("lastName", dLastName);
        deliveryAdress.put("streetAdress", dStreet);
        deliveryAdress.put("city", dCity);
        deliveryAdress.put("zipCode", dZipCode);
        deliveryAdress.put("country", dCountryCode);
        new BraintreeSendTransactionThread(handler, nnc, pCustomerId, collectedData,String.format(Locale.US,"%.2f", totals - cashedBonusPointsDbl), deliveryAdress).start();
    }
    /**
     * Reloads all checkout state from the database and derives the delivery, payment and order
     * lines. It computes provisional totals, renders them through reload and, unless returning
     * from PayPal, starts the server verification whose result replaces the provisional prices.
     */
    @Override
    public void onResume(){
        super.onResume();
        // Cart, profile, country, salutation, title, card and bank data and the local price sums
        // are re-read on every resume, so in-memory edits that were not saved are replaced.
        myArray = ApothekeMain.myDB.getAllFromShoppingCart();
        privateData = ApothekeMain.myDB.getPrivateData();
        contactData = ApothekeMain.myDB.getContactData();

        deliveryData = ApothekeMain.myDB.getDeliveryData();
        countries = ApothekeMain.myDB.getCountries();
        salutations = ApothekeMain.myDB.getSalutations();
        titles = ApothekeMain.myDB.getTitles();
        creditCardData = ApothekeMain.myDB.getCreditCardData();
        bankData = ApothekeMain.myDB.getBankData();
        subtotals = ApothekeMain.myDB.getPriceSumOfShoppingCartDbl();

        purchCost = ApothekeMain.myDB.getItemPurchCostOfShoppingCart();
        // Each stored variable is read in its own try block, so a failure keeps that field's
        // previous value.
        try {
            differentDelivery = ApothekeMain.myDB.getVar("differentDelivery");
        }catch (Exception ex){if(DEBUG) System.out.println("DifferentDelivery"+ex.getMessage());}

        try {
            paymentKeyword = ApothekeMain.myDB.getVar("paymentKeyword");
            // An e-prescription forces payment code "0" whatever choice is stored.
            if(ShoppingCartUtils.hasErezept(getContext())){
                paymentKeyword = "0";
            }
        }catch (Exception ex){
            if(DEBUG){
                System.out.println("PaymentKeyword"+ex.getMessage());
            }
        }
        try {
            couponId = ApothekeMain.myDB.getVar("voucherCode");
        }catch (Exception ex){
            if(DEBUG) System.out.println("Voucher"+ex.getMessage());
        }
        try {
            orderNote = ApothekeMain.myDB.getVar("orderNote");
        }catch (Exception ex){
            if(DEBUG) System.out.println("Order Note"+ex.getMessage());
        }

        pSalutation = (privateData.get("salutation")== null)?"":(String)privateData.get("salutation");
        pSalutationKeyword = (privateData.get("salutationKeyword")==null)?"":(String)privateData.get("salutationKeyword");
        pCustomerId = (privateData.get("customerId")==null)?"":(String)privateData.get("customerId");

        pTitle = (privateData.get("title")==null)?"":(String)privateData.get("title");
        pFirstName = (privateData.get("firstName")==null)?"":(String)privateData.get("firstName");
        if(DEBUG) System.out.println(pFirstName);
        pLastName = (privateData.get("lastName")==null)?"":(String)privateData.get("lastName");
        if(DEBUG) System.out.println(pLastName);
        pAddressAddition = (privateData.get("company")==null)?"":(String)privateData.get("company");
        if(DEBUG) System.out.println(pAddressAddition);
        pStreet = (contactData.get("street")==null)?"":(String)contactData.get("street");
        if(DEBUG) System.out.println(pStreet);
        pStreetNumber = (contactData.get("number")==null)?"":(String)contactData.get("number");
        if(DEBUG) System.out.println(pStreetNumber);
        pZipCode = (contactData.get("zipCode")==null)?"":(String)contactData.get("zipCode");
        pCity = (contactData.get("city")==null)?"":(String)contactData.get("city");
        String pCountryIdStr = (contactData.get("countryId")==null)?"":(String)contactData.get("countryId");
        if(DEBUG)System.out.println("pCountryIdStr "+pCountryIdStr);
        // The country index is fixed at 0, so the first entry of countries supplies pCountryCode.
        pCountryId = 0;
        if(DEBUG)System.out.println("pCountryId "+pCountryId);
        HashMap<String, Object> cData = countries.get(pCountryId);
        pCountryCode = (cData.get("countryCode")==null)?"":(String)cData.get("countryCode");
        if(DEBUG)System.out.println("pCountryCode "+pCountryCode);

        String deliveryTypeIDStr = (privateData.get("deliveryTypeId")==null)?"":(String)privateData.get("deliveryTypeId");
        // The delivery type uses index 0 of ApothekeMain.deliveryData. Note that deliveryKeyword
        // is taken from deliveryModeService and deliveryKeywordService from deliveryMode.
        deliveryTypeId = 0;
        if(DEBUG)System.out.println("deliveryTypeId "+deliveryTypeId);
        cData = ApothekeMain.deliveryData.get(deliveryTypeId);
        deliveryKeyword = (cData.get("deliveryModeService")==null)?"":(String)cData.get("deliveryModeService");
        if(DEBUG)System.out.println("deliveryKeyword "+deliveryKeyword);
        deliveryKeywordService = (cData.get("deliveryMode")==null)?"":(String)cData.get("deliveryMode");
        if(DEBUG)System.out.println("deliveryKeywordService "+deliveryKeywordService);

        String paymentIDStr = (privateData.get("paymentTypeId")==null)?"":(String)privateData.get("paymentTypeId");
        if(DEBUG)System.out.println("paymentTypeID "+paymentIDStr);
        paymentTypeId = 0;
        if(DEBUG)System.out.println("paymentTypeID int "+paymentTypeId);
        // The payment type likewise uses index 0 of ApothekeMain.paymentData.
        cData = ApothekeMain.paymentData.get(paymentTypeId);
        if(DEBUG)System.out.println("paymentKeyword "+paymentKeyword);
        String deliveryDataIdstr = (privateData.get("deliveryDataId")==null)?"":(String)privateData.get("deliveryDataId");
        // deliveryDataId stays 0 when the stored value is missing or not a number.
        deliveryDataId = 0;
        try{deliveryDataId = Integer.parseInt(deliveryDataIdstr);
        }catch (Exception ex){if(DEBUG) System.out.println("DeliveryData"+ex.getMessage());}
        // The delivery address comes from the saved delivery record only when differentDelivery is
        // "1"; otherwise it mirrors the billing fields.
        if(differentDelivery.equals("1")) {
            dSalutation = (deliveryData.get("salutation")== null)?"":(String)deliveryData.get("salutation");
            dSalutationKeyword = (deliveryData.get("salutationKeyword")==null)?"":(String)deliveryData.get("salutationKeyword");
            dFirstName = (deliveryData.get("name")==null)?"":(String)deliveryData.get("name");
            dLastName = (deliveryData.get("name2")==null)?"":(String)deliveryData.get("name2");
            dAddressAddition = (deliveryData.get("name3")==null)?"":(String)deliveryData.get("name3");
            dStreet = (deliveryData.get("street")==null)?"":(String)deliveryData.get("street");
            dStreetNumber = (deliveryData.get("number")==null)?"":(String)deliveryData.get("number");
            dZipCode = (deliveryData.get("zipCode")==null)?"":(String)deliveryData.get("zipCode");
            dCity = (deliveryData.get("city")==null)?"":(String)deliveryData.get("city");
            String dCountryIdStr = (deliveryData.get("countryId")==null)?"":(String)deliveryData.get("countryId");
            dCountryId = 0;
            HashMap<String, Object> dcData = countries.get(dCountryId);
            dCountryCode = (String)dcData.get("countryCode");
        }else{
            dSalutation = pSalutation;
            dSalutationKeyword = pSalutationKeyword;
            dFirstName = pFirstName;
            dLastName = pLastName;
            dAddressAddition = pAddressAddition;
            dStreet = pStreet;
            dStreetNumber = pStreetNumber;
            dZipCode = pZipCode;
            dCity = pCity;
            dCountryId = pCountryId;
            dCountryCode = pCountryCode;
        }
        // The same index-0 delivery record supplies the shipping cost and the free-shipping
        // threshold.
        HashMap<String, Object>dData = ApothekeMain.deliveryData.get(deliveryTypeId);

        String shippingCostStr = (dData.get("shippingCost")==null)?"":(String)dData.get("shippingCost");
        String freeAmountStr = (dData.get("freeAmount")==null)?"":(String)dData.get("freeAmount");

        deliveryPrice = 0.0;
        try{
            // Base shipping cost of the delivery type, with comma decimals converted first. If
            // parsing fails, deliveryPrice stays 0.0 and deliveryPriceOrig keeps its old value.
            deliveryPriceOrig = deliveryPrice = Double.parseDouble(shippingCostStr.replace(",","."));
        }catch (Exception ex){
            if(DEBUG) System.out.println("DeliveryPRice 1"+ex.getMessage()+" String: "+shippingCostStr);
        }

        // Customer bonus programme: disc is a percentage discount, and freedelivery "true" makes
        // standard delivery free. Any exception in this block, including a missing
        // deliveryModeService, is ignored.
        try  {
            if(ApothekeMain.custBonusProgInfos != null) {
                if(ApothekeMain.custBonusProgInfos.get("disc") != null){
                    try{
                        custBonusProgValue = Double.parseDouble((String) ApothekeMain.custBonusProgInfos.get("disc"));
                    }catch (Exception ignore){
                    }
                }
                if (ApothekeMain.custBonusProgInfos.get("freedelivery") != null) {
                    custBonusProgFreeShipping = (((String) ApothekeMain.custBonusProgInfos.get("freedelivery")).toLowerCase().equals("true"));
                    if (custBonusProgFreeShipping && dData.get("deliveryModeService").equals("standard")) deliveryPrice = 0.0;
                }
            }

        }catch (Exception ignore){ }
        // Applies the programme discount to the subtotal, for example disc 10 turns 50.00 into
        // 45.00.
        if(custBonusProgValue>0.0) subtotals = subtotals * ((100.0 - custBonusProgValue) / 100.0);

        // The free-shipping threshold applies only when the stored amount has more than one
        // character after trimming. Example: "50,00" with a subtotal of 60.00 sets the shipping to
        // zero.
        if(freeAmountStr.trim().length()>1){
            try{deliveryFreeOrig = Double.parseDouble(freeAmountStr.replace(",","."));
                if(subtotals >= deliveryFreeOrig){
                    deliveryPrice = 0.0;
                }
            }catch (Exception ignored){}
        }
        // Standard delivery is also free for mycarePlus, and any delivery is free when the cart
        // holds an e-prescription.
        if(ApothekeMain.mycarePlus && dData.get("deliveryModeService").equals("standard")){
            deliveryPrice = 0.0;
        }
        if(ShoppingCartUtils.hasErezept(getContext())){
            deliveryPrice = 0.0;
        }
        // The payment fee also comes from the index-0 payment record; a missing or unparseable
        // price leaves it at 0.0.
        HashMap<String, Object>pData = ApothekeMain.paymentData.get(paymentTypeId);

        String paymentPriceStr = (pData.get("price")==null)?"":(String)pData.get("price");
        paymentPrice = 0.0;
        try{
            paymentPrice = Double.parseDouble(paymentPriceStr.replace(",","."));
        }catch (Exception ex){
            if(DEBUG) System.out.println("Payment Price"+ex.getMessage());
        }
        // Provisional total, for example 4.95 shipping + 0 fee + 45.00 subtotal + 0 procurement =
        // 49.95. The server's totalPrice replaces it after verification.
        totals = deliveryPrice + paymentPrice + subtotals + purchCost;

        // One position per cart row, with keys renamed for the API (count becomes quantity) and
        // empty values left out. A row that throws while being read is skipped.
        orderPositions = new ArrayList<>();
        if(myArray != null && myArray.size()>0) {
            for (int i = 0; i < myArray.size(); i++) {

                HashMap<String,Object> posData = new HashMap<>();
                HashMap<String,Object> mAData = myArray.get(i);
                try {
                    pzn = (mAData.get("pzn") == null) ? "" : (String) mAData.get("pzn");
                    qty = (mAData.get("count") == null) ? "" : mAData.get("count").toString();
                    price = (mAData.get("price") == null) ? "" : (String) mAData.get("price");
                    String name = (mAData.get("name") == null) ? "" : (String) mAData.get("name");
                    String taxCode = (mAData.get("taxCode") == null) ? "" : (String) mAData.get("taxCode");
                    taskID = (mAData.get("taskID")==null) ?"":(String) mAData.get("taskID");
                    accessCode = (mAData.get("accessCode")==null) ?"":(String) mAData.get("accessCode");

                    if(pzn.length()>0) posData.put("pzn",pzn);
                    if(qty.length()>0) posData.put("quantity",qty);
                    if(price.length()>0) posData.put("price",price);
                    if(name.length()>0) posData.put("name",name);
                    if(taxCode.length()>0) posData.put("taxCode",taxCode);
                    if(taskID.length()>0) posData.put("taskID",taskID);
                    if(accessCode.length()>0) posData.put("accessCode",accessCode);
                    if(posData.size()>0) orderPositions.add(posData);
                    if(DEBUG) System.out.println("myArray "+myArray.size()+" pos: "+i+" pzn: "+pzn+" qty:"+qty+" price:"+price+" orderposition: "+posData.size());
                } catch (Exception ex) {
                    if (DEBUG) System.out.println("Error 4" + ex.getMessage());
                }
            }
            if(DEBUG) System.out.println("nach der For");
        }
        int oc = ApothekeMain.myDB.getCountOfShoppingCart();
        boolean shoppingcartempty = ApothekeMain.myDB.isUserLogoff();
        // An empty cart or a logged-off user pops this screen from the back stack.
        if(oc == 0 || shoppingcartempty){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        reload();

        // Automatic verification behind a non-cancelable spinner, skipped once the PayPal flow has
        // begun.
        if (cameFromPayPal == false) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getActivity().getString(R.string.Loading___));
            progressDialog.setCancelable(false);
            progressDialog.show();
            new verifyThread(handler).start();
        }
    }

    /**
     * Removes every added fragment of the given class, each in its own transaction. If SEPA was
     * chosen, it first deletes the stored payment choice and bank data and resets bankData, so the
     * next checkout starts without them. The footer visibility is refreshed afterwards.
     */
    public void removeFragments(Class<? extends Fragment> fragment ){
        if(paymentKeyword.equals("6") ) {
            ApothekeMain.myDB.delVar("paymentKeyword");
            ApothekeMain.myDB.delBankData();
            bankData = new HashMap<>();
        }
        FragmentManager fmgr = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = (List<Fragment>) fmgr.getFragments();
        for (Fragment fragment1 : fragments) {
            if (fragment.isInstance(fragment1)) {
                FragmentTransaction fragmentTransaction = fmgr.beginTransaction();
                fragmentTransaction.remove(fragment1);
                fragmentTransaction.commit();
            }
        }
        ((Apotheke) getActivity()).setMainFooterVisibility();
    }
    /**
     * Simple alert whose OK button only closes it.
     */
    public void showAlertDialog(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Opens the delivery-address editor. It is pre-filled from the billing fields while no
     * separate address exists, and from the delivery fields otherwise.
     */
    public void showEditDeliveryAddressPopUpView(){
        View addressView =  myInflater.inflate(R.layout.checkout_editdelivery_popup, null);
        Button cancelBtn = addressView.findViewById(R.id.checkout_edit_cancelbtn);
        AccessibilityHelper.makeViewAccessible(cancelBtn, getString(R.string.bf_cancenl_btn), true);
        Button emailBtn = addressView.findViewById(R.id.checkout_edit_changeBtn);
        AccessibilityHelper.makeViewAccessible(emailBtn, getString(R.string.bf_oc_changebtn), true);
        EditText fname = addressView.findViewById(R.id.checkout_edit_firstname);
        if(differentDelivery.equals("0")){
            fname.setText(pFirstName);
        }else{
            fname.setText(dFirstName);
        }
        EditText lname = addressView.findViewById(R.id.checkout_edit_lastname);
        if(differentDelivery.equals("0")){
            lname.setText(pLastName);
        }else{
            lname.setText(dLastName);
        }
        EditText company = addressView.findViewById(R.id.checkout_edit_company);
        company.setTag("company");
        if(differentDelivery.equals("0")) {
            company.setText(pAddressAddition);
        }else{
            company.setText(dAddressAddition);
        }
        EditText street = addressView.findViewById(R.id.checkout_edit_street);
        if(differentDelivery.equals("0")){
            street.setText(pStreet);
        }else{
            street.setText(dStreet);
        }
        EditText hnumber = addressView.findViewById(R.id.checkout_edit_hausnumber);
        if (differentDelivery.equals("0")) {
            hnumber.setText(pStreetNumber);
        } else {
            hnumber.setText(dStreetNumber);
        }
        EditText zip = addressView.findViewById(R.id.checkout_edit_zip);
        if(differentDelivery.equals("0")){
            zip.setText(pZipCode);
        }else{
            zip.setText(dZipCode);
        }
        EditText city = addressView.findViewById(R.id.checkout_edit_city);
        if(differentDelivery.equals("0")){
            city.setText(pCity);
        }else{
            city.setText(dCity);
        }
        EditText[] allERF = new EditText[]{fname,lname,company,street,hnumber,zip,city};
        // Keeps the save button usable only while every field except company has text. The first
        // empty field gets an error, the button is greyed out and made non-clickable, and the loop
        // stops. Otherwise the button turns red and clickable again.
        TextWatcher editERWatcherNoEmptyErr = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable editable) {
                boolean isNotEmpty = true;
                for (EditText editText : allERF) {
                    // The company field is recognised by the tag set above and may stay empty.
                    if(editText.getTag() == "company") continue;
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        isNotEmpty = false;
                        editText.setError(getResources().getString(R.string.editext_emptyError));
                        emailBtn.setTextColor(getResources().getColor(R.color.black_transparent_24));
                        emailBtn.setBackground(getResources().getDrawable(R.drawable.background_mygrey1_noborder));
                        emailBtn.setClickable(false);
                        break;
                    } else {
                        isNotEmpty = true;
                    }
                }
                if (isNotEmpty) {
                    emailBtn.setBackgroundColor(getResources().getColor(R.color.my_red1));
                    emailBtn.setClickable(true);
                    emailBtn.setTextColor(getResources().getColor(R.color.mywhite));
                }
            }
        };
        for (EditText editText : allERF) {
            editText.addTextChangedListener(editERWatcherNoEmptyErr);


        }
        cancelBtn.setOnClickListener(v -> {
            if(popupWindow==null)return;
            popupWindow.dismiss();
        });
        // Save copies the inputs into the delivery fields with country "de" and persists them. It
        // marks a separate delivery address in both the field and the database, closes the popup
        // and rebuilds.
        emailBtn.setOnClickListener(v -> {
            dFirstName = fname.getText().toString();
            dLastName = lname.getText().toString();
            dAddressAddition = company.getText().toString();
            dStreet = street.getText().toString();
            dStreetNumber = hnumber.getText().toString();
            dZipCode = zip.getText().toString();
            dCity = city.getText().toString();
            dCountryCode = "de";


            saveDeliveryData();
            differentDelivery = "1";
            ApothekeMain.myDB.setVar("differentDelivery", "1");
            popupWindow.dismiss();
            reload();
        });
        showPopUpView(getResources().getString(R.string.LieferadresseBearbeiten), addressView, "liefer");
    }
    /**
     * Payment chooser with four buttons, each tagged with its payment code. The button matching
     * the current choice gets the red border.
     */
    public void showPaymentPopUpView(){
        Button[] checkoutButtons = new Button[4];
        View paymentView =  myInflater.inflate(R.layout.checkout_payment_popup, null);
        checkoutButtons[0] = paymentView.findViewById(R.id.checkout_rechnung);
        checkoutButtons[0].setTag("0");
        checkoutButtons[1] = paymentView.findViewById(R.id.checkout_sepa);
        checkoutButtons[1].setTag("6");
        checkoutButtons[2] = paymentView.findViewById(R.id.checkout_vorkasse);
        checkoutButtons[2].setTag("3");
        checkoutButtons[3] = paymentView.findViewById(R.id.checkout_paypal);
        checkoutButtons[3].setTag("4");

        for(Button btn : checkoutButtons){
            String tag = btn.getTag().toString();
            if(tag.equals(paymentKeyword)){
                btn.setBackground(getResources().getDrawable(R.drawable.background_white_border_red));
            }
            // Choosing a button stores its code in memory and in the database. Any choice other
            // than SEPA also deletes the stored bank data and resets bankData to an empty map. The
            // chooser then highlights the button, rebuilds the screen and closes.
            btn.setOnClickListener(view -> {
                paymentKeyword = tag;
                ApothekeMain.myDB.setVar("paymentKeyword", paymentKeyword);
                if (!paymentKeyword.equals("6")) {
                    ApothekeMain.myDB.delBankData();
                    bankData = new HashMap<>();
                }
                checkoutPaymentsClick(checkoutButtons, tag);
                reload();
                popupWindow.dismiss();
            });
        }


        showPopUpView(getResources().getString(R.string.ZahlartWählen),paymentView,"zahlart");

    }
    /**
     * Wraps the content in popup_layout and shows it as a focusable, full-width PopupWindow at the
     * bottom of mv. Nothing is shown for a null view or an empty title.
     */
    public void showPopUpView(String title, View view, String art){
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        View popupView = myInflater.inflate(R.layout.popup_layout, null);

        TextView popupTitle = popupView.findViewById(R.id.popupviewtitle);
        LinearLayout linearLayout = popupView.findViewById(R.id.popup_scrollv_ll);
        if(view !=null) {

            // A View can have only one parent, so content that is still attached elsewhere is
            // detached first; addView would otherwise throw IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }

            linearLayout.addView(view);
            if(!title.isEmpty()) {
                popupTitle.setText(title);
                // create the popup window
                popupWindow = new PopupWindow(getActivity());
                popupWindow.setContentView(popupView);
                // The payment chooser wraps its content, while the address editor fills the screen
                // height. Any other art value leaves the window's default height.
                if(art.equals("zahlart")) {
                    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }else if (art.equals("liefer")){
                    popupWindow.setHeight(height);
                }
                popupWindow.setWidth(width);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popup_animation);
                Button dismissBtn = popupView.findViewById(R.id.popupviewdismissbtn);
                dismissBtn.setOnClickListener(v -> {
                    popupWindow.dismiss();
                });
                // show the popup window
                // which view you pass in doesn't matter, it is only used for the window token
                popupWindow.showAtLocation(mv, Gravity.BOTTOM, 0, 0);
            }
        }
    }
    /**
     * Receives the worker threads' messages on the looper of the thread that constructed the
     * fragment and dispatches on the Bundle's cmd string. The fragment is held through a
     * WeakReference, and messages that arrive after it was collected or detached are dropped.
     */
    public static class MyInnerHandler extends Handler {

        WeakReference<OrderConfirmationFragment> mAct;

        public MyInnerHandler(OrderConfirmationFragment fragment) {
            mAct = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAct != null) {

                OrderConfirmationFragment ocfragment = mAct.get();

                if (ocfragment == null || !ocfragment.isAdded()) return;

                if (msg != null) {
                    String cmd = msg.getData().getString("cmd");
                    // Order send finished. On failure it rebuilds and shows the prepared message.
                    // On success it clears the persisted checkout, replaces the main container
                    // with ApothekeFragment opened on its order-confirmation start page, and
                    // refreshes the activity's search button, footer and cart badge.
                    if (cmd.equals("dismiss")) {
                        ocfragment.progressDialog.cancel();
                        ocfragment.progressDialog.dismiss();
                        if(ocfragment.confirmationerror){
                            ocfragment.reload();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                            builder.setCancelable(false);
                            builder.setMessage(ocfragment.confirmationmsg);
                            builder.setTitle(ocfragment.confirmationtitle);
                            builder.setNegativeButton(ocfragment.negbuttontext, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }else{
                            ocfragment.resetData();
                            ocfragment.ppSuccess = 0;
                            Bundle args = new Bundle();
                            args.putString("from", ocfragment.getResources().getString(R.string.Pharmacy2));
                            args.putString("start", "bestellBest\u00e4tigung");
                            ApothekeFragment newFragment = ApothekeFragment.newInstance(args);
                            FragmentManager transaction = ocfragment.getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = transaction.beginTransaction();
                            fragmentTransaction.replace(R.id.FrameContainer1, newFragment, "ApothekeFragment");
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("ApothekeFragment");
                            fragmentTransaction.commit();
                            // The fragment may no longer be added after the replace is committed;
                            // in that case the activity updates are skipped.
                            if (!ocfragment.isAdded()) return;
                            Apotheke apotheke = (Apotheke) ocfragment.getActivity();
                            if (apotheke != null) {
                                apotheke.setSearchMenuButtonColor();
                                apotheke.setMainFooterVisibility();
                                apotheke.updateCartBadget();
                            }
                        }
                    }
                    // Card payment check result. ERROR closes the spinner and shows errormsg.
                    // SUCCESS keeps the transaction id and starts the order send, leaving the
                    // spinner open until "dismiss" closes it. Any other status does nothing.
                    if (cmd.equals("verifyCCPayment")) {
                        String status =  (msg.getData().getString("status")==null)?"":msg.getData().getString("status");
                        String paid =  (msg.getData().getString("paymentTransId")==null)?"":msg.getData().getString("paymentTransId");
                        String errormsg = (msg.getData().getString("errormsg")==null) ?"":msg.getData().getString("errormsg");

                        if(status.toUpperCase().equals("ERROR")){
                            ocfragment.progressDialog.cancel();
                            ocfragment.progressDialog.dismiss();
                            ocfragment.reload();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                            builder.setCancelable(false);
                            builder.setMessage(errormsg);
                            builder.setTitle(ocfragment.confirmationtitle);
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }else if(status.toUpperCase().equals("SUCCESS")){
                            if(ocfragment.DEBUG) System.out.println("paymentID: "+paid);
                            ocfragment.iPaymentTransId = paid;
                            ocfragment.new ProgressThread(ocfragment.handler).start();
                        }
                    }
                    // Verification finished. On failure any voucher is removed from memory and the
                    // database, verificationOK is cleared, the prepared message is shown and the
                    // screen rebuilt. On success the voucher is saved and each price field is
                    // parsed from ApothekeMain.orderVerifyData; a missing or unparseable value
                    // keeps the current field value.
                    if (cmd.equals("dismissverify")) {
                        ocfragment.progressDialog.cancel();
                        ocfragment.progressDialog.dismiss();
                        if (ocfragment.confirmationerror) {
                            try {
                                if( !ocfragment.couponId.trim().isEmpty()) {
                                    ocfragment.couponId = "";
                                    ApothekeMain.myDB.delVar("voucherCode");
                                }
                                ocfragment.verificationOK = false;
                                AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                                builder.setCancelable(false);
                                builder.setMessage(ocfragment.confirmationmsg);
                                builder.setTitle(ocfragment.confirmationtitle);
                                builder.setNegativeButton(ocfragment.negbuttontext, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                ocfragment.reload();
                            } catch (Exception ignored) { }
                        } else {
                            // With no verification data stored, the success case leaves the screen
                            // as it was.
                            if(ApothekeMain.orderVerifyData != null) {

                                HashMap<String, String> verResult = ApothekeMain.orderVerifyData;
                                ocfragment.verificationOK = true;
                                String tmp = ocfragment.couponId.trim();
                                if(!tmp.isEmpty()) ApothekeMain.myDB.setVar("voucherCode", tmp);
                                try {
                                    ocfragment.redeemableBonusPoints = Integer.parseInt(verResult.get("redeemableBonusPoints"));
                                }
                                catch (Exception ignored) {
                                }
                                try {
                                    ocfragment.discamount = Double.parseDouble(verResult.get("totalDiscounts"));
                                } catch (Exception ignored) {
                                }
                                try {
                                    ocfragment.subtotals = Double.parseDouble(verResult.get("subTotal"));
                                } catch (Exception ignored) {
                                }

                                try {
                                    ocfragment.deliveryPrice = Double.parseDouble(verResult.get("deliveryCost"));
                                } catch (Exception ignored) {
                                }
                                try {
                                    ocfragment.purchCost = Double.parseDouble(verResult.get("purchCost"));
                                } catch (Exception ignored) {
                                }
                                try {
                                    // totals is replaced by the server's total, and the payable
                                    // amount shown and charged is then this value minus the
                                    // redeemed bonus value.
                                    ocfragment.totals = Double.parseDouble(verResult.get("totalPrice"));
                                } catch (Exception ignored) {
                                }
                                try {
                                    ocfragment.reload();
                                }  catch (Exception ignored) {}
                            }
                        }
                    }
                    // Backend reply to the nonce. Only a PAYPAL reply with an empty error and a
                    // non-empty transId sets the PayPal fields and starts sendOrderPayPalThread; a
                    // missing transId or a reported error shows a dialog. A malformed reply or a
                    // missing key lands in the JSON catch and shows a generic failure dialog. A
                    // reply for another payment type shows nothing.
                    if (cmd.equals("dismissBraintreeNonceResult")) {
                        ocfragment.progressDialog.cancel();
                        ocfragment.progressDialog.dismiss();
                        String nonceResult = msg.getData().getString("result");
                        if(ocfragment.DEBUG) System.out.println("got NonceResult "+nonceResult);
                        try{
                            // A null reply becomes "", which JSONObject rejects, so it also ends
                            // up in the catch branch.
                            JSONObject json = new JSONObject(nonceResult == null ? "" : nonceResult);
                            System.out.println("json: "+json.toString());
                            if(json.getString("paymenttype").equals("PAYPAL")) {
                                if(json.getString("error").equals("")) {
                                    System.out.println(json.getString("paymenttype"));
                                    if(json.getString("transId").length()>0){
                                        ocfragment.ppTransID = json.getString("transId");
                                        ocfragment.ppError = "";
                                        ocfragment.ppisError="0";
                                        ocfragment.ppStatus = "Completed";

                                        Context context = ocfragment.getContext();
                                        ocfragment.progressDialog = new ProgressDialog(context);
                                        ocfragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        ocfragment.progressDialog.setMessage(ocfragment.getString(R.string.Loading___));
                                        ocfragment.progressDialog.setCancelable(false);
                                        ocfragment.progressDialog.show();
                                        ocfragment.new sendOrderPayPalThread(ocfragment.handler).start();
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                                        builder.setCancelable(false);
                                        builder.setMessage("Fehlerhafte PayPal-Zahlung, TansaktionsID fehlt. Zahlung abgebrochen.");
                                        builder.setTitle("Info");
                                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                                    builder.setCancelable(false);
                                    builder.setMessage("PayPal Zahlung fehlgeschlagen: " + json.getString("error"));
                                    builder.setTitle("Info");
                                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();

                            AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                            builder.setCancelable(false);
                            builder.setMessage("Ihre Zahlung ist fehlgeschlagen.");
                            builder.setTitle("Info");
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    // Client-token step. A missing or empty token aborts with a dialog. Otherwise
                    // it builds, in this order, the Braintree client, the PayPal client with this
                    // fragment as listener, and the data collector. It then starts device-data
                    // collection and begins tokenization for totals minus the redeemed bonus
                    // value, in EUR, with the authorize intent.
                    if (cmd.equals("dismissBraintreeClientToken")) {
                        ocfragment.progressDialog.cancel();
                        ocfragment.progressDialog.dismiss();
                        String token = msg.getData().getString("clientToken");
                        if(ocfragment.DEBUG) System.out.println("got clientToken "+token);

                        if(token == null || token.length() < 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ocfragment.getActivity());
                            builder.setCancelable(false);
                            builder.setMessage("Ihre Zahlung wurde abgebrochen. Initialisierung fehlgeschlagen.");
                            builder.setTitle("Info");
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }else{
                            FragmentActivity activity = ocfragment.getActivity();
                            ocfragment.progressDialog = new ProgressDialog(activity);
                            ocfragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            ocfragment.progressDialog.setMessage(ocfragment.getActivity().getString(R.string.Loading___));
                            ocfragment.progressDialog.setCancelable(false);
                            ocfragment.progressDialog.show();

                            Context context = ocfragment.requireContext();
                            ocfragment.braintreeClient = new BraintreeClient(context, token, "com.selvaria.apotheke.braintree");
                            BraintreeClient braintreeClient = ocfragment.braintreeClient;
                            FragmentActivity activity1 = ocfragment.getActivity();
                            Lifecycle lifecycle = ocfragment.getLifecycle();
                            ocfragment.payPalClient = new PayPalClient(ocfragment, braintreeClient);
                            PayPalClient payPalClient = ocfragment.payPalClient;
                            payPalClient.setListener(ocfragment);
                            BraintreeClient braintreeClient1 = ocfragment.braintreeClient;
                            ocfragment.payPalDataCollector = new DataCollector(braintreeClient1);
                            ocfragment.collectDeviceData();
                            // Locale.US keeps a dot as the decimal separator in the amount, for
                            // example 44.87.
                            final String amount = String.format(Locale.US,"%.2f", ocfragment.totals - ocfragment.cashedBonusPointsDbl);
                            PayPalCheckoutRequest request = new PayPalCheckoutRequest(amount);
                            request.setCurrencyCode("EUR");
                            request.setIntent("authorize");
                            // Set before PayPal is launched so that the onResume after returning
                            // does not start verifyThread.
                            ocfragment.cameFromPayPal  = true;
                            ocfragment.payPalClient.tokenizePayPalAccount(ocfragment.requireActivity(), request);
                        }
                    }

                }
            }
        }
    }
    /**
     * Created together with the fragment; every worker thread posts its result through this
     * instance.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);

    /**
     * Runs confirmationReturn off the UI thread, then posts "dismiss" so the handler can show the
     * result.
     */
    public class ProgressThread extends Thread {
        Handler mHandler;
        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        public ProgressThread(Handler h) {
            mHandler = h;
        }
        @Override
        public void run() {
            confirmationReturn();
            // When the message is sent, it will be returned on the main thread.
            // so the eventHandler  will run on the main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Does the same work as ProgressThread. It is started after a successful PayPal transaction,
     * so the order includes ppTransID and ppStatus.
     */
    public class sendOrderPayPalThread extends Thread {
        Handler mHandler;
        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        public sendOrderPayPalThread(Handler h) {
            mHandler = h;
        }
        @Override
        public void run() {
            confirmationReturn();
            // When the message is sent, it will be returned on the main thread.
            // so the eventHandler  will run on the main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Fetches the Braintree client token for the customer under ApothekeMain.apiExchange's read
     * lock and posts it as dismissBraintreeClientToken. If interrupted, the empty token is posted
     * and the handler shows the initialisation failure.
     */
    public class BraintreeProgressThread extends Thread {
        Handler mHandler;
        String clientToken;
        String customer;
        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        public BraintreeProgressThread(Handler h, String customer) {
            mHandler = h;
            clientToken = "";
            this.customer = customer;
        }
        @Override
        public void run() {
            try {
                ApothekeMain.apiExchange.getReadLock();
                clientToken = ApothekeMain.apiExchange.getBTClientToken(customer);
                ApothekeMain.apiExchange.releaseReadLock();
            }catch (InterruptedException e) { e.printStackTrace(); }
            // When the message is sent, it will be returned on the main thread.
            // so the eventHandler  will run on the main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismissBraintreeClientToken");
            b.putString("clientToken", clientToken);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Sends the nonce, device correlation id, formatted amount and delivery address to the backend
     * under the read lock. The raw reply string is posted as dismissBraintreeNonceResult; after an
     * interruption null is posted, which the handler treats as a failed payment.
     */
    public class BraintreeSendTransactionThread extends Thread {
        Handler mHandler;
        String nonce, totals, customer, devData;
        String nonceResult;
        HashMap<String, String> delivAdress;

        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        public BraintreeSendTransactionThread(Handler h, String nonce, String customer, String devData, String totals, HashMap<String, String> delivadress) {
            mHandler = h;
            this.nonce = nonce;
            this.customer = customer;
            this.devData = devData;
            this.totals = totals;
            this.delivAdress = delivadress;
            if(DEBUG) System.out.println("Nonce:" + nonce + " customer:" + customer + " devData:" + devData + " totals: " + this.totals);
        }
        @Override
        public void run() {
            try {
                ApothekeMain.apiExchange.getReadLock();
                nonceResult = ApothekeMain.apiExchange.getBTNonceResult(customer, devData, nonce, totals, delivAdress);
                ApothekeMain.apiExchange.releaseReadLock();
            }catch (InterruptedException e) { e.printStackTrace(); }
            // When the message is sent, it will be returned on the main thread.
            // so the eventHandler  will run on the main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismissBraintreeNonceResult");
            b.putString("result", nonceResult);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs verifyOrder off the UI thread and posts "dismissverify" for the handler to apply the
     * result.
     */
    public class verifyThread extends Thread {
        Handler mHandler;
        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        public verifyThread(Handler h) {
            mHandler = h;
        }
        @Override
        public void run() {
            verifyOrder();
            // When the message is sent, it will be returned on the main thread.
            // so the eventHandler  will run on the main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismissverify");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

}
