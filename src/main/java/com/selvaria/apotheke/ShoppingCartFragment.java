/*
 * Shows the shopping cart as one vertical list that refreshScreen rebuilds from the local database
 * after every change. The list holds item rows, the price block, payment icons, a legal notice, a
 * promotion hint and stored prescription thumbnails. Slow work runs on ProgressThread, loginThread
 * or resetPWThread, which post a Bundle with "src" and "cmd" keys to MyInnerHandler; the handler
 * dismisses the shared progressDialog and then refreshes, shows a message or opens the next
 * fragment. ProgressThread's login paths call login(), which loads delivery and payment data into
 * ApothekeMain's static fields and leaves isError, errorText and next for the handler to read.
 * When credentials are stored with savePassword, autoLogin copies the account into the local
 * database; otherwise the handler opens a login dialog.
 */
package com.selvaria.apotheke;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.CustomViews.RippleView;
import com.selvaria.apotheke.DataModel.ShoppingCartItem;
import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.ShoppingCartUtils;
import com.selvaria.apotheke.Threads.loginThread;
import com.selvaria.apotheke.Threads.resetPWThread;
import com.wangjie.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShoppingCartFragment extends Fragment implements NumberPicker.OnValueChangeListener {

	 
	/**
	 * rootView is the inflated fragment layout; refreshScreen, updateDeliveryandTotalPrice and
	 * setLogoffButton look up their fixed views (scroll view, header counters, buttons) in it.
	 */
	View rootView, shoppingCart = null;
	/**
	 * Container that refreshScreen empties and refills on every rebuild; it is the single child of
	 * scrollView1.
	 */
	LinearLayout cartLayout = null;
	/**
	 * Filled in onCreateView; its density drives the thumbnail size in setImageWithScaledBitmap.
	 */
	DisplayMetrics metrics;
	int width;
	/**
	 * Written by login() from the order info reply and, with errorText, by autoLogin on failure;
	 * MyInnerHandler shows errorText when isError is set.
	 */
	String errorCode = "";
	String errorText = "";
	
	/**
	 * progressDialog is shared: every start of background work overwrites it with a new dialog,
	 * and MyInnerHandler cancels whichever one is current when the result arrives. spinner belongs
	 * to the two notepad tasks.
	 */
	ProgressDialog progressDialog, spinner ;
	/**
	 * Besides running the work, its searchStr serves as a marker: the handler sets it to
	 * "SearchResultFragment" or "OrderConfirmationFragment" after navigating away, and
	 * onCreateView then skips the automatic reload when the view is rebuilt.
	 */
	ProgressThread progressThread;
	/**
	 * clickArray receives the product lookup result on the worker thread and is read by
	 * MyInnerHandler on the "dismiss" command.
	 */
	ArrayList<HashMap<String, Object>> clickArray, paymentTypes;
	
	/**
	 * isError and next are reset at the start of every login() call and set by it; next is "",
	 * "orderlogin" or "deliverypayment" in the shown code, and it decides what the handler does
	 * after a login run.
	 */
	boolean isError = false;
	String next = "";
	HashMap<String, Object> loginData;
	/**
	 * Gates every console trace in this class; with false nothing is printed.
	 */
	boolean DEBUG = false;
	int paymentidx = 1;
	int deliveryidx = 0;
	
	String email;
	String webPassword;
    boolean savePassword;
    
    ArrayList<View> viewArray;
    int minPercent;
    
    
    Spinner paymSpinner, delivSpinner;
    String[] deliveryTypesArray;
    String[] paymentTypesArray;
    
    boolean ordererror = false;
    String error = "";
    
    int wohin = 0;
    /**
     * Copy of the "from" argument; null when the bundle has no such key.
     */
    String cameFrom;
    /**
     * Becomes true when login() takes the auto-login path and again after the handler's
     * "deliverypayment" step; only when it is true does the handler open
     * OrderConfirmationFragment.
     */
    boolean alreadyLoggedIn = false;
    /**
     * Static handler holding the fragment through a WeakReference, so queued results do not keep a
     * destroyed fragment in memory.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);
  
	 /**
	  * Factory that attaches the arguments; onCreate reads "from" from them, so the bundle must
	  * not be null.
	  */
	 public static ShoppingCartFragment newInstance(Bundle arguments) {
	  ShoppingCartFragment f = new ShoppingCartFragment();
	  f.setArguments(arguments);
	     return f;
	 }

    
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  cameFrom = (String) getArguments().get("from");
	  viewArray = new ArrayList<View>();
	  minPercent =0;
	 }
     
	
	@Override
    public void onPause() {
 	  super.onPause();
    }

	 @Override
	 public void onDestroy(){
	     super.onDestroy();  
	 }

	 


	/**
	 * Reads the stored login from the database into email, webPassword and savePassword; a missing
	 * email or password becomes "", and savePassword is true only for the exact string "1". It is
	 * called again from logoff and from login(), so the fields follow the database each time.
	 */
	private void loadLoginData() {
		loginData = new HashMap<>();
		loginData = ApothekeMain.myDB.getLoginData();
		
		email = (String) loginData.get("email");
		if( email == null )
			email = "";
		
		webPassword = (String) loginData.get("webPassword");
		if( webPassword == null )
			webPassword = "";
		
		String savePW = (String) loginData.get("savePassword");
		savePassword = savePW != null && savePW.equals("1");
		
	}
	
	/**
	 * The log-off button stays hidden when both email and password are empty, or when savePassword
	 * is false. Example: email "x", password "" and savePassword true shows the button, because
	 * one credential is set and saving is on.
	 */
	private void setLogoffButton() {
		Button button = (Button) rootView.findViewById(R.id.buttonright);
		button.setText(R.string.Logoff);
		
		if( (email.length() <= 0&&webPassword.length() <= 0) || savePassword == false ) {
			button.setVisibility(View.INVISIBLE);
			return;
		}else
			button.setVisibility(View.VISIBLE);
		
		RippleView rrv  = (RippleView) rootView.findViewById(R.id.buttonrightripple);
		rrv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
	    	   @Override
	    	   public void onComplete(RippleView rippleView) {
	    		    logoff();
	    	   }
	    });
	}

	/**
	 * Clears the stored login, bank and credit-card data, then re-reads the fields from the
	 * database so the button's visibility follows the cleared state.
	 */
	private void logoff() {
		savePassword = false;
		ApothekeMain.myDB.delLoginData();
		ApothekeMain.myDB.delBankData();
		ApothekeMain.myDB.delCreditCardData();
		loadLoginData();
		setLogoffButton();

		// A MoreFragment is redrawn only when it exists under its tag and is currently visible;
		// otherwise nothing more happens.
		if( getActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment") != null
				&& getActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment").isVisible() ) {
			Fragment moreFragment = getActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment");
			// detach and attach again so the visible MoreFragment redraws its views
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.detach(moreFragment);
			transaction.attach(moreFragment);
			transaction.commit();
		}
	}
	
    /**
     * Kept from onCreateView for all later inflation, so refreshScreen and the row builders must
     * not run before the view exists.
     */
    LayoutInflater myInflater ;
	String searchPZN = "";
	boolean isPreviousMenufragment = false;
	@Override 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       	// Builds the view, a new cart container and the first rendering, then starts the delivery
       	// and payment reload when the cart is not empty.
       	rootView = (View) inflater.inflate(R.layout.shoppingcart_fragment, container, false);
       
       myInflater =  inflater;
	    
		metrics = new DisplayMetrics();
	    // Screen metrics are taken here because setImageWithScaledBitmap reads metrics.density and
	    // refreshScreen calls it for every row.
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    width = metrics.widthPixels;
	    
	    cartLayout = new LinearLayout(rootView.getContext());
	    cartLayout.setOrientation(LinearLayout.VERTICAL);
	    // Login fields must be loaded before the first refresh and before the worker thread calls
	    // login().
	    loadLoginData();
	    refreshScreen();
	  
	    int count = ApothekeMain.myDB.getCountOfShoppingCart();
	    // When the marker in searchStr shows that the fragment navigated to search results or
	    // order confirmation, the view is only being rebuilt on return, so the reload and its
	    // blocking dialog are skipped.
	    if( !(progressThread != null && (progressThread.searchStr.equals("SearchResultFragment") || progressThread.searchStr.equals("OrderConfirmationFragment")))) {
	    		// An empty cart needs no delivery or payment data, so no thread is started.
	    		if(count > 0) {
	    			progressDialog = new ProgressDialog(getActivity());
	    			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    			progressDialog.setMessage(getResources().getString(R.string.Loading___));
	    			// Not cancelable, so the user cannot touch the cart until MyInnerHandler
	    			// dismisses it after the "updateDeliveryData" message.
	    			progressDialog.setCancelable(false);
	    			progressDialog.show();
	    			
	    			// Runs login() off the UI thread and then posts "updateDeliveryData", which
	    			// refreshes the screen or shows errorText.
	    			progressThread = new ProgressThread(handler);
	    			progressThread.searchStr = "updateDeliveryData";
		    		progressThread.start(); 
	    		}
	    }
	    
        return rootView;
    }
	
	/**
	 * Rebuilds the whole cart view in a fixed order: item rows, an optional prescription label,
	 * the price block, payment icons, the legal notice, the promotion hint and the prescription
	 * thumbnails. Because it starts from empty containers, it can be called after any change to
	 * counts, items or receipts.
	 */
	private void refreshScreen() {
		cartLayout.removeAllViews();
		ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		// cartLayout must be detached from the scroll view before it is added again; adding a view
		// that still has a parent throws IllegalStateException.
		scrollView.removeAllViews();
		
		if( cartLayout != null )
		    scrollView.addView(cartLayout);
		
		populateShoppingCart();
		
	   // The extra label row appears only when the cart contains an e-prescription.
	   if( ShoppingCartUtils.hasErezept(getContext()) ) {
			   View chosenView = myInflater.inflate(R.layout.labeltextview,null);
			   cartLayout.addView(chosenView);
	   }
	   
	   // Adds the price block and also updates the header's article count and total.
	   updateDeliveryandTotalPrice();
		
		// Total article quantity; zero hides the checkout parts further down.
		int count = ApothekeMain.myDB.getCountOfAllArticleInShoppingCart();
		
		View iconView = myInflater.inflate(R.layout.shoppingcart_paymenticon, null);
			
		ImageView rechnungicon = (ImageView) iconView.findViewById(R.id.rechnungicon);
		ImageView vorkasseicon = (ImageView) iconView.findViewById(R.id.vorkasseicon);
	    ImageView sepaIcon  = (ImageView) iconView.findViewById(R.id.sepaicon);
		ImageView paypalIcon  = (ImageView) iconView.findViewById(R.id.paypalicon);
		// With an e-prescription in the cart, three of the four payment icons are removed from the
		// layout and only rechnungicon is left untouched.
		if( ShoppingCartUtils.hasErezept(getContext()) ) {
			vorkasseicon.setVisibility(View.GONE);
			sepaIcon.setVisibility(View.GONE);
			paypalIcon.setVisibility(View.GONE);
		}
			
		cartLayout.addView(iconView);
		
		View rechtView = myInflater.inflate(R.layout.shoppingcart_rechtlichehinweis, null);
		cartLayout.addView(rechtView);
		
		RelativeLayout rll = (RelativeLayout) rechtView.findViewById(R.id.shopcartrechtlichhinweisRLL);
		// The legal notice opens RechtHinweisFragment added on top of FrameContainer1, so this
		// fragment stays underneath.
		rll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("from",  getResources().getString(R.string.app_name) );
				bundle.putString("title",  "rechtHinweise");
				isPreviousMenufragment = true;
				Fragment newFragment =  RechtHinweisFragment.newInstance(bundle);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.FrameContainer1, newFragment, "RechtHinweisFragment");
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();
			}
		});
				
		addAktionHinweiseTextView();
		
		ArrayList<HashMap<String, Object>> thumbData = ApothekeMain.helper.getReceiptThumbsFromFiles(getActivity());
		// Thumbnails are listed only when at least one exists and receipts are enabled app-wide.
		if( thumbData.size() > 0 && ApothekeMain.receiptEnabled == true) {
			for(int j=0;j<thumbData.size();j++) {
				View erezeptView = myInflater.inflate(R.layout.shoppingcart_erezept, null);
				TextView tv = (TextView) erezeptView.findViewById(R.id.merklist_itemname);
				// Labels are numbered from 1 in list order, so the second thumbnail reads
				// erezeptname followed by "2".
				tv.setText(getString(R.string.erezeptname) + Integer.toString(j+1) );
				View deleteBTN = erezeptView.findViewById(R.id.shopcarteptdeletebtn);
				// The file name travels in the content description because the shared click
				// listener has no other way to tell which row was tapped.
				deleteBTN.setContentDescription((String) thumbData.get(j).get("name"));
				deleteBTN.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the last six characters of the stored name before deleting; for
						// a twelve-character name "abcdefghijkl" the receipt name passed on is
						// "abcdef". The screen is then rebuilt so the row disappears.
						String tname = v.getContentDescription().toString().substring(0, v.getContentDescription().toString().length() - 6);

						ApothekeMain.helper.deleteReceiptWithName(getActivity().getFilesDir(), tname);
						refreshScreen();
					}
				});
				cartLayout.addView(erezeptView);
			}
		}
		
		View selectView = myInflater.inflate(R.layout.shoppingcartitem5, null);
		paymSpinner = (Spinner) selectView.findViewById(R.id.paymSpinner);
		
		delivSpinner = (Spinner) selectView.findViewById(R.id.deliverySpinner);
    	
		// The back area in the header removes this fragment class through FragmentUtils, the same
		// way as onBackPressed.
		View llnav = rootView.findViewById(R.id.shoppingcart_nav_backbtnLL);
		llnav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtils.removeFragments(requireActivity(), ShoppingCartFragment.class);
			}
		}); 
		
	    Button cartBtn = (Button) rootView.findViewById(R.id.cartBtn);
	    // Checkout starts a "login" run; the handler receives "dismisslogin" and either shows the
	    // login dialog or continues to the order confirmation. Unlike the startup dialog, this one
	    // stays cancelable.
	    cartBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
     		   progressDialog = new ProgressDialog(getActivity());
   			   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   			   progressDialog.setMessage(getResources().getString(R.string.Loading___));
   			   progressDialog.show();
    		   
    		   progressThread = new ProgressThread(handler);
			   progressThread.searchStr = "login";
			   progressThread.start();
           }
	    });
	   
		View v = rootView.findViewById(R.id.view13);
		
		// For an empty cart the icons, legal notice, checkout button and divider are made
		// INVISIBLE, which keeps their space in the layout.
		if( count == 0 ) {
			iconView.setVisibility(View.INVISIBLE);
			rechtView.setVisibility(View.INVISIBLE);
			cartBtn.setVisibility(View.INVISIBLE);
			v.setVisibility(View.INVISIBLE);
		}
		
		
		((Apotheke) getActivity()).updateCartBadget();
	}
	
	/**
	 * Returns the cached bitmap for fname as PNG bytes, or null when the cache has no entry or any
	 * exception occurs. The quality value 100 is ignored by PNG, which is lossless.
	 */
	private byte[] getImageData(String fname) {
	       if( DEBUG )
	    	      System.out.println("GetImage " + fname);
	    	
	       Bitmap bitmap = null;
			byte[] imgData = null;
			try {
				bitmap = ApothekeMain.iCache.retrieveBitmap(fname);
				if (bitmap != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imgData = stream.toByteArray();
				} else {
					 imgData = null;
				}

			} catch (Exception e) {
				if( DEBUG )
					System.out.println(e.toString());
			}
			return imgData;
	}

	/**
	 * Scales a bitmap, or the nopic50x50 placeholder when it is null, to a square of 100
	 * density-independent pixels and sets the view to the same size. Example: density 2.0 gives a
	 * 200 px side, so a 50x80 source is scaled by 4.0 and 2.5 to 200x200, and the aspect ratio is
	 * not kept.
	 */
	private void setImageWithScaledBitmap(Bitmap bitmap, ImageView imageView) {
		float density = metrics.density;
		Bitmap source = bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.nopic50x50) : bitmap;
		float size = density * 100.0f;
		float scaleX = size / source.getWidth();
		float scaleY = size / source.getHeight();
		// The chained assignment sets the view's width and stores the same int in side for the
		// height.
		int side = imageView.getLayoutParams().width = (int) size;
		imageView.getLayoutParams().height = side;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		imageView.setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
		imageView.invalidate();
	}
	
 
	/**
	 * Worker thread whose searchStr selects the job: "login" and "updateDeliveryData" run login(),
	 * and any other value is treated as a PZN to look up. searchStr must be set before start().
	 * Each job ends by posting one message with src "ProgressThread".
	 */
	public class ProgressThread extends Thread {

		String searchStr;
	   	Handler mHandler;
   
    public ProgressThread(Handler h) {
     mHandler = h;
    }
  
    @Override
    public void run() {
    	  // Both login jobs do the same work; only the command differs, and "dismisslogin" lets
    	  // the handler continue to the login dialog or the order confirmation, while
    	  // "updateDeliveryData" only refreshes.
    	  if( searchStr.equals("login") ) {
    		  ShoppingCartFragment.this.login();
  		      Message msg = mHandler.obtainMessage();
		      Bundle b = new Bundle();
	          b.putString("src", "ProgressThread");
	          b.putString("cmd", "dismisslogin");
	          msg.setData(b);
	          mHandler.sendMessage(msg);
	          return;
    	  }
    	  
    	  if( searchStr.equals("updateDeliveryData") ) {
	          ShoppingCartFragment.this.login();
	          Message msg = mHandler.obtainMessage();
		      Bundle b = new Bundle();
	          b.putString("src", "ProgressThread");
	          b.putString("cmd", "updateDeliveryData");
	          msg.setData(b);
	          mHandler.sendMessage(msg);
	          return;
  	      }
    	  
    	  // pad the PZN with leading zeros to 8 digits
    	  String prefix = "";
    	  // Pads to eight digits: "1234" gets four zeros and becomes "00001234"; a value with
    	  // eight or more characters is left unchanged.
    	  for(int i=0;i<8-searchStr.length();i++)
    		  prefix += "0";
    	  searchStr = prefix + searchStr;
     	  
    	  // The lookup result is stored on the fragment so the handler can read it after
    	  // "dismiss"; an empty or null result leads to the not-found message.
    	  clickArray = new ArrayList<HashMap<String, Object>>();
    	  clickArray = ApothekeMain.apiExchange.getPZNData(searchStr);
    	  
	      Message msg = mHandler.obtainMessage();
	      Bundle b = new Bundle();
          b.putString("src", "ProgressThread");
          b.putString("cmd", "dismiss");
          msg.setData(b);
          mHandler.sendMessage(msg);
	   }
    }

    /**
     * Stores the new quantity and rebuilds the list; text that does not parse as an int is dropped
     * without a message. The picker supplies only "1" to "20".
     */
    private void changeArticleCount(String pzn, String countText) {
		try {
		 	int count = Integer.parseInt(countText);
		 	ApothekeMain.myDB.updateCountShoppingCart(pzn, count);
			refreshScreen();
		} catch (Exception e) {
		  return;
		}
	}

	
    /**
     * Builds the price block from database totals and the derived delivery price, and mirrors
     * count and total into the header. The grand total is subtotal + delivery + extra cost;
     * example: "12,50" + "4,95" + 1.2 (formatted "1.20") gives 18.65, shown as "18,65 €".
     */
    private void updateDeliveryandTotalPrice() {
    	ApothekeMain.myDB.getCountOfShoppingCart();
    	int count = ApothekeMain.myDB.getCountOfAllArticleInShoppingCart();
    	String priceSum = ApothekeMain.myDB.getPriceSumOfShoppingCart();

    	View priceView = myInflater.inflate(R.layout.shoppingcart_price, null);

    	TextView subtotalTV = (TextView) priceView.findViewById(R.id.zwischensummetext);
    	subtotalTV.setText(priceSum + " €");
    	subtotalTV.setContentDescription("Zwischensumme: " + priceSum + " Euro");

    	String deliveryPrice = getDeliveryPrice();
    	TextView deliveryTV = (TextView) priceView.findViewById(R.id.versandkosttext);
    	deliveryTV.setText(deliveryPrice + " €");
    	deliveryTV.setContentDescription("Versandkosten: " + deliveryPrice + " Euro");

    	BigDecimal subtotal = parsePrice(priceSum);
    	BigDecimal delivery = parsePrice(deliveryPrice);
    	double purchCost = ApothekeMain.myDB.getItemPurchCostOfShoppingCart();
    	// Locale.US ensures a dot separator, which the BigDecimal constructor requires.
    	BigDecimal purch = purchCost > 0.0
    			? new BigDecimal(String.format(Locale.US, "%.2f", purchCost))
    			: BigDecimal.ZERO;

    	String total = subtotal.add(delivery).add(purch).toString().replace(".", ",");
    	TextView totalTV = (TextView) priceView.findViewById(R.id.gesamtpreistext);
    	totalTV.setText(total + " €");
    	totalTV.setContentDescription("Gesamtpreis: " + total + " Euro");

    	if( purchCost > 0.0 ) {
    		((LinearLayout) priceView.findViewById(R.id.shoppingcart_purchcist_ll)).setVisibility(View.VISIBLE);
    		TextView purchTV = (TextView) priceView.findViewById(R.id.shoppingcart_purchcosttext);
    		// Locale.GERMANY already formats with a comma, so this text needs no BigDecimal step.
    		String purchText = String.format(Locale.GERMANY, "%.2f", purchCost).replace(".", ",");
    		purchTV.setText(purchText + " €");
    		purchTV.setContentDescription("Einkaufskosten: " + purchText + " Euro");
    	}

    	cartLayout.addView(priceView);

    	TextView countTV = (TextView) rootView.findViewById(R.id.shopcartarticlecount);
    	countTV.setText(count + " " + getString(R.string.Articles));
    	countTV.setContentDescription("Artikelanzahl: " + count);

    	TextView navSumTV = (TextView) rootView.findViewById(R.id.shopcartnavsumme);
    	// With no articles the header shows "0", because the computed total could still contain a
    	// delivery charge.
    	if( count == 0 )
    		total = "0";
    	navSumTV.setText(total + " €");
    	navSumTV.setContentDescription("Summe in der Navigation: " + total + " Euro");

    	// The empty block is still added but hidden, so it keeps its space in the layout.
    	if( count == 0 )
    		priceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns a displayed price into a BigDecimal: the Arabic decimal separator and commas become
     * dots, and everything except digits, dots and minus signs is removed. Example: "4,95 €"
     * becomes "4.95". Null, blank or unparsable text yields zero, and the last case is logged.
     */
    private BigDecimal parsePrice(String price) {
    	if( price == null || price.trim().isEmpty() )
    		return BigDecimal.ZERO;

    	// accept the Arabic decimal separator and a comma as decimal point, strip everything else
    	String cleaned = price.replace("\u066b", ".").replace(",", ".").replaceAll("[^\\d.\\-]", "").trim();
    	try {
    		return new BigDecimal(cleaned);
    	} catch (NumberFormatException e) {
    		Log.e("PRICE_PARSE", "cannot parse price string: " + price, e);
    		return BigDecimal.ZERO;
    	}
    }

	/**
	 * Required by NumberPicker.OnValueChangeListener and does nothing here; quantities are chosen
	 * in showNumberPicker's WheelView.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
	}
	  
	/**
	 * Adds one row per cart item, in the order from ShoppingCartUtils, to cartLayout. Prescription
	 * items get the QR-code image, a separate delete button, a disabled count button and hidden
	 * price and third line. Other items open a product lookup when tapped.
	 */
	public void populateShoppingCart() {
		List<ShoppingCartItem> sortedItems = ShoppingCartUtils.filterAndSortShoppingCartItems(getContext());
		if (sortedItems.isEmpty())
			return;
	
		for (ShoppingCartItem item : sortedItems) {
			View itemView = myInflater.inflate(R.layout.shoppingcart_item_new, null);
			
			boolean isERezept = item.isERezept();

			// Each PZN must be numeric, or parseInt throws; the number is then shown zero-padded
			// to eight digits, e.g. "1234" as "00001234".
			int pzn = Integer.parseInt(item.getPzn());
			String pznString = String.format("%08d", pzn);
			
			if (isERezept == false) {
				((TextView) itemView.findViewById(R.id.merklist_itemprice)).setText("PZN: " + pznString);
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemprice)), ((TextView) itemView.findViewById(R.id.merklist_itemprice)).getText().toString(), true);
				
				((TextView) itemView.findViewById(R.id.merklist_itemname)).setText(item.getName());
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemname)), ((TextView) itemView.findViewById(R.id.merklist_itemname)).getText().toString(), true);
				
				((TextView) itemView.findViewById(R.id.merklist_itemprice2)).setText(item.getName3());
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemprice2)), ((TextView) itemView.findViewById(R.id.merklist_itemprice2)).getText().toString(), true);
			} else {
				((TextView) itemView.findViewById(R.id.merklist_itemprice)).setText("PZN: " + pznString);
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemprice)), ((TextView) itemView.findViewById(R.id.merklist_itemprice)).getText().toString(), true);
				
				((TextView) itemView.findViewById(R.id.merklist_itemname)).setText(item.getName());
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemname)), ((TextView) itemView.findViewById(R.id.merklist_itemname)).getText().toString(), true);
				
				((TextView) itemView.findViewById(R.id.merklist_itemprice2)).setText(item.getName3());
				AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemprice2)), ((TextView) itemView.findViewById(R.id.merklist_itemprice2)).getText().toString(), true);
				((TextView) itemView.findViewById(R.id.merklist_itemprice2)).setVisibility(View.INVISIBLE);
			}

			double count = item.getCount();
			// Line price is unit price times quantity, formatted in the default locale and then
			// given a comma; 3.99 x 2 shows "7,98 €".
			double v = item.getPrice() * count;
			((TextView) itemView.findViewById(R.id.shoppingcarteptprice)).setText(String.format("%.2f €", v).replace(".", ","));
			AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.shoppingcarteptprice)), ((TextView) itemView.findViewById(R.id.shoppingcarteptprice)).getText().toString(), true);
			if (isERezept == true)
				((TextView) itemView.findViewById(R.id.shoppingcarteptprice)).setVisibility(View.INVISIBLE);

			String lieferTxt = "";
			// A delivery time of 0 means immediately deliverable; any other value shows the
			// not-deliverable text, in the same green.
			if (item.getDeliveryTime() == 0) {
				lieferTxt = getString(R.string.immediatelydeliverable);
			} else {
				lieferTxt = getString(R.string.currentlynotdeliverable);
			}
			((TextView) itemView.findViewById(R.id.merklist_itemlieferbar)).setText(lieferTxt);
			((TextView) itemView.findViewById(R.id.merklist_itemlieferbar)).setTextColor(Color.parseColor("#009864"));
			AccessibilityHelper.makeViewAccessible(((TextView) itemView.findViewById(R.id.merklist_itemlieferbar)), ((TextView) itemView.findViewById(R.id.merklist_itemlieferbar)).getText().toString(), true);
			
			TextView discountTextView = (TextView) itemView.findViewById(R.id.merklist_Rabatte);
			// price2 is the comparison price, and the percentage is truncated toward zero: price
			// 7.50 against 10.00 gives "- 25 %*", and 8.99 against 10.00 gives 10.1, shown as 10.
			// A result of 0 or less, or no comparison price, hides the label.
			if (item.getPrice2() > 0) {
				int v2 = (int) ((100.0 - (item.getPrice() /item.getPrice2()) * 100));
				if (v2 > 0) {
					discountTextView.setText("- " + v2 + " %*");
					AccessibilityHelper.makeViewAccessible(discountTextView, discountTextView.getText().toString(), true);
				} else {
					discountTextView.setVisibility(View.GONE);
				}
			} else {
				discountTextView.setVisibility(View.GONE);
			}

			ImageView imageView = (ImageView) itemView.findViewById(R.id.merklist_img);
			byte[] imgData = item.getImgData();
			// Image bytes need more than one byte to be decoded; otherwise, or when decoding
			// yields null, the placeholder is scaled instead.
			if (imgData != null && imgData.length > 1) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				setImageWithScaledBitmap(bitmap, imageView);
			} else {
				setImageWithScaledBitmap(null, imageView);
			}
			if (isERezept == true) {
				// The QR-code resource replaces the scaled picture but keeps the view size set by
				// setImageWithScaledBitmap.
				imageView.setImageResource(R.drawable.qrcode);
			}
			AccessibilityHelper.makeViewAccessible(imageView, getString(R.string.shoppingcartitemicon), true);
			
			Button deleteBtn = (Button) itemView.findViewById(R.id.shopcarteptdeletebtn);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener captures this row's item, so it deletes by this item's PZN even
					// after later rebuilds.
					delArticleWithPzn(item.getPzn());
				}
			});
			
			if (isERezept == true) {
				deleteBtn.setVisibility(View.INVISIBLE);
				// Prescription rows hide the normal delete button and use a separate one with the
				// same delete action.
				Button neweRezeptDeleteBtn = (Button) itemView.findViewById(R.id.newerezept_deletebtn);
				neweRezeptDeleteBtn.setVisibility(View.VISIBLE);
				neweRezeptDeleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delArticleWithPzn(item.getPzn());
					}
				});
			}

			Button button = (Button) itemView.findViewById(R.id.shopcarteptcountbtn);
			button.setText(String.valueOf(item.getCount()));
			
			button.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the quantity picker for this PZN; the chosen value goes through
					// changeArticleCount.
					showNumberPicker(item.getPzn());
				}
			});
			
			if (isERezept == true) {
				button.setEnabled(false);
				button.setAlpha(0.5f);
				button.setBackground( getContext().getDrawable(R.drawable.background_grey_border24_radius2));
			}

			LinearLayout myLL = (LinearLayout) itemView.findViewById(R.id.merklist_ll7);
			// Tapping a normal row looks up its product by PZN on a ProgressThread; searchPZN is
			// kept so the handler can pass it to the search result screen.
			if (isERezept == true) {
				myLL.setEnabled(false);	
			} else {
				myLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(getResources().getString(R.string.Loading___));
						progressDialog.show();

						searchPZN  = item.getPzn(); 
						progressThread = new ProgressThread(handler);
						progressThread.searchStr = item.getPzn();
						progressThread.start(); 
					}
				});
			}
			
			cartLayout.addView(itemView);
		}
	}
	
	
    /**
     * Removes the item from the database and rebuilds, which also refreshes the badge.
     */
    private void delArticleWithPzn(String pzn) {
    	ApothekeMain.myDB.removeFromShoppingCart(pzn);
    	
    	refreshScreen();
		
      	try {
		   Apotheke act = (Apotheke) getActivity();
		}catch(Exception e) {}
	}
    
    /**
     * Runs every worker result on the handler's looper so views are touched off the worker
     * threads. Messages are dropped once the fragment has been collected or is no longer added.
     */
    public static class MyInnerHandler extends Handler {
        WeakReference<ShoppingCartFragment> mAct;
        public MyInnerHandler(ShoppingCartFragment activity) { mAct = new WeakReference<ShoppingCartFragment>(activity); }
         
        @Override
        public void handleMessage(Message msg) {
         if( mAct == null )
        	 return;
         ShoppingCartFragment activity = (ShoppingCartFragment) mAct.get();
         final String src = msg.getData().getString("src");
         final String cmd = msg.getData().getString("cmd");
         
         if( activity == null || !(activity.isAdded()) )
      	   return;
         
         // During maintenance, any of the four known commands only dismisses the progress dialog;
         // then the maintenance message is shown and the normal handling is skipped.
         if (ApothekeMain.apiExchange.isMaintenance()) {
        	 if (src.equals("ProgressThread") && cmd.equals("dismiss")) {
        		 activity.progressDialog.cancel();
        		 activity.progressDialog.dismiss(); 
        	 }
        	 if (src.equals("ProgressThread") && cmd.equals("dismisslogin")) {
        		 activity.progressDialog.cancel();
        		 activity.progressDialog.dismiss(); 
        	 }
        	 if (src.equals("ProgressThread") && cmd.equals("updateDeliveryData")) {
        		 activity.progressDialog.cancel();
        		 activity.progressDialog.dismiss(); 
        	 }
        	 if (src.equals("loginThread") && cmd.equals("dismissLogin")) {
        		 activity.progressDialog.cancel();
        		 activity.progressDialog.dismiss(); 
        	 }
        	 activity.showMaintenance();
        	 
        	 return;
         }

         // The reset request's result closes its spinner and is shown as a toast.
         if( src.equals("resetPWThread") && cmd.equals("dismissPWThread") ) {
			  activity.progressDialog.cancel();
			  activity.progressDialog.dismiss();
			  if( msg.getData().getBoolean("isSuccess") )
				  Toast.makeText(activity.getActivity(), activity.getString(R.string.reset_psw_success_text), Toast.LENGTH_LONG).show();
			  else
				  Toast.makeText(activity.getActivity(), msg.getData().getString("error"), Toast.LENGTH_LONG).show();
			  return;
         }
                  
         // Result of the login dialog's thread: loginError 1 shows the returned error text, any
         // other value rebuilds the cart.
         if( src.equals("loginThread") && cmd.equals("dismissLogin")  ) {
			  activity.progressDialog.cancel();
			  activity.progressDialog.dismiss(); 

			  int loginError = msg.getData().getInt("loginError");
			  String error = msg.getData().getString("error") == null ? "" : msg.getData().getString("error");
    
	          if (loginError == 1) {
				  ApothekeMain.helper.showMsg(error, activity.getActivity(), "Info");
				  return;
			  }else{
	            activity.refreshScreen();	
			  }
	         
	          return;
          }
         
	      // Result of a product lookup: an empty or null list shows not-found; an error entry at
	      // index 0 is handled by the helper; otherwise the results replace the screen.
	      if( src.equals("ProgressThread") && cmd.equals("dismiss")  ) {
				activity.progressDialog.cancel();
				activity.progressDialog.dismiss(); 
	 	        
				if( activity.clickArray == null || activity.clickArray.size() == 0 ) {
					activity.showMsgNotFound();
					return;
				}
				try {
					HashMap<String, Object> mainData = activity.clickArray.get(0);
					if (ApothekeMain.helper.isError(mainData, activity.getActivity()) == true)
						return;
				
						
	 		     if( activity.clickArray.size() < 1 ) {
	 		    	  activity.showMsgNotFound(); 
				      return;
	 		     }else{
	 		    	 // Marks the navigation so onCreateView skips the startup reload when the user
	 		    	 // comes back.
	 		    	 if( activity.progressThread != null )
			              activity.progressThread.searchStr = "SearchResultFragment";
	 		    	 

				        Bundle bundle = new Bundle();
				        bundle.putSerializable("mArray", activity.clickArray);
				        bundle.putString("from",activity.getResources().getString(R.string.shoppingcart));
				        // searchPZN is the PZN of the row that was tapped, set just before its
				        // lookup started.
				        bundle.putString("searchPZN",activity.searchPZN);
	 		    	    FragmentUtils.replaceSearchResultFragmentWithBackStack(activity.getActivity(), bundle);
				        
				     }
				
				} catch(Exception e) {
				     if( activity.DEBUG ) {
						    System.out.println("Error: " + e.toString());
					} 
			    }
	      }
	      
	      
	      
	      // Startup reload: an error rebuilds the list and shows errorText; a non-empty next only
	      // rebuilds; with neither, only the dialog is closed.
	      if( src.equals("ProgressThread") && cmd.equals("updateDeliveryData") ) {
  			  activity.progressDialog.cancel();
  			  activity.progressDialog.dismiss(); 
  			 
	  			if( activity.isError == true ) {	
	  				activity.refreshScreen();
	  				activity.showMsg( activity.errorText );
	  			} else if( activity.next.length() > 0) {
	  				activity.refreshScreen();
	  			}
	  			
	      }
	      
         
         if( src.equals("ProgressThread") && cmd.equals("dismisslogin") ) {

			  activity.progressDialog.cancel();
			  activity.progressDialog.dismiss(); 
			  
	  			if( activity.isError == true ) {	
	  				activity.refreshScreen();
	  				activity.showMsg( activity.errorText );
	  			} else if( activity.next.length() > 0) {
	  				activity.refreshScreen();
	  				// "orderlogin" means no saved credentials were usable, so the user is asked to
	  				// log in.
	  				if( activity.next.equals("orderlogin")) {
	  					activity.showLoginDialog();
	  				
	  				}
	  				if( activity.next.equals("deliverypayment")) {
	  					
	  					// The cart may have been emptied while the thread ran, so it is checked
	  					// again before any order step.
	  					int count = ApothekeMain.myDB.getCountOfShoppingCart();
	  					if( count == 0) {
	  						Toast toast = Toast.makeText( activity.getContext(), "No Order Positions", Toast.LENGTH_LONG);
	  						toast.show();
	  						return;
	  					}
	  					
		  			    // A delivery list with fewer than two entries is treated as a failed load
		  			    // and stops the order step.
		  			    if( ApothekeMain.deliveryData != null && ApothekeMain.deliveryData.size() < 2) {
		  					activity.showMsg("Could not load Deliverydata!");
			  				return;
		  			    }
		  			    	
		  			    // The order confirmation is opened only after the auto-login in login()
		  			    // has marked the user as logged in.
		  			    if( activity.alreadyLoggedIn ) {
		  			    	
		  			    	  // Marks the navigation so onCreateView does not start a new reload
		  			    	  // when the view returns.
		  			    	  if( activity.progressThread != null)
		  			    		  activity.progressThread.searchStr = "OrderConfirmationFragment";
		  					
		  	   	    	 Bundle bundle = new Bundle();
		  		    	 OrderConfirmationFragment newFragment =  OrderConfirmationFragment.newInstance(bundle);
				
				         FragmentTransaction transaction = activity.getActivity().getSupportFragmentManager().beginTransaction();
				    	 transaction.add(R.id.FrameContainer1, newFragment, "OrderConfirmationFragment");
				    	 transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				    	 transaction.commit();
		  			    }
		  				
		  			    activity.alreadyLoggedIn = true;
	  				}
	  				
	  			}
 	        
         }
      }
  }
	 
	private void showMaintenance() {
		ApothekeMain.helper.showMsg(getResources().getString(R.string.maintenance), getActivity(), "Info");
	}
	 
	private void showMsg(String msg) {	
		ApothekeMain.helper.showMsg(msg, getActivity(), getResources().getString(R.string.Note));

	}
	 
	 
	private void showMsgNotFound() {	
		ApothekeMain.helper.showMsg(getResources().getString(R.string.Sorrynoproductsfound_), getActivity(), getResources().getString(R.string.Error));
	}

	/**
	 * Shows the saved receipt image "<name>.jpg" from the app's files directory. The image is
	 * loaded in onShow because the dialog's views exist only once it is shown; a missing file
	 * leaves the view empty.
	 */
	private void showReceiptDetail(String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setView(getActivity().getLayoutInflater().inflate(R.layout.receiptdetail, null));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				ImageView imageView = (ImageView) dialog.findViewById(R.id.receiptdetailalert);
				File file;
				try {
					file = new File(getActivity().getFilesDir(), name + ".jpg");
				} catch (Exception e) {
					if( DEBUG )
						System.out.println("File Open Failed: " + e.getMessage());
					return;
				}
				if( file.exists() ) {
					imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
					return;
				}
				if( DEBUG )
					System.out.println("Data not exists");
			}
		});
		dialog.show();
	}
	
	/**
	 * Consumes only the back key's down event, removing this fragment class, and returns true;
	 * every other event returns false.
	 */
	public boolean onBackPressed(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			FragmentUtils.removeFragments(requireActivity(), ShoppingCartFragment.class);
			return true;
		}
		return false;
	}
	
    /**
     * Shows a bottom dialog with a wheel of quantities "1" to "20"; it starts at index 0, shown as
     * "1". The value is applied only on the done button.
     */
    public void showNumberPicker(String pzn) {
		
	  final Dialog d = new Dialog(getActivity());
	  d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  d.setContentView(R.layout.numberpicker_layout);
	  
	  final Button b1 = (Button)d.findViewById(R.id.abbrechenbtn);
	  final Button b2 = (Button)d.findViewById(R.id.fertigbtn);
 
	  TextView labelTXT = (TextView) d.findViewById(R.id.title);
	  labelTXT.setVisibility(View.INVISIBLE);
	  
	  LinearLayout ll1 = (LinearLayout)d.findViewById(R.id.linearLayout5);
	  ll1.setVisibility(View.INVISIBLE);
			   
	  final WheelView wvCountry = (WheelView) d.findViewById(R.id.picker);
	  wvCountry.setOffset(1);
	  int maxRange = 20;
	  String[] wv_arr = new String[maxRange];
	  for (int xv = 0; xv < wv_arr.length; xv++)
	    wv_arr[xv] = Integer.toString(xv+1);

	    wvCountry.setItems(Arrays.asList(wv_arr));
	    // The selection is set to 1 and then to 0 inside a try block; the wheel ends on index 0,
	    // and any exception from the second call is ignored.
	    wvCountry.setSeletion(1);
	  
	    try {
	       wvCountry.setSeletion(0);
	    }catch(Exception e) {
		}
	    
	    final String[] sarray = wv_arr;
	    wvCountry.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
	     @Override
	     public void onSelected (int pos, String str) {
	      // Mirrors the wheel's current value into the dialog's R.id.item label.
	      TextView item = (TextView) d.findViewById(R.id.item);
	      item.setText(sarray[wvCountry.getSeletedIndex()]);
	     }
    } );

	  b2.setOnClickListener(new OnClickListener() {
	   @Override
	   public void onClick(View v) {
		   // Translates the wheel index into the label: index 4 yields "5", which
		   // changeArticleCount stores for this PZN before the dialog closes.
		   String str = sarray[wvCountry.getSeletedIndex()];
		   changeArticleCount(pzn, str);
		   d.dismiss();
	   }    
	  });
	  b1.setOnClickListener(new OnClickListener() {
	   @Override
	   public void onClick(View v) {
	    d.dismiss();
	   }    
	  }); 
	  
	  TextView et = (TextView)d.findViewById(R.id.item);
	  et.setText(wv_arr[wvCountry.getSeletedIndex()]);
	  
	  d.show();
	  // The window is sized after show(), to full width with wrap-content height, and anchored to
	  // the bottom of the screen.
	  Window window = d.getWindow();
	  window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	  window.setGravity(Gravity.BOTTOM);
	  
	 }
    
    
    /**
     * Runs on a ProgressThread. It reloads the login fields, fetches order info and the delivery,
     * payment and special payment data into ApothekeMain, and decides next. If the server sends no
     * payment types, the types stored in the database are used.
     */
    private void login() {
		loadLoginData();
	
		if( DEBUG )
			System.out.println("login 1 ------------------");
		HashMap<String, Object> data = ApothekeMain.apiExchange.getOrderInfos();

        if( DEBUG )
        	 System.out.println("login 2 ------------------");
    	
    	isError = false;
    	next = "";
        // Failures while loading delivery or payment data are swallowed so the order info result
        // is still evaluated.
        try { 
     		 if( DEBUG ) {
     		   System.out.println("login 3 ------------------");
     		   
     		 }
     		ApothekeMain.deliveryData = ApothekeMain.apiExchange.getDeliveryData();
     		
     		ApothekeMain.paymentData = ApothekeMain.apiExchange.getPaymentData();
			ApothekeMain.specialpaymentData = ApothekeMain.apiExchange.getSpecialPaymentData();
		
			if (ApothekeMain.paymentData == null || ApothekeMain.paymentData.size() < 1) {
				ApothekeMain.paymentData = ApothekeMain.myDB.getPaymentTypes();
			}

			if (DEBUG) {
				System.out.println("paymentsLoaded ----------------- "
						+ ApothekeMain.specialpaymentData.size());
			}
        } catch(Exception e) { 
        	if( DEBUG )
   		      System.out.println("Error hole DeliveryData " + e.getMessage());
       }
		 
     // The order info map must not be null; a missing errorText becomes "".
     errorCode = (String) data.get("errorCode");
     errorText = (String) ((data.get("errorText") != null )?  data.get("errorText") : "");
     
     
     if( DEBUG )
    	 System.out.println("Login: Error: " + errorCode + " Text: " + errorText);
     
     // 9999 is the fallback when errorCode does not parse, so null or text codes count as errors.
     // Examples: "0" and "-1" mean success, "3" means error.
     int err = 9999;
     try {
    	 err = Integer.parseInt(errorCode);
     }catch(Exception e) {
    	 
     }
     if( errorCode != null && err <= 0 ) {
    	 
		// Saved credentials with savePassword go straight to "deliverypayment" and copy the
		// account locally through autoLogin; otherwise a cart with articles asks for a login, and
		// an empty cart leaves next empty.
		if( email.length() > 0 && webPassword.length() > 0 && savePassword ) {
			next ="deliverypayment";
	    	alreadyLoggedIn = true;
	    	autoLogin();
		}else{
			int ncount = ApothekeMain.myDB.getCountOfAllArticleInShoppingCart();
			if( ncount > 0 )
			next ="orderlogin";
		}
	    return;
    }
     
    // Any positive or unparsable code ends here; the handler then rebuilds the list and shows
    // errorText.
    isError = true;
    if( DEBUG )
        System.out.println("Login: Error: " + errorCode + " Text: " + errorText);
    
    }
	
	
		/**
		 * Fetches the account for the stored credentials and writes it into the local database as
		 * private data, contact data and, when the account has one, delivery data. If the connection or the reply fails, it sets isError and
		 * errorText and returns before writing anything.
		 */
		@SuppressLint("SuspiciousIndentation")
		private void autoLogin() {
			HashMap<String, Object> addresses;
			HashMap<String, Object> recvDict;

			Date dateOfBirth;
			String customerId, salutation, title, firstName, lastName, company, name, name2, name3;
			String addressAddition, street, streetNumber, zipCode, city, countryCode, phone;
			
			String customerEmail;
			
			HashMap<String, Object> custDeliveryData, custContactData, custData;
			
		    // A non-zero result from getId is treated as a failed connection, with apiShop.lastErr
		    // as the message.
		    APIshop apiShop = new APIshop();
		    if( apiShop.getId() != 0 ) {
				isError  = true;
				errorText = apiShop.lastErr;
				return;
			}
	
			HashMap<String, Object> dict = new HashMap<String, Object>();
			dict.put("email", email);
			dict.put("webPassword", webPassword);
			// Sends the stored email and password; a null reply, a missing customer or a missing
			// contact address each set isError with lastErr and stop before any write.
			recvDict = apiShop.checkAccount(dict);
			if (DEBUG)
				System.out.println("recvDict: " + recvDict);


			if (recvDict == null) {
				isError = true;
				errorText = apiShop.lastErr;
				return;
			}

			 custData = (HashMap<String, Object>) recvDict.get("customer");

			if( recvDict.get("customer") == null && DEBUG )
				System.out.println("(HashMap<String, Object>) recvDict.get(customer) ist null");
			if( custData == null ) {
				isError = true;
				errorText = apiShop.lastErr;
				return;
			}
			
			customerId = custData.get("customerId") == null? "" : (String)custData.get("customerId");
			dateOfBirth = (Date) custData.get("dateOfBirth");
			
			customerEmail = custData.get("email") == null? "" : (String)custData.get("email");
			
			addresses = (HashMap<String, Object>) custData.get("addresses");
			if( addresses == null || addresses.get("contactAddress") == null ) {
				isError = true;
				errorText = apiShop.lastErr;
				return;
			}
			
			if( addresses.get("contactAddress") == null && DEBUG )
				System.out.println("(HashMap<String, Object>) addresses.get(contactAddress) ist null");
				
			custContactData = (HashMap<String, Object>) addresses.get("contactAddress");
			custDeliveryData = (HashMap<String, Object>) addresses.get("deliveryAddress");

			// Every absent contact field becomes "", so the private and contact maps below include
			// a key only when its value is non-empty.
			salutation = custContactData.get("salutation") == null? "" : (String)custContactData.get("salutation");
			title = custContactData.get("title") == null? "" : (String)custContactData.get("title");
			firstName = custContactData.get("firstName") == null? "" : (String)custContactData.get("firstName");
			lastName = custContactData.get("lastName") == null? "" : (String)custContactData.get("lastName");
			company =  custContactData.get("company") == null? "" : (String)custContactData.get("company") ;
			name =   custContactData.get("name") == null? "" : (String)custContactData.get("name");
			name2 =  custContactData.get("name2") == null? "" : (String)custContactData.get("name2");
			name3 =  custContactData.get("name3") == null? "" : (String)custContactData.get("name3");
			addressAddition = custContactData.get("addressAddition") == null? "" : (String)custContactData.get("addressAddition");
			
			street = custContactData.get("street") == null? "" : (String)custContactData.get("street");
			streetNumber =  custContactData.get("streetNumber") == null? "" : (String)custContactData.get("streetNumber");
			zipCode = custContactData.get("zipCode") == null? "" : (String)custContactData.get("zipCode");
			city = custContactData.get("city") == null? "" : (String)custContactData.get("city");
			countryCode = custContactData.get("countryCode") == null? "" : (String)custContactData.get("countryCode");
			phone = custContactData.get("phone") == null? "" : (String)custContactData.get("phone");
			
			custData = new HashMap<String, Object>();
		    // Salutation, title and country are stored as IDs looked up in the local database, not
		    // as the server's text.
		    String str = "" + ApothekeMain.myDB.getSalutationIdFrom(salutation);
		    String titleId = "" + ApothekeMain.myDB.getTitleIdFrom(title);
		    
		    if( customerId.length() > 0 )
		    	custData.put("customerId",customerId);
		    
		    if( str.length() > 0 )
		    	custData.put("salutationId",str);
		 
		    if( title.length() > 0 )
		        custData.put("titleId",titleId);
		    
		    if( firstName.length() > 0 )
		    	custData.put("firstName",firstName);
		    
		    if( lastName.length() > 0 )
		    	custData.put("lastName",lastName);
		    
		    if( company.length() > 0 )
		    	custData.put("company",company);
		    
		    if( name.length() > 0 )
		    	custData.put("name",name);
		    
		    if( name2.length() > 0 )
		    	custData.put("name2",name2);
		    
		    if( name3.length() > 0 )
		    	custData.put("name3",name3);
		 
		    if( dateOfBirth != null )
		    	custData.put("dateOfBirth", dateOfBirth);
		    
		    
		    // The first map holds identity fields (ID, salutation, title, names, birth date) and
		    // is written as private data.
		    ApothekeMain.myDB.setPrivateData(custData);
		    
		    // A fresh map for the contact data: the name lines, address, country ID, email and
		    // phone.
		    custData = new HashMap<String, Object>();

		    if( name.length() > 0 )
		    	custData.put("name",name);
		    
		    if( name2.length() > 0 )
		    	custData.put("name2",name2);
		    
		    if( name3.length() > 0 )
		    	custData.put("name3",name3);
		    
		 
		    if( addressAddition.length() > 0 )
		    	custData.put("adressAddition",addressAddition);
		 
		    if( street.length() > 0 )
		    	custData.put("street",street);
		 
		    if( streetNumber.length() > 0 )
		    	custData.put("number" , streetNumber+"");
		 
		    if( zipCode.length() > 0 )
		    	custData.put("zipCode",zipCode);
		    
		    if( city.length() > 0 )
		    	custData.put("city",city);

		    str = "" + ApothekeMain.myDB.getCountryIdFrom(countryCode);
		    
		    if( str.length() > 0 )
		    	custData.put("countryId",str);
		    
		    if( customerEmail.length() > 0 )
		    	custData.put("email",customerEmail);

		    	
		    	if( phone.length() > 0 )
		        	custData.put("phone",phone);
		    	
		    	
		    ApothekeMain.myDB.setContactData(custData);
		    // Without a delivery address the method ends after the contact data, and no delivery
		    // data is written.
		    if( custDeliveryData == null )
		    	return;
		
		    // Delivery fields are mapped onto the local layout: first name to "name", last name to
		    // "name2" and company to "name3".
		    salutation = custDeliveryData.get("salutation") == null? "" : (String)custDeliveryData.get("salutation");
		    str = "" + ApothekeMain.myDB.getSalutationIdFrom(salutation);
		    firstName = custDeliveryData.get("firstName") == null? "" : (String)custDeliveryData.get("firstName");
		    lastName = custDeliveryData.get("lastName") == null? "" : (String)custDeliveryData.get("lastName");
		    
		    company = custDeliveryData.get("company") == null? "" : (String)custDeliveryData.get("company") ;
		    addressAddition = custDeliveryData.get("adressAddition") == null? "" : (String)custDeliveryData.get("adressAddition");
		    street = custDeliveryData.get("street") == null? "" : (String)custDeliveryData.get("street");
		    streetNumber = custDeliveryData.get("streetNumber") == null? "" : (String)custDeliveryData.get("streetNumber");		    
		    zipCode = custDeliveryData.get("zipCode") == null? "" : (String)custDeliveryData.get("zipCode");
		    city = custDeliveryData.get("city") == null? "" : (String)custDeliveryData.get("city");
		    countryCode = custDeliveryData.get("countryCode") == null? "" : (String)custDeliveryData.get("countryCode");

		    custData = new HashMap<String, Object>();
		    
		    if( salutation.length() > 0 )
		    	custData.put("salutationId",str);
		    
		    if( firstName.length() > 0 )
		    	custData.put("name",firstName);
		    
		    if( lastName.length() > 0 )
		    	custData.put("name2",lastName);
		    
		    if( company.length() > 0 )
		    	custData.put("name3",company);
		 
		    if( addressAddition.length() > 0 )
		    	custData.put("addressAddition",addressAddition);
		    
		    if( street.length() > 0 )
		    	custData.put("street",street);
		    
		    if( streetNumber.length() > 0 )
		    	custData.put("number" , streetNumber+"");
		    
		    if( zipCode.length() > 0 )
		    	custData.put("zipCode" ,zipCode);
		 
		    if( city.length() > 0 )
		    	custData.put("city" ,city);
		    
		    str = "" + ApothekeMain.myDB.getCountryIdFrom(countryCode);
		    
		    if( str.length() > 0 )
		    	custData.put("countryId" ,str);

		    ApothekeMain.myDB.setDeliveryData(custData);
		}
	

	
	
	/**
	 * Full-screen dialog for a password reset. Its button is enabled only while the input has
	 * non-blank text; the result comes back as "resetPWThread"/"dismissPWThread" and is shown as a
	 * toast.
	 */
	public void showResetPswDialog() {
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.reset_password_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		View nav = dialog.findViewById(R.id.menu_nav_backbtnLL);
		nav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		EditText et = (EditText) dialog.findViewById(R.id.reset_psw_input);
		Button btn = (Button)  dialog.findViewById(R.id.reset_psw_btn);
		
		et.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void afterTextChanged(Editable s) {
			    	// Blank or whitespace-only input greys out and disables the button; any other
			    	// text makes it red and enabled.
			    	if (s.toString().trim().length() == 0) {
			    		btn.setBackground(getResources().getDrawable(R.drawable.background_mygrey1_noborder));
			    		btn.setTextColor(getResources().getColor(R.color.black_transparent_24));
			    		btn.setEnabled(false);
					} else {
						btn.setBackground(getResources().getDrawable(R.drawable.background_red1_radius2dp) );
						btn.setTextColor(getResources().getColor(R.color.mywhite));
			    		btn.setEnabled(true);
					}
			    }
 
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) {
			    	
			    }
 
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
			            int count) {
			    }
			});
		
		
        btn.setOnClickListener(new OnClickListener() {
				
		 @Override
		 
		 public void onClick(View arg0) {
			    dialog.dismiss();
			    
			    // The dialog closes on every tap, but the request starts only with more than three
			    // characters, untrimmed: "abc" sends nothing, while "ab c" is sent.
			    if(et.length() > 3 ) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getResources().getString(R.string.Loading___));
				progressDialog.show();
				
			    new resetPWThread(handler, getActivity(),et.getText().toString(),ApothekeMain.apiShop).start();

			    }
			   }
		   });
		 
		dialog.show();
	}

	
	
	/**
	 * Full-screen login dialog. Both fields must be non-empty; loginThread then posts
	 * "loginThread"/"dismissLogin", and the handler shows an error or rebuilds the cart. The
	 * dialog also links to info, password reset and registration.
	 */
	public void showLoginDialog() {
		final EditText[] txtID = new EditText[2];
		final Dialog dialog = new Dialog(getActivity());
		
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_in_layout);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			
			ImageView iv = (ImageView) dialog.findViewById(R.id.login_InfoBtn);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					Bundle bundle = new Bundle();
					bundle.putString("from",  getResources().getString(R.string.app_name) );
					bundle.putString("title",  "info");
					
					Fragment newFragment =  RechtHinweisFragment.newInstance(bundle);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.FrameContainer1, newFragment, "RechtHinweisFragment");
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.commit();
				}
			});
			
			View ll = dialog.findViewById(R.id.login_backbtn_LL);
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			final EditText et1 = (EditText) dialog.findViewById(R.id.login_email_ET);
			txtID[0] = et1;
			final EditText et2 = (EditText) dialog.findViewById(R.id.login_pw_ET);
			txtID[1] = et2;
			
	    	// Each text watcher marks its own field with an error as soon as it becomes empty.
	    	et1.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void afterTextChanged(Editable s) {
			    	if(TextUtils.isEmpty(s.toString()) ) {
			    		et1.setError(getResources().getString(R.string.editext_emptyError));
			    	}
			    }
 
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) {
			    	
			    }
 
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
			            int count) {
			    }
			});

			et2.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void afterTextChanged(Editable s) {
			    	if(TextUtils.isEmpty(s.toString()) ) {
			    		et2.setError(getResources().getString(R.string.editext_emptyError));
			    	}
			    }
 
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) {
			    	
			    }
 
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
			            int count) {
			    }
			});
			
			final ImageButton imgEyeBTN = (ImageButton) dialog.findViewById(R.id.login_pw_eye);
			// The tag holds whether the password is visible, starting at false: the first tap
			// shows the text with the eye_off icon and stores true, and the next tap hides it
			// again.
			imgEyeBTN.setTag(false);
			imgEyeBTN.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					  boolean showEye = (Boolean) imgEyeBTN.getTag();
					  if( showEye ) {
		                  et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		                  imgEyeBTN.setImageResource(R.drawable.eye);
		                  showEye = false;
		                  
		               } else {
		                  et2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		                  imgEyeBTN.setImageResource(R.drawable.eye_off);
		                  showEye = true;
		               }
					  imgEyeBTN.setTag(showEye);
				}
			});
			
			final Button btn = (Button)  dialog.findViewById(R.id.login_anmelden_btn);
			btn.setOnClickListener(new Button.OnClickListener() {
					@Override
				public void onClick(View v) {
					boolean isError = false;
					// Fields are checked in order and the loop stops at the first empty one, so
					// only that field gets an error mark.
					for(int i=0;i< txtID.length ;i++) {
                        EditText et = txtID[i];
						if (TextUtils.isEmpty(et.getText().toString()) ) {
							et.setError(getResources().getString(R.string.editext_emptyError));
							isError = true;
							break;
						}
					}
					if( isError == true)
						return;

					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getResources().getString(R.string.Loading___));
					progressDialog.show();
					
                    // Starts the login with the typed credentials; the dialog closes right away,
                    // and only the progress dialog waits for the result.
                    new loginThread(handler, getActivity(), ApothekeMain.apiShop, et1.getText().toString(), et2.getText().toString()).start();	

					  dialog.dismiss();
				}
			   });
			
			
				dialog.findViewById(R.id.login_vergessen_btn).setOnClickListener(new OnClickListener() {
			           @Override
            	     public void onClick(View v) {
                          // Opens the reset dialog on top; the login dialog stays open underneath.
                          showResetPswDialog();
            	     }
				});		
			
		
				dialog.findViewById(R.id.login_registerBtn).setOnClickListener(new OnClickListener() {
	            @Override
            	 public void onClick(View v) {
		              // Registration replaces the dialog with RegistrationFragment, added on top,
		              // with "from" set to "shoppingcart".
		              dialog.dismiss();
		            
			 		 Bundle bundle = new Bundle();
	                 bundle.putString("from",  "shoppingcart");
	                 bundle.putInt("chosen",  9999);
	                 RegistrationFragment newFragment =  RegistrationFragment.newInstance(bundle);
			 	 	 FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			 	 	 transaction.add(R.id.FrameContainer1, newFragment, "RegistrationFragment");
			 	 	 transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			 	 	 transaction.commit();	 

            	        	}
            	 });
			
			dialog.show();
			 
		}
	
	/**
	 * Removes a PZN from the notepad. For a permanently logged-in user the webshop is asked first,
	 * and the local entry is removed only when that succeeds (result 0). Result 1 means the
	 * customer ID has fewer than three characters, and 2 means the webshop call failed; each shows
	 * its own message.
	 */
	public class removeFromShopNotepadTask extends AsyncTask<Object, Object, Integer> {

		private String pzn;
		private boolean isLoggedIn ;
		
		public removeFromShopNotepadTask(String pzn) {
			this.pzn = pzn;
		}
	
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Login state is read before the background step, so doInBackground uses the value
			// from the moment of execution.
			isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();
			
			spinner = new ProgressDialog(getActivity());
			spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			spinner.setMessage(getResources().getString(R.string.removingNotePadItem) + " " + pzn);
			spinner.show();
		}
	
		@Override
		public Integer doInBackground(Object... params) {
					
			int ret = 0;
			if( isLoggedIn ) {
				// Reconnects through getId when the shop connection is down, before the remote
				// delete.
				if( ApothekeMain.apiShop.isConnected() == false )
				      ApothekeMain.apiShop.getId();
					
					String custNoteItemId = ApothekeMain.myDB.getCustomerId();
					if( custNoteItemId.length() < 3  )
						return 1;
					
					if( ApothekeMain.apiShop.delCustNoteItem(custNoteItemId,pzn) == false ) {
						ret = 2;
					}
			
			}
			return ret;
		}
	
		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				spinner.cancel();
				spinner.dismiss(); 
			} catch(Exception e) {}
			
			if( result == 0 )
				ApothekeMain.myDB.removeFromNotepad( this.pzn );
			if( result == 1 ) {
				ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitem), getActivity(), "Info");
			}
			if( result == 2 ) {
				ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotremoveitemwebshop), getActivity(), "Info");
			}
			
		    try {
		    	Apotheke act = (Apotheke) getActivity();
		    } catch(Exception e) {
		    	
		    }
				
		}
	}	
	
	
	/**
	 * Adds a PZN to the notepad, mirroring the remove task: logged-in users need a successful
	 * webshop call before the local insert, with the same result codes 0, 1 and 2. Users who are
	 * not logged in get only the local entry.
	 */
	public class addToShopNotepadTask extends AsyncTask<Object, Object, Integer> {

		private String pzn;
		private HashMap<String, Object> pznData;
		private boolean isLoggedIn ;

		
		public addToShopNotepadTask(String pzn, HashMap<String, Object> pznData) {
			this.pzn = pzn;
			this.pznData = pznData;
		}
	
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			isLoggedIn = ApothekeMain.myDB.isUserPermanentLoggedIn();
			
			spinner = new ProgressDialog(getActivity());
			spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			spinner.setMessage(getResources().getString(R.string.addingNotePadItem) + " " + pzn);
			spinner.show();
		}
	
		@Override
		public Integer doInBackground(Object... params) {
					
			int ret = 0;
		
			if( isLoggedIn ) {
		         if( ApothekeMain.apiShop.isConnected() == false )
		              ApothekeMain.apiShop.getId();
					
					String custNoteItemId = ApothekeMain.myDB.getCustomerId();
					if( custNoteItemId.length() < 3  )
						return 1;
					
					if( ApothekeMain.apiShop.addCustNoteItem(custNoteItemId,pzn) == false ) {	
						ret = 2;
					}
			
			}
			return ret;
		}
	
		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				spinner.cancel();
				spinner.dismiss(); 
			} catch(Exception e) {}
			
			if( result == 0 )
				ApothekeMain.myDB.addToNotepad( this.pznData );
			if( result == 1 ) {
				ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditem), getActivity(), "Info");
			}
			if( result == 2 ) {
				ApothekeMain.helper.showMsg(getResources().getString(R.string.couldnotadditemwebshop), getActivity(), "Info");
			}
			
		    try {
		    	Apotheke act = (Apotheke) getActivity();
		    } catch(Exception e) {
		    	
		    }
				
		}
	}	
	
	 /**
	  * Delivery cost of the first delivery entry as comma text with two decimals. It drops to 0
	  * for a free-delivery bonus with standard mode, a subtotal at or above freeAmount, mycarePlus
	  * with standard mode, or an e-prescription in the cart. Example: cost "4,95" and freeAmount
	  * "20,00" give "0,00" for a 25.00 subtotal and "4,95" for 15.00.
	  */
	 private String getDeliveryPrice() {
      	      
 		   // No delivery data means no charge is shown.
 		   if( ApothekeMain.deliveryData == null || ApothekeMain.deliveryData.size() == 0)
			     return "0,00";
 		  
      	   int idx = 0;
      	   HashMap<String, Object> spinnerdata = ApothekeMain.deliveryData.get(idx);
   			
   			String price = (String) ( (spinnerdata.get("shippingCost")== null)? "" : spinnerdata.get("shippingCost"));
   			String freeprice = (String) ( (spinnerdata.get("freeAmount")== null)? "" : spinnerdata.get("freeAmount"));
   
   			double dval = 0.0;
			try {
                // Unparsable shipping cost leaves dval at 0.0.
                dval = Double.parseDouble(price.replace(",", "."));
            } catch (Exception e) {
			     if( DEBUG )
				      System.out.println("DeliveryPRice 1" + e.getMessage() + " String: " + price );
			}
       
			HashMap<String, Object> custBonusProg = ApothekeMain.custBonusProgInfos;
			try {
				
				if( custBonusProg != null  ) {
				  String str;
				    if( custBonusProg.get("disc") != null ) {
					     str = (String) custBonusProg.get("disc");
					     try {
					         Double.parseDouble(str);
					     } catch(Exception e) {}
				    }	    
					if( custBonusProg.get("freedelivery") != null  ) {
						str = (String) custBonusProg.get("freedelivery");
						if( str.toLowerCase().equals("true") && spinnerdata.get("deliveryModeService").equals("standard") ) {
					    	  dval = 0.0; 
					    }
					}	
				}
            } catch ( Exception  e ) {}
		
			// The cart sum must parse as a number; an exception here is not caught and reaches the
			// caller.
			double priceval = Double.parseDouble(ApothekeMain.myDB.getPriceSumOfShoppingCart().replace(',', '.'));
			// freeAmount is applied only when its trimmed text has more than one character, and an
			// unparsable value leaves the price unchanged.
			if(freeprice.trim().length() > 1 ) {
	          double dfreeprice = 0.0;
	    	  try {
					dfreeprice = Double.parseDouble(freeprice.replace(",", "."));
	    		   if( priceval >= dfreeprice )
	    			    dval = 0.0;
				} catch (Exception e) {
				}
			}
			
			if( ApothekeMain.mycarePlus == true && spinnerdata.get("deliveryModeService").equals("standard") )
			 	dval = 0.0;
			
			if( ShoppingCartUtils.hasErezept(requireContext()) )
				dval = 0.0;

			// Formatted in the default locale and then given a comma, matching the "0,00" returned
			// for missing data.
			price =  String.format("%.2f",dval);
			price= price.replace(".", ",");
			return price;
			
	}
	    
	/**
	 * Adds the promotion hint row; a tap calls showAktionHinweis only while the fragment has an
	 * Apotheke host.
	 */
	public void addAktionHinweiseTextView()
	{
		LayoutInflater inflater = myInflater;
		View therow = inflater.inflate(R.layout.aktionhinwiesetextview, null);
		
		TextView tv = (TextView) therow.findViewById(R.id.aktionTV);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() == null)
					return;
				if (getActivity() instanceof Apotheke) {
					((Apotheke) getActivity()).showAktionHinweis();
				}
			}
		});
		
		cartLayout.addView(therow);
	}
	
}
