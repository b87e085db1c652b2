/*
 * Shows the detail card for one article picked out of a list of search results passed in the
 * fragment arguments, together with its other package sizes, a row of cross-selling products and
 * actions for the cart, the wishlist, extra information and a leaflet PDF. onCreate reads the
 * result list and the selected PZN, and onCreateView calls loadLayoutViews. That method builds the
 * card for the entry whose PZN equals searchPZN, then starts ImageThread to fetch pictures and a
 * CSProductTask for cross-selling entries. Worker threads post bundles tagged with "src" and "cmd"
 * to MyInnerHandler, which updates views on the main thread. Choosing another package size or
 * count rebuilds the whole layout, while tapping a cross-selling tile runs a new search whose
 * results go to a fresh fragment. Fields such as searchPZN, itemCount, shopBlocked and
 * progressDialog are shared by the builder, the click listeners and the handler.
 */
package com.selvaria.apotheke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.TLSSocketFactory;
import com.selvaria.apotheke.Threads.articlesearchDetailThread;
import com.wangjie.wheelview.WheelView;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;



/**
 * Arguments come from newInstance: "mArray" (the result list, required), "searchPZN", "from" and
 * an optional "OnlineCheckFlag".
 */
public class SearchResultFragment extends Fragment {

    // ========== Instance Variables ==========
    // Activity-related Objects
    boolean DEBUG = false;
    /**
     * When this is "1", the first tap on the cart button re-checks the article against the loaded
     * list before adding it. The cart listener sets it back to "0" once that check passes, so
     * later adds skip the check.
     */
    String OnlineCheckFlag = "0";
    /**
     * Holds the "from" argument; backAction compares it with fixed German and English labels to
     * choose which menu button to highlight.
     */
    String cameFrom;
    LayoutInflater myInflater;
    /**
     * The cross-selling task that is running, if any. onPause cancels it, and loadLayoutViews
     * cancels it before starting a new one, so at most one is referenced at a time.
     */
    CSProductTask CSTask = null;
    
    // Search tracking
    String searchPZN = "", selectedPZN = "", CSsearchPZN = "";
    /**
     * Each entry maps string keys such as "pzn", "name", "price" and "price2" to values. Entries
     * with no PZN are skipped when the card is built, and the online cart check may replace an
     * entry in place.
     */
    ArrayList<HashMap<String, Object>> myArray;
    /**
     * The entry that loadLayoutViews is currently processing. Listeners capture clones of it
     * because this field changes on every pass of the loop.
     */
    HashMap<String, Object> mDict;
    /**
     * Maps a PZN to its position in myArray; if a PZN occurs twice, the later index wins.
     */
    HashMap<String, Integer> arrayPZN2IndexMapping;
    /**
     * currentIndex is the loop counter of loadLayoutViews and is captured per card as itemIndex.
     * Any discount greater than minPercent shows the badge. shopBlocked is 1 when ordering is
     * blocked and 0 when the article can be ordered, and it is recomputed by the builder and the
     * cart listener.
     */
    int currentIndex, minPercent, shopBlocked;

    // View Reference Instances
    String itemCount = "1";
    /**
     * Cards added by the last rebuild; the handler's image refresh always targets element 0.
     */
    ArrayList<View> viewArray;
    View rootView;
    /**
     * mainLL is recreated on every rebuild and holds the card followed by csWrapper. csWrapper
     * collects the cross-selling tiles and the promotion notice.
     */
    LinearLayout csWrapper, mainLL;
    /**
     * Keeps the last popup so the buttons inside it can dismiss it.
     */
    PopupWindow popupWindow = null;
    /**
     * progressDialog is shared by the search and the PDF download, and the handler closes
     * whichever one was assigned last. spinner belongs to the notepad tasks.
     */
    ProgressDialog progressDialog, spinner;

    /**
     * Screen width in pixels, recorded by loadLayoutViews; on tablets the handler uses width / 7
     * as the image size.
     */
    int width;
    /**
     * The handler keeps only a weak reference to this fragment, so messages that arrive after the
     * fragment is gone are dropped.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);

    // ========== Lifecycle Overrides ==========

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle and its "mArray" list must be present; without them the calls below
        // throw NullPointerException.
        BaseBundle ext = getArguments();
        // A missing flag defaults to "0", which turns the online re-check off.
        OnlineCheckFlag = ext.get("OnlineCheckFlag") == null ? "0" : (String) ext.get("OnlineCheckFlag");
        myArray = (ArrayList<HashMap<String, Object>>) ext.get("mArray");
        cameFrom = (String) ext.get("from");
        searchPZN = ext.get("searchPZN") == null ? "" : (String) ext.get("searchPZN");
        // selectedPZN starts equal to searchPZN so that the package-size dialog first highlights
        // the article being shown.
        selectedPZN = searchPZN;

        viewArray = new ArrayList<>();

        // Built from the initial list only; entries added later by the cart check do not update
        // it.
        arrayPZN2IndexMapping = new HashMap<>();
        for (int i = 0; i < myArray.size(); i++) {
            if (myArray.get(i).get("pzn") != null) {
                arrayPZN2IndexMapping.put((String) myArray.get(i).get("pzn"), i);
            }
        }
        // A threshold of 0 means any positive discount shows the badge.
        minPercent = 0;
        // On restore, the shared API object is put back when one was stored under "api", and a
        // null value keeps the current one. A missing "connected" key reads as false.
        if (savedInstanceState != null) {

            APIexchange api = (APIexchange) savedInstanceState.getSerializable("api");
            if (api != null) {
                ApothekeMain.apiExchange = api;
            }
            ApothekeMain.isConnected = savedInstanceState.getBoolean("connected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // myInflater is kept because popups and the promotion notice are inflated later, outside
        // this callback.
        rootView = inflater.inflate(R.layout.searchresultfragment, container, false);
        myInflater = inflater;
        loadLayoutViews();
        return rootView;
    }


    @Override
    public void onPause() {
        // The task is cancelled in two steps. requestCancel sets the flag that doInBackground
        // checks between images; the 500 ms sleep, which runs on the main thread, lets the task
        // see that flag; cancel(false) then stops onPostExecute without interrupting the worker.
        if (CSTask != null) {
            CSTask.requestCancel();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (CSTask != null && CSTask.getStatus() != AsyncTask.Status.FINISHED) {
            CSTask.cancel(false);
        }
        // Clearing the field stops a later rebuild from cancelling a task that has already
        // finished.
        CSTask = null;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // ========== Factory Method ==========

    public static SearchResultFragment newInstance(Bundle args) {
        // This is the only shown way the arguments get set, and onCreate relies on them.
        SearchResultFragment f = new SearchResultFragment();
        f.setArguments(args);
        return f;
    }

    // ========== Private Methods ==========

    private void _searchStart(String pzn) {
        // parseInt acts as a guard: only strings that parse as an int start a search. For example,
        // "00012345" passes, while plain text or a number beyond int range ends silently in the
        // empty catch.
        try {
            Integer.parseInt(pzn);

            // The dialog stays open until the handler receives the "dismiss" message from
            // articlesearchDetailThread.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.Loading___));
            progressDialog.show();
            // The thread receives the handler and the current API object, and its results come
            // back through MyInnerHandler.
            articlesearchDetailThread tmp = new articlesearchDetailThread(handler, pzn, ApothekeMain.apiExchange);
            tmp.start();
        } catch (Exception e1) {
        }
    }

    /**
     * Lays out at most six cross-selling tiles and then appends the promotion notice. Tile width
     * depends on device type and on the width mainLL was measured at. Phone example: mainLL at
     * 1080 px gives img_width 270. Tablet example: a 2560 px screen gives split_width 640 + 30 =
     * 670. A mainLL of 1890 px exceeds (2560 - 670) / 2 = 945, so ar = 1890 - 2 - 5 = 1883 and
     * img_width = 313.
     */
    private void addCSProducts(ArrayList<HashMap<String, Object>> csproducts) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int splitview_divider_width = 30;
        // A quarter of the screen plus a 30 px divider, which is the width treated as taken by a
        // side pane on tablets.
        int split_width = displaymetrics.widthPixels / 4 + splitview_divider_width;
        // This depends on mainLL having already been measured; before layout the measured width is
        // 0.
        int ar = mainLL.getMeasuredWidth();
        int img_width;
        if (ApothekeMain.isTablet) {
            // When the detail pane is wider than half of the space left after the side pane, its
            // own width sets the size. Otherwise the full remaining width, less 8 px, is split six
            // ways.
            if (ar > (displaymetrics.widthPixels - split_width) / 2) {
                // The 2 here is a subtraction amount; img_width is overwritten two lines below.
                img_width = 2;
                ar = (ar - img_width) - 5;
                img_width = ar / 6;
            } else {
                ar = displaymetrics.widthPixels - split_width - 8;
                img_width = ar / 6;
            }
        } else {
            img_width = ar / 4;
        }

