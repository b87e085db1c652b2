/*
 * Shows the user's notepad (saved products) from the local database as a column of inflated rows
 * followed by one row of buttons, and lets the user search a product, add items to the shopping
 * cart, delete items, sync with the webshop notepad and run an interaction check. Background work
 * runs either on plain threads, which report back through MyInnerHandler with "src" and "cmd"
 * bundle keys, or on AsyncTasks, which update the UI in onPostExecute. ListArray is the shared
 * state: it is re-read from ApothekeMain.myDB, most reload paths append a blank localNotePadItem
 * to it for the button row, and reload() rebuilds every visible row from it. When the user is
 * permanently logged in and online, onCreateView starts loadNotepadItems, which copies webshop
 * notes into the local database. The handler then redraws the list and offers to sync or delete
 * local PZNs that the webshop lacks.
 */
package com.selvaria.apotheke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.DataModel.localNotePadItem;
import com.selvaria.apotheke.DataModel.shopCustNoteItem;
import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NotepadFragment extends Fragment {
    /**
     * Label read from the "from" argument in onCreate.
     */
    String from;
    /**
     * Spinner shown while a search runs; the handler closes it when the ProgressThread "dismiss"
     * message arrives.
     */
    ProgressDialog progressDialog;
    ProgressThread progressThread;
    /**
     * Non-cancelable spinner for the initial webshop sync; only the handler's
     * "loadNotepadItems"/"refresh" branch closes it.
     */
    ProgressDialog loadSpinner;
    /**
     * Shared by addToShoppingCartThread, addToWebshopNotepad, removeFromShopNotepadTask and
     * checkInteractionsForProducts: each onPreExecute assigns and shows a new dialog here, and
     * each onPostExecute cancels and dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog addtoCartSpinner;
    HashMap<String, String> searchedImages;
    /**
     * Search result list, written by ProgressThread on its worker thread and read by the handler
     * only after the thread's "dismiss" message arrives.
     */
    ArrayList<HashMap<String, Object>> clickArray;
    loadNotepadItems loadNotepadItemsThread;
    /**
     * Notepad items as read from the local database, usually with a blank placeholder at the end
     * that stands for the button row; reload(), showAddDialog() and the check button all read it.
     */
    ArrayList<localNotePadItem> ListArray;
    /**
     * Row last tapped through listClickListener; the handler resets its grey highlight to white
     * when the search finishes.
     */
    View currentView;
    /**
     * Adapter over the notepad list; the handler's "imageThread" branch and the notepad-sync
     * delete action notify it.
     */
    private CustomItemAdapter itemAdapter;
    private View rootView;
    int width;
    DisplayMetrics metrics;
    LayoutInflater myInflater;
    /**
     * Gates all debug printing and logging in the fragment.
     */
    boolean DEBUG = false;
    /**
     * Eight-digit, zero-padded PZNs of local items that the webshop notepad does not contain.
     * loadNotepadItems clears and refills it on its thread, and the handler reads it after the
     * refresh message to decide whether to show the sync dialog.
     */
    ArrayList<String> localNotepadItemsnotinWebshopNotepad = new ArrayList<>();
    /**
     * Container that reload() empties and refills with item rows and the trailing button row.
     */
    LinearLayout listLayout = null;
    int lastIndex = 0;
    /**
     * Read by CustomItemAdapter.getView to choose between the product image and the delete icon
     * for each row.
     */
    volatile boolean editing = false;
    /**
     * Zero-padded form of the last numeric search, passed on to the search result fragment;
     * search() resets it to "" first, so a text search leaves it empty.
     */
    String searchPZN = "";


    /**
     * Created at field initialisation, so it belongs to the thread that builds the fragment and
     * delivers worker-thread messages on that thread.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);
    /**
     * Click handler for adapter rows: getView sets each row's view id to its PZN as an int, so the
     * id converted to a string is the search text.
     */
    private OnClickListener listClickListener = new OnClickListener() {


        @Override
        public void onClick(final View v) {
            if(DEBUG) System.out.println("auf View geklickt Listener!!!"+v.getId());
            try {
                // Greys the tapped row until the handler resets it after the search; any failure
                // here is ignored so the search still starts.
                v.setBackgroundColor(Color.parseColor("#AAAAAA"));
            } catch (Exception e) {
            }
            currentView = v;
            search(v.getId() + "");
        }
    };


    /**
     * Starts a search only when searchStr parses as an int: a spinner is shown and ProgressThread
     * runs the lookup. Text, or a number beyond int range, ends in the catch and starts nothing,
     * with no message to the user.
     */
    private void _searchStart(final String searchStr) {
        if(DEBUG) System.out.println("Suchtext: " + searchStr);
        try {
            Integer.parseInt(searchStr);
            progressDialog = new ProgressDialog(this.getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.Loading___));
            progressDialog.show();
            // The thread reports back through the fragment's handler, which closes progressDialog
            // and opens the results.
            progressThread = new ProgressThread(handler);
            progressThread.searchStr = searchStr;
            synchronized (this) {
                progressThread.start();
            }
        } catch (Exception e1) {
            return;
        }
    }


    /**
     * Validates the input and left-pads a numeric PZN to eight digits before handing it to
     * _searchStart. Example: "12345" has length 5, so the loop adds three zeros and "00012345"
     * becomes both the search text and searchPZN. A numeric input longer than eight characters and
     * an empty input each show a dialog instead. Non-numeric text is passed through unchanged.
     */
    private void search(final String searchStr) {
        int len = searchStr.length();
        // One non-cancelable builder with a Cancel button serves both message dialogs below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.Note));
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (len > 0) {
            String tmpSearch = "";
            this.searchPZN = "";
            try {
                Integer.parseInt(searchStr);
                // More than eight digits cannot be a PZN, so the search stops here with an error
                // dialog.
                if (len > 8) {
                    builder.setMessage(getString(R.string.PZNtoolong_PleaseCheckPZN));

                    builder.create();
                    builder.show();
                    return;
                }
                // Runs 8 - len times, which is zero when the input already has eight digits.
                for (int i = 0; i < (8 - len); i++) {
                    tmpSearch += "0";
                }
                tmpSearch = tmpSearch + searchStr;
                this.searchPZN = tmpSearch;
            } catch (Exception e) {
                // Non-numeric input is searched as typed.
                tmpSearch = searchStr;
            }
            _searchStart(tmpSearch);
        } else {
            builder.setMessage(getString(R.string.PleaseEnterArticleorPZN));
            builder.create();
            builder.show();
        }
    }


    private void showMaintenance() {
        // Shown whenever apiExchange reports maintenance, from the handler or after adding to the
        // cart.
        ApothekeMain.helper.showMsg(getResources().getString(R.string.maintenance), this.getActivity(), "Info");
    }

    private void showMsgNotFound() {
        String title = getString(R.string.Error);
        String msg = getString(R.string.Sorrynoproductsfound_);
        ApothekeMain.helper.showMsg(msg, this.getActivity(), title);
    }

    /**
     * Returns the "shopBlocked" value parsed as an int, or 1 when the key is missing, null, not a
     * String or not numeric. An unknown state therefore counts as blocked. Example: "0" gives 0,
     * while an absent key gives 1.
     */
    private int getShopBlocked(final HashMap<String, Object> item) {
        try {
            String shopBlocked = (String) item.get("shopBlocked");
            if (shopBlocked != null) {
                return Integer.parseInt(shopBlocked);
            }
        } catch (final Exception e) {
            if (this.DEBUG) {
                System.out.println("checkDict: " + e.toString());
            }
        }
        return 1;
    }

    /**
     * Static handler that holds the fragment only through a WeakReference, so a queued message
     * does not keep a destroyed fragment alive. Messages are dropped when the fragment is gone or
     * no longer added. Otherwise the "src"/"cmd" pair in the message bundle chooses the branch:
     * search finished, image refresh, or notepad load finished.
     */
    public static class MyInnerHandler extends Handler {
        WeakReference<NotepadFragment> mAct;
        public MyInnerHandler(final NotepadFragment fragment) {
            this.mAct = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (this.mAct != null) {
                final NotepadFragment fragment = this.mAct.get();
                final String source = msg.getData().getString("src");
                final String cmd = msg.getData().getString("cmd");
                if (fragment != null && fragment.isAdded()) {

                    // During maintenance the search spinner is still closed, so it does not stay
                    // on screen; the method then returns before any other branch runs.
                    if (ApothekeMain.apiExchange.isMaintenance()) {
                        if (source.equals("ProgressThread") && cmd.equals("dismiss")) {
                            fragment.progressDialog.cancel();
                            fragment.progressDialog.dismiss();
                        }
                        fragment.showMaintenance();
                        return;
                    }

                    // Search finished: close the spinner, clear the row highlight, then show "not
                    // found", leave the error to helper.isError, or open the results.
                    if (source.equals("ProgressThread") && cmd.equals("dismiss")) {
                        fragment.progressDialog.cancel();
                        fragment.progressDialog.dismiss();
                        try {
                            // currentView is null when the search came from a row built by
                            // reload(), and the swallowed exception covers that case.
                            fragment.currentView.setBackgroundColor(0xFFFFFFFF);
                        } catch (final Exception e) {
                        }
                        if (fragment.DEBUG) System.out.println("ArraySize : " + fragment.clickArray.size());

                        // Nix gefunden oder Serverfehler
                        if (fragment.clickArray != null && fragment.clickArray.size() == 0) {
                            fragment.showMsgNotFound();
                        } else { // treffer
                            try {
                                // Only the first entry is checked for an error marker, through
                                // helper.isError.
                                final HashMap<String, Object> tmp = fragment.clickArray.get(0);
                                if (ApothekeMain.helper.isError(tmp, fragment.getActivity())) {
                                    if (fragment.DEBUG) {
                                        System.out.println("Error mdict");
                                    }
                                    // Nix gefunden oder null
                                } else if (fragment.clickArray.size() < 1) {
                                    fragment.showMsgNotFound();
                                } else {
                                    // The result fragment receives the full result list, this
                                    // screen's label as the source, and the padded PZN of a
                                    // numeric search.
                                    final Bundle arguments = new Bundle();
                                    arguments.putSerializable("mArray", fragment.clickArray);
                                    arguments.putString("from", fragment.getResources().getString(R.string.Notepad));
                                    arguments.putString("searchPZN", fragment.searchPZN);
                                    FragmentUtils.replaceSearchResultFragmentWithBackStack(fragment.getActivity(), arguments);


                                }
                            } catch (final Exception e) {
                                if (fragment.DEBUG) System.out.println("Error: " + e.toString());
                            }
                        }
                    }
                    if (source.equals("imageThread") && cmd.equals("refresh")) {
                        // Redraws the adapter rows and the root view.
                        fragment.itemAdapter.notifyDataSetChanged();
                        fragment.rootView.postInvalidate();
                    }
                    // Sync finished: close the load spinner and re-read the database, which
                    // loadNotepadItems may have changed. The placeholder is appended and the rows
                    // are rebuilt, and when local-only PZNs were found the user is asked whether
                    // to sync or delete them.
                    if (source.equals("loadNotepadItems") && cmd.equals("refresh")) {
                        fragment.loadSpinner.cancel();
                        fragment.loadSpinner.dismiss();
                        fragment.ListArray = ApothekeMain.myDB.getAllFromNotepad();
                        if (fragment.ListArray != null) {
                            if (fragment.DEBUG) {
                                Log.e("Listarray", "Notepad: " + fragment.ListArray.size());
                            } else if (fragment.DEBUG) {
                                Log.e("Listarray", "Notepad: Null");
                            }
                        }
                        if (fragment.ListArray != null) {
                            fragment.ListArray.add(new localNotePadItem()); //Dummy für Buttons
                            fragment.reload();
                        }
                        if (fragment.localNotepadItemsnotinWebshopNotepad.size() > 0)
                            fragment.showNotepadAddDialog();
                    }
                }
            }
        }
    }

    /**
     * Asks what to do with the local-only PZNs gathered by loadNotepadItems; the message lists
     * them in ArrayList.toString form, for example "[00001234, 00005678]". Delete removes each one
     * from the local database and redraws; Sync uploads them with addToWebshopNotepad. The title
     * is chosen by whether the default locale's language is "de".
     */
    private void showNotepadAddDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        if(Locale.getDefault().getLanguage().equals("de"))
            builder.setTitle("shop.example - Merkzettel:");
        else
            builder.setTitle("shop.example - notepad:");
        builder.setMessage(getResources().getString(R.string.syncordeletenotpaditems)+"\n "+localNotepadItemsnotinWebshopNotepad.toString());
        builder.setNegativeButton(getResources().getString(R.string.Delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                for(String pzn:localNotepadItemsnotinWebshopNotepad) {
                    ApothekeMain.myDB.removeFromNotepad(pzn);
                }
                // Empties the old list object before the field is replaced with a fresh database
                // read.
                ListArray.clear();
                ListArray = ApothekeMain.myDB.getAllFromNotepad();
                if (ListArray != null) {
                    ListArray.add(new localNotePadItem()); //Dummy für Buttons
                }
                // Copies the fresh list into the adapter's own array, or creates the adapter when
                // none exists yet; a failed addAll, for example on a null list, is ignored.
                if(itemAdapter!=null){
                    itemAdapter.myArray.clear();
                    try{
                        itemAdapter.myArray.addAll(ListArray);
                    }catch(Exception ex){}
                }else{
                    itemAdapter = new CustomItemAdapter(getActivity().getApplicationContext(), R.layout.notpadlistitem, ListArray);
                }
                itemAdapter.notifyDataSetChanged();
                rootView.postInvalidate();
                // The visible column is built by reload(), not by the adapter, so it must be
                // rebuilt here too.
                reload();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Sync", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on a background task; the local database is left unchanged here.
                new addToWebshopNotepad(localNotepadItemsnotinWebshopNotepad).execute();
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Builds a multi-choice "add to cart" dialog in which every non-prescription item with a PZN
     * starts checked. Prescription items are listed in a toast instead. Indices maps each dialog
     * position back to its ListArray index. Example: for [A normal, B prescription, C normal,
     * placeholder] the dialog shows A and C with Indices [0, 2], and B goes to the toast. Nothing
     * is shown when ListArray is null or empty.
     */
    private void showAddDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        final ArrayList<Boolean> tmpItems = new ArrayList<>();
        final ArrayList<CharSequence> tmpCharItems = new ArrayList<>();
        final ArrayList<Integer> itemIndexMapping = new ArrayList<>();
        final ArrayList<String> rxItems = new ArrayList<>();
        if(Locale.getDefault().getLanguage().equals("de"))
            builder.setTitle("in den Warenkorb:");
        else
            builder.setTitle("Add to Cart:");

        if (ListArray != null && ListArray.size() > 0) {
            for (int i = 0; i < ListArray.size(); i++) {
                String anzeigeString = "";
                final localNotePadItem item = ListArray.get(i);
                // Items with an empty PZN are left out of both the dialog and the toast.
                if(item!=null && !item.isRX() && !item.PZN().equals("")) {
                    anzeigeString = item.PZN() + " - " + item.Name();
                    tmpItems.add(true);
                    tmpCharItems.add(anzeigeString);
                    itemIndexMapping.add(i);
                } else if(!item.PZN().equals("")){
                    rxItems.add(item.PZN8()+ " - " + item.Name());
                }

            }
            // Joins the prescription entries line by line ahead of the fixed German notice, shown
            // as one long toast.
            if(rxItems.size()>0){
                String rxItemStr = "";
                for(int i=0;i<rxItems.size();i++){
                    rxItemStr = rxItemStr + rxItems.get(i)+"\n";
                }
                String msg = rxItemStr+"ist verschreibungspflichtig und kann nicht zum Warenkorb hinzugefügt werden!";
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
            // AlertDialog needs arrays; items holds the live check state, which the listener below
            // updates and OK reads.
            final boolean[] items = new boolean[tmpItems.size()];
            final int[] Indices = new int[tmpItems.size()];
            final CharSequence[] charItems = new CharSequence[tmpCharItems.size()];
            for (int i = 0; i < tmpItems.size(); i++) {
                items[i] = tmpItems.get(i);
                charItems[i] = tmpCharItems.get(i);
                Indices[i] = itemIndexMapping.get(i);
            }

            builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setMultiChoiceItems(charItems, items, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    items[which] = isChecked;
                }
            });

            // Collects the PZNs of the checked positions through Indices and adds them in the
            // background; with nothing checked no task starts.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<String> pzns = new ArrayList<>();
                    for (int i = 0; i < items.length; i++) {
                        if (items[i]) { //durch Gemappten Index zugriff auf die "richtigen" Items
                            pzns.add(ListArray.get(Indices[i]).PZN());
                        }
                    }
                    if(pzns.size()>0) {
                        new addToShoppingCartThread(pzns).execute();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Adds the given PZNs to the local shopping cart. For each PZN it fetches server data and
     * keeps an entry only when its "pzn" equals the requested PZN as a number. Shop-blocked
     * entries are collected in pznNotAdded, and entries already in the cart are skipped. Every
     * other entry is stored with count "1" and a cached small image as PNG bytes. doInBackground
     * returns 1 when at least one entry was stored and 0 otherwise; onPostExecute does not branch
     * on it.
     */
    public class addToShoppingCartThread extends AsyncTask<Object, Object, Integer> {

        String pznNotAdded = "";
        ArrayList<String> pznsToAdd;

        public addToShoppingCartThread(final ArrayList<String> pzns) {
            pznsToAdd = pzns;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            addtoCartSpinner = new ProgressDialog(getActivity());
            addtoCartSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            addtoCartSpinner.setMessage(NotepadFragment.this.getActivity().getResources().getString(R.string.addingtocart));
            addtoCartSpinner.show();
        }

        @Override
        public Integer doInBackground(Object... obj) {
            int ret = 0;
            // Base URL that is prefixed to the relative image paths in the server data.
            String imageServer = ApothekeMain.apiExchange.getImageUrl();

            for (int i = 0; i < pznsToAdd.size(); i++) {
                final ArrayList<HashMap<String, Object>> dataArray = ApothekeMain.apiExchange.getPZNData(pznsToAdd.get(i));
                if (dataArray != null && dataArray.size() > 0) {
                    for (int j = 0; j < dataArray.size(); j++) {
                        HashMap<String, Object> dict = dataArray.get(j);
                        if (dict != null && dict.size() > 0) {
                            try {

                                // Comparing as ints ignores leading zeros: a request of "00001234"
                                // matches a server "pzn" of "1234".
                                int searchPZN = Integer.parseInt(pznsToAdd.get(i));
                                int resultPZN = Integer.parseInt((String) dict.get("pzn"));
                                if (searchPZN != resultPZN) {
                                    if (DEBUG) {
                                        System.out.println("PZNs not equal");
                                    }
                                } else {
                                    if (DEBUG) {
                                        System.out.println("PZNs equal");
                                    }
                                    // Counts a missing or unreadable flag as blocked too, because
                                    // getShopBlocked returns 1 in those cases.
                                    int shopBlocked = NotepadFragment.this.getShopBlocked(dict);
                                    if (shopBlocked == 1) {
                                        // One line per blocked entry, such as "1234 - Name\n",
                                        // shown together in the toast after the task.
                                        pznNotAdded += "" + dict.get("pzn") + " - " + dict.get("name") + "\n";
                                        if (DEBUG) System.out.println("shop Blocked");
                                    } else {
                                        if (DEBUG) System.out.println("not shop Blocked");
                                        if (ApothekeMain.myDB.existInShoppingCart((String) dict.get("pzn"))) {
                                            if (DEBUG) System.out.println("schon im Cart");
                                            // Already in Shopping-Cart
                                        } else {
                                            if (DEBUG) System.out.println("Noch nicht im Cart");
                                            dict.put("count", "1");
                                            // Prefers the 100x100 image path and falls back to
                                            // 50x50 when the first is null or shorter than two
                                            // characters; if both are empty, no download happens.
                                            String imgPath = (String) dict.get("image100x100");
                                            if (imgPath == null) {
                                                imgPath = "";
                                            }
                                            if (imgPath.length() < 2) {
                                                imgPath = (String) dict.get("image50x50");
                                                if (imgPath == null) {
                                                    imgPath = "";
                                                }
                                            }
                                            if (imgPath.length() > 0) {
                                                // The key "<pzn>_small" is the same one that
                                                // getImageData and loadNotepadItems.getItemData use,
                                                // so an image cached by either path is reused.
                                                if (!ApothekeMain.iCache.isCached(dict.get("pzn") + "_small")) {
                                                    final Bitmap img = ApothekeMain.helper.getImage(imageServer + imgPath);
                                                    if (img != null) {
                                                        ApothekeMain.iCache.cacheData(img, dict.get("pzn") + "_small");
                                                    }
                                                }
                                            }
                                            // Stores null as "imgData" when nothing is cached
                                            // under the key.
                                            byte[] imgData = getImageData(dict.get("pzn") + "_small");
                                            dict.put("imgData", imgData);
                                            ApothekeMain.myDB.addToShoppingCart(dict);
                                            try {
                                                Thread.sleep(100);
                                            } catch (final InterruptedException e) {
                                            }
                                            ret = 1;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (DEBUG) {
                                    System.out.println("Error " + e.toString());
                                }
                            }
                            if (DEBUG) {
                                System.out.println("Check PZN " + pznsToAdd.get(i) + " check serveranswer " + dict.get("pzn"));
                            }
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                addtoCartSpinner.cancel();
                addtoCartSpinner.dismiss();
            } catch (final Exception e) {

            }
            if (ApothekeMain.apiExchange.isMaintenance()) {
                try {
                    ApothekeMain.isConnected = false;
                } catch (final Exception e) {
                }
                showMaintenance();
            }
            // Each blocked entry adds at least " - " and "\n", four characters, so a length above
            // 3 means at least one entry was refused.
            if (pznNotAdded.length() > 3) {
                Toast.makeText(getActivity(), pznNotAdded + getResources().getString(R.string.couldnotadd), Toast.LENGTH_LONG).show();
            }

            // getActivity() is null once the fragment is detached; the null check covers that
            // case, and the cast assumes the host is Apotheke.
            Apotheke activity = (Apotheke)getActivity();
            if (activity != null) activity.updateCartBadget();
        }

        /**
         * Encodes the cached bitmap for the key as PNG bytes; PNG is lossless, so the quality
         * value of 100 has no effect. Returns null when the cache has no bitmap or an exception
         * occurs.
         */
        private byte[] getImageData(final String pzn) {
            if (DEBUG) System.out.println("GetImage " + pzn);
            try {
                final Bitmap b = ApothekeMain.iCache.retrieveBitmap(pzn);
                if (b != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    return stream.toByteArray();
                }
                return null;
            } catch (final Exception e) {
                if (DEBUG) System.out.println(e.toString());
            }
            return null;
        }
    }


    /**
     * Runs the product lookup for searchStr, which must be set before start(), off the UI thread.
     * It stores the result in the fragment's clickArray and then sends the "dismiss" message that
     * makes the handler show the outcome.
     */
    public class ProgressThread extends Thread {

        Handler mHandler;
        String searchStr;

        public ProgressThread(final Handler h) {
            mHandler = h;
        }


        @Override
        public void run() {

            clickArray = ApothekeMain.apiExchange.getBlockedDataInt(searchStr, 0);

            if (DEBUG) System.out.println("Suche: " + clickArray.size());
            final Message msg = mHandler.obtainMessage();
            final Bundle b = new Bundle();
            b.putString("src", "ProgressThread");
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Merges the webshop notepad into the local database and finds the local items the webshop
     * lacks. It skips all work when customerId is null or shorter than three characters, or when
     * apiShop.getId() returns anything other than 0. Each webshop note with a name is fetched in
     * full and replaces its local row. Each local PZN is then padded to eight digits and collected
     * if the webshop list does not contain it.
     */
    public class loadNotepadItems extends Thread {

        Handler mHandler;
        ArrayList<localNotePadItem> localItems;
        String customerId;

        public loadNotepadItems(final Handler h, final ArrayList<localNotePadItem> array, final String customerId) {
            mHandler = h;
            localItems = array;
            this.customerId = customerId;
        }

        @Override
        public void run() {

            // The refresh message is sent on every normal exit, including the early returns,
            // because the handler closes the non-cancelable loadSpinner when it arrives. An
            // exception caught below sends it as well.
            final Message msg = mHandler.obtainMessage();
            final Bundle b = new Bundle();
            b.putString("src", "loadNotepadItems");
            b.putString("cmd", "refresh");
            msg.setData(b);
            try {
                if (DEBUG) System.out.println("customerID: " + customerId);
                if (customerId == null) {
                    mHandler.sendMessage(msg);
                    return;
                }
                if (customerId.length() < 3) {
                    mHandler.sendMessage(msg);
                    return;
                }
                if(ApothekeMain.apiShop.getId()!=0) {
                    mHandler.sendMessage(msg);
                    return;
                }

                // PZNs exactly as the webshop delivered them; contains() below compares strings,
                // so a match needs the same eight-digit form.
                ArrayList<String> mcPzns = new ArrayList<>();
                // Cleared before refilling; the handler reads this list only after the refresh
                // message that follows.
                localNotepadItemsnotinWebshopNotepad.clear();


                ArrayList<shopCustNoteItem> webshopItems = ApothekeMain.apiShop.getCustNotes(customerId);
                if (webshopItems != null && webshopItems.size() > 0) {
                    for (shopCustNoteItem item : webshopItems) {
                        if (!(item.Name() == null) && !item.Name().equals("")) {
                            mcPzns.add(item.PZN());
                            HashMap<String, Object> itemToAdd = getItemData(item.PZN());
                            if (itemToAdd != null) {
                                // Remove-then-add replaces any stale local row with the fresh
                                // server data.
                                if (ApothekeMain.myDB.existInNotepad(item.PZN()))
                                    ApothekeMain.myDB.removeFromNotepad(item.PZN());
                                ApothekeMain.myDB.addToNotepad(itemToAdd);
                            } else {
                                if (DEBUG) System.out.println("ItemToAdd is null");
                            }
                        }
                    }
                } else if (webshopItems != null) {
                    webshopItems.size();
                }
                if (localItems != null) {
                    for (localNotePadItem localItem : localItems) {
                        if (DEBUG) System.out.println("localList " + localItem.PZN());
                        String searchStr = "";
                        // Left-pads to eight digits, for example "1234" to "00001234". An empty
                        // PZN pads to "00000000", which the check below excludes.
                        for (int i = 0; i < 8 - localItem.PZN().length(); i++) {
                            searchStr += "0";
                        }
                        String newPZN = searchStr + localItem.PZN();
                        if (!mcPzns.contains(newPZN) && !newPZN.equals("00000000"))
                            localNotepadItemsnotinWebshopNotepad.add(newPZN);
                    }
                }
                if (DEBUG && webshopItems != null) System.out.println("loadNotePadItems: " + webshopItems.size());

                mHandler.sendMessage(msg);
            } catch (Exception e) {
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Linear scan of localItems by integer PZN; returns false when the list is null.
         */
        private boolean existInNotepad(final int pzn) {
            boolean returnValue = false;
            if (localItems == null) {
                return false;
            }
            for (final localNotePadItem item : localItems) {
                if (item.PZN_int() == pzn) {
                    returnValue = true;
                    break;
                }
            }
            return returnValue;
        }

        /**
         * Fetches every server entry for pzn and returns the first whose "pzn", as a string,
         * equals pzn exactly. Unlike the cart's numeric check, "1234" does not match "00001234"
         * here. Before returning, it makes sure a small image is cached under "<pzn>_small" and
         * puts its bytes under "imgData". Returns null when no entry matches or the fetch returns
         * null.
         */
        private HashMap<String, Object> getItemData(final String pzn) {
            final float screenDensity = getResources().getDisplayMetrics().density;
            HashMap<String, Object> newItem = null;
            final String imageServer = ApothekeMain.apiExchange.getImageUrl();
            final ArrayList<HashMap<String, Object>> dataArray = ApothekeMain.apiExchange.getAllPZNData(pzn);
            if (dataArray != null) {
                for (HashMap<String, Object> tmp : dataArray) {
                    if (tmp.get("pzn") != null) {
                        if (("" + tmp.get("pzn")).equals(pzn)) {

                            if (!ApothekeMain.iCache.isCached(tmp.get("pzn") + "_small")) {
                                if (DEBUG) System.out.println("PZN not cached: " + tmp.get("pzn"));
                                String pSmall;
                                if (screenDensity > 1) {
                                    // Same choice as in the cart task: the 100x100 path when it
                                    // has at least two characters, otherwise 50x50, otherwise no
                                    // download.
                                    pSmall = (tmp.get("image100x100") == null) ? "" : (String) tmp.get("image100x100");
                                    if (pSmall.length() < 2)
                                        pSmall = (tmp.get("image50x50") == null) ? "" : (String) tmp.get("image50x50");
                                } else {
                                    pSmall = (tmp.get("image100x100") == null) ? "" : (String) tmp.get("image100x100");
                                    if (pSmall.length() < 2)
                                        pSmall = (tmp.get("image50x50") == null) ? "" : (String) tmp.get("image50x50");
                                }
                                if (pSmall.length() > 0) {
                                    if (DEBUG)
                                        System.out.println("Load Image: " + tmp.get("pzn"));
                                    final Bitmap b = ApothekeMain.helper.getImage(imageServer + pSmall);
                                    if (b != null) {
                                        if (DEBUG)
                                            System.out.println("Cache Image: " + tmp.get("pzn"));
                                        ApothekeMain.iCache.cacheData(b, tmp.get("pzn") + "_small");
                                        // Reads the bytes back through the cache under the key
                                        // just written; pzn equals tmp's "pzn" here because of the
                                        // match check above.
                                        byte[] imgData = ApothekeMain.iCache.getImageData(pzn + "_small");
                                        if (imgData != null) {
                                            if (DEBUG) System.out.println("Imgae not null");
                                            tmp.put("imgData", imgData);
                                        } else if (DEBUG) System.out.println("Image null");
                                    }
                                }
                            } else { // Cached
                                byte[] imgData = ApothekeMain.iCache.getImageData(tmp.get("pzn") + "_small");
                                if (imgData != null) {
                                    if (DEBUG) System.out.println("Imgae not null");
                                    tmp.put("imgData", imgData);
                                }
                            }

                            // The server map itself, now carrying "imgData", is what addToNotepad
                            // receives.
                            newItem = tmp;
                            break;
                        }
                    }
                }
            }
            return newItem;
        }

    }

    /**
     * onCreate reads "from" out of these arguments, so a non-null Bundle is required.
     */
    public static NotepadFragment newInstance(Bundle arguments) {
        NotepadFragment f = new NotepadFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * Uploads the given PZNs to the customer's webshop notepad. The customer id and login flag are
     * read on the UI thread before the work starts. Returns 0 when not permanently logged in
     * (nothing sent) or when every upload succeeded, 1 when the customer id is shorter than three
     * characters, and 2 when at least one upload failed. The loop still tries every PZN after a
     * failure.
     */
    public class addToWebshopNotepad extends AsyncTask<Object, Object, Integer> {

        private String customerId = "";
        private ArrayList<String> pzns;
        private boolean isLoggedIn;

        public addToWebshopNotepad(ArrayList<String> pzns) {
            this.pzns = pzns;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.customerId = ApothekeMain.myDB.getCustomerId();
            this.isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();

            addtoCartSpinner = new ProgressDialog(NotepadFragment.this.getActivity());
            addtoCartSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            addtoCartSpinner.setMessage(NotepadFragment.this.getResources().getString(R.string.addingNotePadItem));
            addtoCartSpinner.show();
        }

        @Override
        public Integer doInBackground(Object... obj) {
            if (isLoggedIn) {
                if (!ApothekeMain.apiShop.isConnected()) {
                    // Called only when apiShop reports no connection; its return value is not
                    // used.
                    ApothekeMain.apiShop.getId();
                }
                if (this.customerId.length() < 3) {
                    return 1; // kein Login
                }

                int retValue = 0;
                for (String pzn : pzns) {
                    boolean addedItem = ApothekeMain.apiShop.addCustNoteItem(this.customerId, pzn);
                    if (!addedItem) {
                        retValue = 2;
                    }
                }

                return retValue;
            }
            return 0;
        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                addtoCartSpinner.cancel();
                addtoCartSpinner.dismiss();
            } catch (final Exception e) {
            }

            switch(result){
                case 1:
                    ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditem), getActivity(), "Info");
                    break;
                case 2:
                    ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditemwebshop), getActivity(), "Info");
                    break;
                default:
                    break;
            }

            try {
                Apotheke activity = (Apotheke) getActivity();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Deletes one PZN from the webshop notepad and, on result 0, from the local database as well.
     * Result 0 also comes back when the user is not permanently logged in, so the item is then
     * removed locally without a webshop call. 1 means a customer id shorter than three characters;
     * 2 means the webshop refused the deletion.
     */
    public class removeFromShopNotepadTask extends AsyncTask<Object, Object, Integer> {

        private String customerId = "";
        private String pzn;
        private boolean isLoggedIn;

        public removeFromShopNotepadTask(String pzn) {
            this.pzn = pzn;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            customerId = ApothekeMain.myDB.getCustomerId();
            isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();

            addtoCartSpinner = new ProgressDialog(NotepadFragment.this.getActivity());
            addtoCartSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The PZN is appended directly to the progress text.
            addtoCartSpinner.setMessage(NotepadFragment.this.getResources().getString(R.string.removingNotePadItem) + pzn);
            addtoCartSpinner.show();
        }

        @Override
        public Integer doInBackground(Object... obj) {
            if (isLoggedIn) {
                if (!ApothekeMain.apiShop.isConnected()) {
                    ApothekeMain.apiShop.getId();
                }
                if (customerId.length() < 3) {
                    return 1; // kein Login
                }
                boolean isDeleted = ApothekeMain.apiShop.delCustNoteItem(customerId, pzn);
                if (isDeleted) return 0;
                else return 2;
            }
            return 0;
        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                addtoCartSpinner.cancel();
                addtoCartSpinner.dismiss();
            } catch (final Exception e) {
            }

            switch(result){
                case 0:
                    // Removes the item locally, re-reads the list with its placeholder, and
                    // rebuilds the visible rows.
                    ApothekeMain.myDB.removeFromNotepad(pzn);
                    ListArray = ApothekeMain.myDB.getAllFromNotepad();
                    if (ListArray != null) {
                        ListArray.add(new localNotePadItem()); //Dummy für Buttons
                    }
                    reload();
                    if(ListArray==null && ListArray!=null && ListArray!=null ) {
                       if(DEBUG) System.out.println("AllinNotepad" + ListArray.size());
                    }
                    break;
                case 1:
                    ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitem), getActivity(), "Info");
                    break;
                case 2:
                    ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitemwebshop), getActivity(), "Info");
                    break;
                default:
                    break;
            }

            try {
                Apotheke activity = (Apotheke) getActivity();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Returns true, after removing NotepadFragment through FragmentUtils.removeFragments, only for
     * the back key's ACTION_DOWN; the key-up event and every other key return false.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), NotepadFragment.class);
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        ListArray = ApothekeMain.myDB.getAllFromNotepad();
        if (ListArray != null) {
            if (DEBUG) {
                Log.e("Listarray", "Notepad: " + ListArray.size());
            }
            if (DEBUG) {
                Log.e("Listarray", "Notepad: Null");
            }
            ListArray.add(new localNotePadItem()); //Dummy für Buttons
        }
        from = (String) arguments.get("from");
        searchedImages = new HashMap<>();
        lastIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        rootView = inflater.inflate(R.layout.meine_merkliste_layout, container, false);
        LinearLayout backLL = (LinearLayout) rootView.findViewById(R.id.back_ll);
        AccessibilityHelper.makeContainerAccessible(backLL, getString(R.string.bf_backbtn));
        backLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragments(requireActivity(), NotepadFragment.class);
            }
        });
        if (ApothekeMain.myDB.isUserPermanentLoggedIn() && ApothekeMain.helper.isNetworkConnected(getActivity())) {
            // loadSpinner is assigned before the thread starts, because the thread's refresh
            // message makes the handler dismiss this dialog.
            loadSpinner = new ProgressDialog(getActivity());
            loadSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadSpinner.setMessage(getResources().getString(R.string.loadNotepad));
            loadSpinner.setCancelable(false);
            loadSpinner.show();
            String customerId = ApothekeMain.myDB.getCustomerId();
            loadNotepadItemsThread = new loadNotepadItems(handler, ListArray, customerId);
            loadNotepadItemsThread.start();
        }
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the notepad column from ListArray: removes all rows, inflates one row per item,
     * then appends the button row. Rows are added only for items whose price parses to a non-zero
     * number, so a price of 0, an unparsable price or the placeholder gives no row. A null or
     * empty list leaves the column empty, without the button row.
     */
    private void reload() {
        listLayout = (LinearLayout) rootView.findViewById(R.id.meinMerklist_ScrView_LL);
        listLayout.removeAllViews();
        if (ListArray == null || ListArray.size() <= 0) {
            return;
        }

        for (int i = 0; i < ListArray.size(); i++) {
            final localNotePadItem mDict = ListArray.get(i);

            final View newView = myInflater.inflate(R.layout.meine_merkliste_item_layout, null);
            final TextView nameTV = (TextView) newView.findViewById(R.id.merklist_itemname);
            nameTV.setText(mDict.Name());

            //Lieferbarstatus zum Warenkorb hinzufügen deaktiviert
            String shopBlocked = mDict.shopBlocked();
            // An empty flag counts as not blocked.
            if(shopBlocked.equals("")) shopBlocked = "0";

            String price = "" + mDict.price();
            double dPrice = 0;
            try {
                dPrice = Double.parseDouble(price);
            } catch (Exception ex) {

            }
            if (dPrice != 0) {
                if (dPrice > 0) {
                    // Only a positive price is reformatted, for example 12.5 as "12,50 €" with the
                    // German decimal comma; a negative price is shown as its raw string.
                    price = String.format(Locale.GERMANY, "%1.2f €", dPrice);
                }
                final TextView priceTV = (TextView) newView.findViewById(R.id.merklist_itemprice);
                priceTV.setText(price);

                String price2 = "" + mDict.price2();
                double dPrice2 = 0;
                try {
                    dPrice2 = Double.parseDouble(price2);
                } catch (Exception ex) {

                }
                final TextView uvpView = (TextView) newView.findViewById(R.id.merkliste_uvp);
                final TextView uvpLabelView = (TextView) newView.findViewById(R.id.merklist_uvp_label);
                // The recommended price is shown struck through through Html.fromHtml. When there
                // is none, it and its label stay INVISIBLE and keep their space.
                if (dPrice2 > 0) {
                    uvpView.setText(Html.fromHtml("<html><body><strike>" + String.format(Locale.GERMANY, "%1.2f €", dPrice2) + "</strike></body></html>"));
                } else {
                    uvpView.setVisibility(View.INVISIBLE);
                    uvpLabelView.setVisibility(View.INVISIBLE);
                }
                TextView ourPriceView = (TextView) newView.findViewById(R.id.merklist_itemprice2);
                String price3 = "" + mDict.price3();
                double dPrice3 = 0;
                try {
                    dPrice3 = Double.parseDouble(price3);
                } catch (Exception ex) {
                }
                // A missing or non-positive third price hides that view with GONE.
                if (dPrice3 > 0) {
                    price3 = String.format(Locale.GERMANY, "%1.2f €", dPrice3);
                } else {
                    ourPriceView.setVisibility(View.GONE);
                }
                ourPriceView.setText(price3);
                final TextView dynLieferbarView = (TextView) newView.findViewById(R.id.merklist_itemlieferbar);
                dynLieferbarView.setText(mDict.Name());

                ImageButton trashBtn = (ImageButton) newView.findViewById(R.id.merklist_trashBtn);
                AccessibilityHelper.makeViewAccessible(trashBtn, getString(R.string.bf_trash_btn), true);
                // The trash button acts only on non-prescription items, removing them through
                // removeFromShopNotepadTask; for prescription items it does nothing.
                trashBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!mDict.isRX()) {
                            new removeFromShopNotepadTask(mDict.PZN()).execute();
                        }

                    }
                });

                ImageButton cartButton = (ImageButton) newView.findViewById(R.id.merklist_itemcartBtn);
                AccessibilityHelper.makeViewAccessible(cartButton, getString(R.string.bf_addtocart_btn), true);
                // Adds just this item to the cart, and only when it is not a prescription item and
                // has a PZN.
                cartButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!mDict.isRX() && !mDict.PZN().equals("")) {
                            ArrayList<String> pzns = new ArrayList<String>();
                            pzns.add(mDict.PZN());
                            (new addToShoppingCartThread(pzns)).execute();
                        }

                    }
                });

                // Only the exact string "1" disables and greys the cart button; any other value
                // leaves it active.
                if (shopBlocked.equals("1")) {
                    cartButton.setEnabled(false);
                    cartButton.setBackgroundResource(R.color.my_darkgrey);
                    LinearLayout cartBtnLL = (LinearLayout) newView.findViewById(R.id.merklist_cartBtn_LL);
                    cartBtnLL.setBackgroundResource(R.color.my_darkgrey);
                }

                final ImageView img = (ImageView) newView.findViewById(R.id.merklist_img);
                final byte[] imgData = mDict.imgData();
                if (DEBUG) System.out.println("PZN: " + mDict.PZN() + "  ImageSize: " + imgData.length);
                Bitmap bitmap = null;
                // Data of length 0 or 1 is not decoded; decodeByteArray returns null for
                // undecodable bytes, and in both cases the bundled 50x50 placeholder image is
                // shown.
                if (imgData != null && imgData.length > 1) {
                    bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                }
                if (bitmap == null) {
                    img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dummy50x50));
                } else {
                    img.setImageBitmap(bitmap);
                }

                TextView productDiscountView = (TextView) newView.findViewById(R.id.merklist_Rabatte);
                if (dPrice2 > 0) {
                    // Discount as a percentage of the recommended price, truncated by the int
                    // cast. Example: price 8.00 and recommended 10.00 give 100 - 80 = 20, shown as
                    // "- 20 %"; a discount of 19.99 shows as 19. Zero or negative values hide the
                    // view.
                    double discount = 100 - ((dPrice / dPrice2) * 100);
                    int prozent = (int) discount;
                    if (prozent > 0) {
                        productDiscountView.setText(String.format("- %d %%", prozent));
                    } else {
                        productDiscountView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    productDiscountView.setVisibility(View.INVISIBLE);
                }

                LinearLayout itemContainer = (LinearLayout)newView.findViewById(R.id.merklist_ll7);
                // Tapping the row body searches this item's PZN, which search() pads to eight
                // digits.
                itemContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pzn = mDict.PZN();
                        search(pzn);
                    }
                });

                listLayout.addView(newView);
            }
        }

        // The button row is added after all item rows, so it always sits at the end of the column.
        View btnLayout = myInflater.inflate(R.layout.meine_merkliste_cartbtn, null);
        Button cartBtn = (Button) btnLayout.findViewById(R.id.merklist_cartBtn);
        AccessibilityHelper.makeViewAccessible(cartBtn, getString(R.string.bf_addtocart_btn), true);
        cartBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showAddDialog();
            }
        });

        TextView aktionTV = (TextView) btnLayout.findViewById(R.id.aktionTV);
        AccessibilityHelper.makeViewAccessible(aktionTV, getString(R.string.bf_aktiontv), true);
        aktionTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only runs when the host activity is Apotheke.
                if (getActivity() != null && getActivity() instanceof Apotheke) {
                    ((Apotheke) getActivity()).showAktionHinweis();
                }
            }
        });

        Button checkBtn = (Button) btnLayout.findViewById(R.id.merklist_checkBtn);
        AccessibilityHelper.makeViewAccessible(checkBtn, getString(R.string.bf_notepad_checkbtn), true);
        checkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListArray != null && ListArray.size() > 0) {
                    // The array has one slot fewer than ListArray, so the last element, normally
                    // the placeholder, is not sent. Example: three products plus the placeholder
                    // give an array of length 3. Items with an empty name leave their slot null,
                    // and items that reload() showed no row for are still included.
                    String[] arr = new String[ListArray.size() - 1];

                    for (int i = 0; i < ListArray.size() - 1; i++) {
                        localNotePadItem tmpMDict = ListArray.get(i);
                        if (tmpMDict != null && !tmpMDict.Name().equals("")) {
                            arr[i] = "" + tmpMDict.PZN();
                        }
                    }
                    new checkInteractionsForProducts(arr).execute();
                }
            }
        });
        listLayout.addView(btnLayout);
    }


    /**
     * Requests the interaction check for the given PZNs under apiExchange's read lock. It then
     * shows the response in a dialog whose icon and buttons depend on the colour word the response
     * starts with. doInBackground always returns 0, so onPostExecute always tries to build the
     * dialog.
     */
    public class checkInteractionsForProducts extends AsyncTask<Object, Object, Integer> {

        private String[] pzns;
        private String resp;

        public checkInteractionsForProducts(String[] pzns) {
            this.pzns = pzns;
            this.resp = "";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            addtoCartSpinner = new ProgressDialog(getActivity());
            addtoCartSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            addtoCartSpinner.setMessage(getResources().getString(R.string.CheckInteractions));
            addtoCartSpinner.show();
        }

        @Override
        public Integer doInBackground(Object... obj) {
            int ret = 0;

            try {
                ApothekeMain.apiExchange.getReadLock();
                this.resp = ApothekeMain.apiExchange.getInteractionCheckData(pzns);
            } catch (InterruptedException e) {
                System.out.println("checkInteractionsForProducts Exception get Readlock " + e.getLocalizedMessage());
            } finally {
                // Sits in finally, so the lock is released even when getInteractionCheckData
                // throws.
                ApothekeMain.apiExchange.releaseReadLock();
            }

            return ret;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                addtoCartSpinner.cancel();
                addtoCartSpinner.dismiss();
            } catch (final Exception e) {

            }
            if(result==0) {
                try {
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    View promptsView = li.inflate(R.layout.interactionalert, null);
                    TextView tv = (TextView) promptsView.findViewById(R.id.interactiontext);
                    tv.setText(this.resp);
                    ImageView img = (ImageView) promptsView.findViewById(R.id.ampel);
                    boolean showDialog = false;

                    // Each recognised colour word picks an icon and cuts off a fixed-length
                    // prefix: 7 characters for the white, green and yellow responses, 6 for the
                    // red one. A response with any other start shows no dialog.
                    if(resp.startsWith("Weiß") || resp.startsWith("Grün")) {
                        showDialog = true;
                        img.setBackgroundResource(R.drawable.check_circle_green);
                        tv.setText(resp.substring(7));
                    }
                    if(resp.startsWith("Gelb")) {
                        showDialog = true;
                        img.setBackgroundResource(R.drawable.info);
                        tv.setText(resp.substring(7));
                    }

                    if(resp.startsWith("Rot")) {
                        showDialog = true;
                        img.setBackgroundResource(R.drawable.warning_triangle);
                        tv.setText(resp.substring(6));
                    }

                    if (showDialog) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setView(promptsView);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                        // Only yellow and red results offer the contact button, which opens the
                        // dialer with a fixed number; ACTION_DIAL only prefills it and places no
                        // call.
                        if(resp.startsWith("Gelb") || resp.startsWith("Rot")) {

                            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Kontakt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //Beratungsgespräch
                                    Intent call=new Intent(Intent.ACTION_DIAL,
                                            Uri.fromParts("tel", "08001234567", null));
                                    startActivity(call);
                                }
                            });
                        }
                        alertDialogBuilder.create();
                        alertDialogBuilder.show();
                    }

                } catch (Exception ex) {

                }
            }
        }
    }


    /**
     * Adapter that turns each localNotePadItem into a notpadlistitem view, with an empty-PZN item
     * becoming the notpadlistitemempty layout. It works on the list it is given rather than a
     * copy, so changes to that list show after notifyDataSetChanged.
     */
    public class CustomItemAdapter extends BaseAdapter {
        private final ArrayList<localNotePadItem> myArray;


        public CustomItemAdapter(Context context, int textViewResourceId, ArrayList<localNotePadItem> items) {
            this.myArray = items;
        }


        /*
         * we are overriding the getView method here - this is what defines how each
         * list item will look.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // assign the view we are converting to a local variable
            View v = convertView;
            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            final localNotePadItem mDict = myArray.get(position);

            // Prints on every call, whatever the DEBUG setting.
            System.out.println("Pos: " + position + " PZN:" + mDict.PZN());
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.notpadlistitem, null);
            }

            // An empty PZN marks the placeholder, which gets the empty layout instead of the
            // reused view.
            if (mDict.PZN().equals("")) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.notpadlistitemempty, null);
            } else {
                // Parsing drops leading zeros, so "00001234" becomes the view id 1234;
                // listClickListener searches "1234", and search() pads it back to "00001234". A
                // non-numeric PZN throws here.
                final int pzn_int = Integer.parseInt(mDict.PZN());
                v.setId(pzn_int);

                v.setOnClickListener(listClickListener);

                final ImageView image = (ImageView) v.findViewById(R.id.ImageView02);
                final ImageView dellImage = (ImageView) v.findViewById(R.id.deleteimg);
                final Button loeschen = (Button) v.findViewById(R.id.loeschen);
                // The delete button carries the PZN as its content description, in int form
                // without leading zeros, and its click listener reads it back from there.
                loeschen.setContentDescription("" + pzn_int);
                final RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.RelativeLayout01);
                layout.setPadding(0, 5, 5, 0);
                loeschen.setVisibility(View.GONE);
                loeschen.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String pznStr = (String) v.getContentDescription();

                        // Non-prescription items go through the webshop deletion task, which also
                        // removes them locally on success; prescription items are removed only
                        // from the local database.
                        if (!mDict.isRX()) {
                            removeFromShopNotepadTask delT = new removeFromShopNotepadTask(pznStr);
                            delT.execute();
                            return;
                        } else {
                            ApothekeMain.myDB.removeFromNotepad(pznStr);
                            ListArray = ApothekeMain.myDB.getAllFromNotepad();
                            if(ListArray==null && ListArray!=null) {
                                NotepadFragment.this.itemAdapter = new CustomItemAdapter(getActivity().getApplicationContext(), R.layout.notpadlistitem, ListArray);
                                if(DEBUG) System.out.println("AllinNotepad" + ListArray.size());
                                ListArray.add(new localNotePadItem()); //Dummy für Buttons
                            }
                        }
                    }
                });
                dellImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stop));

                // The content description holds a state letter followed by the PZN: "N" is the
                // normal state and "C" is the confirm state, in which the delete button is
                // visible. Example: "N1234" becomes "C1234" on the first tap and "N1234" again on
                // the next.
                dellImage.setContentDescription("N" + pzn_int);
                dellImage.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        if (dellImage.getContentDescription().charAt(0) == 'N') {
                            dellImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stop90));
                            String tempID = (String) dellImage.getContentDescription().subSequence(1, dellImage.getContentDescription().length());
                            dellImage.setContentDescription("C" + tempID);

                            Animation anim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                            anim.setDuration(300);
                            anim.setInterpolator(new AccelerateInterpolator());
                            loeschen.setVisibility(View.VISIBLE);
                        } else {
                            dellImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stop));
                            String tempID = (String) dellImage.getContentDescription().subSequence(1, dellImage.getContentDescription().length());
                            dellImage.setContentDescription("N" + tempID);
                            loeschen.setVisibility(View.GONE);

                        }

                    }

                });


                final LinearInterpolator i = new LinearInterpolator();
                final Animation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                animation.setDuration(140L);
                animation.setInterpolator(i);
                animation.setFillAfter(true);

                final Animation animation2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                animation2.setDuration(140L);
                animation2.setInterpolator(i);
                animation2.setFillAfter(true);


                // Editing mode shows the delete icon instead of the product image.
                if (editing == false) {
                    image.setVisibility(View.VISIBLE);
                    dellImage.setVisibility(View.GONE);
                } else {
                    dellImage.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                }
                final TextView m_name = (TextView) v.findViewById(R.id.name);
                m_name.setText(mDict.Name());
                m_name.setSingleLine();
                m_name.setTextColor(Color.BLACK);

                final TextView m_name2 = (TextView) v.findViewById(R.id.name2);
                m_name2.setText(mDict.Name2());
                m_name2.setSingleLine();
                m_name2.setTextColor(0xFF737373);

                final TextView m_name3 = (TextView) v.findViewById(R.id.name3);
                m_name3.setText(mDict.Name3());
                m_name3.setSingleLine();
                m_name3.setTextColor(0xFF737373);

                String price = "" + mDict.price();
                double dPrice = 0;
                try { // geht immer von einem Double aus!!!!!!
                    dPrice = Double.parseDouble(price);
                } catch (Exception ex) {

                }
                // A positive price becomes "%1.2f" in German format, for example 3.5 as "3,50";
                // anything else keeps its raw text, and " €" is always appended.
                if (dPrice > 0) {
                    price = String.format(Locale.GERMANY, "%1.2f", dPrice);
                }

                final TextView m_price = (TextView) v.findViewById(R.id.price);
                m_price.setText(price + " €");
                m_price.setSingleLine();
                m_price.setTextColor(0xFFE30E1D);

                final TextView m_pzn = (TextView) v.findViewById(R.id.pzn);
                String padStr = "";
                // Displays the PZN padded to eight digits, for example "1234" as "00001234".
                for (int i2 = 0; i2 < 8 - mDict.PZN().length(); i2++) {
                    padStr += "0";
                }
                m_pzn.setText((padStr + mDict.PZN()));
                m_pzn.setTextColor(0xFF737373);

                byte[] data = mDict.imgData();
                if (DEBUG) System.out.println("PZN: " + mDict.PZN() + "  ImageSize: " + data.length);
                Bitmap img = null;
                if (data != null && data.length > 1) {
                    img = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                final ImageView imgV = (ImageView) v.findViewById(R.id.img);
                final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.progress);

                final LinearLayout ll = (LinearLayout) v.findViewById(R.id.LinearLayout02);
                ll.setPadding(5, 0, 0, 0);
                imgV.setPadding(3, 5, 3, 3);
                // Either way the progress spinner is hidden and the image shown; only the bitmap
                // differs.
                if (img == null) {
                    imgV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dummy50x50));
                    spinner.setVisibility(View.GONE);
                    imgV.setVisibility(View.VISIBLE);
                } else {
                    imgV.setImageBitmap(img);
                    spinner.setVisibility(View.GONE);
                    imgV.setVisibility(View.VISIBLE);
                }
            }

            // the view must be returned to our activity
            return v;

        }

        /**
         * Counts the placeholder too, which is why getView handles an empty PZN.
         */
        public int getCount() {
            return this.myArray.size();
        }

        public Object getItem(int item) {
            return this.myArray.get(item);
        }

        /**
         * The list position doubles as the item id.
         */
        public long getItemId(int item) {
            return (long) item;
        }

    }

}
