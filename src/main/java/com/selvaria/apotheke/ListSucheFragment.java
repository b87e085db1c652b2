/*
 * Shows a list of product entries passed in the fragment arguments and runs product searches from
 * typed text or from tapping a row. Both paths go through search(), which checks and zero-pads
 * digit input, and then _searchStart(), which shows a spinner and starts a ProgressThread. That
 * thread stores the API result in clickArray and posts a "dismiss" message to MyInnerHandler. On
 * the handler's thread, the handler closes the spinner and then shows an error, opens a result
 * fragment, or stacks another ListSucheFragment. Separately, onResume starts a
 * SearchImageThreadCache task that downloads missing thumbnails into the shared image cache,
 * records each processed key in searchedImages and posts "refresh" messages so the adapter redraws
 * rows. The searching flag tells the handler whether the finished search was typed or came from a
 * row tap.
 */
package com.selvaria.apotheke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.FragmentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ListSucheFragment extends ListFragment {
    /**
     * Rows to display, taken from the "mArray" argument in onCreate; the adapter and the image
     * task both work on this same list.
     */
    ArrayList<HashMap<String, Object>> ListArray;
    private ListView lv;
    private CustomItemAdapter itemAdapter;
    private EditText searchtext;
    /**
     * True while a search typed in the edit field is running: the editor listener sets it and the
     * handler clears it. Row taps leave it false, so their results take the handler's error-check
     * branch instead.
     */
    boolean searching;
    boolean DEBUG = false;
    ProgressThread progressThread;
    ProgressDialog progressDialog;
    /**
     * Assigned by ProgressThread on its worker thread and read by the handler only after the
     * "dismiss" message arrives.
     */
    ArrayList<HashMap<String, Object>> clickArray;
    /**
     * Set by search() to the zero-padded 8-digit input for digit searches and reset to empty for
     * text searches; handed on to the result fragment as "searchPZN".
     */
    String searchPZN = "";
    SearchImageThreadCache ImageLoader;
    /**
     * The row last tapped; the click listener grays it and the handler paints it white again when
     * the search finishes. It stays null for typed searches, and the handler swallows the
     * resulting exception.
     */
    View currentView;
    /**
     * Keys "<pzn>_small" that the image task has already visited, whether or not a bitmap was
     * found. getView uses it to choose between a placeholder and a loading spinner. Every access
     * synchronizes on the map itself because the image task writes to it from a background thread.
     */
    HashMap<String,String> searchedImages;
    String cameFrom;
    View v;
    public ListSucheFragment() {
        searching = false;
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment, so handleMessage runs there rather than on the worker threads.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);

    /**
     * Static, and holding the fragment only through a WeakReference, so queued messages do not
     * keep a destroyed fragment reachable.
     */
    public static class MyInnerHandler extends Handler {
        WeakReference<ListSucheFragment> mAct;

        public MyInnerHandler(ListSucheFragment activity) {
            mAct = new WeakReference<ListSucheFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ListSucheFragment activity = null;
            try {

                if (mAct == null) {
                    return;
                }
                activity = mAct.get();
                // Messages carry "src" and "cmd" strings; search results also carry "isDigitsOnly"
                // as the string "true" or "false".
                String src = msg.getData().getString("src");
                String cmd = msg.getData().getString("cmd");
                String isDigitsOnly = msg.getData().getString("isDigitsOnly");

                // Messages are ignored once the fragment is collected or detached, because the
                // branches below need getActivity(), getResources() and requireContext().
                if (activity == null || (!activity.isAdded()))
                    return;


                if (src.equals("ProgressThread") && cmd.equals("dismiss")) {
                    activity.progressDialog.cancel();
                    activity.progressDialog.dismiss();
                    try {
                        activity.currentView.setBackgroundColor(Color.WHITE);
                    } catch (Exception e) {
                    }

                    // A null or empty result counts as not found whichever way the search started,
                    // and the flag is reset here because the typed-search branch below is skipped.
                    if (activity.clickArray == null || activity.clickArray.size() == 0) {
                        activity.searching = false;
                        ListSucheFragment.showNotFound(activity);
                    } else {
                        if (activity.searching) {
                            // Typed digit search: the result fragment replaces this view with a
                            // back-stack entry, and the results are added to the stored search
                            // list.
                            if (isDigitsOnly.equals("true")) {
                                Bundle b = new Bundle();
                                b.putSerializable("mArray", activity.clickArray);
                                b.putString("from", activity.getResources().getString(R.string.SearchResults));
                                b.putString("searchPZN", activity.searchPZN);
                                FragmentUtils.replaceSearchResultFragmentWithBackStack(activity.getActivity(), b);
                                // add to searchlist
                                ApothekeMain.helper.addPZN2SearchList(activity.requireContext().getApplicationContext(),activity.clickArray);
                            }else if (isDigitsOnly.equals("false")) {
                                // Typed text search: a new ListSucheFragment holding the results
                                // is added on top of FrameContainer1, so this list stays
                                // underneath it.
                                Bundle b = new Bundle();
                                b.putSerializable("mArray", activity.clickArray);
                                b.putString("from", activity.getResources().getString(R.string.SearchResults));
                                ListSucheFragment listSucheFragment = ListSucheFragment.newInstance(b);
                                FragmentManager fm = activity.getActivity().getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(R.id.FrameContainer1, listSucheFragment, "ListSucheFragment");
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                ft.commit();
                            }
                            // Cleared so that a later row tap takes the error-check branch.
                            activity.searching = false;
                        } else {

                            try {
                                // The error check reads the first entry of the result list. An
                                // exception here is swallowed and nothing is shown.
                                if ((!ListSucheFragment.checkError(activity, activity.clickArray.get(0)))) {
                                    // A row tap only opens the result fragment when at least two
                                    // entries come back; a single entry is reported as not found.
                                    if (activity.clickArray.size() < 2) {
                                        ListSucheFragment.showNotFound(activity);
                                    } else {

                                        Bundle b = new Bundle();
                                        b.putSerializable("mArray", activity.clickArray);
                                        b.putString("from", activity.getResources().getString(R.string.SearchResults));
                                        b.putString("searchPZN", activity.searchPZN);
                                        FragmentUtils.replaceSearchResultFragmentWithBackStack(activity.getActivity(), b);
                                        // add to searchlist
                                        ApothekeMain.helper.addPZN2SearchList(activity.requireContext().getApplicationContext(),activity.clickArray);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // Each thumbnail processed by the image task redraws the whole list, so rows
                // switch from the spinner to the bitmap or the placeholder.
                if (src.equals("imageThread") && cmd.equals("refresh")) {
                    try {
                        getItemAdapter(activity).notifyDataSetChanged();
                        fetchListView(activity).postInvalidate();

                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                // A message that lacks "src" or "cmd" makes the equals calls above throw, and it
                // is dropped here.
                return;
            }

        }
    }


    /**
     * A row's view id is its PZN parsed as an int (set in getView), so the id turned back into a
     * string is the search input. Leading zeros are lost in the int, for example "01234567"
     * becomes 1234567, and search() pads them back to "01234567".
     */
    private View.OnClickListener listClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (DEBUG) System.out.println("auf View geklickt!!!" + v.getId());

            try {
                // The gray highlight marks the tapped row until the handler resets it to white.
                v.setBackgroundColor(0xFFAAAAAA);
            } catch (Exception e) {
            }
            currentView = v;

            startSearch(ListSucheFragment.this, v.getId() + "");
        }
    };


    /**
     * Static accessors used by the static handler and by anonymous listeners to reach private
     * state.
     */
    public static CustomItemAdapter getItemAdapter(ListSucheFragment a) {
        return a.itemAdapter;
    }

    public static View.OnClickListener getClickListener(ListSucheFragment a) {
        return a.listClickListener;
    }

    public static ListView fetchListView(ListSucheFragment a) {
        return a.lv;
    }

    public static EditText getSearchEditText(ListSucheFragment a) {
        return a.searchtext;
    }

    /**
     * Chooses the worker mode: 0 for digit-only input, which makes ProgressThread call
     * getBlockedData, and 1 for text, which calls searchAllPZNData. Any exception ends the search
     * silently, without a dialog.
     */
    private void _searchStart(String s, String name) {
        boolean isDigit = TextUtils.isDigitsOnly(s);
        try {
            if (isDigit) {
                // throws for input that is no valid number, which ends the search
                Integer.parseInt(s);
                // The dialog is created before the thread starts, so the handler's dismiss always
                // finds progressDialog set.
                progressDialog = new ProgressDialog(ListSucheFragment.this.getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.Loading___));
                progressDialog.show();

                progressThread = new ProgressThread(handler, 0);
                progressThread.searchStr = s;

                synchronized (ListSucheFragment.this) {
                    progressThread.start();
                }
            } else {
                progressDialog = new ProgressDialog(ListSucheFragment.this.getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.Loading___));
                progressDialog.show();

                progressThread = new ProgressThread(handler, 1);
                progressThread.searchStr = s;

                synchronized (ListSucheFragment.this) {
                    progressThread.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads "errorCode" and "errorText" from a result entry. A nonempty code shows a
     * non-cancelable dialog reading "code: text" and returns true; otherwise the method returns
     * false and shows nothing.
     */
    private boolean isError(HashMap<String, Object> meinArray) {
        String errcode, errtext;
        errcode = (String) meinArray.get("errorCode");
        errtext = (String) meinArray.get("errorText");

        if (errcode != null && errcode.length() > 0) {
            String message = errtext;
            final String title = getString(R.string.Error);
            message = errcode + ": " + message;

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(message);

            builder.setTitle(title);
            builder.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            return true;
        } else {
            return false;
        }
    }


    /**
     * The arguments must contain "mArray" (and normally "from"), because onCreate reads them
     * without checks.
     */
    public static ListSucheFragment newInstance(Bundle args) {
        ListSucheFragment listSucheFragment = new ListSucheFragment();
        listSucheFragment.setArguments(args);
        return listSucheFragment;
    }

    public static boolean checkError(ListSucheFragment a, HashMap<String, Object> meinArray) {
        return a.isError(meinArray);
    }

    public static void startSearch(ListSucheFragment a, String s) {
        a.search(s);
    }

    public static void showNotFound(ListSucheFragment a) {
        a.showMsgNotFound();
    }


    /**
     * Validates the input before starting the worker: empty input shows a prompt, and digit input
     * longer than 8 characters shows an error. Shorter digit input is padded, and text passes
     * through unchanged. The builder is prepared up front because three of these cases use it.
     */
    private void search(String view) {


        String message, title;

        int l = view.length();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        title = getString(R.string.Note);
        builder.setTitle(title);
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        // Reset on every search so that a text search does not carry an earlier PZN on to the
        // result fragment.
        searchPZN = "";

        if (l <= 0) {
            message = getString(R.string.PleaseEnterArticleorPZN);
            builder.setMessage(message);
            builder.create();
            builder.show();
            return;
        } else if (TextUtils.isDigitsOnly(view)) {
            try {
                if (l > 8) {
                    message = getString(R.string.PZNtoolong_PleaseCheckPZN);
                    builder.setMessage(message);
                    builder.create();
                    builder.show();
                    return;
                } else {
                    // pad the PZN with leading zeros to 8 digits
                    String addzeros = "";
                    // Pads to exactly 8 characters: "1234" has l = 4, so four zeros are added and
                    // the result is "00001234".
                    for (int i = 0; i < (8 - l); i++) {
                        addzeros += "0";
                    }
                    view = addzeros + view;
                    searchPZN = view;
                }
            } catch (Exception e) {
            }
        }
        // Input that reaches this point is nonempty and, if digit-only, exactly 8 digits, which
        // fits an int (at most 99,999,999) for the parse in _searchStart.
        _searchStart(view, "");

        return;
    }

    private void showMsgNotFound() {
        String errcode, errtext;
        errcode = getString(R.string.Error);
        errtext = getString(R.string.Sorrynoproductsfound_);

        String message = errtext;
        final String title = errcode;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setTitle(title);
        builder.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Handles only the ACTION_DOWN of the back key, removing the ListSucheFragment instances
     * through FragmentUtils and returning true; the matching up event and other keys return false.
     */
    public boolean onBackPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyAction == KeyEvent.ACTION_DOWN)) {
            FragmentUtils.removeFragments(requireActivity(), ListSucheFragment.class);

            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; newInstance is the way the arguments get set.
        final Bundle b = getArguments();
        ListArray = (ArrayList<HashMap<String, Object>>) b.get("mArray");
        cameFrom = (String) b.get("from");
        // Each fragment instance gets its own set of visited image keys.
        searchedImages= new HashMap<String,String>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.suchlistfragment, container, false);

        // aktionTV
        TextView aktionTV = (TextView) v.findViewById(R.id.aktionTV);
        aktionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The promotion notice only opens when the host activity is an Apotheke.
                if (getActivity()!=null && getActivity() instanceof Apotheke)
                    ((Apotheke)getActivity()).showAktionHinweis();
            }
        });


        // readBarcode
        Button readBarcode = (Button) v.findViewById(R.id.readBarcode);
        // Opens the barcode scanner over FrameContainer1. The host activity must implement
        // BarcodeScanMLkitFragment.MyCallback or the cast throws.
        readBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("from", getActivity().getApplicationContext().getString(R.string.Pharmacy2));
                BarcodeScanMLkitFragment frag = BarcodeScanMLkitFragment.newInstance(args);
                frag.setCallback((BarcodeScanMLkitFragment.MyCallback) requireActivity());
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.FrameContainer1, frag, "BarcodeScannerFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        // suchlist_nav_backbtnLL
        LinearLayout suchlist_backbtn = (LinearLayout) v.findViewById(R.id.suchlist_nav_backbtnLL);
        suchlist_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button in the layout does the same as the back key in onBackPressed.
                FragmentUtils.removeFragments(requireActivity(), ListSucheFragment.class);
            }
        });
        searchtext = (EditText) v.findViewById(R.id.EditText01);
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED also covers the hardware enter key, whose KeyEvent is
                // passed in event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {

                        // A hardware key press arrives twice. The ACTION_DOWN is consumed without
                        // searching and the search runs on the following event, so one press
                        // starts one search.
                        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        // Set before starting, so the handler routes the result through the
                        // typed-search branch.
                        ListSucheFragment.this.searching = true;
                        ListSucheFragment.startSearch(ListSucheFragment.this, ListSucheFragment.getSearchEditText(ListSucheFragment.this).getText().toString());
                        ListSucheFragment.getSearchEditText(ListSucheFragment.this).setCursorVisible(false);

                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(
                                ListSucheFragment.getSearchEditText(ListSucheFragment.this).getWindowToken(),
                                0);

                    } catch (Exception ex) {
                    }

                    return true;
                }
                return false;
            }
        });

        // The adapter reads ListArray directly, so it must already be set by onCreate.
        itemAdapter = new CustomItemAdapter(getActivity(),
                R.layout.catlistitem, ListArray);

        setListAdapter(itemAdapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The task reads the flag at the start of each row, so it stops after the row in progress;
        // it is not restarted until onResume.
        SearchImageThreadCache cache = ImageLoader;
        if (cache != null) {
            cache.requestCancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getListView() is only available once the view exists, which is why lv is fetched here
        // and not in onCreateView.
        lv = getListView();
        lv.setTextFilterEnabled(true);
        // Clearing the visited keys makes uncached rows show spinners again until the new task
        // reaches them.
        synchronized (searchedImages) {
            searchedImages.clear();
        }
        try {
            // execute() returns the task itself, which is kept so onPause can cancel it. A new
            // task starts on every resume.
            ImageLoader = (SearchImageThreadCache) new SearchImageThreadCache(handler, ListArray).execute();
        } catch (Exception e) {
        }
    }

    // Adapter Class
    public class CustomItemAdapter extends BaseAdapter {

        private final ArrayList<HashMap<String, Object>> myArray;

        public CustomItemAdapter(Context context, int textViewResourceId,
                                 ArrayList<HashMap<String, Object>> myar) {
            myArray = myar;
        }

        @Override
        public int getCount() {
            return myArray.size();
        }

        @Override
        public Object getItem(int index) {
            return myArray.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a row from one entry map: name, price, optional crossed-out list price,
         * availability text, and the thumbnail, placeholder or spinner. Any exception ends filling
         * and returns the row as far as it was set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> o = myArray.get(position);

            View row = convertView;
            try {
                if (row == null) {
                    LayoutInflater viewInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = viewInflater.inflate(R.layout.catlistitem, null);
                }

                // Only entries with a nonempty pzn get that number as view id and the click
                // listener that starts a search with it.
                if (o.get("pzn") != null && ((String) o.get("pzn")).length() > 0) {
                    row.setId(Integer.parseInt((String) o.get("pzn")));
                    row.setOnClickListener(getClickListener(ListSucheFragment.this));
                }
                row.setContentDescription("Name des Arzneimittels:" + (String) o.get("name"));

                // Testen Regular und Special
                String uvpstr = (String) o.get("price2");
                String pstr = (String) o.get("price");
                double uvp = 0;
                double price = 0;
                try {
                    // Prices arrive as strings that may use a decimal comma. price is parsed
                    // first, so a bad "price2" still leaves price set, while a failure leaves a
                    // value at 0.
                    price = Double.parseDouble(pstr.replace(",", "."));
                    uvp = Double.parseDouble(uvpstr.replace(",", "."));
                } catch (Exception ex) {
                }
                int rabatt = 0;
                if (uvp > 0) {
                    // The discount is truncated to a whole percent: price 7.50 with uvp 10.00
                    // gives 100 - 75 = 25, and price 6.67 with uvp 10.00 gives 33.3, stored as 33.
                    rabatt = (int) (100 - ((price / uvp) * 100));
                }
                TextView n = (TextView) row.findViewById(R.id.name);
                n.setText((String) o.get("name"));
                n.setSingleLine();
                n.setEllipsize(TextUtils.TruncateAt.END);
                n.setTextColor(Color.BLACK);

                // price
                n = (TextView) row.findViewById(R.id.name2);
                // With a list price the row shows it struck through, using the raw "price2" string
                // with dots turned into commas; otherwise both list-price views are hidden.
                if (uvp > 0) {
                    TextView uvptv = (TextView) row.findViewById(R.id.cate_item_uvp);
                    TextView pricetv = (TextView) row.findViewById(R.id.cate_item_price2);

                    uvptv.setVisibility(View.VISIBLE);
                    pricetv.setVisibility(View.VISIBLE);
                    pricetv.setText(
                            Html.fromHtml("<html><body><strike>" + (uvpstr + " €").replace(".", ",") + "</strike></body></html>")
                    );
                } else {
                    row.findViewById(R.id.cate_item_uvp).setVisibility(View.GONE);
                    row.findViewById(R.id.cate_item_price2).setVisibility(View.GONE);
                }

                // Always two decimals with a comma: 7.5 becomes "7,50 €".
                n.setText(String.format(Locale.GERMANY, "%.2f", price).concat(" €").replace(".", ","));
                n.setSingleLine();
                n.setEllipsize(TextUtils.TruncateAt.END);
                n.setTextColor(getResources().getColor(R.color.my_red2));

                // lieferbarkeit
                n = (TextView) row.findViewById(R.id.name3);
                String delivtime = (String) o.get("deliveryTime");
                // "-1" selects the not-deliverable text and any other value the deliverable text.
                // An entry without "deliveryTime" throws here, and the row is returned with only
                // the fields above it set.
                if (delivtime.equals("-1")) {
                    n.setText(getResources().getString(R.string.zurZeitNichtlieferbar));
                } else {
                    n.setText(getResources().getString(R.string.sofortlieferbar));
                }
                n.setSingleLine();
                n.setEllipsize(TextUtils.TruncateAt.END);

                float scale = getResources().getDisplayMetrics().density;
                // 50 dp in pixels, for example 100 px at density 2.0.
                int dpAsPixels = (int) (50 * scale);

                // The same "<pzn>_small" key that the image task writes to the cache and to
                // searchedImages.
                String imageString = (o.get("pzn") == null ? "" : (String) (o.get("pzn") + "_small"));
                if (DEBUG)
                    System.out.println("Pos: " + position + "Produkt: " + o.get("name") + " Image: " + imageString);
                Bitmap img = ApothekeMain.iCache.retrieveBitmap(imageString, dpAsPixels, false);
                ImageView iv = (ImageView) row.findViewById(R.id.img);
                TextView rabtv = (TextView) row.findViewById(R.id.cate_item_rabatte);
                rabtv.setVisibility(View.GONE);

                // Three cases: a cached bitmap is shown; an entry without pzn gets the
                // placeholder; otherwise the placeholder appears only after the image task has
                // visited the key, and before that a spinner. The discount badge appears only
                // beside an image or placeholder, never beside the spinner.
                if (img == null) {
                    if (imageString.length() > 0) {

                        // schon geladen oder nicht dann placeholder
                        boolean searched;
                        synchronized (searchedImages) {
                            searched = searchedImages.containsKey(imageString);
                        }
                        if (searched) {
                            iv.setImageResource(R.drawable.dummy50x50);
                            ProgressBar pb = (ProgressBar) row.findViewById(R.id.progress);
                            pb.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            if (rabatt > 0) {
                                rabtv.setVisibility(View.VISIBLE);
                                rabtv.setText("- " + rabatt + " %" + "*");
                            }
                        } else {
                            ProgressBar pb = (ProgressBar) row.findViewById(R.id.progress);
                            pb.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.GONE);
                            rabtv.setVisibility(View.GONE);
                        }
                    } else {
                        iv.setImageResource(R.drawable.dummy50x50);
                        ProgressBar pb = (ProgressBar) row.findViewById(R.id.progress);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        if (rabatt > 0) {
                            rabtv.setVisibility(View.VISIBLE);
                            rabtv.setText("- " + rabatt + " %" + "*");
                        }
                    }
                } else {
                    iv.setImageBitmap(img);
                    ProgressBar pb = (ProgressBar) row.findViewById(R.id.progress);
                    pb.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    if (rabatt > 0) {
                        rabtv.setVisibility(View.VISIBLE);
                        rabtv.setText("- " + rabatt + " %" + "*");
                    }


                }
            } catch (Exception e) {
            }
            return row;
        }
    }

    //ProgressThread
    public class ProgressThread extends Thread {

        Handler mHandler;
        String searchStr;
        private int State;


        /**
         * state 0 runs the digit search and 1 the text search; searchStr must be set before
         * start().
         */
        public ProgressThread(Handler h, int state) {
            mHandler = h;
            State = state;
        }

        /**
         * Runs off the UI thread, writes the API result into the fragment's clickArray, and then
         * posts "dismiss" so the handler reads the result on its own thread.
         */
        public void run() {

            if (State == 0) {
                clickArray = new ArrayList<HashMap<String, Object>>();
                clickArray = ApothekeMain.apiExchange.getBlockedData(searchStr, 0);
            }

            if (State == 1) {
                clickArray = ApothekeMain.apiExchange.searchAllPZNData(searchStr);
            }

            // Send to main thread
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("src", "ProgressThread");
            b.putString("cmd", "dismiss");
            // Recomputed from searchStr, so the handler's routing matches the mode chosen in
            // _searchStart.
            if (TextUtils.isDigitsOnly(searchStr))
                b.putString("isDigitsOnly", "true");
            else
                b.putString("isDigitsOnly", "false");

            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    //ImageThread
    public class SearchImageThreadCache extends AsyncTask<Object, Object, Integer> {

        /**
         * Downloads the list's thumbnails in the background and, after each row, publishes its
         * index so the list refreshes.
         */
        Handler mHandler;
        ArrayList<HashMap<String, Object>> mArray;
        /**
         * volatile because requestCancel writes it on the UI thread while doInBackground reads it
         * in its loop.
         */
        volatile boolean isCancelled = false;

        public SearchImageThreadCache(Handler h, ArrayList<HashMap<String, Object>> ar1) {
            mHandler = h;
            mArray = ar1;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread and forwards each row index as an "imageThread"/"refresh" message
         * instead of touching the adapter directly.
         */
        @Override
        public void onProgressUpdate(Object... values) {
            try {
                Object o = values[0];
                if (o != null) {
                    int i = (Integer) o;
                    // Send to main thread
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("src", "imageThread");
                    b.putString("cmd", "refresh");
                    b.putInt("view", i);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
            }
        }

        public void requestCancel() {
            isCancelled = true;
        }

        /**
         * Always returns 1. An exception, such as getResources() failing after the fragment is
         * detached, ends the loop early without marking the remaining rows.
         */
        @Override
        public Integer doInBackground(Object... params) {
            Integer ret = 1;
            try {

                String imageurl = ApothekeMain.apiExchange.getImageUrl();
                float scale = getResources().getDisplayMetrics().density;

                Object[] pp = new Object[1];
                for (int j = 0; j < mArray.size(); j++) {

                    if (isCancelled)
                        return ret;

                    pp[0] = null;
                    HashMap<String, Object> tmpHashMap = mArray.get(j);

                    // check if we have image

                    // L-Image
                    String image = "";
                    // On screens with density above 1 the 100x100 image is preferred and the 50x50
                    // image is the fallback, and the reverse otherwise; a name shorter than 2
                    // characters counts as missing.
                    if (scale > 1) {
                        image = (tmpHashMap.get("image100x100") == null ? "" : (String) tmpHashMap.get("image100x100"));
                        if (image.length() < 2) {
                            image = (tmpHashMap.get("image50x50") == null ? "" : (String) tmpHashMap.get("image50x50"));
                        }
                    } else {
                        image = (tmpHashMap.get("image50x50") == null ? "" : (String) tmpHashMap.get("image50x50"));
                        if (image.length() < 2) {
                            image = (tmpHashMap.get("image100x100") == null ? "" : (String) tmpHashMap.get("image100x100"));
                        }
                    }

                    if (DEBUG)
                        System.out.println(j + " Entry: " + image + " Name: " + tmpHashMap.get("name") + " " + tmpHashMap.get("image100x100"));


                    if (image.length() > 0) {
                        // Only downloads when the key is not cached yet; a failed download caches
                        // nothing, so the row later shows the placeholder.
                        if (!ApothekeMain.iCache.isCached((tmpHashMap.get("pzn") + "_small"))) {
                            Bitmap b1 = ApothekeMain.helper.getImage(imageurl + image);
                            if (b1 != null) {
                                ApothekeMain.iCache.cacheData(b1, (tmpHashMap.get("pzn") + "_small"));
                            }
                        }
                    }
                    // S-Image
                    synchronized (searchedImages) {
                        // The key is recorded even when no image exists or the download failed, so
                        // getView stops showing the spinner for this row.
                        searchedImages.put((tmpHashMap.get("pzn") + "_small"), "");
                    }
                    pp[0] = j;
                    // The single-element array carries the row index to onProgressUpdate.
                    publishProgress(pp);
                }

            } catch (Exception e) {
                ret = 1;
            }

            return ret;
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }
    }


}
