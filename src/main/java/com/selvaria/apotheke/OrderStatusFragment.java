/*
 * Shows a list of the customer's past orders as cards and lets the user put an order's items back
 * into the shopping cart. onCreate takes the order maps and an origin string from the arguments,
 * and onCreateView inflates the layout, wires the notice and back controls, and calls reload to
 * build the cards. Each card whose order has positions gets an order-again button that carries the
 * order id; its listener finds that order in shownOrderPositionsArray, collects item numbers and
 * quantities, and starts addToShoppingCartThread. That task checks each item with the server,
 * skips blocked or already-carted ones, caches an image, and writes the rest to the cart database
 * before opening the cart.
 */
package com.selvaria.apotheke;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderStatusFragment extends Fragment {
    boolean                         DEBUG = false;
    String                          error = "", email = "",
                                    webPassword = "";
    boolean                         savePassword = false;
    ProgressDialog                  progressDialog;
    View                            rootView;
    ArrayList<HashMap<String, Object>>  myArray;
    HashMap<String, Object>         shownOrderPositionsArray, loginData;
    LayoutInflater                  myInflater;
    String                          cameFrom;
    ProgressDialog 					addtoCartSpinner;
    int                             width;

    /**
     * Static forwarders to the private helpers, which the inner task calls through the enclosing
     * instance.
     */
    public static int getShopBlockedFor(OrderStatusFragment origin, HashMap<String, Object> hm) {
        return origin.getShopBlocked(hm);
    }
    public static void showMaintenanceFor(OrderStatusFragment origin) { origin.showMaintenance();}

    /**
     * The arguments are read in onCreate under the keys "myArray" (the order list) and "from".
     */
    public static OrderStatusFragment newInstance(Bundle arguments){
        OrderStatusFragment myFragment = new OrderStatusFragment();
        myFragment.setArguments(arguments);

        return myFragment;
    }

    /**
     * Returns the parsed "shopBlocked" value, or 1 when the key is missing, the value is not a
     * String, or it does not parse; the caller treats 1 as blocked, so "0" gives 0 and allows the
     * item, while "abc" or no key gives 1 and blocks it.
     */
    private int getShopBlocked(HashMap<String,Object> myHash){
        try{
            String s = (String) myHash.get("shopBlocked");
            if (s != null) return Integer.parseInt(s);
        }
        catch (Exception e) { if (DEBUG) System.out.println("checkDict: " + e);}
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bu = getArguments();
        if (bu != null) {
            myArray=(ArrayList<HashMap<String, Object>>)bu.get("myArray");
            // With no "from" key, cameFrom becomes an empty string rather than null; without any
            // arguments, myArray stays null and reload builds no cards.
            cameFrom = bu.get("from") == null ? "" : (String) bu.get("from");
        }
    }

    private void showMaintenance(){
        ApothekeMain.helper.showMsg(getResources().getString(R.string.maintenance), getActivity(), "Info");
    }
    
    /**
     * Maps "true" or "1" to Yes and "false" or "0" to No; any other value gives an empty string,
     * and p must not be null because equals is called on it.
     */
    private String getPaidName(String p) {
    	String r = "";
    	if (p.equals("true")) r = getString(R.string.Yes);
    	else if (p.equals("1")) r = getString(R.string.Yes);
    	else if (p.equals("false")) r = getString(R.string.No);
    	else if (p.equals("0")) r = getString(R.string.No);
    	return r;	
    }
    
    /**
     * Codes "2" and "7" both show as credit card; an unlisted code such as "4" gives an empty
     * string.
     */
    private String getPaymentKindName(String p){
    	String r = "";
    	if (p.equals("0")) r = getString(R.string.Invoice);
    	else if (p.equals("1")) r = getString(R.string.Charge);
    	else if (p.equals("2")) r = getString(R.string.CreditCard);
    	else if (p.equals("3")) r = getString(R.string.CashWithOrder);
    	else if (p.equals("5")) r = "PayPal";
    	else if (p.equals("6")) r = "SEPA";
    	else if (p.equals("7")) r = getString(R.string.CreditCard);
    	return r;
    }
    
    /**
     * Starts from the "unknown" text, so an unlisted code such as "5" keeps it.
     */
    private String getStatusName(String p) {
    	String r = getString(R.string.unknown);
    	if (p.equals("0")) r = getString(R.string.register);
    	else if (p.equals("1")) r = getString(R.string.handling);
    	else if (p.equals("2")) r = getString(R.string.packedissuedinvoiced);
    	else if (p.equals("3")) r = getString(R.string.WareToCustomer);
    	else if (p.equals("4")) r = getString(R.string.PleaseCallback);
    	else if (p.equals("9")) r = getString(R.string.canceled);
    	
    	return r;
    }

    // OnBackPressed Methode für Fragments
    public boolean onBackPressed(KeyEvent event) {
        // Only a back key press in its down phase closes the fragment and consumes the event;
        // every other key or phase returns false.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Schließt Fragment
            FragmentUtils.removeFragments(requireActivity(), OrderStatusFragment.class);
            // Verwerte Event
            return true;
        }
        return false;
    }
    
    private void reload(){
    	// The card container is emptied first so repeated calls do not stack duplicate cards.
    	LinearLayout rl = (LinearLayout)rootView.findViewById(R.id.meineBestellung_ScrollLL);
    	rl.removeAllViews();

    	// A fresh map means the order-again listener only finds orders whose cards are on screen
    	// now.
    	shownOrderPositionsArray = new HashMap<>();
    	LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	if (this.DEBUG) System.out.println("Array " + myArray.size());
	    //Anzeigen 
    	if (myArray != null){
            // Alle anzeigen
            int startLoc = 0;
            // nur die letzten 26 anzeigen
	    	if (myArray.size() - 26 < 0) startLoc = 0; 
	    	else startLoc = myArray.size() - 26;
	    	// Walks from the last list entry backwards and stops at startLoc, so at most 26 cards
	    	// appear: with 30 orders startLoc is 4 and i runs 29 down to 4; with 10 orders all 10
	    	// appear.
	    	for (int i = myArray.size()-1;i>=startLoc;i--){
		    	View vi = li.inflate(R.layout.meine_bestellung_item,null);

		    	HashMap<String, Object> tempHM = myArray.get(i);
		    	
		    	((TextView)vi.findViewById(R.id.mb_bestellnr)).setText((String) tempHM.get("shopOrderId"));
                ((TextView) vi.findViewById(R.id.mb_datum)).setText(ApothekeMain.helper.xmlFormat2String((String) tempHM.get("orderDateTime")));
                ((TextView) vi.findViewById(R.id.mb_paketnr)).setText((String) tempHM.get("packageNum"));
                ((TextView) vi.findViewById(R.id.mb_bestellstatus)).setText(getStatusName((String) tempHM.get("status")));
                ((TextView) vi.findViewById(R.id.mb_lieferart)).setText((String) tempHM.get("deliveryMode"));
                ((TextView) vi.findViewById(R.id.mb_zahlart)).setText(getPaymentKindName((String) tempHM.get("paymentKind")));
                ((TextView) vi.findViewById(R.id.mb_zahlungseingang)).setText(getPaidName((String) tempHM.get("paid")));
                ((TextView) vi.findViewById(R.id.mb_total)).setText(ApothekeMain.helper.getFormattedPrice((String) tempHM.get("totalAmount")));

                // information in statusInfoText
                ((TextView) vi.findViewById(R.id.mb_statusInfo)).setText((tempHM.get("statusInfotext") == null ? "" : (String) tempHM.get("statusInfotext")).trim());

                ArrayList<HashMap<String,Object>>        orderPositions = (ArrayList<HashMap<String,Object>>) tempHM.get("OrderPositions");
		    	// The cart button is looked up before the positions check because both branches
		    	// below use it.
		    	View vi2 = vi.findViewById(R.id.meineBestellung_cartBtn);
		    	if (orderPositions!= null) {
		    		// Keyed by order id; if two entries share an id, the one at the lower index is
		    		// put last and wins.
		    		shownOrderPositionsArray.put((String)tempHM.get("shopOrderId"), tempHM);
		    		//add Warenkorb-Button
		    		if (vi2!= null) {
		    			// The listener reads the order id back from the content description to
		    			// find the order.
		    			vi2.setContentDescription((String)tempHM.get("shopOrderId"));
		    			vi2.setOnClickListener(OrderAgainClickListener);
                        // set new ClickListener for Accessibility
                        AccessibilityHelper.makeViewAccessible(vi2, getString(R.string.bf_orderagainbtn), true);
		    		}
		    	}
		    	else {
                    // Orders without positions keep their card but cannot be ordered again.
                    vi2.setEnabled(false);
		    	}

                // LinearLayout for the order positions
                LinearLayout ll = vi.findViewById(R.id.mb_list_LL);
                if (orderPositions != null){
		    		for (int j = 0; j< orderPositions.size(); j++){
                        TextView myTV = new TextView(getActivity());
                        int qty = 0;
                        try {
                            // The value is turned into text first, so both numbers and strings
                            // parse: "2.0" gives 2, "1.5" rounds to 2, and a missing qty becomes
                            // "null", fails, and stays 0.
                            qty = Math.round(Float.parseFloat("" + orderPositions.get(j).get("qty")));
                        } catch (Exception e) { }
                        try {
                            myTV.setText(qty + "x " + orderPositions.get(j).get("pzn") + " " + orderPositions.get(j).get("name"));
                            myTV.setTextColor(getResources().getColor(R.color.black_transparent_90));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            myTV.setLayoutParams(layoutParams);
                            // used setTextSize(int unit, float size)
                            // to use Scalable Pixel (sp)
                            myTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            // Any failure while building a position row is swallowed, so that row
                            // is just left out.
                            ll.addView(myTV);
                        } catch(Exception ignored) { }
                    }
		    	}
		    	rl.addView(vi);
	    	}
    	}
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        // Inflated without attaching; the fragment manager adds rootView to the container.
        rootView = inflater.inflate(R.layout.meine_bestellung_layout, container, false);

        // set listener for aktion Notice
        TextView aktionTV = rootView.findViewById(R.id.aktionTV);
        // set new ClickListener for Accessibility
        AccessibilityHelper.makeViewAccessible(aktionTV, getString(R.string.bf_aktiontv), true);
        // set listener
        aktionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity can be null once the fragment is detached, and only Apotheke offers
                // the notice, so both checks guard the cast.
                if (getActivity() != null && getActivity() instanceof Apotheke) {
                    // show Aktion Hinweis
                    ((Apotheke) getActivity()).showAktionHinweis();
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;

		// "BACK"-Button und LinearLayout
        LinearLayout navigate_backBtn =  rootView.findViewById(R.id.back_ll);
        // set new ClickListener for Accessibility
        AccessibilityHelper.makeContainerAccessible(navigate_backBtn, getString(R.string.bf_nav_backbtn));
        // set listener
        navigate_backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Schließt Fragment
                FragmentUtils.removeFragments(requireActivity(), OrderStatusFragment.class);
            }
        });

        // Runs after rootView is assigned because reload looks up the card container in it.
        reload();

    	return rootView;
    }
	
	/**
	 * One listener serves every card's button; the button's content description tells which order
	 * was tapped.
	 */
	View.OnClickListener OrderAgainClickListener
	=   new View.OnClickListener() {
        public void onClick(View v) {
        	ArrayList<String> newPzns  = new ArrayList<>();
        	ArrayList<Integer> newQtys = new ArrayList<>();
        	// os is null when the id is not among the orders shown by the last reload, and then
        	// nothing happens.
        	HashMap<String, Object> os = (HashMap<String, Object>) shownOrderPositionsArray.get(v.getContentDescription());
        	if (os != null){
        		ArrayList<HashMap<String,Object>> oip = (ArrayList<HashMap<String,Object>>)os.get("OrderPositions");
        		HashMap<String,Object> invoiceAdress = (HashMap<String,Object>)os.get("InvoiceAddress");
        		HashMap<String,Object> deliveryAdress = (HashMap<String,Object>)os.get("DeliveryAddress");
        		if (oip!= null){
		        	for (int i = 0;i<oip.size();i++){
                        // can be null for some reason
		        		String pzn = oip.get(i).get("pzn") == null ? "" : (String)oip.get(i).get("pzn");
		        		// Unlike the card display, which shows 0, an unparsable or missing qty
		        		// defaults to 1 here.
		        		int qty =1;
		        		try {
		        			qty =  Math.round(Float.parseFloat(oip.get(i).get("qty")+""));
		        		}catch (Exception es){}
		        		if (pzn.length()>0){
                            // Number and quantity are added together, so index i in both lists
                            // refers to the same position.
                            newPzns.add(pzn);
                            newQtys.add(qty);
		        		}
		        	}
        		
		        	// A shallow copy of the whole order is stored even when no item number was
		        	// usable.
		        	ApothekeMain.reOrderData = (HashMap<String,Object>)os.clone();
		        	//grösser null
		        	if (newPzns.size()>0){
		        		addToShoppingCartThread addTo = new addToShoppingCartThread(newPzns,newQtys);
					    addTo.execute();
		        	}
        		}
        	}
        }
    };
    
    // In AsyncTask um den Kontakt zum Server zu bekommen
 	public class addToShoppingCartThread extends AsyncTask<Object, Object, Integer> 
 	{
 		/**
 		 * Parallel lists filled by the click listener; index i of one belongs to index i of the
 		 * other.
 		 */
 		ArrayList<String>		pznsToAdd;
        ArrayList<Integer>		qtysToAdd;
 		/**
 		 * Collects one "number - name" line for each blocked item, shown in a toast after the task
 		 * ends.
 		 */
 		String 					pznNotAdded = "";

        public addToShoppingCartThread(ArrayList<String>  pzns, ArrayList<Integer>  qtys) 
 		{
 			super();
 			this.pznsToAdd = pzns;
            this.qtysToAdd = qtys;
 		}

 		/**
 		 * Returns the cached bitmap for id as PNG bytes, or null when nothing is cached under that
 		 * key or compression fails; PNG is lossless, so the quality value of 80 has no effect.
 		 */
 		private byte[] getImageData(String id)
 	    {
 		    if (DEBUG) System.out.println("GetImage " + id);
 	    	byte[] myReturn =null;
 			try 
 			{
 				Bitmap bitmap = ApothekeMain.iCache.retrieveBitmap(id);
 	
 		        if (bitmap!=null)
 		        {
 		            ByteArrayOutputStream stream = new ByteArrayOutputStream();
 		            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream); //100- best quality
 		            myReturn = stream.toByteArray();
 		        }	
 				
 			} 
 		    catch (Exception e) 
 		    {
 		    	if (DEBUG) System.out.println(e.toString());
 		    	return null;
 		    }
 			return myReturn;
 	    }

 		// Progress dialog while the articles are added
 		@Override
 	    public void onPreExecute() 
 	    {
 	        super.onPreExecute();
 	        // Kept in the fragment field so onPostExecute can close it.
 	        addtoCartSpinner = new ProgressDialog(getActivity());
 	        addtoCartSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 	        addtoCartSpinner.setMessage(getResources().getString(R.string.addingtocart));
 	        addtoCartSpinner.show();
    	}

       	@Override
 		public Integer doInBackground(Object... arg) 
 		{
       	    // The base URL is fetched once and each image path found below is appended to it.
       	    String 							imageUrl = ApothekeMain.apiExchange.getImageUrl();
       	    boolean 						addedSomething = false;
       	    ArrayList<HashMap<String, Object>>	searchTempArray;
       	    for (int i = 0; i< pznsToAdd.size(); i++){
       	    	String pzn = pznsToAdd.get(i);
       	    	// One server lookup per item number; the result can hold several entries, so each
       	    	// is checked against the requested number.
       	    	searchTempArray = ApothekeMain.apiExchange.getBlockedDataInt(pzn,0);
       	    	
       	    	float density = getResources().getDisplayMetrics().density;
               	
       	    	//Suche OK
       			if (searchTempArray != null && searchTempArray.size()>0){
       				//iterate through array
       				for (int j=0;j<searchTempArray.size();j++){
				    
       					HashMap<String, Object> searchHash = searchTempArray.get(j); 
       					//Dict is ok
       					if (searchHash != null && searchHash.size()>0){
       						try {
       							// nur die passende PZN übernehmen
       							if (Integer.parseInt(pzn) != Integer.parseInt((String)searchHash.get("pzn"))) {
       								if (DEBUG) System.out.println("PZNs not equal");
					            }
       							else {
       								if (DEBUG) System.out.println("PZNs equal");
                       				// Prüfen ob shopBlocked
                       				if (getShopBlockedFor(OrderStatusFragment.this,searchHash) ==1) {
                       					pznNotAdded += searchHash.get("pzn") + " - "+searchHash.get("name") +"\n"; 
                       					if (DEBUG) System.out.println("shop Blocked");
                       				}
                       				// Artikel in den Warenkorb hinzufügen
                       				else {
                       					if (DEBUG) System.out.println("not shop Blocked");
                       					// An item already in the cart is left as it is: its
                       					// quantity does not change and it does not count as added.
                       					if (ApothekeMain.myDB.existInShoppingCart((String) searchHash.get("pzn"))){
                       						if (DEBUG) System.out.println("schon im Cart");
                       					}
                       					else {
                       						if (DEBUG) System.out.println("Noch nicht im Cart");
                       						searchHash.put("count","1");
               						    
               						    String image="";
               	               			// Screens with density above 1 prefer the 100x100 image
               	               			// and fall back to 50x50, others the reverse; a path under
               	               			// two characters counts as missing.
               	               			if (density > 1) {    
               	               				image = searchHash.get("image100x100") == null?"":(String)searchHash.get("image100x100");
               	               				if (image.length()<2) image = searchHash.get("image50x50") != null ? (String) searchHash.get("image50x50"):"";
               	               			}
               	           				else {
               	           					image = searchHash.get("image50x50") == null?"":(String)searchHash.get("image50x50");
               	           					if (image.length()<2) image = searchHash.get("image100x100") != null ? (String) searchHash.get("image100x100"):"";
               	           				}
                       						// load only if not in cache
                       						if (image.length()>0 && !ApothekeMain.iCache.isCached((String) searchHash.get("pzn") + "_small")){
                       							Bitmap image1 = ApothekeMain.helper.getImage(imageUrl + image);
                       							if (image1 != null) {
                       								ApothekeMain.iCache.cacheData(image1, (String) searchHash.get("pzn") + "_small");
                       							}
                       						}
                       						// imgData is null when no image could be cached.
                       						searchHash.put("imgData",getImageData((String)searchHash.get("pzn") + "_small"));
                       						// Replaces the placeholder count of "1" with the
                       						// quantity from the old order, using the same index i
                       						// as the number.
                       						searchHash.put("count",String.valueOf(qtysToAdd.get(i))+"");
							
                       						ApothekeMain.myDB.addToShoppingCart(searchHash);
                       						// An interrupt during the pause is ignored and the
                       						// loop goes on.
                       						try { Thread.sleep(100); } 
                                            catch (InterruptedException e) 
                                            {}
                       						
                       						addedSomething= true;
                       					}
                       				}
       							}
       						}
                            catch (Exception e) {
                                if (DEBUG) System.out.println("Error "+e);
                            }
       						if (DEBUG) System.out.println("Check PZN " + pznsToAdd.get(i) + " check serveranswer " + searchHash.get("pzn"));
       					}
       				}
       			}
       	    }
       	    // 1 means at least one item went into the cart; blocked, unmatched or already present
       	    // items do not count.
       	    int myReturnValue = 0;
       	    //wenn was hinzugefügt wurde
       	    if (addedSomething) myReturnValue = 1;
       	    return myReturnValue;
       	}
       	
       	// To continue execution when thread finished
 		@Override
       	public void onPostExecute(Integer result) {
 			super.onPostExecute(result);
	        // Dismiss progress dialog
 			try { 
 				// Wrapped because closing the dialog can throw, for example once its window is
 				// gone.
 				addtoCartSpinner.cancel();
                addtoCartSpinner.dismiss();
 			}catch (Exception ef){}
 			
 			// After the maintenance message, the toast and cart navigation below still run while the
 			// fragment is added.
 			if (ApothekeMain.apiExchange.isMaintenance()) {
 	    		try {ApothekeMain.isConnected = false;} catch (Exception e) {}
 	    		if (isAdded()) showMaintenanceFor(OrderStatusFragment.this);
 	    	}
 	    	// A fragment the user has left has no activity for the toast, the cart or the badge.
 	    	if (!isAdded()) return;
 	    	// Each blocked entry adds at least " - " and a newline, four characters, so any entry
 	    	// passes this length check.
 	    	if (pznNotAdded.length()>3) {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(getActivity(),pznNotAdded + "konnte nicht zum Warenkorb hinzugefügt werden (nicht lieferbar oder gesperrt)!",1).show();
            }

            // The cart opens only when doInBackground returned 1.
            if (result == 1){

                // öffne Shopping-Cart
                FragmentUtils.addShoppingCartFragment(requireActivity(), getString(R.string.Pharmacy2), "ShoppingCartFragment");
            }
            // update Badget
            Apotheke ap = (Apotheke)getActivity();
            // The badge is refreshed whether or not anything was added.
            if (ap != null) {ap.updateCartBadget();}
            
       	}   
 	}	      
}