        // The inflated layout has six slots, cs01 to cs06, filled in list order; items after the
        // sixth are ignored by the break below.
        LinearLayout ll = (LinearLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.crosssellingitems, null);
        LinearLayout csX = (LinearLayout) ll.findViewById(R.id.cs01);
        for (int i = 0; i < csproducts.size(); i++) {

            HashMap<String, Object> csdict = csproducts.get(i);

            if (i == 0)
                csX = (LinearLayout) ll.findViewById(R.id.cs01);
            if (i == 1)
                csX = (LinearLayout) ll.findViewById(R.id.cs02);
            if (i == 2)
                csX = (LinearLayout) ll.findViewById(R.id.cs03);
            if (i == 3)
                csX = (LinearLayout) ll.findViewById(R.id.cs04);
            if (i == 4)
                csX = (LinearLayout) ll.findViewById(R.id.cs05);
            if (i == 5)
                csX = (LinearLayout) ll.findViewById(R.id.cs06);
            if (i > 5)
                break;
            csX.setBackgroundColor(Color.LTGRAY);
            csX.setOrientation(LinearLayout.VERTICAL);
            // Each slot is img_width wide with a 40 px gap on the right.
            LinearLayout.LayoutParams mLParams = new LinearLayout.LayoutParams(img_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLParams.setMargins(0, 0, 40, 0);
            csX.setLayoutParams(mLParams);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutparams);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView name2 = new TextView(getActivity());
            name2.setText((String) csdict.get("name3"));
            name2.setTextColor(0xFF737373);
            name2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            name2.setSingleLine(true);
            name2.setEllipsize(TextUtils.TruncateAt.END);
            name2.setPadding(3, 0, 0, 0);

            // A missing PZN becomes "", which takes the placeholder branch.
            String pznKey = csdict.get("pzn") == null ? "" : (String) csdict.get("pzn");

            ImageView image = new ImageView(getActivity());
            // Only keys longer than 2 characters are looked up in the cache, at the size img_width
            // - 20. A cache miss or a short key shows the nopicbig drawable instead.
            if (pznKey.length() > 2) {
                Bitmap imageBitmap = ApothekeMain.iCache.retrieveBitmap(pznKey, img_width - 20, false);

                if (imageBitmap != null) {
                    image.setImageBitmap(imageBitmap);
                } else {
                    image.setBackgroundResource(R.drawable.nopicbig);
                }
            } else {
                image.setBackgroundResource(R.drawable.nopicbig);
            }
            // The image is a square of img_width - 20 with 20 px of bottom padding inside it.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(img_width - 20, img_width - 20);
            image.setLayoutParams(lparams);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(0, 0, 0, 20);
            LinearLayout imageWrapper = new LinearLayout(getActivity());
            lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageWrapper.setLayoutParams(lparams);
            imageWrapper.setGravity(Gravity.CENTER);
            imageWrapper.addView(image);
            layout.addView(imageWrapper);

            TextView name = new TextView(getActivity());
            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            name.setText((String) csdict.get("name"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            name.setTextColor(getResources().getColor(R.color.black_transparent_90));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setPadding(3, 8, 0, 20);
            layout.addView(name);

            name2 = new TextView(getActivity());
            name2.setText((String) csdict.get("name2"));
            name2.setTextColor(0xFF737373);
            name2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            name2.setSingleLine(true);
            name2.setEllipsize(TextUtils.TruncateAt.END);
            name2.setPadding(3, 0, 0, 0);

            // Only the white inner layout, holding the image and the bold name, is attached to the
            // slot.
            csX.addView(layout);

            // The PZN is stored as the content description so the click listener can read it back
            // and pass it to search, which pads numeric values to 8 digits.
            csX.setContentDescription((String) csdict.get("pzn"));
            csX.setClickable(true);
            csX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(v.getContentDescription().toString());
                }
            });
        }
        // The promotion notice is appended after the tiles, so it sits below them in csWrapper.
        csWrapper.addView(ll);
        addAktionHinweiseTextView();
    }

    private void alert(String message) {
        // Shows the message through the shared helper under the "Note" title.
        ApothekeMain.helper.showMsg(message, getActivity(), getResources().getString(R.string.Note));
    }

    /**
     * A count that does not parse leaves itemCount unchanged and skips the database update; on
     * success the count is reset to "1" for the next pick.
     */
    private void changeArticleCount(String pzn) {
        try {
            int count = Integer.parseInt(this.itemCount);
            ApothekeMain.myDB.updateCountShoppingCart(pzn, count);
            this.itemCount = "1";
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored count as a string, or "0" when the article is not in the cart. Stored
     * PZNs are left-padded with zeros to 8 characters before comparing. For example, a stored
     * "1234567" becomes "01234567", so the argument must already be in 8-digit form to match.
     */
    private String getCountInShoppingcart(String pzn) {
        if (!ApothekeMain.myDB.existInShoppingCart(pzn)) {
            return "0";
        }
        HashMap<String, Object> dict;

        ArrayList<HashMap<String, Object>> articlesAll = ApothekeMain.myDB.getAllFromShoppingCart();
        if (DEBUG) {
            System.out.println("Arraysize: " + articlesAll.size());
        }
        if (articlesAll != null && articlesAll.size() > 0) {
            for (int i = 1; i < articlesAll.size(); i++) {

                dict = articlesAll.get(i);
                String pzn2 = "";
                // A stored PZN of 8 or more characters gets no padding.
                for (int j = 0; j < 8 - ((String) dict.get("pzn")).length(); j++) {
                    pzn2 = pzn2 + "0";
                }
                pzn2 = new StringBuilder(pzn2).append((String) dict.get("pzn")).toString();

                if (pzn.equals(pzn2)) {
                    return dict.get("count").toString();
                }
            }
        }
        return "0";
    }

    /**
     * Encodes the cached bitmap as PNG bytes. It returns null when nothing is cached or encoding
     * throws, and callers check for null and empty arrays before storing the bytes under
     * "imgData".
     */
    private byte[] getImageData(String pzn) {
        if (DEBUG) {
            System.out.println("GetImage " + pzn);
        }
        try {
            Bitmap bm = ApothekeMain.iCache.retrieveBitmap(pzn);
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                return baos.toByteArray();
            }
        } catch (Exception e) {
            if (DEBUG) {
                System.out.println(e.toString());
            }
        }
        return null;
    }

    /**
     * Anything other than a numeric "shopBlocked" value counts as blocked. For example, "0" gives
     * 0, while "abc" or a missing key gives 1.
     */
    private int getShopBlocked(HashMap<String, Object> dict2) {
        try {
            String tmp = (String) dict2.get("shopBlocked");
            if (tmp != null) {
                return Integer.parseInt(tmp);
            }
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Rebuilds the whole content from myArray. Clearing the scroll view and viewArray first lets
     * this method run again after a package-size or count change without duplicating views.
     */
    private void loadLayoutViews() {
        ImageThread img_thread;

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView01);
        scrollView.removeAllViews();
        viewArray.clear();

        mainLL = new LinearLayout(rootView.getContext());
        mainLL.setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;

        csWrapper = new LinearLayout(rootView.getContext());
        csWrapper.setOrientation(LinearLayout.VERTICAL);

        currentIndex = 0;
        // The loop walks the whole list, but only the entry whose PZN equals searchPZN produces a
        // card.
        for (currentIndex = 0; currentIndex < myArray.size(); currentIndex++) {
            mDict = myArray.get(currentIndex);

            String pzn = (String) mDict.get("pzn");

            System.out.println("trying to gen View for " + pzn);

            // Empty maps and entries without a PZN are skipped.
            if (mDict.size() == 0 || pzn == null) {
                continue;
            }
            if (searchPZN.equals(pzn)) {
                View v = getLayoutInflater().inflate(R.layout.searchitem, null);

                // A prescription entry swaps the cart button for the e-prescription button further
                // down.
                boolean prescriptionFlag = "1".equals((String) mDict.get("prescriptionMedicine"));
                String name = (String) mDict.get("name");
                String name2 = (String) mDict.get("name2");
                String name3 = (String) mDict.get("name3");
                // Missing purchase-cost and biocide texts become "", which hides their rows.
                String sPurchCost = (String) mDict.get("itemPurchCost") == null ? "" : (String) mDict.get("itemPurchCost");
                String sBiozidbezeichnung = (String) mDict.get("biocideText") == null ? "" : (String) mDict.get("biocideText");

                String sTaxcode = (String) mDict.get("taxCode");

                if (DEBUG) {
                    System.out.println("PZN: " + pzn + " Taxes " + sTaxcode);
                }
                String sPrice = (String) mDict.get("price");
                double price = 0.00;

                // Prices may use a decimal comma: "12,95" becomes "12.95" and then 12.95. A
                // missing or unparseable price stays 0.00, and the check below then blocks
                // ordering.
                if (sPrice != null) {
                    try {
                        sPrice = sPrice.replace(",", ".");
                        price = Double.parseDouble(sPrice);
                    } catch (Exception e) {
                    }
                }

                String sPrice2 = (String) mDict.get("price2");
                if (sPrice2 == null && DEBUG) {
                    System.out.println("price ist NULL");
                }
                double price2 = 0.00;
                if (sPrice2 != null) {
                    try {
                        sPrice2 = sPrice2.replace(",", ".");
                        price2 = Double.parseDouble(sPrice2);
                    } catch (Exception e) {
                        if (DEBUG) {
                            System.out.println(e.getLocalizedMessage());
                        }
                    }
                }
                String price3 = (String) mDict.get("price3");
                if (price3 == null) {
                    price3 = "";
                }

                String shopBlockedText = "";

                // The block text is read only when the entry itself is blocked; otherwise it stays
                // "".
                shopBlocked = getShopBlocked(mDict);
                if (shopBlocked == 1) {
                    try {
                        shopBlockedText = (String) mDict.get("shopBlockedText");
                    } catch (Exception e) {
                    }
                }
                // Any price under one cent, including a missing price, overrides the entry and
                // forces the blocked state with the generic not-possible text.
                if (price < 0.01) {
                    shopBlocked = 1;
                    shopBlockedText = getString(R.string.OrderingNotPossible);
                }

                String deliveryTime = (String) mDict.get("deliveryTime");
                if (deliveryTime == null) {
                    deliveryTime = "";
                }
                String url200x200 = (String) mDict.get("image200x200");
                if (url200x200 == null) {
                    url200x200 = "";
                }

                TextView nameTV = (TextView) v.findViewById(R.id.name);
                nameTV.setText(name);

                TextView picTextTV = (TextView) v.findViewById(R.id.TextView01);
                // The caption under the picture depends only on whether a 200x200 image URL is
                // present.
                if (url200x200.length() > 0) picTextTV.setText(getString(R.string.Ill_like));
                else picTextTV.setText(getString(R.string.NoPicturepresent));


                TextView tv = (TextView) v.findViewById(R.id.packageSizeText);
                tv.setText(name3);

                LinearLayout packSize = (LinearLayout) v.findViewById(R.id.selectedPackageSize);
                // The package-size row opens a dialog listing every entry of the result list.
                AccessibilityHelper.makeContainerAccessible(packSize, getString(R.string.bf_selectpackagesize));
                packSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPackageSizeDialog();
                    }
                });

                tv = (TextView) v.findViewById(R.id.pzn);
                tv.setText("PZN: " + pzn);


                tv = (TextView) v.findViewById(R.id.preis);
                // The German locale puts a comma in the amount, so 12.95 is shown as " 12,95 €".
                String priceText = " " + String.format(Locale.GERMANY, "%.2f", price) + " \u20AC";
                tv.setText(priceText);


                tv = (TextView) v.findViewById(R.id.TextView02);
                tv.setText(getString(R.string.incl_VAT));

                tv = (TextView) v.findViewById(R.id.beschaffungskosten);
                // The purchase cost is parsed without replacing a comma, and the row becomes
                // visible only for a positive value. It is formatted with the default locale,
                // unlike the price above.
                double ekpreis = 0;
                try {
                    ekpreis = Double.parseDouble(sPurchCost);
                } catch (Exception e2) {
                }
                if (ekpreis > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.purchasingcosts) + " " + String.format("%.2f", ekpreis) + " \u20AC");
                }

                LinearLayout stoerer = (LinearLayout) v.findViewById(R.id.stoerer);

                // The discount is shown only when a reference price of at least one cent exists.
                // Example: price 8.99 and price2 12.00 give 100 - 74.92 = 25.08, which the cast
                // truncates to 25 and shows as "- 25%*". A percentage of 0 or less hides the
                // badge.
                if (price2 >= 0.01) {
                    int percent = (int) (100 - (price / price2 * 100));
                    if (percent > minPercent) {
                        tv = (TextView) v.findViewById(R.id.prozent);
                        tv.setText("- " + percent + "%*");
                        stoerer.setVisibility(View.VISIBLE);
                    } else {
                        tv = (TextView) v.findViewById(R.id.prozent);
                        tv.setText("");
                        stoerer.setVisibility(View.GONE);
                    }
                } else {
                    tv = (TextView) v.findViewById(R.id.prozent);
                    tv.setText("");
                    stoerer.setVisibility(View.GONE);
                }


                if (price2 >= 0.01) {
                    tv = (TextView) v.findViewById(R.id.uvp);
                    tv.setText("UVP ");
                    String price2Text = String.format(Locale.GERMANY, "%.2f", price2).replace(".", ",");
                    tv = (TextView) v.findViewById(R.id.uvp2);
                    tv.setText(" " + price2Text + " \u20AC");
                    // The reference price is drawn struck through.
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv = (TextView) v.findViewById(R.id.uvp);
                    tv.setText("");
                    tv = (TextView) v.findViewById(R.id.uvp2);
                    tv.setText("");
                }

                if (price3.length() > 0) {
                    tv = (TextView) v.findViewById(R.id.grundpreis);
                    tv.setText(getString(R.string.BasePrice) + " " + price3);
                } else {
                    tv = (TextView) v.findViewById(R.id.grundpreis);
                    tv.setText("");
                }
                if (DEBUG) {
                    System.out.println("Clicked " + shopBlocked);
                }
                // Delivery time is shown only for orderable articles; blocked ones always read as
                // not deliverable.
                if (shopBlocked == 0) {
                    tv = (TextView) v.findViewById(R.id.lieferbar);

                    setDeliveryTimeLabel(deliveryTime, tv);

                } else {
                    tv = (TextView) v.findViewById(R.id.lieferbar);
                    tv.setText(getString(R.string.currentlynotdeliverable));
                }

                // The HTML underlines the shipping-cost word. Tapping it opens the shipment menu
                // entry in the host activity.
                String lbl = "  zzgl. <u>Versandkosten</u>";

                tv = (TextView) v.findViewById(R.id.zzglVK);
                tv.setText(Html.fromHtml(lbl));
                AccessibilityHelper.makeViewAccessible(tv, getString(R.string.bf_menu_delivery), true);

                tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Apotheke) getActivity()).handelMenuClick(getString(R.string.shipment));
                    }
                });

                Button btn = (Button) v.findViewById(R.id.ADS_countbtn);
                // The count button shows the value chosen in the picker. Confirming the picker
                // rebuilds the layout, so this label picks up the new value.
                btn.setText(this.itemCount);
                AccessibilityHelper.makeViewAccessible(btn, getString(R.string.bf_sr_countbtn), true);
                btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showNumberPicker(pzn);
					}
                });

                View cartBtn = v.findViewById(R.id.ADS_cartBtn);
                AccessibilityHelper.makeViewAccessible(cartBtn, getString(R.string.bf_sr_cartbtn), true);
                Button cannotBuyBtn = (Button) v.findViewById(R.id.ADS_cannotbuyBtn);
                AccessibilityHelper.makeViewAccessible(cannotBuyBtn, getString(R.string.bf_sr_cannotbtn), false);
                // For blocked articles the cart button is hidden, and a button carrying the block
                // text is shown in its place.
                if (shopBlocked == 1) {
                    cartBtn.setVisibility(View.GONE);
                    cannotBuyBtn.setVisibility(View.VISIBLE);
                    cannotBuyBtn.setText(shopBlockedText);
                }
                LinearLayout llWarenkorb = (LinearLayout) v.findViewById(R.id.LinearLayout08);

                ApothekeMain.myDB.getCountOfThisArticle(pzn);

                if (shopBlocked != 0) {
                    llWarenkorb.setBackgroundColor(Color.WHITE);
                }

                // The listener works on a snapshot of the entry, so fields updated by the online
                // check change this copy rather than the map held in myArray. itemIndex records
                // which slot of myArray the check may replace.
                final HashMap<String, Object> tmpDict1 = (HashMap<String, Object>) mDict.clone();
                final int itemIndex = currentIndex;
                cartBtn.setOnClickListener(new OnClickListener() {
                    String EMPTY_FIELD = "";

                    @Override
                    public void onClick(View v) {
                        // The state is read from the snapshot. A failed online check marks the
                        // snapshot "1", so later taps on this card return without doing anything.
                        shopBlocked = getShopBlocked(tmpDict1);

                        if(DEBUG){
                            System.out.println(new StringBuilder("Clicked ").append(shopBlocked)
                                    .append(" CheckFlag: ").append(OnlineCheckFlag));
                        }
                        if (shopBlocked != 1) {

                            String pzn = (String) tmpDict1.get("pzn");

                            // Cached picture bytes travel with the entry as "imgData" into the
                            // cart or the notepad.
                            byte[] imagedata = getImageData(pzn);

                            if(DEBUG){
                                System.out.println("PZN     " + pzn);
                            }

                            int itemCountInt = 1;
                            // Re-validate the article against the first entry of the loaded result list
                            if (OnlineCheckFlag.equals("1")) {
                                if(DEBUG){
                                    System.out.println("OnlineCheck ist 1!");
                                }
                                // A shallow copy of the list, so the check reads a fixed sequence
                                // of entries.
                                final ArrayList<HashMap<String, Object>>
                                        CheckArray = (ArrayList<HashMap<String, Object>>) myArray.clone();
                                HashMap<String, Object> dict1;
                                if (CheckArray.size() > 0) {

                                    // Element 0 is compared with the tapped article; a different
                                    // PZN aborts with the not-possible alert.
                                    dict1 = CheckArray.get(0);
                                    if (CheckArray.size() < 1) {
                                        if(DEBUG){
                                            System.out.println("CheckArray < 1!");
                                        }
                                        alert(getResources().getString(R.string.OrderingNotPossible));
                                        return;
                                    }
                                    shopBlocked = getShopBlocked(dict1);
                                    if(DEBUG){
                                        System.out.println("CheckArray > 0!");
                                    }
                                    String checkPzn = EMPTY_FIELD;
                                    String tmppzn = EMPTY_FIELD;
                                    // If either PZN is null, the exception is swallowed and the
                                    // check goes on without comparing.
                                    try {
                                        tmppzn = (String) tmpDict1.get("pzn");
                                        checkPzn = (String) dict1.get("pzn");
                                        if (!tmppzn.equals(checkPzn)) {
                                            if(DEBUG){
                                                System.out.println("tmppzn not equal! + " + tmppzn + "  " + checkPzn);
                                            }
                                            alert(getResources().getString(R.string.OrderingNotPossible));
                                            return;
                                        }
                                    } catch (Exception e2) {
                                    }

                                    String msg = ((String) dict1.get("price")).replace(",", ".");
                                    double CheckPrice = Double.parseDouble(msg);

                                    // This repeats the rule from loadLayoutViews: a fresh price
                                    // under one cent means blocked.
                                    if (CheckPrice < 0.01) {
                                        shopBlocked = 1;
                                    }

                                    // When blocked, the user is told why and the snapshot is
                                    // marked blocked. A notepad copy is refreshed with the current
                                    // data, and the method returns without touching the cart.
                                    if (shopBlocked == 1) {
                                        try {
                                            if (CheckPrice < 0.01) {
                                                msg = getResources().getString(R.string.OrderingNotPossible);
                                            } else {
                                                msg = (String) tmpDict1.get("shopBlockedText");
                                            }
                                        } catch (Exception e2) {
                                            msg = getResources().getString(R.string.OrderingNotPossible);
                                        }
                                        alert(msg);
                                        tmpDict1.put("shopBlocked", "1");

                                        try {
                                            if (ApothekeMain.myDB.existInNotepad(checkPzn)) {
                                                ApothekeMain.myDB.removeFromNotepad(checkPzn);
                                                ApothekeMain.myDB.addToNotepad(dict1);
                                            }
                                        } catch (Exception e2) {
                                        }
                                        return;
                                    }
                                    // a records whether any displayed field differs from the
                                    // current data.
                                    boolean a = false;
                                    String name1 = EMPTY_FIELD;
                                    String name2 = EMPTY_FIELD;
                                    // Each field is checked on its own. A differing value is
                                    // copied into the snapshot, and a null value on either side
                                    // skips only that field.
                                    try {
                                        name1 = (String) tmpDict1.get("name");
                                        name2 = (String) dict1.get("name");
                                        if (!name1.equals(name2)) {
                                            tmpDict1.put("name", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    try {
                                        name1 = (String) tmpDict1.get("name2");
                                        name2 = (String) dict1.get("name2");
                                        if (!name1.equals(name2)) {
                                            tmpDict1.put("name2", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    try {
                                        name1 = (String) tmpDict1.get("name3");
                                        name2 = (String) dict1.get("name3");
                                        if (!name1.equals(name2)) {
                                            tmpDict1.put("name3", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    // Prices are compared as numbers after turning commas into
                                    // dots, so "12,95" equals "12.950". A changed value is stored
                                    // back in German form, so 12.5 becomes "12,50".
                                    try {
                                        name1 = (String) tmpDict1.get("price");
                                        name2 = (String) dict1.get("price");

                                        name1 = name1.replace(",", ".");
                                        name2 = name2.replace(",", ".");

                                        double price_tmp1 = Double.parseDouble(name1);
                                        double price_tmp2 = Double.parseDouble(name2);

                                        if (price_tmp1 != price_tmp2) {
                                            name2 = String.format(Locale.GERMANY, "%1.2f", price_tmp2).replace(".", ",");
                                            tmpDict1.put("price", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    try {
                                        name1 = (String) tmpDict1.get("price2");
                                        name2 = (String) dict1.get("price2");

                                        name1 = name1.replace(",", ".");
                                        name2 = name2.replace(",", ".");

                                        double price_tmp1 = Double.parseDouble(name1);
                                        double price_tmp2 = Double.parseDouble(name2);

                                        if (price_tmp1 != price_tmp2) {
                                            name2 = String.format(Locale.GERMANY, "%1.2f", price_tmp2).replace(".", ",");
                                            tmpDict1.put("price2", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    try {
                                        name1 = (String) tmpDict1.get("price3");
                                        name2 = (String) dict1.get("price3");

                                        name1 = name1.replace(",", ".");
                                        name2 = name2.replace(",", ".");

                                        double price_tmp1 = Double.parseDouble(name1);
                                        double price_tmp2 = Double.parseDouble(name2);

                                        if (price_tmp1 != price_tmp2) {
                                            name2 = String.format(Locale.GERMANY, "%1.2f", price_tmp2).replace(".", ",");
                                            tmpDict1.put("price3", name2);
                                            a = true;
                                        }
                                    } catch (Exception e2) {
                                    }
                                    // The purchase cost is normalised to two-decimal German text.
                                    // A value that fails to parse, including one written with a
                                    // comma, is stored as "0".
                                    try {
                                        double ka = Double.parseDouble((String) tmpDict1.get("itemPurchCost"));
                                        name2 = String.format(Locale.GERMANY, "%1.2f", ka).replace(".", ",");

                                        tmpDict1.put("itemPurchCost", name2);
                                    } catch (Exception e2) {
                                        tmpDict1.put("itemPurchCost", "0");
                                    }
                                    // When data changed, a notepad copy is replaced with the fresh
                                    // entry. The fresh entry also takes slot itemIndex of myArray,
                                    // so the next rebuild shows it. Failures in either step are
                                    // ignored.
                                    if (a) {

                                        if (imagedata != null && imagedata.length > 0) {
                                            dict1.put("imgData", imagedata);
                                        }
                                        try {
                                            if (ApothekeMain.myDB.existInNotepad(checkPzn)) {
                                                ApothekeMain.myDB.removeFromNotepad(checkPzn);
                                                ApothekeMain.myDB.addToNotepad(dict1);
                                            }
                                        } catch (Exception e2) {
                                        }

                                        try {
                                            myArray.remove(itemIndex);
                                            myArray.add(itemIndex, dict1);
                                        } catch (Exception e2) {
                                        }
                                    }
                                } else {
                                    alert(getString(R.string.OrderingNotPossible));
                                    return;
                                }
                            }
                            // Reaching this point clears the flag, so later adds on this fragment
                            // skip the online check.
                            OnlineCheckFlag = "0";
                            if (imagedata != null && imagedata.length > 0) {
                                tmpDict1.put("imgData", imagedata);
                            }
                            // Each article may appear at most 20 times in the cart. Example: with
                            // 15 already there and 8 picked, the limit is 5, so a message is shown
                            // and 5 is added. With 20 already there, the limit is 0 and only the
                            // message appears.
                            int Befindliche_Items = ApothekeMain.myDB.getCountOfThisArticle(pzn);

                            int MaxArtCountINT = 20;

                            // If itemCount does not parse, the comparison uses 1 and the string is
                            // stored unchanged.
                            try {
                                itemCountInt = Integer.parseInt(itemCount);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            MaxArtCountINT -= Befindliche_Items;

                            if (MaxArtCountINT > 0) {
                                if (itemCountInt > MaxArtCountINT) {
                                    showMsgCountMaximal();
                                    itemCount = Integer.toString(MaxArtCountINT);
                                }
                                tmpDict1.put("count", itemCount);
                                ApothekeMain.myDB.addToShoppingCart(tmpDict1);
                                // The count is reset to "1" so the next card or add starts from
                                // one.
                                itemCount = "1";
                                // A Handler created here is tied to the main thread. After 300 ms
                                // it updates the cart badge and shows the confirmation popup for
                                // the added entry.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Apotheke) getActivity()).updateCartBadget();
                                        showCartPopUpView(tmpDict1);
                                    }
                                }, 300);
                            } else {
                                showMsgCountMaximal();
                            }
                        }
                    }
                });
                // A second snapshot is shared by the bookmark, information and description
                // listeners; the bookmark listener may add "imgData" to it.
                final HashMap<String, Object> tmpDict = (HashMap<String, Object>) mDict.clone();
                // The back button lives in rootView rather than the card, and requesting focus
                // here puts focus on it after each rebuild.
                LinearLayout backBtnLL = (LinearLayout) rootView.findViewById(R.id.checkout_nav_backbtnLL);
                backBtnLL.setFocusable(true);
                backBtnLL.setFocusableInTouchMode(true);
                backBtnLL.requestFocus();
                AccessibilityHelper.makeContainerAccessible(backBtnLL, getString(R.string.bf_nav_backbtn));
                backBtnLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backAction();
                    }
                });

                ImageView bookmarkBtn = (ImageView) rootView.findViewById(R.id.bookMarkBtn);
                AccessibilityHelper.makeViewAccessible(bookmarkBtn, getString(R.string.bf_sr_merkbt), true);
                // The icon shows the notepad state at build time and changes right away on each
                // tap.
                if (ApothekeMain.myDB.existInNotepad(pzn)) {
                    if(DEBUG){
                        System.out.println("PZN Exists");
                    }
                    bookmarkBtn.setImageResource(R.drawable.wishlist_active);
                } else {
                    bookmarkBtn.setImageResource(R.drawable.wishlist);
                }
                bookmarkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String pzn = (String) tmpDict.get("pzn");
                        ImageView imgView = (ImageView) v;
                        // The icon changes before the task finishes. The local notepad is changed
                        // only when the task reports result 0.
                        if (ApothekeMain.myDB.existInNotepad(pzn)) {
                            removeFromShopNotepadTask removeFromShopNotepadTask = new removeFromShopNotepadTask(pzn);
                            removeFromShopNotepadTask.execute();
                            imgView.setImageResource(R.drawable.wishlist);
                        } else {
                            imgView.setImageResource(R.drawable.wishlist_active);
                            byte[] imagedata = getImageData(pzn);
                            if (imagedata != null && imagedata.length > 0) {
                                tmpDict.put("imgData", imagedata);
                            }
                            addToShopNotepadTask addToShopNotepadTask = new addToShopNotepadTask(pzn, tmpDict);
                            addToShopNotepadTask.execute();
                        }
                    }
                });
                LinearLayout cartBtnLL = (LinearLayout) v.findViewById(R.id.ADS_CartBtn_LL);
                LinearLayout erezeptBtnLL = (LinearLayout) v.findViewById(R.id.ads_erezeptBtn_LL);
                View erezeptBtn = v.findViewById(R.id.ads_erezeptBtn);
                AccessibilityHelper.makeViewAccessible(erezeptBtn, getString(R.string.bf_sr_erezeptbtn), true);
                // Prescription articles hide the cart block and show the e-prescription button.
                // That button opens the card-link fragment flow through FragmentUtils.
                if (prescriptionFlag) {
                    erezeptBtnLL.setVisibility(View.VISIBLE);
                    cartBtnLL.setVisibility(View.GONE);
                    erezeptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentUtils.addEGKFirstStartFragment(requireActivity(),
                                    getString(R.string.Pharmacy2), "Cardlink", "cardlink", "CardlinkFragment");
                        }
                    });
                }
                LinearLayout biocideLL = (LinearLayout) v.findViewById(R.id.ADS_biocide_LL);

                // The biocide notice appears whenever its text is not empty.
                if (sBiozidbezeichnung.isEmpty() == false) {
                    biocideLL.setVisibility(View.VISIBLE);
                }
                RelativeLayout infoBtn = (RelativeLayout) v.findViewById(R.id.ADS_Info_LL);
                AccessibilityHelper.makeContainerAccessible(infoBtn, getString(R.string.bf_sr_info));
                // InformationFragment is added on top of FrameContainer1 with the "Information"
                // option. No back-stack entry is added.
                infoBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("mDict", tmpDict);
                        extras.putString("myOpt", "Information");
                        extras.putString("from", getResources().getString(R.string.Productdetails));
                        InformationFragment frag1 = InformationFragment.newInstance(extras);

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.add(R.id.FrameContainer1, frag1);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.commit();
                    }
                });

                // The description button is wired only on phones.
                if (!ApothekeMain.isTablet) {
                    RelativeLayout detailsBtn = (RelativeLayout) v.findViewById(R.id.ADS_Detail_LL);
                    AccessibilityHelper.makeContainerAccessible(detailsBtn, getString(R.string.bf_sr_beschreib));
                    final String longDescription = (String) mDict.get("longDescription");
                    detailsBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putSerializable("mDict", tmpDict);
                            extras.putString("myOpt", "Beschreibung");
                            extras.putString("from", getResources().getString(R.string.Productdetails));
                            InformationFragment frag1 = InformationFragment.newInstance(extras);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            fragmentTransaction.add(R.id.FrameContainer1, frag1);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.commit();
                        }
                    });
                }
                RelativeLayout beipackBtn = (RelativeLayout) v.findViewById(R.id.ADS_Beipack_LL);
                AccessibilityHelper.makeContainerAccessible(beipackBtn, getString(R.string.bf_sr_beipack));
                // The leaflet button is hidden when "pdfSize" is missing or "0".
                final String pdfSize = (String) mDict.get("pdfSize");
                if (pdfSize != null) {
                    if (pdfSize.equals("0")) {
                        beipackBtn.setVisibility(View.GONE);
                    }
                } else {
                    beipackBtn.setVisibility(View.GONE);
                }
                // The download URL joins the image base URL with the entry's "pdf" path; without
                // an API object the base is empty.
                if (pdfSize != null && pdfSize.length() > 0) {
                    final String pdfSizeString = new StringBuilder("").append(tmpDict.get("pdfSize")).toString();
                    final String pdfUrlString = "" + (ApothekeMain.apiExchange != null ? ApothekeMain.apiExchange.getImageUrl() : "") + tmpDict.get("pdf");
                    beipackBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int size = 0;
                            try {
                                // The size is shown in kilobytes using integer division. For
                                // example, 250000 bytes shows as 244, while a size under 1024
                                // bytes gives 0, and then the tap does nothing.
                                size = Integer.parseInt(pdfSizeString) / 1024;
                            } catch (Exception e) {
                            }
                            if (size > 0) {
                                String msg = getResources().getString(R.string.WouldyoulikedownloadpdfFile)
                                        + "\n("
                                        + getResources().getString(R.string.Size) + " = " + size
                                        + "kByte)";

                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                alert.setCancelable(false);
                                alert.setMessage(msg);
                                alert.setTitle(getResources().getString(R.string.Note));

                                alert.setNegativeButton(getResources().getString(R.string.No),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                            }
                                        });
                                alert.setPositiveButton(getResources().getString(R.string.Yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {

                                                // The dialog is closed by the handler when PDFThread
                                                // sends its "dismiss" message.
                                                progressDialog = new ProgressDialog(getActivity());
                                                progressDialog
                                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                progressDialog.setMessage(getResources()
                                                        .getString(R.string.Loading___));
                                                progressDialog.show();
                                                PDFThread pdfThread = new PDFThread(handler);
                                                pdfThread.pdfUrlString = pdfUrlString;
                                                pdfThread.start();
                                            }
                                        });
                                alert.create();
                                alert.show();
                            }
                        }
                    });
                }

                // Only entries with a name become cards, so for a shown article viewArray element
                // 0 is this card.
                if (name != null) {

                    mainLL.addView(v);
                    viewArray.add(v);
                    System.out.println("added ViewArray" + pzn);
                }
            }
        }
        // csWrapper is attached after the card, so cross-selling content appears below it once the
        // task finishes.
        mainLL.addView(csWrapper);
        scrollView.addView(mainLL);
        // A new image thread starts on every rebuild, and it re-checks the cache before
        // downloading.
        img_thread = new ImageThread(handler);
        img_thread.start();

        // Cross-selling is fetched only for PZNs longer than 2 characters, and any earlier task is
        // cancelled first.
        if (searchPZN.length() > 2) {
            if (CSTask != null) {
                CSTask.requestCancel();
                CSTask.cancel(false);
            }
            CSTask = (CSProductTask) new CSProductTask(ApothekeMain.apiExchange, searchPZN).execute();
        }
    }

    /**
     * Opens the downloaded leaflet from the same location PDFThread writes to. With the
     * FileProvider flag set, the file in the cache directory is shared through a content URI, and
     * read access is granted to every activity that handles PDFs. Otherwise a file URI on external
     * storage is used. If the file is missing, nothing happens, and if no viewer app exists a
     * toast is shown.
     */
    private void openPDF() {
        if (ApothekeMain.useFileProvider == true) {
            File targetFile = new File(getActivity().getCacheDir(), "tmp" + ".pdf");
            if (targetFile.exists()) {
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.selvaria.Apotheke", targetFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("application/pdf");

                List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent2.setDataAndType(contentUri, "application/pdf");
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent2);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.NoProgramm), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File targetFile = new File(sdCard, "tmp" + ".pdf");
            if (targetFile.exists()) {
                Uri filepath = Uri.fromFile(targetFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(filepath, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.NoProgramm), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Validates the text and pads numeric input to 8 digits before starting a search. Example:
     * "1234567" becomes "01234567" and is also kept in CSsearchPZN for the next fragment. Empty
     * input or more than 8 digits shows an alert instead.
     */
    private void search(String searchText) {
        int alen = searchText.length();

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.Note));
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        if (alen <= 0) {

            alert.setMessage(getString(R.string.PleaseEnterArticleorPZN));
            alert.create();
            alert.show();
            return;
        }

        String pzn_extend = "";
        CSsearchPZN = "";
        // Numbers that do not fit in an int fall through to the text branch; since _searchStart
        // parses again, that text starts no search.
        try {
            Integer.parseInt(searchText);

            if (alen > 8) {
                alert.setMessage(getString(R.string.PZNtoolong_PleaseCheckPZN));
                alert.create();
                alert.show();
                return;
            }
            for (int i = 0; i < 8 - alen; i++) {
                pzn_extend += "0";
            }
            pzn_extend = pzn_extend + searchText;
            CSsearchPZN = pzn_extend;

        } catch (Exception e1) {
            pzn_extend = searchText;
        }
        _searchStart(pzn_extend);
    }

    /**
     * Turns a day count into a coloured label. Null or non-numeric input counts as -1 and shows
     * not deliverable in red. Values 0 to 2 show immediately deliverable in green, and 3 or more,
     * for example "5", show the delivery-time text in orange.
     */
    private void setDeliveryTimeLabel(String delivery, TextView t) {
        t.setText("");
        int deliveryDays = -1;
        if (delivery != null) {
            try {
                deliveryDays = Integer.parseInt(delivery);
            } catch (Exception e) {
            }
        }
        if (deliveryDays < 0) {
            t.setText(getString(R.string.currentlynotdeliverable));
            t.setTextColor(Color.RED);
        } else if (deliveryDays < 3) {
            t.setText(getString(R.string.immediatelydeliverable));
            t.setTextColor(0xFF008800);
        } else {
            t.setText(getString(R.string.DeliveryTime));
            t.setTextColor(0xFFDD8800);
        }
    }

    /**
     * Shown when the 20-per-article cart limit is reached.
     */
    private void showMsgCountMaximal() {
        String title = getString(R.string.Information);
        String message = getString(R.string.maximalCountofArtikel);

        ApothekeMain.helper.showMsg(message, getActivity(), title);
    }

    /**
     * Used when a search returns nothing usable.
     */
    private void showMsgNotFound() {
        String title = getString(R.string.Error);
        String message = getString(R.string.Sorrynoproductsfound_);

        ApothekeMain.helper.showMsg(message, getActivity(), title);

    }

    /**
     * Shows a full-screen list of every named entry in the result list, with the selected PZN in
     * different colours. Tapping an entry makes it the shown article, rebuilds the layout and
     * closes the dialog.
     */
    private void showPackageSizeDialog() {
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selectpackagesize);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.popup_animation;
        ImageView dismissBtn = (ImageView) dialog.findViewById(R.id.cancelPackageSizeDialog);
        dismissBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout llPackageSizeEntrys = (LinearLayout) dialog.findViewById(R.id.packageSizeEntrys);
        for (int i = 0; i < myArray.size(); i++) {
            HashMap<String, Object> dict = myArray.get(i);
            if (dict == null || dict.get("name") == null) continue;

            int bgColor = 0;
            int textColor = 0;
            if (((String) dict.get("pzn")).equals(selectedPZN)) {
                bgColor = Color.parseColor("#B80000");
                textColor = bgColor;
            } else {
                bgColor = Color.parseColor("#cccccc");
                textColor = Color.parseColor("#111111");
            }
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.packagesizeitem, null);
            item.setBackgroundColor(bgColor);
            ImageView packageImage = (ImageView) item.findViewById(R.id.packImage);
            // The thumbnail appears only if the image is already cached; otherwise the layout's
            // default stays.
            Bitmap imageBitmap = ApothekeMain.iCache.retrieveBitmap((String) dict.get("pzn"));
            if (imageBitmap != null) {
                packageImage.setImageBitmap(imageBitmap);
            }
            TextView packageSize = (TextView) item.findViewById(R.id.packSizeValue);
            packageSize.setText((String) dict.get("name3"));
            packageSize.setTextColor(textColor);
            TextView packPrice = (TextView) item.findViewById(R.id.packPrice);
            // Prices are shown with a comma in place of the dot. "price" and "price2" must be
            // present, because they are used without a null check.
            String priceText = ((String) dict.get("price")).replace(".", ",") + " \u20AC";
            packPrice.setText(priceText);
            packPrice.setTextColor(textColor);
            TextView packUVP = (TextView) item.findViewById(R.id.packUVP);
            String uvpText = ((String) dict.get("price2")).replace(".", ",") + " \u20AC";
            packUVP.setText(uvpText);
            packUVP.setPaintFlags(packUVP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String price2 = (String) dict.get("price2");
            // The reference price is hidden when it is empty or parses to exactly zero, as with
            // "0.00".
            if (price2.isEmpty()) {
                packUVP.setVisibility(View.INVISIBLE);
            } else {
                double fPrice2 = Double.parseDouble(price2);
                if (Double.compare(fPrice2, 0d) == 0) {
                    packUVP.setVisibility(View.INVISIBLE);
                }
            }

            item.setContentDescription((String) dict.get("pzn"));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPZN = v.getContentDescription().toString();
                    selectedPZN = searchPZN;
                    loadLayoutViews();
                    dialog.dismiss();
                }
            });
            llPackageSizeEntrys.addView(item);
        }
        dialog.show();
    }

    /**
     * Appends the promotion notice to csWrapper. Its tap is forwarded to the host activity only if
     * that activity is an Apotheke.
     */
    public void addAktionHinweiseTextView() {
        View aTV = myInflater.inflate(R.layout.aktionhinwiesetextview, null);
        TextView AktionTV = (TextView) aTV.findViewById(R.id.aktionTV);
        AktionTV.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if ((getActivity() != null) && (getActivity() instanceof Apotheke)) {
                    ((Apotheke) getActivity()).showAktionHinweis();
                }
            }
        });
        csWrapper.addView(aTV);
    }

    /**
     * Highlights the menu button that matches where this fragment was opened from, then pops the
     * back stack. Labels that match none of the pairs skip the highlight but still go back.
     */
    public void backAction() {
        if (!isAdded()) {
            return;
        }
        Apotheke activity = (Apotheke) getActivity();
        if (activity != null) {
            if (cameFrom.equals("Warenkorb") || cameFrom.equals("Shopping cart")) {
                activity.setShoppingcartMenuButtonColor();
            } else if (cameFrom.equals("Pharmacy2") || cameFrom.equals("Apotheke")) {
                activity.setSearchMenuButtonColor();
            } else if (cameFrom.equals("Suchergebnisse") || cameFrom.equals("Search Results")) {
                activity.setCateMenuButtonColor();
            }
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the add-to-cart confirmation from the entry's stored values. The total is count times
     * unit price: "3" and "4,50" give 13.5, shown as "13,50 €". If either value fails to parse,
     * the total is "0,00 €".
     */
    public void showCartPopUpView(HashMap<String, Object> item_dict) {
        View innerView = (View) myInflater.inflate(R.layout.add_to_cart_effectview, null);

        ImageView ACE_itemImg = (ImageView) innerView.findViewById(R.id.ACE_itemImg);
        String iCacheKey = (String) item_dict.get("pzn");
        Bitmap imageBitmap = ApothekeMain.iCache.retrieveBitmap(iCacheKey);
        if (imageBitmap != null) {
            ACE_itemImg.setImageBitmap(imageBitmap);
        }
        TextView ACE_itemName = (TextView) innerView.findViewById(R.id.eRezeptName);
        ACE_itemName.setText((String) item_dict.get("name"));
        TextView ACE_itemPackageSize = (TextView) innerView.findViewById(R.id.ACE_itemPackageSize);
        ACE_itemPackageSize.setText((String) item_dict.get("name3"));
        TextView ACE_itemCount = (TextView) innerView.findViewById(R.id.ACE_itemCount);
        String countText = (String) item_dict.get("count");
        ACE_itemCount.setText(countText);
        TextView ace_price = (TextView) innerView.findViewById(R.id.ace_price);
        String priceText = (String) item_dict.get("price");
        int amount = 0;
        double fPrice = 0d;
        try {
            amount = Integer.parseInt(countText);
            fPrice = Double.parseDouble(priceText.replace(",", "."));
        } catch (Exception e) {
        }
        priceText = String.format("%.2f", amount * fPrice).replace(".", ",") + " \u20AC";
        ace_price.setText(priceText);
        Button toShopBtn = (Button) innerView.findViewById(R.id.ACE_zumWarenkorb);
        toShopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    Apotheke activity = (Apotheke) getActivity();
                    if (activity != null) {
                        activity.setShoppingcartMenuButtonColor();
                    }
                    // Opens the cart fragment and closes this popup.
                    FragmentUtils.addShoppingCartFragment(requireActivity(), getString(R.string.Pharmacy2), "ShoppingCartFragment");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        showPopUpView(getResources().getString(R.string.ZumWarenkorbhinzugefügt), "myGreen", innerView, true);
    }

    /**
     * Opens a bottom wheel picker with the values "1" to "20". Confirming stores the choice in
     * itemCount and rebuilds the layout so the count button shows it.
     */
    public void showNumberPicker(String pzn) {
        final Dialog myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.numberpicker_layout);

        Button button_abbrechen, button_fertig;
        button_abbrechen = (Button) myDialog.findViewById(R.id.abbrechenbtn);
        button_fertig = (Button) myDialog.findViewById(R.id.fertigbtn);

        String maxCount = "20";
        TextView title = (TextView) myDialog.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
        LinearLayout linearLayout5 = (LinearLayout) myDialog.findViewById(R.id.linearLayout5);
        linearLayout5.setVisibility(View.INVISIBLE);
        WheelView picker = (WheelView) myDialog.findViewById(R.id.picker);

        // With an offset of 1, one neighbouring row is shown above and below the selected value.
        picker.setOffset(1);

        String[] items = new String[Integer.parseInt(maxCount)];
        for (int i = 0; i < Integer.parseInt(maxCount); i++) {
            items[i] = Integer.toString(i + 1);
        }
        picker.setItems(Arrays.asList(items));

        // The selection is set to index 1 and then to index 0, so the wheel ends on "1".
        picker.setSeletion(1);
        try {
            picker.setSeletion(0);
        } catch (Exception e) {
        }

        WheelView.OnWheelViewListener listener = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The label above the wheel follows the current selection.
                TextView tv = (TextView) myDialog.findViewById(R.id.item);
                tv.setText(items[picker.getSeletedIndex()]);
            }
        };
        picker.setOnWheelViewListener(listener);

        button_fertig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemCount = (String) items[picker.getSeletedIndex()];
                SearchResultFragment.this.itemCount = itemCount;
                loadLayoutViews();
                myDialog.dismiss();
            }
        });

        button_abbrechen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        TextView tv = (TextView) myDialog.findViewById(R.id.item);
        tv.setText(items[picker.getSeletedIndex()]);

        myDialog.show();
        Window window = myDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Wraps a view in a bottom popup with a title and a dismiss button. A null view or an empty
     * title shows nothing, and each shown popup replaces the reference in popupWindow.
     */
    public void showPopUpView(String title, String titleColor, View infoView, boolean topRadius) {
        View innerView = (View) myInflater.inflate(R.layout.popup_layout, null);
        TextView viewTitle = (TextView) innerView.findViewById(R.id.popupviewtitle);
        ViewGroup llScroll = (LinearLayout) innerView.findViewById(R.id.popup_scrollv_ll);
        if (infoView != null) {
            // A view can have only one parent, so it is detached from any previous container
            // before being added here.
            ViewGroup parent = (ViewGroup) infoView.getParent();
            if (parent != null) {
                parent.removeView(infoView);
            }
            llScroll.addView(infoView);
        } else {
            return;
        }
        if (!title.isEmpty()) {
            viewTitle.setText(title);
            if (topRadius) {
                innerView.setBackground(getResources().getDrawable(R.drawable.background_rounded_top));
            }
            if (titleColor.equals("myGreen")) {
                viewTitle.setTextColor(getResources().getColor(R.color.my_green1));
            }
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setContentView(innerView);

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popup_animation);

            Button dismissPopUpViewBtn = (Button) innerView.findViewById(R.id.popupviewdismissbtn);
            dismissPopUpViewBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // The popup is anchored to the bottom of the window that holds rootView.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    // ========== Inner Classes ==========

    public class CSProductTask extends AsyncTask<Object, Object, Integer> {

        /**
         * The PZN whose cross-selling products are requested.
         */
        String searchPzn;

        /**
         * The flag is set on the main thread by requestCancel and read by the worker between
         * images. volatile makes that write visible across threads, separately from AsyncTask's
         * own cancel.
         */
        volatile boolean isCancelled = false;

        APIexchange api;
        ArrayList<HashMap<String, Object>> CSProducts;

        public CSProductTask(APIexchange a, String pzn) {
            api = a;
            searchPzn = pzn;
            CSProducts = new ArrayList<HashMap<String, Object>>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public void requestCancel() {
            isCancelled = true;
        }

        /**
         * Fetches products under the API read lock, then caches a picture for each uncached one,
         * preferring the 200x200 URL over the 100x100 one. It returns 1 when the list is null, has
         * fewer than six entries, is cancelled or throws, and 0 only after every entry was
         * handled. Only lists of six or more produce tiles.
         */
        @Override
        public Integer doInBackground(Object... params) {
            try {
                api.getReadLock();
                CSProducts = api.getCSProducts(searchPzn);
            } catch (InterruptedException e) {
                System.out.println("CSProductTask Exception get Readlock " + e.getLocalizedMessage());
            } finally {
                // The finally block releases the lock even when the fetch throws.
                api.releaseReadLock();
            }

            String API_IMGURL = ApothekeMain.apiExchange.getImageUrl();

            if (CSProducts == null) {
                return 1;
            }

            if (CSProducts.size() < 6) {
                return 1;
            }

            for (int i = 0; i < CSProducts.size(); i++) {

                if (isCancelled) {
                    return 1;
                }
                HashMap<String, Object> dict;
                try {
                    dict = CSProducts.get(i);
                    if (ApothekeMain.iCache.isCached((String) dict.get("pzn"))) {
                        continue;
                    }
                    String url200x200 = dict.get("image200x200") == null ? "" : (String) dict.get("image200x200");
                    if (url200x200.length() > 0) {
                        Bitmap bitmap = ApothekeMain.helper.getImage(API_IMGURL + url200x200);
                        if (bitmap != null) {
                            ApothekeMain.iCache.cacheData(bitmap, (String) dict.get("pzn"));
                        }
                    } else {
                        String url100x100 = dict.get("image100x100") == null ? "" : (String) dict.get("image100x100");
                        if (url100x100.length() > 0) {
                            Bitmap bitmap = ApothekeMain.helper.getImage(API_IMGURL + url100x100);
                            if (bitmap != null) {
                                ApothekeMain.iCache.cacheData(bitmap, (String) dict.get("pzn"));
                            }
                        }
                    }
                } catch (Exception e) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // On failure or cancellation only the promotion notice is added. On success
            // addCSProducts adds the tiles and the notice, provided the fragment still has an
            // activity.
            if (result == 1) {
                addAktionHinweiseTextView();
                return;
            }
            if (isCancelled) {
                addAktionHinweiseTextView();
                return;
            }

            if (getActivity() != null) {
                addCSProducts(CSProducts);
            }
        }
    }

    /**
     * Static, so pending messages do not keep the fragment alive; the weak reference is resolved
     * for each message.
     */
    public static class MyInnerHandler extends Handler {

        WeakReference<SearchResultFragment> mAct;

        public MyInnerHandler(SearchResultFragment a) {
            mAct = new WeakReference<SearchResultFragment>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAct != null) {
                final SearchResultFragment a = mAct.get();
                String src = msg.getData().getString("src");
                String cmd = msg.getData().getString("cmd");

                // A collected fragment, or one no longer added to an activity, makes the message a
                // no-op.
                if (a == null) {
                    return;
                }
                if (!a.isAdded()) {
                    return;
                }
                // Image refresh: the first card's progress bar is hidden and the picture is shown.
                // On tablets the picture is a width / 7 square with centre crop, so a 1600 px
                // screen gives 228 px. A cache miss falls back to nopicbig.
                if (src.equals("imageThread") && cmd.equals("refresh")) {

                    int view = msg.getData().getInt("view");
                    int index = msg.getData().getInt("index");

                    View v = (View) a.viewArray.get(0);

                    ImageView iv = (ImageView) v.findViewById(R.id.img100100);

                    ProgressBar pb = (ProgressBar) v.findViewById(R.id.ProgressBar01);
                    pb.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);

                    String pzn = (String) a.myArray.get(index).get("pzn");
                    Bitmap imageBitmap;

                    if (ApothekeMain.isTablet == true) {
                        imageBitmap = ApothekeMain.iCache.retrieveBitmap(pzn, a.width / 7, false);
                    } else {
                        imageBitmap = ApothekeMain.iCache.retrieveBitmap(pzn);
                    }
                    if (imageBitmap == null) {
                        imageBitmap = BitmapFactory.decodeResource(a.getResources(), R.drawable.nopicbig);
                    }
                    if (ApothekeMain.isTablet == true) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        int i = a.width / 7;
                        LinearLayout.LayoutParams lyparams = new LinearLayout.LayoutParams(i, i);
                        iv.setLayoutParams(lyparams);
                    }
                    iv.setImageBitmap(imageBitmap);
                    if (a.DEBUG) {
                        System.out.println("Added Image " + pzn + " View " + view);
                    }
                }
                // After a download attempt the dialog is closed and openPDF runs; openPDF does
                // nothing if no file exists.
                if (src.equals("PDFThread") && cmd.equals("dismiss")) {

                    a.progressDialog.cancel();
                    a.progressDialog.dismiss();
                    a.openPDF();
                }
                // A "toast" command closes the dialog and reports that no PDF app is available.
                if (src.equals("PDFThread") && cmd.equals("toast")) {
                    a.progressDialog.cancel();
                    a.progressDialog.dismiss();
                    Toast noAppToast = Toast.makeText(a.getActivity(), a.getResources().getString(R.string.NoProgramm), Toast.LENGTH_LONG);
                    noAppToast.show();
                }

                // Search results: the first entry is checked for an error reply, and a list of
                // fewer than two entries counts as not found. Otherwise the list goes to a new
                // search-result fragment with CSsearchPZN as its searchPZN, and its PZNs are added
                // to the search list.
                if (src.equals("articlesearchDetailThread") && cmd.equals("dismiss")) {

                    a.progressDialog.cancel();
                    a.progressDialog.dismiss();

                    ArrayList<HashMap<String, Object>> productInfo = (ArrayList<HashMap<String, Object>>) msg.getData().getSerializable("data");

                    if (productInfo != null && productInfo.size() != 0) {
                        try {
                            HashMap<String, Object> testDict = productInfo.get(0);
                            if (ApothekeMain.helper.isError(testDict, a.getActivity())) {
                                return;
                            }
                            if (productInfo.size() < 2) {
                                a.showMsgNotFound();
                            } else {

                                Bundle extra = new Bundle();
                                extra.putSerializable("mArray", productInfo);
                                extra.putString("from", a.getResources().getString(R.string.Pharmacy2));
                                extra.putString("searchPZN", a.CSsearchPZN);

                                FragmentUtils.replaceSearchResultFragmentWithBackStack(a.getActivity(), extra);
                                ApothekeMain.helper.addPZN2SearchList(a.requireContext().getApplicationContext(), productInfo);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        a.showMsgNotFound();
                    }
                }
            }
        }
    }

    /**
     * Downloads missing pictures for every named entry in myArray and caches them by PZN. It uses
     * the 200x200 URL when it is at least 2 characters long and the 100x100 URL otherwise. Only
     * the entry matching searchPZN triggers a refresh message, and a 150 ms pause follows each
     * named entry. It stops at once without an API object, and any exception ends the loop
     * silently.
     */
    public class ImageThread extends Thread {

        Handler mHandler;

        public ImageThread(Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {

            try {
                if (ApothekeMain.apiExchange == null) {
                    return;
                }
                String API_IMGURL = ApothekeMain.apiExchange.getImageUrl();

                int view = 0;
                for (int i = 0; i < myArray.size(); i++) {

                    HashMap<String, Object> dict = myArray.get(i);

                    String name = (String) dict.get("name");
                    String pzn = (String) dict.get("pzn");

                    if (name != null) {
                        if (!ApothekeMain.iCache.isCached(pzn)) {

                            String url200x200 = dict.get("image200x200") == null ? "" : (String) dict.get("image200x200");
                            if (url200x200.length() < 2) {
                                url200x200 = dict.get("image100x100") == null ? "" : (String) dict.get("image100x100");
                            }
                            if (url200x200.length() > 0) {
                                Bitmap bitmap = ApothekeMain.helper.getImage(API_IMGURL + url200x200);
                                if (bitmap != null) {
                                    ApothekeMain.iCache.cacheData(bitmap, (String) dict.get("pzn"));
                                }
                            }
                        }
                        if (searchPZN.equals(pzn)) {
                            Message msg = mHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("src", "imageThread");
                            b.putString("cmd", "refresh");
                            b.putInt("view", view);
                            b.putInt("index", i);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                        // view counts named entries and is sent only for logging in the handler.
                        view++;
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads the leaflet PDF on a worker thread and always reports "dismiss" to the handler at
     * the end.
     */
    public class PDFThread extends Thread {

        Handler mHandler;
        String pdfUrlString;

        public PDFThread(Handler h) {
            mHandler = h;
        }

        /**
         * True when at least one installed activity handles the PDF MIME type.
         */
        public boolean canDisplayPdf(Context context) {

            PackageManager packageManager = context.getPackageManager();
            Intent testIntent = new Intent(Intent.ACTION_VIEW);
            testIntent.setType("application/pdf");
            if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void run() {

            if (DEBUG) {
                System.out.println(new StringBuilder("Lade: ").append(pdfUrlString));
            }
            try {
                // The connection is cast to HttpsURLConnection, which needs an https URL, so plain
                // http links are rewritten first.
                pdfUrlString = pdfUrlString.replace("http://", "https://");
                URL url = new URL(pdfUrlString);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // A read timeout of 10 s and a connect timeout of 15 s end stalled downloads in
                // the catch below.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setSSLSocketFactory(new TLSSocketFactory());
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                if (DEBUG) {
                    System.out.println("Status Post: " + responseCode);
                }
                InputStream is;
                is = urlConnection.getInputStream();
                File sdCard = Environment.getExternalStorageDirectory();
                File targetFile;
                // The target file is chosen by the same rule openPDF uses, so openPDF finds it;
                // each download overwrites "tmp.pdf".
                if (ApothekeMain.useFileProvider == true) {
                    targetFile = new File(getActivity().getCacheDir(), "tmp" + ".pdf");
                } else {
                    targetFile = new File(sdCard, "tmp" + ".pdf");
                }
                targetFile.createNewFile();

                OutputStream fos = new FileOutputStream(targetFile);

                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // The response is copied in 1 KB chunks until read returns no more bytes.
                    while ((length = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                } finally {
                    urlConnection.disconnect();
                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
                if (DEBUG) {
                    System.out.println(new StringBuilder("ERROR loading PDF: ").append(e.getMessage()));
                }
            }
            // The message is sent whether the download worked or failed, so the progress dialog
            // always closes.
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("src", "PDFThread");
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Adds an article to the wishlist, first on the web shop when the user is permanently logged
     * in and then in the local database. Result codes: 0 means success or not logged in, 1 means
     * no usable customer id, and 2 means the shop rejected the request. Only 0 writes the local
     * entry.
     */
    public class addToShopNotepadTask extends AsyncTask<Object, Object, Integer> {

        private boolean isLoggedIn;
        private String pzn;
        private HashMap<String, Object> pznData;

        public addToShopNotepadTask(String pzn, HashMap<String, Object> pznData) {
            this.pzn = pzn;
            this.pznData = pznData;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The login state is read on the main thread before the background step uses it.
            isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();
            spinner = new ProgressDialog(getActivity());
            spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            spinner.setMessage(getResources().getString(R.string.addingNotePadItem) + " " + pzn);
            spinner.show();
        }

        @Override
        public Integer doInBackground(Object... params) {
            if (isLoggedIn) {
                if (ApothekeMain.apiShop.isConnected() == false) {
                    ApothekeMain.apiShop.getId();
                }
                String customerId = ApothekeMain.myDB.getCustomerId();
                // Customer ids shorter than 3 characters are treated as missing.
                if (customerId.length() < 3) {
                    return 1;
                } else {
                    if (ApothekeMain.apiShop.addCustNoteItem(customerId, pzn)) {
                        return 0;
                    } else {
                        return 2;
                    }
                }
            } else {
                return 0;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner is closed inside a try, so a spinner that is already gone does not stop
            // the result handling.
            try {
                spinner.cancel();
                spinner.dismiss();
            } catch (Exception e) {
            }
            if (result == 0) {
                ApothekeMain.myDB.addToNotepad(this.pznData);
            }
            if (result == 1) {
                ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditem), getActivity(), "Info");
            }
            if (result == 2) {
                ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditemwebshop), getActivity(), "Info");
            }
            try {
                Apotheke parent = ((Apotheke) getActivity());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes an article from the wishlist, following the same steps and result codes as
     * addToShopNotepadTask; only result 0 deletes the local entry.
     */
    public class removeFromShopNotepadTask extends AsyncTask<Object, Object, Integer> {

        private boolean isLoggedIn;
        private String pzn;

        public removeFromShopNotepadTask(String pzn) {
            this.pzn = pzn;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The login state is captured before the background step, as in the add task.
            isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();
            spinner = new ProgressDialog(getActivity());
            spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            spinner.setMessage(getResources().getString(R.string.removingNotePadItem) + " " + pzn);
            spinner.show();
        }

        @Override
        public Integer doInBackground(Object... params) {
            if (isLoggedIn) {
                if (ApothekeMain.apiShop.isConnected() == false) {
                    ApothekeMain.apiShop.getId();
                }
                String customerId = ApothekeMain.myDB.getCustomerId();
                // A short customer id gives result 1 without contacting the shop.
                if (customerId.length() < 3) {
                    return 1;
                } else {
                    if (ApothekeMain.apiShop.delCustNoteItem(customerId, pzn)) {
                        return 0;
                    } else {
                        return 2;
                    }
                }
            } else {
                return 0;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner may already be gone, so closing it is allowed to fail quietly.
            try {
                spinner.cancel();
                spinner.dismiss();
            } catch (Exception e) {
            }
            if (result == 0) {
                ApothekeMain.myDB.removeFromNotepad(this.pzn);
            }
            if (result == 1) {
                ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitem), getActivity(), "Info");
            }
            if (result == 2) {
                ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitemwebshop), getActivity(), "Info");
            }
            try {
                Apotheke parent = ((Apotheke) getActivity());
            } catch (Exception e) {
            }
        }
    }

}
