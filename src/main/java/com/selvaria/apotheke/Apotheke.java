/*
 * Runs the shop's main screen: one activity swaps fragments in FrameContainer1 for search, cart,
 * categories, e-prescription and account, chosen from a five-button footer whose active tab it
 * recolors. Background threads for connecting, article search, login, order status, feedback and
 * password reset report through MyInnerHandler. The handler reads the src and cmd strings of each
 * message's Bundle, closes the matching spinner and opens the next fragment or shows a message.
 * State is shared through static ApothekeMain fields and the searching and fromBarcode flags.
 * onCreate must run first: it builds the footer and starts the connect thread, whose dismiss
 * message sets startThreadFinished.
 */
package com.selvaria.apotheke;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.ActivityHelper;
import com.selvaria.apotheke.Helper.AppAdvertiser;
import com.selvaria.apotheke.Helper.AppRater;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.LocalCache;
import com.selvaria.apotheke.Helper.LoginManager;
import com.selvaria.apotheke.Interface.LoginSuccessListener;
import com.selvaria.apotheke.Interface.OnKeyDownListener;
import com.selvaria.apotheke.Threads.articlesearchThread;
import com.selvaria.apotheke.Threads.getOrderStatus;
import com.selvaria.apotheke.Threads.loginThread;
import com.selvaria.apotheke.Threads.resetPWThread;
import com.selvaria.apotheke.Threads.sendFeedbackThread;
import com.selvaria.apotheke.Threads.startThreadWithOptionalConnect;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import de.gematik.ti.cardreader.provider.api.command.IResponseApdu;

import health.medunited.nfcapp_android.artemis.ArtemisListener;
import health.medunited.nfcapp_android.artemis.ArtemisMessage;
import health.medunited.nfcapp_android.artemis.ArtemisSession;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import app.buffer.PayloadBuffer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays three callback roles. BarcodeScanMLkitFragment.MyCallback delivers scanned codes to
 * onCallback. LoginSuccessListener supplies isLogined and notLogined, used after the account
 * button's login check. ArtemisListener receives connection, message and delivery events from the
 * Artemis session that carries card events.
 */
public class Apotheke extends AppCompatActivity implements BarcodeScanMLkitFragment.MyCallback, LoginSuccessListener, ArtemisListener {
	
	//Vars
	private final boolean DEBUG = false;
	
	static int messageCount;
	
	/**
	 * Guard against parallel searches. It is set to true when a search starts and set back to
	 * false on each outcome path (no connection, empty input, not found, error, result shown), in
	 * onPause, and in onResume unless returning from the scanner. Declared volatile so a write is
	 * visible to any thread that reads it.
	 */
	volatile boolean searching = false;
	/**
	 * Holds the padded PZN of the current numeric search. _searchStart clears it before each
	 * connected search and fills it only for digit-only queries. The handler then hands it to the
	 * result fragment as searchPZN for searches that did not come from a barcode.
	 */
	String searchPZN = "";
	/**
	 * True for a search that came from the scanner. callBackBarcode and activity result 24711 set
	 * it. The handler reads it to decide whether to broadcast the not-found intent, and onResume
	 * consumes it to skip its usual refresh once.
	 */
	boolean fromBarcode= false;
	/**
	 * Assigned at the very end of onCreate and cleared in onDestroy, so getInstance returns null
	 * before creation finishes and after destruction.
	 */
	private static Apotheke instance;
	/**
	 * Becomes true when the start thread posts its dismiss message. Only from then on does
	 * onResume recreate a missing search fragment.
	 */
	private boolean startThreadFinished = false;
	private boolean isFragmentVisible = false;
	
	private Handler mHandler = new Handler();
	
	//BottomBar
	ImageButton searchb = null;
	/**
	 * Footer buttons and, below, their labels. Exactly one button is tinted #B80000 as the active
	 * tab and the others #111111, with labels #B80000 and #666666 to match. All are looked up in
	 * onCreate, so the color setters must not run before it.
	 */
	ImageButton cartb = null;
	ImageButton categoryb = null;
	ImageButton custb = null;
	ImageButton erezb = null;
	
	TextView searchtv = null;
	TextView categorytv = null;
	TextView carttv= null;
	TextView reztv = null;
	TextView custtv = null;
	
	//Progress/Spinner
	ProgressDialog gdialog;
	/**
	 * Blocking spinner for the startup connect phase. The handler's updateSpinner messages change
	 * its text, and it is closed by the start thread's dismiss message or in maintenance mode.
	 */
	ProgressDialog startSpinner;
	/**
	 * Shared spinner for single requests (search, order status, login, feedback, reset). Each
	 * request replaces it with a new dialog, and the handler closes whichever one is current when
	 * a result arrives.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Read by the SMS listener, which fills a received six-digit code into it while it is showing.
	 */
	private EGKCodeSendDialog egkCodeSendDialog = null;
	
	/**
	 * Assigned only in initSmsRetrieverListener. onDestroy unregisters it only when it is
	 * non-null.
	 */
	private MyBroadcastReceiver myReceiver;
	//Threads
	startThreadWithOptionalConnect startThread;
	sendFeedbackThread sendFeedback;
	/**
	 * Receives the result messages of every worker thread. It is created while the activity is
	 * constructed on the main thread, so its messages run there, where dialogs and fragments may
	 * be touched.
	 */
	final MyInnerHandler handler = new MyInnerHandler(this);
	
	//EGK
	private View clickedMenuView;
	private String canNumber = "";
	/**
	 * Fetched again from ArtemisSession.getInstance before each send, so it always refers to the
	 * current session instance.
	 */
	ArtemisSession clientManager;
	
	private EditText searchtext;
	private MenuFragment menuFragment;
	private DrawerLayout mDrawerLayout;
	
	/**
	 * Uses a tapped view's numeric id, written as a decimal string, as the search query. The
	 * searching check drops further taps while a search is running. search and _searchStart clear
	 * the flag again on their early exits.
	 */
	private View.OnClickListener toplistClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!searching) {
				searching = true;
				search("" + view.getId());
			}
		}
	};
	
	/**
	 * Saves the static API object, connection flag and bonus map into the bundle. onCreate reads
	 * them back under the same keys "api", "connected" and "bonushearts", so both places must use
	 * the same names.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("api", ApothekeMain.apiExchange);
		outState.putBoolean("connected", ApothekeMain.isConnected);
		outState.putSerializable("bonushearts",ApothekeMain.HeartBonusProgram);
		super.onSaveInstanceState(outState);
		
	}	
	
	/**
	 * Prints only when DEBUG is true; with DEBUG final and false, every call here prints nothing.
	 */
	private void Debug(String text){
		if(DEBUG){
			System.out.println(text);
		}
	}
	
	/**
	 * Starts the network search for an already validated query. Without a connection it clears
	 * searching and only shows an info dialog. A digit-only query is stored in searchPZN and runs
	 * articlesearchThread in mode 0; any other text runs mode 1. The result returns to the handler
	 * as src articlesearchThread with cmd dismiss, and that branch closes progressDialog.
	 */
	private void _searchStart(String PZN,String type){
		
		if(!ApothekeMain.isConnected){
			searching = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(Apotheke.this);
			builder.setCancelable(false);
			//title
			builder.setTitle("Info");
			//message
			builder.setMessage("No Connect to Server");
			//Setup the Negative button like Cancel or NO
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface di, int arg1) {
					di.cancel();
				}
			});
			builder.create();
			builder.show();
			return;
		}
		
		this.searchPZN = "";
		boolean isBarcode = false;
		// Any scanner type beginning with EAN or CODE, such as "EAN_13", marks the search as a
		// barcode search. Typed searches pass an empty type and stay false.
		if(type.startsWith("EAN") || type.startsWith("CODE")){
			isBarcode = true;	
		}
		
		
		if(TextUtils.isDigitsOnly(PZN)){
			progressDialog = new ProgressDialog(Apotheke.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading___));
			progressDialog.show();
			searchPZN = PZN;
			new articlesearchThread(handler, ApothekeMain.apiExchange,PZN,0,isBarcode).start();
		}else{
			progressDialog = new ProgressDialog(Apotheke.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading___));
			progressDialog.show();
			new articlesearchThread(handler, ApothekeMain.apiExchange,PZN,1,isBarcode).start();
		}
		
	}
	
	/**
	 * Returns null outside the span from the end of onCreate to onDestroy, so callers must check
	 * the result.
	 */
	public static Apotheke getInstance() {
		return instance;
	}
	
	/**
	 * Shows the total article count of the shopping cart table in the header badge. Example: 3
	 * articles show "3". For 0 the badge is made INVISIBLE, which keeps its layout space rather
	 * than collapsing it.
	 */
	public void updateCartBadget(){
		int count = ApothekeMain.myDB.getCountOfAllArticleInShoppingCart();
		
		TextView text = (TextView) findViewById(R.id.badgetextHeader);
		if (count > 0) {
			
			text.setText(String.format("%d", count));
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Dispatches a menu entry by its visible title, compared with string resources, or by the
	 * fixed keys "Suchen", "dataprotection" and "imprint". Document entries add a BrowserFragment
	 * on top of the container without a back stack entry. "Suchen" instead replaces the container
	 * content and records a back stack entry. A title matching no branch does nothing.
	 */
	public void handelMenuClick(String title){
		if(title.equals(getString(R.string.OrderStatus))){
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.Loading___));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The order status thread answers with src getOrderStatusThread and cmd
			// dismissGetOrderStatus. The handler closes this non-cancelable spinner there.
			new getOrderStatus(handler, this,ApothekeMain.apiShop).start();
		}else if(title.equals(getString(R.string.GeneralConditions))){
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title",getResources().getString(R.string.GeneralConditions));
			bundle.putString("document", "terms");
			
			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag,"BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			
			
		}else if(title.equals("Suchen")){
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("ApothekeFragment");
			// Reuses an ApothekeFragment already registered under its tag, so the search screen is
			// not created twice; only when none exists is a new one built.
			if(fragment == null) {
				// add new fragment
				Bundle bundle = new Bundle();
				bundle.putString("from", getApplicationContext().getString(R.string.Pharmacy2));
				fragment = ApothekeFragment.newInstance(bundle);
				
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.FrameContainer1, fragment, "ApothekeFragment");
			ft.addToBackStack("ApothekeFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}else if(title.equals(getString(R.string.Logoff))){
			// Logoff removes the stored login, bank, card and cart data and the saved order
			// variables, and resets the bonus map and plus flags. It then clears the EGK
			// preferences and reuses the "Suchen" branch to show the search screen. The badge
			// update runs last, so it reads the now empty cart and hides the badge.
			ApothekeMain.myDB.delLoginData();
			ApothekeMain.myDB.delBankData();
			ApothekeMain.myDB.delCreditCardData();
			ApothekeMain.myDB.removeAllFromShoppingCart();
			ApothekeMain.myDB.delVar("orderNote");
			ApothekeMain.myDB.delVar("voucherCode");
			ApothekeMain.myDB.delVar("differentDelivery");
			ApothekeMain.HeartBonusProgram = new HashMap<>();
			ApothekeMain.isMCPlusActive = false;
			ApothekeMain.mycarePlus = false;
			setSearchMenuButtonColor();
			deleteEGKData();
			handelMenuClick("Suchen");
			updateCartBadget();
		}else if(title.equals(getString(R.string.System))){
			
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title",getResources().getString(R.string.System));
			bundle.putString("document", "system");
			
			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag,"BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}else if(title.equals(getString(R.string.Disclaimer))){
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title",getResources().getString(R.string.Disclaimer));
			bundle.putString("document", "disclaimer");
			
			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag,"BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		} else if (title.equals(getString(R.string.shipment))) {
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title", getResources().getString(R.string.shipment));
			bundle.putString("document", "shipment");

			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag, "BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}else if(title.equals("dataprotection")){
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title",getResources().getString(R.string.datenschutz));
			bundle.putString("document", "dataprotection");
			
			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag,"BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}else if(title.equals("imprint")){
			Bundle bundle = new Bundle();
			bundle.putString("from", getResources().getString(R.string.app_name));
			bundle.putString("title",getResources().getString(R.string.imprint));
			bundle.putString("document", "imprint");
			
			BrowserFragment frag = BrowserFragment.newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FrameContainer1, frag,"BrowserFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}else if(title.equals("cardlink")){
		}
	}	
	
	/**
	 * Broadcasts a not-found notice. The handler calls it only when fromBarcode is set, right
	 * after the error or not-found dialog has been shown.
	 */
	private void createNotFoundIntent() {
		Intent notFoundIntent = new Intent("com.example.ITEM_NOT_FOUND");
		notFoundIntent.putExtra("message", "Item not found");
		sendBroadcast(notFoundIntent);
	}
	
	/**
	 * Treats a result map as an error when its errorCode string is non-empty. In that case it
	 * shows "errorCode: errorText" in a dialog and returns true. A missing or empty errorCode
	 * returns false and shows nothing.
	 */
	private boolean isError(HashMap<String, Object> map){
		String errorcode = (String)map.get("errorCode");
		String errorText = (String)map.get("errorText");
		
		if(errorcode != null && errorcode.length()>0){
			String msg = errorcode + ": " + errorText;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			//message
			builder.setMessage(msg);
			//title
			builder.setTitle("Error");
			//Setup the Negative button like Cancel or NO
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface di, int arg1) {
					di.dismiss();
				}
			});
			builder.create();
			builder.show();
			
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Validates and normalizes a query before _searchStart. A non-empty type is itself the query;
	 * otherwise the action-bar search field is read. Empty input shows a hint and clears
	 * searching. Digit-only input of 9 to 12 characters is rejected as too long, and shorter digit
	 * input is padded to 8 digits. Exactly 8, or 13 and more, digits pass unchanged, as does any
	 * text. The search always starts with an empty type, so it never counts as a barcode search.
	 */
	private void search(String type){
		
		String douplenumber = "";
		String query = "";
		if(type.length() > 0){
			query = type;
		}else{
			query = searchtext.getText().toString();
		}
		
		Debug("PZN: " + query);
		int length = query.length();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		//title
		builder.setTitle("Info");
		//Setup the Negative button like Cancel or NO
		builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface di, int arg1) {
				di.cancel();
			}
		});
		if (length <= 0) {
			builder.setMessage("Bitte einen Artikel oder PZN angeben!");
			builder.create();
			builder.show();
			searching = false;
			return;
		}
		
		//PZN: pad with leading zeros to 8 digits
		if(TextUtils.isDigitsOnly(query)){
			if (length > 8 && length < 13) {
				
				builder.setMessage("Die PZN ist zu lang. Bitte überprüfen sie die PZN!");
				builder.create();
				builder.show();
				searching = false;
				return;				
			}
			
			if (length < 8) {
				
				// Example: "12345" has length 5, so 8 - 5 = 3 zeros are prepended, giving
				// "00012345".
				for (int i = 0; i <(8 - length); i++) {			
					douplenumber = douplenumber + "0";
				}
				
				query = douplenumber + query;				
			}			
		}
		
		_searchStart(query, "");	
	}
	
	/**
	 * Tries connectToAPI up to three times in the background. It returns 1 on the first success
	 * and 0 when all three attempts fail. onPostExecute turns that result into the connection flag
	 * and into either the search screen or an error dialog.
	 */
	public class ConnectThread2 extends AsyncTask<Object, Object, Integer> {
		
	    APIexchange apiex;
	    public ConnectThread2(APIexchange api) {
	
	        this.apiex = api;
	    }
	
	    @Override
	    public void onPreExecute() {
	        super.onPreExecute();
	    }
	
	    @Override
	    public Integer doInBackground(Object... params) {
	
	        Integer result = 0;
	        
	        // Attempt counter running 3, 2, 1. A success breaks out at once, so a first-try
	        // success makes exactly one call.
	        int con = 3;
	        
	        while(con > 0){
	        	boolean res = apiex.connectToAPI();
	        	if(res){
	        		result = 1;
	        	}
	        	if(result == 1){
	        		break;
	        	}
	        	con--;
	        }
	
	        return result;
	    }
	
	    /**
	     * Closes startSpinner first; an exception there is only printed. The maintenance check
	     * comes next, then the result: 1 sets ApothekeMain.isConnected and opens the search
	     * fragment. 0 shows apiex.lastError in a dialog, or "No Connect to Server" when lastError
	     * is empty.
	     */
	    @Override
	    public void onPostExecute(Integer result) {
	        super.onPostExecute(result);
	        
	        try {
				startSpinner.cancel();
				startSpinner.dismiss();
	        }catch (Exception e){
	        	try {
					System.out.println("afterthread: " + e.getMessage());
				}catch (Exception f){
					return;
				}
	        }
	        
	        try {
	        	
	        	// Maintenance is checked before the result. A server that answers but is in
	        	// maintenance therefore only produces the maintenance dialog, and isConnected is
	        	// set to false.
	        	boolean isMaintenanceMode = apiex.isMaintenance();
	        	
	        	if(isMaintenanceMode){
	        		try {
	        			startSpinner.cancel();
	        			startSpinner.dismiss();
	        			ApothekeMain.isConnected = false;
					} catch (Exception e2) {
					}
	        		showMaintenance();
	        		return;
	        	}
	        	
				if(result == 1){
					ApothekeMain.isConnected = true;
				}
				if (result == 0) {
					
					if (isMaintenanceMode) {
						// server is in maintenance mode, no error message
						
					} else {
						String msg = apiex.lastError;
						if(msg.equals("")){
							msg = "No Connect to Server";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(Apotheke.this);
						builder.setCancelable(false);
						//title
						builder.setTitle("Info");
						//message
						builder.setMessage(msg);
						//Setup the Negative button like Cancel or NO
						builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface di, int arg1) {
								di.cancel();
							}
						});
						builder.create();
						
						builder.show();
						
					}
					
				} else {
					
					// Skips opening the search fragment when the task was cancelled.
					if (!isCancelled()) {
						try {
							Bundle bundle = new Bundle();
							bundle.putString("from", Apotheke.this.getApplicationContext().getString(R.string.Pharmacy2));
							ApothekeFragment frag = ApothekeFragment.newInstance(bundle);
							FragmentManager fm = getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.FrameContainer1, frag,"ApothekeFragment");
							ft.addToBackStack("ApothekeFragment");
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							ft.commit();
							
						} catch (Exception e) {
							System.out.println("Error: " + e.getMessage());
						}
					}
					
					startSpinner.show();
				}
				
			} catch (Exception e) {
				
			}
	    }
	}
	
	/**
	 * Maintenance Mode
	 */
	private void showMaintenance(){
		
		// Reports maintenance in a non-cancelable dialog. Its only button finishes the activity,
		// so the user leaves the screen once it is acknowledged.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//setCancelable on touch ouside the Dialog
		builder.setCancelable(false);
		//title
		builder.setTitle("Info");
		//message
		builder.setMessage(getResources().getString(R.string.maintenance));
		//Setup the Negative button like Cancel or NO
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * No products found
	 */
	private void showMsgNotFound(){
		//error title
		String title = getString(R.string.Error);
		//message
		String msg = getString(R.string.Sorrynoproductsfound_);
		// Shown by the handler for an empty search result and for a single-article result with
		// fewer than two entries.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//setCancelable on touch ouside the Dialog
		builder.setCancelable(false);
		builder.setMessage(msg);
		//title
		builder.setTitle(title);
		//Setup the Negative button like Cancel or NO
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * Sets a static listener on MyBroadcastReceiver, starts the SMS retriever and registers the
	 * receiver for SMS_RETRIEVED_ACTION with RECEIVER_NOT_EXPORTED. That flag keeps broadcasts
	 * from other apps away from the receiver. Both callbacks start the retriever again, so after
	 * each message or timeout a new retrieval session begins while the activity lives.
	 */
	private void initSmsRetrieverListener(){
		
		MyBroadcastReceiver.setListener(new MyBroadcastReceiver.SMSListener() {
			@Override
			public void onReceived(String message) {
				
				// fill a 6 digit code from the SMS into the open code dialog
				String smsCode = extract6DigitCode(message);
				// Fills the dialog only when exactly six digits were found and the code dialog is
				// open; an SMS without such a code leaves the dialog unchanged.
				if(smsCode != null && smsCode.length() == 6 && egkCodeSendDialog.isShowing()) {
					egkCodeSendDialog.fillCode(smsCode);
				}
				
				startSMSListener();
			}
			
			@Override
			public void onTimeout() {
				// Timeout, no SMS received - try again
				startSMSListener();
			}
			
		});
		
		startSMSListener();
		myReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
		registerReceiver(myReceiver, intentFilter,null,null,Context.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * Asks Google Play services to begin an SMS retrieval session; the matching message later
	 * reaches MyBroadcastReceiver as a broadcast. The success callback is empty, and a start
	 * failure is only logged, so no retry is scheduled from here.
	 */
	private void startSMSListener() {
		
		SmsRetrieverClient client = SmsRetriever.getClient(this);
		
		Task<Void> task = client.startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			
			@Override
			public void onSuccess(Void v) {

			}
		});
		
		// Listener für Fehlermeldung
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e("SMS", "SMS Retriever failed to start.", e);
			}
		});
	}
	
	/**
	 * Removes the saved CAN and phone number from the private EGKPrefs file. apply updates the
	 * in-memory preferences at once and writes to disk in the background.
	 */
	private void deleteEGKData() {
		// Remove EGK-related data from SharedPreferences
		SharedPreferences sharedPreferences = getSharedPreferences("EGKPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("can_value");
		editor.remove("saved_phone_number");
		editor.apply();
	}
	
	/**
	 * Returns the first run of exactly six digits that has a word boundary on both sides, or null.
	 * Example: "Ihr Code: 482913." yields "482913". "1234567" yields null, because no boundary
	 * follows any six-digit stretch inside it.
	 */
	private String extract6DigitCode(String message) {
		Pattern pattern = Pattern.compile("\\b\\d{6}\\b");
		Matcher matcher = pattern.matcher(message);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return null; // No code found
	}
	
	/**
	 * Flips the footer between VISIBLE and GONE on each call. GONE also frees its layout space.
	 */
	public void setMainFooterVisibility(){
		View mainfooter = findViewById(R.id.mainfooter);
		if(mainfooter.getVisibility() == View.VISIBLE){
			mainfooter.setVisibility(View.GONE);
		}else{
			mainfooter.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCanNumber(String canNumber) {
		this.canNumber = canNumber;
	}
	
	/**
	 * Binds global helpers and the cache, requests window features, sets the layout and restores
	 * saved static state. It then shows startSpinner and starts the start thread, passing true
	 * only when ApothekeMain.isConnected is false. The handler closes the spinner on the thread's
	 * dismiss message. The footer buttons are wired after that, and instance is assigned last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance().setActivity(this);
		searching = false;
		
		//Cache initialisieren
		ApothekeMain.iCache = LocalCache.GetInstance(this);
		// cleanCachePeriodic runs once per activity creation, right after the cache singleton is
		// bound to this context.
		ApothekeMain.iCache.cleanCachePeriodic();
		
		//check for Tablet
		boolean xlarge = getResources().getBoolean(R.bool.isTablet);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		double wi = (double) width / (double) dm.xdpi;
		double hi = (double) height / (double) dm.ydpi;
		double x = Math.pow(wi, 2);
		double y = Math.pow(hi, 2);
		double screenInches = Math.sqrt(x + y);
		
		boolean large = screenInches > 6.0;
		
		if (xlarge && large) {
			ApothekeMain.isTablet = true;
		}
		// tablet layout is not used, always run in phone mode
		ApothekeMain.isTablet = false;
		
		// Window features must be requested before content is set. setContentView follows a few
		// lines below, and requesting a feature after it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		try {
			super.setTheme(android.R.style.Theme);
		} catch (Exception e1) {
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		ListView drawerlist= (ListView)findViewById(R.id.navList);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		ImageButton shoppingCartButton = (ImageButton) findViewById(R.id.shoppingcartButton);
		
		shoppingCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtils.addShoppingCartFragment(Apotheke.this, getString(R.string.Pharmacy2), "ShoppingCartFragment");
				
			}
		});
		
		
		if(mDrawerLayout !=null){
			
			mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener(){
				@Override
				public void onDrawerClosed(View arg0) {
					
				}
				@Override
				public void onDrawerOpened(View arg0) {
					
				}
				@Override
				public void onDrawerSlide(View arg0, float arg1) {
					
				}
				@Override
				public void onDrawerStateChanged(int arg0) {
					
				}
				
			});
		}
		
		// Restores statics saved by onSaveInstanceState. A missing api object or bonus map keeps
		// the current value. The connected flag is always overwritten and reads false when absent.
		if (savedInstanceState != null) {
			
			APIexchange apiS = (APIexchange) savedInstanceState.getSerializable("api");
			if(apiS != null){
				ApothekeMain.apiExchange = apiS;
			}
			try {
				// The cast is unchecked. Any exception while reading the bonus map is swallowed
				// and the previous map kept.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> herats = (HashMap<String, Object>)savedInstanceState.getSerializable("bonushearts");
				if(herats != null){
					ApothekeMain.HeartBonusProgram = herats;
				}
			} catch (Exception e) {
				
			}
			
			ApothekeMain.isConnected = savedInstanceState.getBoolean("connected");
		}
		
		gdialog = new ProgressDialog(this);
		
		if(!ApothekeMain.isConnected){
			startSpinner = new ProgressDialog(this);
			startSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			startSpinner.setMessage(getString(R.string.trytoconnect));
			startSpinner.show();
			startThread = new startThreadWithOptionalConnect(handler, ApothekeMain.apiExchange,true);
			startThread.start();	
		}else{					
			startSpinner = new ProgressDialog(this);
			startSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			startSpinner.setMessage(getString(R.string.trytoconnect));
			startSpinner.show();
			startThread = new startThreadWithOptionalConnect(handler, ApothekeMain.apiExchange,false);
			startThread.start();
		}
		
		AppRater.app_launched(this);
		AppAdvertiser.app_launched(this);
		
		
		//init Footer Bar
		searchb =	(ImageButton)findViewById(R.id.bottomHomeButton);
		cartb = 	(ImageButton)findViewById(R.id.shoppingcartButton);
		categoryb = (ImageButton)findViewById(R.id.categoryButton);
		custb =	 (ImageButton)findViewById(R.id.bottomCustButton);
		erezb = 	(ImageButton)findViewById(R.id.erezeptButton);
		
		searchtv = (TextView)findViewById(R.id.textViewHome);
		categorytv = (TextView)findViewById(R.id.textViewCategries);
		carttv= (TextView)findViewById(R.id.textViewShoppingCart);
		reztv = (TextView)findViewById(R.id.textVieweRezept);
		custtv = (TextView)findViewById(R.id.textViewMeinKonto);
		
		// The initial footer state highlights the search tab. Each footer click below repeats the
		// same pattern for its own tab: stop any camera scan, turn its button and label #B80000,
		// and turn the rest #111111 and #666666.
		erezb.setColorFilter(Color.parseColor("#111111"));
		cartb.setColorFilter(Color.parseColor("#111111"));
		categoryb.setColorFilter(Color.parseColor("#111111"));
		custb.setColorFilter(Color.parseColor("#111111"));
		searchb.setColorFilter(Color.parseColor("#B80000"));
		
		searchtv.setTextColor(Color.parseColor("#B80000"));
		categorytv.setTextColor(Color.parseColor("#666666"));
		carttv.setTextColor(Color.parseColor("#666666"));
		reztv.setTextColor(Color.parseColor("#666666"));
		custtv.setTextColor(Color.parseColor("#666666"));
		
		
		
		searchb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stops a running camera scan in the visible fragment before the screen changes,
				// so the camera is not left running under the new fragment.
				checkTopFragmentAndStopCamera();
				
				erezb.setColorFilter(Color.parseColor("#111111"));
				cartb.setColorFilter(Color.parseColor("#111111"));
				categoryb.setColorFilter(Color.parseColor("#111111"));
				custb.setColorFilter(Color.parseColor("#111111"));
				searchb.setColorFilter(Color.parseColor("#B80000"));
				
				searchtv.setTextColor(Color.parseColor("#B80000"));
				categorytv.setTextColor(Color.parseColor("#666666"));
				carttv.setTextColor(Color.parseColor("#666666"));
				reztv.setTextColor(Color.parseColor("#666666"));
				custtv.setTextColor(Color.parseColor("#666666"));
				FragmentUtils.addApothekeFragment(Apotheke.this, getString(R.string.Pharmacy2));
			}
		});
		
		updateCartBadget();
		
		cartb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				checkTopFragmentAndStopCamera();
				
				erezb.setColorFilter(Color.parseColor("#111111"));
				cartb.setColorFilter(Color.parseColor("#B80000"));
				categoryb.setColorFilter(Color.parseColor("#111111"));
				custb.setColorFilter(Color.parseColor("#111111"));
				searchb.setColorFilter(Color.parseColor("#111111"));
				
				searchtv.setTextColor(Color.parseColor("#666666"));
				categorytv.setTextColor(Color.parseColor("#666666"));
				carttv.setTextColor(Color.parseColor("#B80000"));
				reztv.setTextColor(Color.parseColor("#666666"));
				custtv.setTextColor(Color.parseColor("#666666"));
				
				FragmentUtils.addShoppingCartFragment(Apotheke.this, getString(R.string.Pharmacy2),"ShoppingCartFragment");
				
			}
		});
		
		categoryb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				checkTopFragmentAndStopCamera();
				
				erezb.setColorFilter(Color.parseColor("#111111"));
				cartb.setColorFilter(Color.parseColor("#111111"));
				categoryb.setColorFilter(Color.parseColor("#B80000"));
				custb.setColorFilter(Color.parseColor("#111111"));
				searchb.setColorFilter(Color.parseColor("#111111"));
				
				searchtv.setTextColor(Color.parseColor("#666666"));
				categorytv.setTextColor(Color.parseColor("#B80000"));
				carttv.setTextColor(Color.parseColor("#666666"));
				reztv.setTextColor(Color.parseColor("#666666"));
				custtv.setTextColor(Color.parseColor("#666666"));
				
				FragmentUtils.addListCategoriesFragment(Apotheke.this, getString(R.string.Pharmacy2), "ListCategoriesFragment");
				
			}
			
		});
		
		custb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				checkTopFragmentAndStopCamera();

				// Unlike the other buttons, the account button does not recolor the footer here.
				// The activity is handed to LoginManager, and isLogined below, a
				// LoginSuccessListener callback, applies the account highlight.
				new LoginManager().handleLogin(Apotheke.this);
			}
		});


		erezb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkTopFragmentAndStopCamera();
				
				erezb.setColorFilter(Color.parseColor("#B80000"));
				cartb.setColorFilter(Color.parseColor("#111111"));
				categoryb.setColorFilter(Color.parseColor("#111111"));
				custb.setColorFilter(Color.parseColor("#111111"));
				searchb.setColorFilter(Color.parseColor("#111111"));
				
				searchtv.setTextColor(Color.parseColor("#666666"));
				categorytv.setTextColor(Color.parseColor("#666666"));
				carttv.setTextColor(Color.parseColor("#666666"));
				reztv.setTextColor(Color.parseColor("#B80000"));
				custtv.setTextColor(Color.parseColor("#666666"));
				
				// Opens the first EGK screen for the e-prescription tab; setMenuButtonsColor maps
				// that fragment type back to this tab.
				FragmentUtils.addEGKFirstStartFragment(Apotheke.this, getString(R.string.Pharmacy2), "Cardlink", "cardlink", "CardlinkFragment");
			}
		});

		instance = this;

	}
	
	/**
	 * Unregisters the SMS receiver if it was registered, and clears the static instance so
	 * getInstance cannot hand out a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(myReceiver!= null){
			unregisterReceiver(myReceiver);
			
		}
		instance = null;
		
	}
	
	/**
	 * Opens the navigation drawer from the end edge and resets clickedMenuView. mDrawerLayout may
	 * be null, since onCreate only adds the listener when the view exists.
	 */
	public void openDrawer() {
		
		clickedMenuView = null;
		mDrawerLayout.openDrawer(Gravity.END);
		
	}
	
	/**
	 * Coming back from the scanner consumes fromBarcode and returns at once, so the search just
	 * started from the scan keeps its searching flag. In that case no cart cleanup or fragment
	 * change runs. Otherwise it reloads the cache file list, clears searching, removes outdated
	 * cart articles under the database read lock and tells the user. Once startup has finished, it
	 * recreates a missing search fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(fromBarcode){
			fromBarcode = false;
			return;
		}
		
		if(ApothekeMain.iCache != null){
			ApothekeMain.iCache.loadFileList();
		}
		
		if(!fromBarcode){
			searching = false;
		}
		
		try{ 
			// The read lock is released in finally, so the release also runs when waiting is
			// interrupted or the cleanup throws.
			ApothekeMain.myDB.getReadLock(); 
			boolean toDelete = ApothekeMain.myDB.removeOldArticleFromShoppingCart();
			if(toDelete){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage(getString(R.string.TimeoutbyOrder_WillDeleteAllOldArticles));
				builder.setTitle(getString(R.string.Note));
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.create();
				builder.show();
			}
		} 
		catch (InterruptedException e1) 
		{  
			System.out.println("removeOldArticleFromShoppingCart Exception get Readlock for DB " + e1.getLocalizedMessage()); 
		} 
		finally 
		{  //unlocking db 
			ApothekeMain.myDB.releaseReadLock(); 
		}
		
		// Before the start thread's dismiss message, the handler chooses the first fragment
		// itself. After it, a missing search fragment is rebuilt here on every resume.
		if(startThreadFinished && getSupportFragmentManager().findFragmentByTag("ApothekeFragment") == null){
			Bundle bundle = new Bundle();
			bundle.putString("from", getApplicationContext().getString(R.string.Pharmacy2));
			Fragment frag = ApothekeFragment.newInstance(bundle);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.FrameContainer1, frag,"ApothekeFragment");
			ft.addToBackStack("ApothekeFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		searching = false;
		
	}
	
	/**
	 * Handles new intents delivered to the running activity. setIntent keeps getIntent current. A
	 * closeFragment extra of "PhoneVerify" removes the phone verification fragments, and an
	 * openFragment extra of "shoppingCart" opens the cart. Comparing against the constant first
	 * makes a missing extra simply false.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if ("PhoneVerify".equals(intent.getStringExtra("closeFragment"))) {
			FragmentUtils.removeFragments(this, EGKPhoneVerifyFragment.class);
		}
		if ("shoppingCart".equals(intent.getStringExtra("openFragment"))) {
			FragmentUtils.addShoppingCartFragment(this, getString(R.string.Pharmacy2), "ShoppingCartFragment");
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * When the Artemis connection drops, a card-removed event is sent through the session. The
	 * device's Android ID is read first and passed along.
	 */
	@Override
	public void onConnectionLost() {
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		sendCardRemovedEvent(androidId);
	}
	
	@Override
	public void onMessageArrived(String topic, PayloadBuffer message) {
	}
	
	private void sendCardResponseEvent(String androidId, byte[] bytes, IResponseApdu responseApdu) {
		ArtemisMessage artemisMessage1 = new ArtemisMessage();
		artemisMessage1.data = responseApdu.getBytes();
		
		clientManager = ArtemisSession.getInstance();
		clientManager.sendMessage(artemisMessage1);
	}
	/**
	 * Wraps the fixed card-removed bytes in an ArtemisMessage and sends it through the
	 * ArtemisSession instance fetched at this moment.
	 */
	public void sendCardRemovedEvent(String androidId) {
		ArtemisMessage artemisMessage = new ArtemisMessage();
		artemisMessage.data = constructCardRemovedMessage();
		
		clientManager = ArtemisSession.getInstance();
		clientManager.sendMessage(artemisMessage);
	}
	/**
	 * Builds the card-removed payload from a fixed hex string; every call returns a new array.
	 */
	private byte[] constructCardRemovedMessage() {
		String hexString = "500000000E000000000485020000";
		return hexStringToByteArray(hexString);
	}
	/**
	 * Packs each pair of hex characters into one byte, high nibble first. Example: "0E" gives (0
	 * << 4) + 14 = 14, and "F0" gives 240, which the cast stores as -16. The input length must be
	 * even, because each step reads the characters at i and i + 1.
	 */
	private byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}
	
	@Override
	public void onDeliveryComplete(IMqttDeliveryToken deliveryResult) {
	
	}
	
	private boolean isLastMessage(byte[] byteArray) {
		int firstByte=byteArray[0];
		int lastCharAsInt = (int) '{';
		return firstByte==lastCharAsInt;
	}
	
	/**
	 * Routes activity results by request code. 24711 marks the next onResume as a return from the
	 * scanner and forwards the result to the search fragment, then returns. 43815 goes to the
	 * order confirmation fragment, and every other code goes to the superclass. Code 123 with
	 * RESULT_OK additionally saves a receipt through the shared helper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		System.out.println("Got Activity Result: "+requestCode+ " ##### "+ resultCode);
		
		if(requestCode == 24711){
			
			fromBarcode = true;
			
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("ApothekeFragment");
			
			if(fragment != null){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		
		if(requestCode == 43815){
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("OrderConfirmationFragment");
			fragment.onActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		if ((requestCode == 123) && (resultCode == Activity.RESULT_OK))
		{
			ApothekeMain.helper.saveReceiptToFiles(this);
		}
	}
	
	/**
	 * Handles items only when ApothekeMain.isTablet is set. The search action expands the
	 * action-bar search field and focuses it, and Home clears searching, removes focus and hides
	 * the keyboard. Other items, and every item in phone mode, go to the superclass.
	 */
	@SuppressLint("NonConstantResourceId")
	@TargetApi(14)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(ApothekeMain.isTablet){
			switch (item.getItemId()) {
				
				case R.id.action_search: {
					ApothekeMain.menuItem.expandActionView();
					ApothekeMain.menuItem.getActionView().requestFocus();
					ApothekeMain.menuItem.getActionView().performClick();
					ApothekeMain.menuItem.getActionView().requestFocus();
					return true;
				}
				// Respond to the action bar's Up/Home button
				case android.R.id.home: {
					searching = false;
					
					ApothekeMain.menuItem.getActionView().clearFocus();
					
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					} catch (Exception e) {
					
					}
					return true;
				}
				default:
					break;
			}
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds the action-bar search UI only in tablet mode and returns true. In phone mode it
	 * returns false, so no options menu is shown. The menu item is stored in
	 * ApothekeMain.menuItem, which onOptionsItemSelected and the listeners below rely on.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(ApothekeMain.isTablet){
			ActionBar actionbar = getActionBar();
			try {
				
				actionbar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				actionbar.setTitle(Html.fromHtml("<font color='#000000'>&nbsp;&nbsp;</font>"));
				actionbar.setIcon(getResources().getDrawable(R.drawable.mycare_logo_header));
				actionbar.setHomeButtonEnabled(true);
				
				actionbar.setDisplayHomeAsUpEnabled(false);
				
				actionbar.setDisplayShowHomeEnabled(true);
				actionbar.setDisplayUseLogoEnabled(true);
				
			} catch (Exception e) {
			}
			
			
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main_activity, menu);
			
			MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
			searchtext = (EditText) myActionMenuItem.getActionView().findViewById(R.id.actionsearcheditbox);
			searchtext.setTextColor(Color.BLACK);
			searchtext.setText("");
			try {
				searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				
			} catch (Exception e) {
				
				try {
					searchtext.setImeOptions(EditorInfo.IME_ACTION_GO);
				} catch (Exception e2) {
					
				}
				
			}
			
			ApothekeMain.menuItem = (MenuItem) menu.findItem(R.id.action_search);
			
			
			
			menu.findItem(R.id.action_search).getActionView().findViewById(R.id.mainfooter).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						
						// Tapping the clear area collapses the field only when it is already
						// blank; otherwise it just empties the text and leaves the field open.
						if(searchtext != null && searchtext.getText().toString().trim().length() == 0){
							ApothekeMain.menuItem.collapseActionView();
						}
						
					}catch (Exception e){
					
					}
					
					searchtext.setText("");
				}
			});
			
			searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					// Any of the Done, Search, Go or Send actions starts search(""), which reads
					// this field. A running search blocks another one, and the keyboard is hidden
					// and the field collapsed only when a new search actually starts.
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND) {
						try {
							
							if (!searching) {
								
								searching = true;
								
								search("");
								
								searchtext.setCursorVisible(true);
								
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
								
								ApothekeMain.menuItem.collapseActionView();
							}
							
						} catch (Exception e) {
							Debug(e.getMessage());
						}
						
						return true;
					} else {
						return false;
					}
					
				}
			});
			
			searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if(hasFocus){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Gaining focus forces the keyboard open and shows the cursor.
						imm.showSoftInput(searchtext, InputMethodManager.SHOW_FORCED);
						searchtext.setCursorVisible(true);
					}
					
				}
				
			});
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchtext.getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			// Collapsing the search field hides the keyboard. If no view has focus, the exception
			// is swallowed and the soft input mode is still set to hidden.
			ApothekeMain.menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Apotheke.this.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						
					}
					
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					return true;
				}
				
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}
			});
			
			ApothekeMain.menuItem.collapseActionView();
			
			// The more button in the action bar clears searching and opens the drawer.
			menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.mainfooter).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					searching = false;
					openDrawer();
				}
			});
			
			menu.findItem(R.id.menu_more).expandActionView();
			
			return true;
			
		}
		return false;
	}
	
	/**
	 * Forwards scanner results to callBackBarcode unchanged.
	 */
	@Override
	public void onCallback(String data,String type) {
		callBackBarcode(data, type);
	}
	
	/**
	 * Stops the camera of whichever scanner fragment is current in FrameContainer1. Any other
	 * fragment, or an empty container, is left untouched.
	 */
	public void checkTopFragmentAndStopCamera() {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment currentFragment = fragmentManager.findFragmentById(R.id.FrameContainer1);
		
		if (currentFragment instanceof ErezeptMlkitFragment) {
			
			ErezeptMlkitFragment erezeptMlkitFragment = (ErezeptMlkitFragment) currentFragment;
			// Check if the current fragment is ErezeptMlkitFragment and stop scanning if so
			erezeptMlkitFragment.stopScan();
			
		}else if(currentFragment instanceof BarcodeScanMLkitFragment){
			
			BarcodeScanMLkitFragment barcodeScanMLkitFragment = (BarcodeScanMLkitFragment) currentFragment;
			// Check if the current fragment is BarcodeScanMLkitFragment and stop scanning if so
			barcodeScanMLkitFragment.stopScan();
		}
		
	}
	
	/**
	 * Handles a scanned code. DATA_MATRIX codes are ignored here. A single leading "-" or "ß" is
	 * stripped, so "-04150167" becomes "04150167". The search then starts with the scanner type,
	 * so EAN and CODE types count as barcode searches. Unlike search, no padding or length check
	 * is applied.
	 */
	public void callBackBarcode(String data,String type){
		
		fromBarcode = true;
		System.out.println("GotBarcode: "+data.trim().replace(" ","")+" - type - "+type);
		
		if(type.equals("DATA_MATRIX")){
			return;
		}
		
		if(data.startsWith("-") || data.startsWith("ß")){
			data = data.substring(1);
		}
		searching = true;
		fromBarcode = true;
		_searchStart(data,type);
		
	}
	
	/**
	 * Reports whether the last fragment in the manager's list is a MenuFragment. An empty list
	 * gives false.
	 */
	public boolean checkIsMenuFragmentTop(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		
		if(fragments != null && fragments.size() > 0){
			if(fragments.get(fragments.size()-1) instanceof MenuFragment){
				return true;
			}else{
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Successful login: highlights the account tab, then toggles the account menu fragment, which
	 * opens it unless it is already on top.
	 */
	@Override
	public void isLogined() {
		
		erezb.setColorFilter(Color.parseColor("#111111"));
		cartb.setColorFilter(Color.parseColor("#111111"));
		categoryb.setColorFilter(Color.parseColor("#111111"));
		custb.setColorFilter(Color.parseColor("#B80000"));
		searchb.setColorFilter(Color.parseColor("#111111"));
		
		searchtv.setTextColor(Color.parseColor("#666666"));
		categorytv.setTextColor(Color.parseColor("#666666"));
		carttv.setTextColor(Color.parseColor("#666666"));
		reztv.setTextColor(Color.parseColor("#666666"));
		custtv.setTextColor(Color.parseColor("#B80000"));
		
		setMenuFragment();
		
	}
	/**
	 * Without a login, shows the login dialog with the default source, so no e-prescription
	 * variant is chosen.
	 */
	@Override
	public void notLogined() {
		showLoginDialog(Optional.empty());
	}
	
	/**
	 * Highlight setters for other screens to call. Each sets one tab to #B80000 and every other
	 * button and label to the inactive colors, the same pattern as the footer clicks.
	 */
	public void setErezeptMenuButtonColor(){
		
		erezb.setColorFilter(Color.parseColor("#B80000"));
		cartb.setColorFilter(Color.parseColor("#111111"));
		categoryb.setColorFilter(Color.parseColor("#111111"));
		custb.setColorFilter(Color.parseColor("#111111"));
		searchb.setColorFilter(Color.parseColor("#111111"));
		
		searchtv.setTextColor(Color.parseColor("#666666"));
		categorytv.setTextColor(Color.parseColor("#666666"));
		carttv.setTextColor(Color.parseColor("#666666"));
		reztv.setTextColor(Color.parseColor("#B80000"));
		custtv.setTextColor(Color.parseColor("#666666"));
		
	}
	
	public void setShoppingcartMenuButtonColor(){
		
		erezb.setColorFilter(Color.parseColor("#111111"));
		cartb.setColorFilter(Color.parseColor("#B80000"));
		categoryb.setColorFilter(Color.parseColor("#111111"));
		custb.setColorFilter(Color.parseColor("#111111"));
		searchb.setColorFilter(Color.parseColor("#111111"));
		
		searchtv.setTextColor(Color.parseColor("#666666"));
		categorytv.setTextColor(Color.parseColor("#666666"));
		carttv.setTextColor(Color.parseColor("#B80000"));
		reztv.setTextColor(Color.parseColor("#666666"));
		custtv.setTextColor(Color.parseColor("#666666"));
		
	}
	
	public void setCateMenuButtonColor(){
		
		erezb.setColorFilter(Color.parseColor("#111111"));
		cartb.setColorFilter(Color.parseColor("#111111"));
		categoryb.setColorFilter(Color.parseColor("#B80000"));
		custb.setColorFilter(Color.parseColor("#111111"));
		searchb.setColorFilter(Color.parseColor("#111111"));
		
		searchtv.setTextColor(Color.parseColor("#666666"));
		categorytv.setTextColor(Color.parseColor("#B80000"));
		carttv.setTextColor(Color.parseColor("#666666"));
		reztv.setTextColor(Color.parseColor("#666666"));
		custtv.setTextColor(Color.parseColor("#666666"));
		
	}
	
	public void setSearchMenuButtonColor(){
		
		erezb.setColorFilter(Color.parseColor("#111111"));
		cartb.setColorFilter(Color.parseColor("#111111"));
		categoryb.setColorFilter(Color.parseColor("#111111"));
		custb.setColorFilter(Color.parseColor("#111111"));
		searchb.setColorFilter(Color.parseColor("#B80000"));
		
		searchtv.setTextColor(Color.parseColor("#B80000"));
		categorytv.setTextColor(Color.parseColor("#666666"));
		carttv.setTextColor(Color.parseColor("#666666"));
		reztv.setTextColor(Color.parseColor("#666666"));
		custtv.setTextColor(Color.parseColor("#666666"));
		
	}
	/**
	 * Routes the back key by the fragment current in FrameContainer1. On the search screen back
	 * finishes the activity, on the menu it closes the menu, and on search results it calls
	 * backAction. Most other screens get first say through their own onBackPressed, and a true
	 * result consumes the key. Keys not consumed go to a fragment implementing OnKeyDownListener,
	 * then to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment currentFragment = fragmentManager.findFragmentById(R.id.FrameContainer1);
			
			if(keycode == KeyEvent.KEYCODE_BACK) {
				if (currentFragment instanceof ApothekeFragment) {
					finish();
					return true;
				} else if (currentFragment instanceof ShoppingCartFragment) {
					if(((ShoppingCartFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof ErezeptMlkitFragment) {
					if(((ErezeptMlkitFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof EGKFirstStartFragment) {
					if(((EGKFirstStartFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof EGKSecondStartFragment) {
					if(((EGKSecondStartFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof EGKCanInputFragment) {
					if(((EGKCanInputFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof EGKPhoneVerifyFragment) {
					if(((EGKPhoneVerifyFragment) currentFragment).onBackPressed(e)) {return true;}
				}  else if (currentFragment instanceof MenuFragment) {
					setMenuFragment();
					return true;
				}else if (currentFragment instanceof ListCategoriesFragment) {
					if(((ListCategoriesFragment) currentFragment).onBackPressed(e)) {return true;}
				}else if(currentFragment instanceof SearchResultFragment){
					SearchResultFragment f = (SearchResultFragment) currentFragment;
					f.backAction();
					return true;
				}else if(currentFragment instanceof InformationFragment){
					if(((InformationFragment) currentFragment).onBackPressed(e)) {return true;}
				}else if(currentFragment instanceof BarcodeScanMLkitFragment){
					if(((BarcodeScanMLkitFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof BrowserFragment){
					if(((BrowserFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof ListSucheFragment){
					if(((ListSucheFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof ChangeCustDataFragment){
					if(((ChangeCustDataFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof NotepadFragment){
					if(((NotepadFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof OrderStatusFragment){
					if(((OrderStatusFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof OrderConfirmationFragment){
					if(((OrderConfirmationFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof RechtHinweisFragment){
					if(((RechtHinweisFragment) currentFragment).onBackPressed(e)) {return true;}
				}
				else if(currentFragment instanceof RegistrationFragment){
					if(((RegistrationFragment) currentFragment).onBackPressed(e)) {return true;}
				}
			}

			// Also reached by keys other than back, and by back when the fragment's own
			// onBackPressed returned false.
			if(currentFragment instanceof OnKeyDownListener){
				OnKeyDownListener f = (OnKeyDownListener) currentFragment;
				if(f.onKeyDown(keycode, e))
					return true;
			}

			return super.onKeyDown(keycode, e);
	}
	
	
	
	/**
	 * Toggles the account menu. When the menu is on top it slides out, and the footer is recolored
	 * for the screen beneath. Otherwise a new MenuFragment slides in over the container. The menu
	 * is added without a back stack entry, so onKeyDown closes it through this method.
	 */
	public void setMenuFragment(){
		
		if(checkIsMenuFragmentTop()){
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			ft.setCustomAnimations(0, R.anim.slide_out_right,0,0);
			// menuFragment is assigned only in the branch below, so removal relies on the instance
			// added there.
			ft.remove(menuFragment);
			ft.commit();
			
			// find the topmost non-menu fragment to color the footer buttons
			List<Fragment> array = getSupportFragmentManager().getFragments();
			Fragment topFrag = null;
			for (int i = array.size() - 1; i >= 0; i--) {
				Fragment currFragment = array.get(i);
				Class<?> menuFrag = MenuFragment.class;
				if (!menuFrag.isInstance(currFragment)) {
					topFrag = currFragment;
					break;
				}
			}
			
			setMenuButtonsColor(topFrag);
			
		}else{
			
			menuFragment = new MenuFragment();
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, 0,0,0);
			ft.add(R.id.FrameContainer1, menuFragment);
			ft.commit();
		}
		
	}
	
	
	
	
	/**
	 * Maps a fragment type to its highlighted tab: search, cart, categories, account menu, and the
	 * first EGK screen for e-prescriptions. Any other type, or null, leaves the colors unchanged.
	 */
	public void setMenuButtonsColor(Fragment currentFragment){
		
		if(currentFragment instanceof ApothekeFragment){
			
							
			erezb.setColorFilter(Color.parseColor("#111111"));
			cartb.setColorFilter(Color.parseColor("#111111"));
			categoryb.setColorFilter(Color.parseColor("#111111"));
			custb.setColorFilter(Color.parseColor("#111111"));
			searchb.setColorFilter(Color.parseColor("#B80000"));
			
			searchtv.setTextColor(Color.parseColor("#B80000"));
			categorytv.setTextColor(Color.parseColor("#666666"));
			carttv.setTextColor(Color.parseColor("#666666"));
			reztv.setTextColor(Color.parseColor("#666666"));
			custtv.setTextColor(Color.parseColor("#666666"));
			
		}else if(currentFragment instanceof ShoppingCartFragment){
			
			erezb.setColorFilter(Color.parseColor("#111111"));
			cartb.setColorFilter(Color.parseColor("#B80000"));
			categoryb.setColorFilter(Color.parseColor("#111111"));
			custb.setColorFilter(Color.parseColor("#111111"));
			searchb.setColorFilter(Color.parseColor("#111111"));
			
			searchtv.setTextColor(Color.parseColor("#666666"));
			categorytv.setTextColor(Color.parseColor("#666666"));
			carttv.setTextColor(Color.parseColor("#B80000"));
			reztv.setTextColor(Color.parseColor("#666666"));
			custtv.setTextColor(Color.parseColor("#666666"));
			
		}else if(currentFragment instanceof ListCategoriesFragment){
			
			erezb.setColorFilter(Color.parseColor("#111111"));
			cartb.setColorFilter(Color.parseColor("#111111"));
			categoryb.setColorFilter(Color.parseColor("#B80000"));
			custb.setColorFilter(Color.parseColor("#111111"));
			searchb.setColorFilter(Color.parseColor("#111111"));
			
			searchtv.setTextColor(Color.parseColor("#666666"));
			categorytv.setTextColor(Color.parseColor("#B80000"));
			carttv.setTextColor(Color.parseColor("#666666"));
			reztv.setTextColor(Color.parseColor("#666666"));
			custtv.setTextColor(Color.parseColor("#666666"));
			
		}else if(currentFragment instanceof MenuFragment){
			
			erezb.setColorFilter(Color.parseColor("#111111"));
			cartb.setColorFilter(Color.parseColor("#111111"));
			categoryb.setColorFilter(Color.parseColor("#111111"));
			custb.setColorFilter(Color.parseColor("#B80000"));
			searchb.setColorFilter(Color.parseColor("#111111"));
			
			searchtv.setTextColor(Color.parseColor("#666666"));
			categorytv.setTextColor(Color.parseColor("#666666"));
			carttv.setTextColor(Color.parseColor("#666666"));
			reztv.setTextColor(Color.parseColor("#666666"));
			custtv.setTextColor(Color.parseColor("#B80000"));
			
		}else if(currentFragment instanceof EGKFirstStartFragment){
			
			erezb.setColorFilter(Color.parseColor("#B80000"));
			cartb.setColorFilter(Color.parseColor("#111111"));
			categoryb.setColorFilter(Color.parseColor("#111111"));
			custb.setColorFilter(Color.parseColor("#111111"));
			searchb.setColorFilter(Color.parseColor("#111111"));
			
			searchtv.setTextColor(Color.parseColor("#666666"));
			categorytv.setTextColor(Color.parseColor("#666666"));
			carttv.setTextColor(Color.parseColor("#666666"));
			reztv.setTextColor(Color.parseColor("#B80000"));
			custtv.setTextColor(Color.parseColor("#666666"));
			
		}
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Inflates the promotion note layout anew on each call and shows it in the shared popup with
	 * its title.
	 */
	public void showAktionHinweis() {
		View hinweisView = LayoutInflater.from(this).inflate(R.layout.hinweisaktion_2025, null);
		showPopUpView(getString(R.string.HinweisezuunserenAktionen), hinweisView);
	}
	
	/**
	 * Full-screen feedback dialog with an email field and a message field. A shared TextWatcher
	 * disables and greys out the send button while either field is blank after trimming, and
	 * activates it once both hold text. Sending checks the email format, shows progressDialog and
	 * starts sendFeedbackThread. The handler reports the outcome as a toast.
	 */
	public void showFeedback() {
		final EditText[] inputs = new EditText[2];
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.feedback_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LinearLayout backLayout = (LinearLayout) dialog.findViewById(R.id.back_ll);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final Button sendBtn = (Button) dialog.findViewById(R.id.feedback_sendBtn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.feedback_cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final EditText emailET = (EditText) dialog.findViewById(R.id.feedback_emailinput);
		inputs[0] = emailET;
		final EditText msgET = (EditText) dialog.findViewById(R.id.feedback_lobinput);
		inputs[1] = msgET;
		
		// send button is only active when both fields are filled
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				for (EditText input : inputs) {
					if (input.getText().toString().trim().length() == 0) {
						sendBtn.setTextColor(getResources().getColor(R.color.black_transparent_24));
						sendBtn.setBackground(getResources().getDrawable(R.drawable.background_mygrey1_noborder));
						sendBtn.setClickable(false);
						return;
					}
				}
				sendBtn.setBackgroundColor(getResources().getColor(R.color.my_red1));
				sendBtn.setClickable(true);
				sendBtn.setTextColor(getResources().getColor(R.color.mywhite));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		for (int i = 0; i < 2; i++) {
			inputs[i].addTextChangedListener(watcher);
		}
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
					emailET.setError(getResources().getString(R.string.emailFormatWrong));
					return;
				}
				progressDialog = new ProgressDialog(Apotheke.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getResources().getString(R.string.Loading___));
				progressDialog.show();
				sendFeedback = new sendFeedbackThread(handler, emailET.getText().toString(), msgET.getText().toString());
				sendFeedback.start();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows the full-screen login dialog. The optional source changes only the layout: "erezept",
	 * in any letter case, shows the e-prescription title and info block. Any other value, or none,
	 * keeps the default view.
	 */
	public void showLoginDialog(Optional<String> from) {
		String source = from.orElse("default");
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.login_in_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		if ("erezept".equalsIgnoreCase(source)) {
			((TextView) dialog.findViewById(R.id.loginnavititle)).setText(R.string.ERezept);
			((LinearLayout) dialog.findViewById(R.id.login_erezept_info)).setVisibility(View.VISIBLE);
			((LinearLayout) dialog.findViewById(R.id.login_erezept_space)).setVisibility(View.GONE);
		}
		
		ImageView infoBtn = (ImageView) dialog.findViewById(R.id.login_InfoBtn);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("from", getResources().getString(R.string.app_name));
				bundle.putString("title", "info");
				
				Fragment frag = RechtHinweisFragment.newInstance(bundle);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.FrameContainer1, frag, "RechtHinweisFragment");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		});
		
		dialog.findViewById(R.id.login_backbtn_LL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final EditText[] inputs = new EditText[2];
		final EditText email = (EditText) dialog.findViewById(R.id.login_email_ET);
		inputs[0] = email;
		final EditText psw = (EditText) dialog.findViewById(R.id.login_pw_ET);
		inputs[1] = psw;
		
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (TextUtils.isEmpty(editable.toString())) {
					email.setError(getResources().getString(R.string.editext_emptyError));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		psw.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (TextUtils.isEmpty(editable.toString())) {
					psw.setError(getResources().getString(R.string.editext_emptyError));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		// toggles password visibility, the tag holds the current state
		final ImageButton eye = (ImageButton) dialog.findViewById(R.id.login_pw_eye);
		// The tag holds whether the password is shown. From false, a click switches to a visible
		// password type and the crossed-eye icon. From true, it returns to the masked password
		// type.
		eye.setTag(Boolean.FALSE);
		eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean visible;
				if ((Boolean) eye.getTag()) {
					psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eye.setImageResource(R.drawable.eye);
					visible = false;
				} else {
					psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eye.setImageResource(R.drawable.eye_off);
					visible = true;
				}
				eye.setTag(Boolean.valueOf(visible));
			}
		});
		
		Button loginBtn = (Button) dialog.findViewById(R.id.login_anmelden_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first empty field gets the error message and stops the click. Otherwise
				// loginThread starts with the shop API. The handler's dismissLogin branch closes
				// the spinner and shows the error text when loginError is 1.
				for (EditText input : inputs) {
					if (TextUtils.isEmpty(input.getText().toString())) {
						input.setError(getResources().getString(R.string.editext_emptyError));
						return;
					}
				}
				progressDialog = new ProgressDialog(Apotheke.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getResources().getString(R.string.Loading___));
				progressDialog.show();
				new loginThread(handler, Apotheke.this, ApothekeMain.apiShop, email.getText().toString(), psw.getText().toString()).start();
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.login_vergessen_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResetPswDialog();
			}
		});
		
		dialog.findViewById(R.id.login_registerBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("from", "apotheke");
				bundle.putInt("chosen", 9999);
				
				RegistrationFragment frag = RegistrationFragment.newInstance(bundle);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.FrameContainer1, frag, "RegistrationFragment");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Puts contentView into the popup's scroll container and shows the popup over the fragment
	 * container. A null contentView or an empty title shows nothing.
	 */
	public void showPopUpView(String title, View contentView) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		TextView titleView = (TextView) popupView.findViewById(R.id.popupviewtitle);
		ViewGroup container = (LinearLayout) popupView.findViewById(R.id.popup_scrollv_ll);
		if (contentView != null) {
			// A view can have only one parent, and addView throws when it already has one. The
			// view is therefore detached from any earlier parent first.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
			container.addView(contentView);
			if (!title.isEmpty()) {
				titleView.setText(title);
				final PopupWindow popupWindow = new PopupWindow(this);
				popupWindow.setContentView(popupView);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popup_animation);
				
				Button dismissBtn = (Button) popupView.findViewById(R.id.popupviewdismissbtn);
				dismissBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
				// show the popup over the fragment container
				View anchor = findViewById(R.id.FrameContainer1);
				// showAsDropDown places the popup below its anchor. The negative y offset of the
				// anchor's own height moves it up to the anchor's top; example: a 1600 px
				// container gives an offset of -1600.
				popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
			}
		}
	}
	
	/**
	 * The reset button is enabled only while the trimmed input is non-empty. A click always closes
	 * the dialog, but a request starts only when the raw input is longer than 3 characters, so
	 * "a@b" closes without a request. The handler's dismissPWThread branch closes the spinner and
	 * shows a success or error toast.
	 */
	public void showResetPswDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.reset_password_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		dialog.findViewById(R.id.menu_nav_backbtnLL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final EditText emailInput = (EditText) dialog.findViewById(R.id.reset_psw_input);
		final Button resetBtn = (Button) dialog.findViewById(R.id.reset_psw_btn);
		
		emailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().trim().length() == 0) {
					resetBtn.setBackground(getResources().getDrawable(R.drawable.background_mygrey1_noborder));
					resetBtn.setTextColor(getResources().getColor(R.color.black_transparent_24));
					resetBtn.setEnabled(false);
					return;
				}
				resetBtn.setBackground(getResources().getDrawable(R.drawable.background_red1_radius2dp));
				resetBtn.setTextColor(getResources().getColor(R.color.mywhite));
				resetBtn.setEnabled(true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (emailInput.length() > 3) {
					progressDialog = new ProgressDialog(Apotheke.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getResources().getString(R.string.Loading___));
					progressDialog.show();
					new resetPWThread(handler, Apotheke.this, emailInput.getText().toString(), ApothekeMain.apiShop).start();
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a finished activity
	 * in memory. A message that arrives after the activity was collected is dropped.
	 */
	public static class MyInnerHandler extends Handler {
		WeakReference<Apotheke> mAct;
		
		
		public MyInnerHandler(Apotheke activity) {
			mAct = new WeakReference<Apotheke>(activity);
		}
		
		/**
		 * Every message carries its data in a Bundle: src names the sending thread and cmd the
		 * step. Each branch compares both strings, and any exception in the branches is swallowed
		 * by the catch at the end.
		 */
		@Override
		public void handleMessage(Message msg) {
			if(mAct != null){
				
				Apotheke act = mAct.get();
				if(msg == null || act == null){
					return;
				}
			
				try{
					
					// Missing src or cmd become empty strings, so the equals checks below never
					// see null.
					String src = ((msg.getData().getString("src") == null) ? "" :msg.getData().getString("src"));
					String cmd = ((msg.getData().getString("cmd") == null) ? "" :msg.getData().getString("cmd"));
					boolean isBarcode  = msg.getData().getBoolean("isBarcode");
					
					// Maintenance is checked before any result branch. While the API reports it,
					// matching spinners are closed and the maintenance dialog is shown for every
					// message, whatever its content, so no result is processed.
					if(ApothekeMain.apiExchange.isMaintenance()){
						
						if(src.equals("articlesearchThread") && cmd.equals("dismiss") ){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
						}
						
						if(src.equals("sendFeedback") && cmd.equals("dismissFeedback")){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
						}
						
						if(src.equals("loginThread") && cmd.equals("dismissLogin")) {
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
						}
						
						if(src.equals("getOrderStatusThread") && cmd.equals("dismissGetOrderStatus")){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
						}
						
						
						// Start thread messages may arrive before any request has created
						// progressDialog, so each dismissal has its own try block and a failure in
						// one does not skip the other.
						if(src.equals("startThreadWithOptionalConnect")){
							try {
								act.progressDialog.cancel();
								act.progressDialog.dismiss();
							} catch (Exception e) {
								
							}
							
							try {
								act.startSpinner.cancel();
								act.startSpinner.dismiss();
							} catch (Exception e) {
								
							}
							
						}
						
						act.showMaintenance();
						
					}else{
						
						if(src.equals("resetPWThread") && cmd.equals("dismissPWThread")){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							// isSuccess selects the fixed success text; otherwise the thread's
							// error string is shown as sent.
							boolean isSuccess = msg.getData().getBoolean("isSuccess");
							String error = msg.getData().getString("error");
							if(isSuccess){
								Toast.makeText(act, act.getResources().getString(R.string.reset_psw_success_text), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(act, error, Toast.LENGTH_LONG).show();
							}
							
						}
						
						// Category loading finishes by closing the spinner and opening the
						// category list.
						if (src.equals("loadCategoriesThread") && cmd.equals("loadFrag")) {
							
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							FragmentUtils.addListCategoriesFragment(act, act.getResources().getString(R.string.Pharmacy2), "ListCategoriesFragment");
							
						}
						
						if(src.equals("getOrderStatusThread") && cmd.equals("dismissGetOrderStatus")){
							
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							// Here iserror is read as an int; 1 shows the error text. A missing
							// list shows a fixed message. Otherwise the list is passed to a new
							// OrderStatusFragment added on top.
							int isError = msg.getData().getInt("iserror");
							String error = ((msg.getData().getString("error")== null) ? "" : msg.getData().getString("error"));
							ArrayList currOrderList = (ArrayList) msg.getData().getSerializable("array");
							
							if(isError == 1){
								ApothekeMain.helper.showMsg(error, act,"Info");
								return;
							}
							
							if(currOrderList == null){
								ApothekeMain.helper.showMsg("could not load OrderStatus",act,"Info");
								return;
							}
							
							Bundle bundle = new Bundle();
							bundle.putString("from", act.getString(R.string.More));
							bundle.putSerializable("myArray", currOrderList);
							
							OrderStatusFragment frag = OrderStatusFragment.newInstance(bundle);
							FragmentManager fm = act.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.add(R.id.FrameContainer1, frag,"OrderStatusFragment");
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							ft.commit();
							
						}
						
						if(src.equals("loginThread") && cmd.equals("dismissLogin")){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							int loginError = msg.getData().getInt("loginError");
							String msgText = ((msg.getData().getString("error")== null) ? "" : msg.getData().getString("error"));
							
							// A successful login needs no further step here; only loginError 1
							// produces a message.
							if(loginError == 1){
								ApothekeMain.helper.showMsg(msgText, act,"Info");
								return;
							}
							
						}
						
						if(src.equals("sendFeedback") && cmd.equals("dismissFeedback")){
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							// The feedback thread's iserror is read as a boolean, unlike the int
							// read for order status, so each sender must use its own type for this
							// key.
							boolean isError = msg.getData().getBoolean("iserror");
							
							if(isError){
								Toast.makeText(act, act.getResources().getString(R.string.Uebermittlungfehlgeschlagen)+"\n"
										+act.getResources().getString(R.string.Bitteversuchensieesspaeternochmal), Toast.LENGTH_LONG).show();
								
							}else{
								Toast.makeText(act, act.getResources().getString(R.string.Uebermittlungerfolgrei)+"\n"
										+act.getResources().getString(R.string.Vielendankfuerihrfeedback), Toast.LENGTH_LONG).show();
								
							}
							
							return;
						}
						
						// updateSpinner tells the handler the connection stands: it sets
						// isConnected and switches the spinner text to the next startup step.
						if(src.equals("startThreadWithOptionalConnect") && cmd.equals("updateSpinner")){
							ApothekeMain.isConnected = true;
							act.startSpinner.setMessage(act.getResources().getString(R.string.calcTakings));
							return;
						}
						
						
						if (src.equals("startThreadWithOptionalConnect") && cmd.equals("updateSpinnerForCategories")) {
							act.startSpinner.setMessage(act.getResources().getString(R.string.loadCategories));
							return;
						}
						
						// End of startup: closes startSpinner and sets startThreadFinished. With
						// loadFrag set it opens the category list; otherwise it adds the search
						// fragment only if none exists yet.
						if(src.equals("startThreadWithOptionalConnect") && cmd.equals("dismiss")){
							act.startSpinner.cancel();
							act.startSpinner.dismiss();
							act.startThreadFinished = true;
							
							if(msg.getData().getBoolean("loadFrag")){
								FragmentUtils.addListCategoriesFragment(act, act.getResources().getString(R.string.Pharmacy2), "ListCategoriesFragment");
							}else{
								FragmentManager fm = act.getSupportFragmentManager();
								Fragment fragment = fm.findFragmentByTag("ApothekeFragment");
								
								if(fragment == null) {
									// add new fragment
									Bundle bundle = new Bundle();
									bundle.putString("from", act.getApplicationContext().getString(R.string.Pharmacy2));
									fragment = ApothekeFragment.newInstance(bundle);

									FragmentTransaction ft = fm.beginTransaction();
									ft.replace(R.id.FrameContainer1, fragment, "ApothekeFragment");
									ft.addToBackStack("ApothekeFragment");
									ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									ft.commit();
								}
							}
							
							return;
						}
						
						// Article search results. An empty or missing list closes the spinner and
						// shows the not-found dialog. list 1 means several matches and opens
						// ListSucheFragment. list 0 means a single article, whose first map may
						// carry an error and which needs at least two entries.
						if(src.equals("articlesearchThread") && cmd.equals("dismiss")){
							
							ArrayList<HashMap<String,Object>> array = (ArrayList<HashMap<String,Object>>) msg.getData().getSerializable("data");
							if(array == null || array.size() == 0){
								
								act.progressDialog.cancel();
								act.progressDialog.dismiss();
								act.showMsgNotFound();
								
								act.searching = false;
								
								// For scans, the not-found notice is broadcast in addition to the
								// dialog.
								if(act.fromBarcode){
									act.createNotFoundIntent();
								}
								
								return;
							}
							
							
							
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
							// Several matches: the list fragment is added to FrameContainer in
							// tablet mode and to FrameContainer1 otherwise, and searching is
							// cleared in both cases.
							if(msg.getData().getInt("list") == 1){
								
								if(ApothekeMain.isTablet){
									
									Bundle bundle = new Bundle();
									bundle.putSerializable("mArray", array);
									bundle.putString("from", act.getString(R.string.Pharmacy2));
									
									ListSucheFragment frag = ListSucheFragment.newInstance(bundle);
									FragmentManager fm = act.getSupportFragmentManager();
									FragmentTransaction ft = fm.beginTransaction();
									ft.add(R.id.FrameContainer, frag, "ListSucheFragment");
									ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									ft.commit();
									
									act.searching = false;
									
								}else{
									
									Bundle bundle = new Bundle();
									bundle.putSerializable("mArray", array);
									bundle.putString("from", act.getString(R.string.Pharmacy2));
									
									ListSucheFragment frag = ListSucheFragment.newInstance(bundle);
									FragmentManager fm = act.getSupportFragmentManager();
									FragmentTransaction ft = fm.beginTransaction();
									ft.add(R.id.FrameContainer1, frag, "ListSucheFragment");
									ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									ft.commit();
									
									act.searching = false;
								}
								
							}else if(msg.getData().getInt("list") == 0){
								
								// The first map of a single-article result is checked for an error
								// code before anything else. isError shows the dialog itself.
								HashMap<String,Object> hash = array.get(0);
								if(act.isError(hash)){
									act.searching = false;

									if(act.fromBarcode){
										act.createNotFoundIntent();
									}
									return;
								}
								int arraysize = array.size();
								
								// A single-article result with fewer than two entries counts as
								// not found. The spinner was already closed above.
								if(arraysize < 2){
									act.showMsgNotFound();
									act.searching = false;

									if(act.fromBarcode){
										act.createNotFoundIntent();
									}
									return;
								}
								
								HashMap<String,Object> herats = null;
								for (int i = 0; i < arraysize; i++) {
									herats = array.get(i);
								}
								
								// The result is shown only while searching is still true. onPause
								// clears it, so a result that arrives after the user left the
								// screen is not shown.
								if(act.searching){
									Bundle bundle = new Bundle();
									bundle.putSerializable("mArray", array);
									bundle.putString("from", act.getString(R.string.Pharmacy2));
									
									// Barcode searches take the pzn of the first entry whose pzn
									// value is non-null, or null when none has one. Typed searches
									// use searchPZN, which stays empty for text queries.
									if(isBarcode){
										HashMap<String,Object> artiHash = null;
										int arraySize = array.size();
										String pzn = null;
										for (int i = 0; i < arraySize; i++) {
											artiHash = array.get(i);
											if(artiHash.containsKey("pzn")){
												pzn = (String) artiHash.get("pzn");
											}
											if(pzn != null){
												break;
											}
										}
										
										bundle.putString("searchPZN", pzn);
									}else{
										bundle.putString("searchPZN", act.searchPZN);
									}
									
									
									
									FragmentUtils.replaceSearchResultFragmentWithBackStack(act, bundle);
									
									act.searching =false;
								}
							}
						}
					}
					
				}catch(Exception e){
					
				}
				
			}
		}
	}
}
