/*
 * Drives the pharmacy start screen: it fills three horizontal product strips, runs article
 * searches that are typed in, tapped on a tile or read from a barcode, and after a successful API
 * connection recalculates stored medication stock. The loader threads and the search thread are
 * given the handler, and their results arrive as Bundles tagged with "src" and "cmd".
 * MyInnerHandler dispatches on that pair to the add* methods, the result fragments or the
 * not-found and error dialogs. The volatile flag searching keeps searches from overlapping, and
 * fromBarcode lets onResume skip one reload after a scan. A successful ConnectThread starts
 * StartThread, which runs runCalcAmount and, if enabled, calcOngoingTakings against
 * ApothekeMain.myDB, then tells the handler to close the start spinner.
 */
package com.selvaria.apotheke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.LocalCache;
import com.selvaria.apotheke.Threads.articlesearchThread;
import com.selvaria.apotheke.Threads.searchedarticlesThread;
import com.selvaria.apotheke.Threads.startThreadWithOptionalConnect;
import com.selvaria.apotheke.Threads.toparticlesThread;
import com.selvaria.apotheke.Threads.toplistImageThread;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApothekeFragment extends Fragment implements BarcodeScanMLkitFragment.MyCallback {

	/**
	 * Request code that onActivityResult matches to recognise scanner results; only RESULT_OK and
	 * RESULT_CANCELED with this code are handled there.
	 */
	private static final int RC_BARCODE_CAPTURE = 24711;
	/**
	 * Gates console output through Debug and the inline checks. When true it also turns the header
	 * logo's reload off.
	 */
	private boolean DEBUG = false;
	/**
	 * True while a search is being prepared or running; the click and editor handlers start a
	 * search only when it is false. The end paths (validation failure, no connection, not found,
	 * result shown, onPause and onResume) set it back to false, or no later search would start.
	 */
	volatile boolean searching = false;
	ProgressDialog connectSpinner, startSpinner, progressDialog;
	/**
	 * Digits-only query from the last _searchStart, or empty for a name search; the handler passes
	 * it on as searchPZN for searches that did not come from a barcode.
	 */
	String searchPZN = "";
	/**
	 * Set when a scan result arrives, so that the next onResume skips rebuilding the strips once
	 * and a not-found result also sends the broadcast from createNotFoundIntent. onPause and the
	 * scan button clear it.
	 */
	boolean fromBarcode = false;
	/**
	 * Tile widths in pixels. They are static, so all instances share the last computed values:
	 * toparticlewidth is set in onResume and toplistwidth in onCreateView, both from the screen
	 * width.
	 */
	private static int toparticlewidth;
	private static int toplistwidth;
	private static float density;
	/**
	 * Progress values reported by the top-list and top-article threads. lastTopIndex is handed to
	 * a new toplistImageThread as its start index, and onResume resets it to 0.
	 */
	int lastTopIndex = 0;
	boolean threadCompleted = false;
	/**
	 * Same progress values for the searched-articles thread. They are kept in their own fields, so
	 * reports from the two loaders do not overwrite each other.
	 */
	int lastTopIndex2 = 0;
	boolean threadCompleted2 = false;
	toplistImageThread loadTopList;
	toparticlesThread  loadToparticles;
	searchedarticlesThread loadSearchedArticles;
	StartThread startThread;
	private EditText searchtext;
	/**
	 * Selects the order-confirmation layout in onCreateView instead of the normal content. It is
	 * set by onCreate from the "start" argument or by setParamIsStart.
	 */
	boolean isStart = false;
	/**
	 * Set once the maintenance or update dialog has been shown. Until then every handler message
	 * is turned into that dialog; after that, messages are handled normally.
	 */
	boolean dialogWindowShown = false;
	View rootView;
	PendingIntent pendingIntent;
	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs on that thread's
	 * looper. It is passed to every worker thread and holds the fragment only weakly.
	 */
	final MyInnerHandler handler = new MyInnerHandler(this);
	
	
	private void Debug(String text) {
		if(DEBUG)System.out.println(text);
	}
	
	
	/**
	 * Starts a search for text; format is the scanner's code type, or empty for typed and tapped
	 * searches. With no connection up it first starts ConnectThread, whose result arrives later on
	 * the UI thread. Because startApiConnect has just cleared ApothekeMain.isConnected, the second
	 * check then returns and clears searching, so this search is dropped and has to be repeated
	 * once connected. In maintenance mode no connect is tried and the search returns the same way.
	 */
	private void _searchStart(String text, String format) {
		
		if(!ApothekeMain.isConnected) {
			if(!ApothekeMain.apiExchange.isMaintenance()) {
				startApiConnect();
			}
		}
		if(!ApothekeMain.isConnected) {
			searching = false;
			return;
		}
		
		boolean isbarc = false;
		searchPZN = "";
		// Code types starting with EAN or CODE mark a scanned linear barcode. The flag goes to
		// articlesearchThread, and the handler's isBarcode branch then takes the PZN from the
		// results.
		if(format.startsWith("EAN") || format.startsWith("CODE")) isbarc = true;
		int art = 0;
		// Digits-only text is a PZN lookup (art 0) and is remembered in searchPZN; any other text
		// is a name search (art 1). Both branches open the same modal spinner, which the handler
		// closes when articlesearchThread reports "dismiss".
		if (TextUtils.isDigitsOnly(text)) {
			art = 0;
			progressDialog = new ProgressDialog(getActivity());
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(getString(R.string.Loading___));
			progressDialog.show();
			searchPZN = text;
			
		}else {
			art = 1;
			progressDialog = new ProgressDialog(getActivity());
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(getString(R.string.Loading___));
			progressDialog.show();
		}
		// The thread runs the query off the UI thread and reports back through handler with src
		// "articlesearchThread".
		articlesearchThread asearchThread = new articlesearchThread(handler, ApothekeMain.apiExchange, text, art, isbarc);
    	asearchThread.start();

	}
	
	
	/**
	 * Verbindung mit der API herstellen
	 */
	private void startApiConnect(){
		// The flag is cleared before the test, so a new ConnectThread always starts, even when a
		// connection was already marked as up.
		ApothekeMain.isConnected = false;
		if(!ApothekeMain.isConnected) {
			ConnectThread connectThread = new ConnectThread(ApothekeMain.apiExchange);
			connectThread.execute();
		}
	}
	
	/**
	 * Connects to the API in the background while a spinner is shown. Back on the UI thread it
	 * chooses between the maintenance dialog, an error dialog, or starting the loaders and
	 * StartThread.
	 */
	public class ConnectThread extends AsyncTask<Object, Object, Integer> {
		
		APIexchange apiex;
		public ConnectThread(APIexchange ex) {
			apiex = ex;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			connectSpinner = new ProgressDialog(getActivity());
			connectSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			connectSpinner.setMessage(getResources().getString(R.string.trytoconnect));
			connectSpinner.show();
		}

		@Override
		public Integer doInBackground(Object... params) {
			// pos-- > 0 runs the body for pos 3, 2 and 1, so connectToAPI is tried at most three
			// times. The first success ends the loop with result 1; otherwise 0 is returned.
			int pos = 3;
			int res = 0;
			while(pos-- > 0) {
				if (apiex.connectToAPI()) {
					res = 1;
				}
				if(res == 1){
					if(DEBUG)System.out.println("Mit API verbunden!! "+apiex.getImageUrl());
					break;
				}
			}
			return res;
		}

		@Override
		public void onPostExecute(Integer status) {
			super.onPostExecute(status);
			try {
				// Exceptions from closing the spinner are ignored so that the result handling
				// below still runs.
				connectSpinner.cancel();
				connectSpinner.dismiss();
			} catch (Exception ex) {
			}
			try {
				
				// Maintenance takes precedence over the connect status. The flag stays false, the
				// start spinner is closed, and the maintenance dialog is shown; its OK button
				// finishes the activity.
				boolean isMaintenance = apiex.isMaintenance();
				
				if(isMaintenance) {
					
					try {
						startSpinner.cancel();
						startSpinner.dismiss();
						ApothekeMain.isConnected = false;
					} catch (Exception ex2) {
					}
					
					showMaintenance();
					
					return;
				}
				
				if(status == 1 ) {
					ApothekeMain.isConnected = true;
				}
				
				// On failure the API's lastError is shown, with a fixed text when it is empty, and
				// neither the loaders nor StartThread are started.
				if(status == 0) {

					String msg = apiex.lastError;
					if(msg.equals("")) {
						msg = "No Connect to Server";
					}
					if(!isMaintenance) {
						
						AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
						aldiag.setCancelable(false);
						aldiag.setTitle("Info");   
						aldiag.setMessage(msg);   
						aldiag.setNegativeButton("OK", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int id) { 
							dialog.cancel();			          		
				         	}  
					     });
					    aldiag.create();
					    aldiag.show();
					}
				}
				else {
					
					// On phones the top list is reloaded starting at lastTopIndex; on tablets this
					// step is skipped.
					if(!ApothekeMain.isTablet) {
						loadTopList = new toplistImageThread(handler, ApothekeMain.apiExchange, lastTopIndex, ApothekeMain.helper, ApothekeMain.iCache);
						loadTopList.start();
					}
					
					// StartThread does the stock calculation on the database and reports
					// "startThread"/"dismiss" when it is done.
					startThread = new StartThread(handler);
					startThread.start();
				}
			} catch (Exception ex) {
			}
			
		}
	}

	

	/**
	 * Receives every worker report on its looper and routes it by the src/cmd pair to the
	 * fragment. Once the weakly held fragment has been collected, messages are ignored. All
	 * exceptions inside are swallowed, so a malformed message simply has no effect.
	 */
	public static class MyInnerHandler extends Handler {
		WeakReference<ApothekeFragment> mAct;
		   public MyInnerHandler( ApothekeFragment act) {
		    mAct = new WeakReference<ApothekeFragment>(act);
		   }
		   @Override
		   public void handleMessage(Message msg) {
			   
		    ApothekeFragment act = mAct != null ? mAct.get() : null;
		    if(msg == null || act == null) return;
		   
		    try {
		    	
		    	
		    	String src = "";
				String cmd = "";
				try {
					// A missing src or cmd becomes an empty string, so the equals tests below just
					// come out false.
					src = (String) msg.getData().getString("src") == null ? "" : (String) msg.getData().getString("src");
					cmd = (String) msg.getData().getString("cmd") == null ? "" : (String) msg.getData().getString("cmd");
					boolean isBarcode = msg.getData().getBoolean("isBarcode");
					
					// While maintenance or a required update is flagged and its dialog has not yet
					// been shown, a message only closes a pending search spinner and shows that
					// dialog. The message itself is discarded.
					if (ApothekeMain.apiExchange.isMaintenance() && !act.dialogWindowShown) {
						if(src.equals("articlesearchThread") && cmd.equals("dismiss")) {
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
						}
						
						act.showMaintenance();
						return;
					}
					
					if (ApothekeMain.apiExchange.isAppUpdateNecessary() && !act.dialogWindowShown) {
						if(src.equals("articlesearchThread") && cmd.equals("dismiss")) {
							act.progressDialog.cancel();
							act.progressDialog.dismiss();
							
						}
						
						act.showAppUpdateNecessary();
						return;
					}
					
					// startThread/dismiss only closes the start spinner.
					if(src.equals("startThread") && cmd.equals("dismiss")) {
						act.startSpinner.cancel();
						act.startSpinner.dismiss();
					}
					// A search result carries a serialized list of entries in "data" and a mode in
					// "list". Mode 1 opens the list fragment and mode 0 is the single-article path
					// below. A null or empty list is reported as not found.
					if(src.equals("articlesearchThread") && cmd.equals("dismiss")) {
						try {
							ArrayList<HashMap<String, Object>> mArray = (ArrayList<HashMap<String, Object>>)msg.getData().getSerializable("data");
							if(act.DEBUG)System.out.println("ArraySize1 : "+mArray.size());
							if((mArray != null && mArray.size() == 0) || mArray == null) {
								act.progressDialog.cancel();
								act.progressDialog.dismiss();
								if(act.DEBUG)System.out.println("ArraySize2 : "+mArray.size());
								act.showMsgNotFound();
								// After a scan, a result that finds nothing also sends the
								// broadcast.
								if(act.fromBarcode)act.createNotFoundIntent();
								act.searching = false;
							}else {
								
								act.progressDialog.cancel();
								act.progressDialog.dismiss();
								
								try {
									// Mode 1 adds the list fragment on top of the screen without a
									// back-stack entry.
									if(msg.getData().getInt("list") == 1) {
										Bundle args = new Bundle();
										args.putSerializable("mArray", mArray);
										args.putString("from", act.getString(R.string.Pharmacy2));
										ListSucheFragment listsuche = ListSucheFragment.newInstance(args);
										FragmentTransaction transaction;
										transaction = act.getActivity().getSupportFragmentManager().beginTransaction();
										transaction.add(R.id.FrameContainer1, listsuche, "ListSucheFragment");
										transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
										transaction.commit();
										
										act.searching = false;
									}else if(msg.getData().getInt("list") == 0){
										
										
										// In mode 0 the first entry is checked for an errorCode.
										// Without one, at least one more entry has to follow, or
										// the search counts as not found.
										HashMap<String, Object> mDict = null;
										
										mDict = (HashMap<String, Object>)mArray.get(0);
										
										if(act.isError(mDict, false) == false) {
											if(mArray.size() < 2) {
												act.searching = false;
												act.showMsgNotFound();
												if(act.fromBarcode) act.createNotFoundIntent();
												return;
											}
											
											for(int i = 0; i < mArray.size(); ++i) {
												mDict = (HashMap<String, Object>)mArray.get(i);
												if(act.DEBUG)System.out.println("Results " + mDict.get("name") + " searching: " + act.searching + " isTablet: " + ApothekeMain.isTablet);
											}
											
											
											// The result is opened only while searching is still
											// true. onPause clears the flag, so a result that
											// arrives after the screen was left is dropped.
											if(act.searching) {
													Bundle args = new Bundle();
													args.putSerializable("mArray", mArray);
													args.putString("from", act.getString(R.string.Pharmacy2));
												
													// For a scan, the PZN passed on is the first
													// non-null "pzn" among all entries, the first entry
													// included. For a typed search it is the digits-only
													// query, or empty.
													if(isBarcode) {
														String searchPZN = null;
														for(HashMap<String, Object> vDTO : mArray) {
															if(vDTO.containsKey("pzn")) {
																searchPZN = (String) vDTO.get("pzn");
																if(searchPZN != null) {
																	break;
																}
															}
														}
														args.putString("searchPZN", searchPZN);
													} 
													else {//search by name
														
														args.putString("searchPZN", act.searchPZN);
													}
													
													FragmentUtils.replaceSearchResultFragmentWithBackStack(act.getActivity(), args);
												// The found entries also go to the helper's
												// searched-articles list after the result fragment
												// is queued.
												ApothekeMain.helper.addPZN2SearchList(act.requireContext().getApplicationContext(), mArray);
												act.searching = false;
											
											}
										}else {
											// The first entry carries an error, so the second
											// entry decides. If it is missing or is itself an
											// error, the not-found dialog is shown, plus the
											// broadcast after a scan.
											act.searching = false;
											if(act.DEBUG)System.out.println("Error mdict 321 null mDict: " + mDict);
											HashMap<String, Object> mDict2 = null;
											try{
												mDict2 = (HashMap<String, Object>)mArray.get(1);
											} catch (Exception ex) {
											}		
											if(mDict2 == null) {
												act.showMsgNotFound();
												if(act.fromBarcode) act.createNotFoundIntent();
												return;
											}	
											if(mDict != null) {	
												
												if(act.isError(mDict2, false)) {
													act.showMsgNotFound();
													if(act.fromBarcode) act.createNotFoundIntent();
												}
												else {
													act.isError(mDict2, true);
												}
											} 
											else {
												act.isError(mDict2, true);
												return;
											}
											
										}
									}
								}catch(Exception ex) {
									if(act.DEBUG)System.out.println("Error: " + ex.toString());
								}	    
							}
						}catch(Exception ex) {
						}
					}
					
					// Top-article refresh: each message stores the thread's progress and adds one
					// tile from "data". A message without a readable map only updates the progress
					// fields.
					if(src.equals("toparticlesThread") && cmd.equals("refresh")) {
						int view = msg.getData().getInt("view");
						act.threadCompleted = msg.getData().getBoolean("completed");
						act.lastTopIndex = msg.getData().getInt("lastTopIndex");
						
						HashMap<String, Object> adict = null;
						try {
							adict = (HashMap<String, Object>)msg.getData().getSerializable("data");
						}catch(Exception ex) {
							
						}
						if(adict != null)act.addTopArticle(adict);
					}
					// Searched-article tiles work the same way but use their own progress fields.
					if(src.equals("searchedarticlesThread") && cmd.equals("refresh")) {
						int view = msg.getData().getInt("view");
						act.threadCompleted2 = msg.getData().getBoolean("completed");
						act.lastTopIndex2 = msg.getData().getInt("lastTopIndex");
						
						HashMap<String, Object> adict = null;
						try {
							adict = (HashMap<String, Object>)msg.getData().getSerializable("data");
						}catch(Exception ex) {
							
						}
						if(adict != null)act.addLastSearchArticle(adict);
					}
					// removeViews hides the searched-articles block and its heading.
					if(src.equals("searchedarticlesThread") && cmd.equals("removeViews")) {
						act.removeSearchedArticles();
					}
					// Top-list tiles share their progress fields with the top-article thread; the
					// message's "view" value is passed to addTopListItem as well.
					if(src.equals("toplistImageThread") && cmd.equals("refresh")) {
						int view = msg.getData().getInt("view");
						act.threadCompleted = msg.getData().getBoolean("completed");
						act.lastTopIndex = msg.getData().getInt("lastTopIndex");
						
						HashMap<String, Object> adict = null;
						try {
							adict = (HashMap<String, Object>)msg.getData().getSerializable("data");
						}catch(Exception ex) {
							
						}
						if(adict != null)act.addTopListItem(adict, view);
					}
				}catch(Exception ex) {}
			
			
		    }catch(Exception e) {
		    }
		   }
	}
	
	
	
	/**
	 * Adds one tile to the recently-searched strip, first making the strip, its scroll view and
	 * its heading visible. The tile and name use toparticlewidth, while the UVP and base price
	 * rows use toplistwidth. The tile's view id is set to the numeric PZN, which
	 * toplistClickListener turns back into a search.
	 */
	private void addLastSearchArticle(HashMap<String, Object> adict) {
        
 	   ((TextView)rootView.findViewById(R.id.textView1336)).setVisibility(View.VISIBLE);
 	   
 	   ((LinearLayout)rootView.findViewById(R.id.llsearchedArticlesContainer)).setVisibility(View.VISIBLE);
 	   ((HorizontalScrollView)rootView.findViewById(R.id.searchedArticlesScrollView)).setVisibility(View.VISIBLE);
 	  
 	   final LinearLayout llToplistContainer = (LinearLayout) rootView.findViewById(R.id.searchedArticlesContainer);
 	   llToplistContainer.setVisibility(View.VISIBLE);
 	    
 	   // 5 dp side margin converted to pixels, for example 15 px at density 3.
 	   float marginpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
 	    
 	    // dynamically create new layout 
 	   LinearLayout.LayoutParams lp = null; 
 	   LinearLayout newToplistLL = null;
 	   try {
 		   // Inflated with the container as parent but not attached, so getLayoutParams returns
 		   // LinearLayout params. Any exception here, such as a missing activity, skips the tile.
 		   newToplistLL = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.toplistitem, llToplistContainer, false);
 		   lp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
 		   lp.width = toparticlewidth;
 	   }catch (Exception ex) {
 		   return;
 	   }
       
 	   LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
       lpp.setMargins((int)marginpx, 0, (int)marginpx, 0);
       // Appended at the end, so tiles appear in the order the messages arrive.
       llToplistContainer.addView(newToplistLL);

       
       //animation
       AnimationSet aset = new AnimationSet(true);

       // Each tile fades in and grows from its centre over 1.5 s; fillAfter keeps the final, fully
       // visible state.
       Animation  alphaAmination = new AlphaAnimation(0, 1);
       alphaAmination.setDuration(1500);
       alphaAmination.setRepeatCount(0);
       alphaAmination.setFillAfter(true);
       aset.addAnimation(alphaAmination);
       
       Animation  sAnim = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
       sAnim.setDuration(1500);
       sAnim.setRepeatCount(0);
       sAnim.setFillAfter(true);
       aset.addAnimation(sAnim);
       
       newToplistLL.setAnimation(aset);	
 	        
       TextView tv = (TextView) newToplistLL.findViewById(R.id.articleName);
 	    
 	    tv.setWidth(toparticlewidth - 6);
 	    tv.setText((CharSequence)adict.get("name"));
 	        
 	    Bitmap topImage = null;
 	    ImageView iw = (ImageView)newToplistLL.findViewById(R.id.articleimage);
 	        
 	    if(ApothekeMain.isTablet) {
	        	topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toparticlewidth, false);
		}
		else {
			topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toparticlewidth, false);
		}
 	        
        // Without a cached bitmap, the placeholder is set as background and the image view is
        // narrowed to the tile width minus 5 px.
        if(topImage == null) {
        	iw.setBackgroundResource(R.drawable.nopicbig);
        	iw.getLayoutParams().width=toparticlewidth-5;
        	iw.requestLayout();
        }
        else {
        	iw.setImageBitmap(topImage);
        }
 	        
 	    TextView twPrice = (TextView) newToplistLL.findViewById(R.id.articleprice);
 	        
 	    // A positive price is shown with two decimals and its point replaced by a comma, so "12.5"
 	    // gives "12,50 €". An unparsable, zero or negative price is shown as received.
 	    double fpreis = 0.0;
 	    try {
 	    		fpreis = Double.parseDouble((String)adict.get("price"));
 	    } catch (Exception ex) {}
 	    if(fpreis > 0.0) {
 	    		twPrice.setText(String.format("%1.2f", fpreis).replace(".",",") + " \u20ac");
 	    } else {
 	    		twPrice.setText(adict.get("price") + " \u20ac");
 	    }
 	        
 	    // These parses have no catch, so a missing or unparsable price or price2 throws out of
 	    // this method into the handler, which ignores it.
 	    double preis1 = Double.parseDouble((String)adict.get("price"));
 	    double preis2 = Double.parseDouble((String)adict.get("price2"));
 	    String grundpreis = (String)adict.get("price3");
 	        
 	    TextView twPercent = (TextView) newToplistLL.findViewById(R.id.percent);
 	   
 	    // The discount is truncated toward zero. Price 8.00 against price2 10.00 gives 100 - 80 =
 	    // 20, shown as "- 20 %*"; 9.99 against 10.00 gives 0, and the label is hidden.
 	    if(preis2 > 0.0) {
 	    		int percent = (int)(100 - (preis1 / preis2 * 100));	        		
 	    		if(percent > 0) {
 	    			twPercent.setText("- " + percent + " %*");
 	    			twPercent.setContentDescription("Aktueller Rabatt: " + percent + " Prozent");
 	    		}
 	    		else {
 	    			twPercent.setText(" ");
 	    			twPercent.setVisibility(View.GONE);
 	    		}
 	    }
 	    else {
 	    		twPercent.setText(" ");
 	    		twPercent.setVisibility(View.GONE);
 	    }
 	    
 	    TextView twPriceUVP = ((TextView)newToplistLL.findViewById(R.id.priceUvp));
 	    twPriceUVP.setWidth(toplistwidth-6);
 	    // price2 is shown struck through with a comma, so 10.0 becomes "10,00 €"; the
 	    // accessibility text spells the currency as Euro.
 	    if(preis2 > 0.0) {
 	    		String uvp = String.format("%.2f", preis2).concat(" €").replace(".",",");
 	    		twPriceUVP.setPaintFlags(twPriceUVP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
 	    		twPriceUVP.setText(uvp);
 	    		twPriceUVP.setContentDescription("UVP: " + uvp.replace("€", "Euro"));
 	    }
 	    else {
 	    		twPriceUVP.setText(" ");
 	    		twPriceUVP.setContentDescription("");
 	    }
 	   
 	    TextView twPriceBase = ((TextView)newToplistLL.findViewById(R.id.priceBase));
 	    twPriceBase.setWidth(toplistwidth-6);
 	    // price3 is shown as delivered, and an empty string leaves a blank line.
 	    if(grundpreis.length() > 0 ) {
 	    		twPriceBase.setText(grundpreis);
 	    		twPriceBase.setContentDescription("Grundpreis: " + grundpreis.replace("€", "Euro"));
 	    }
 	    else {
 	    		twPriceBase.setText(" ");
 	    		twPriceBase.setContentDescription("");
 	    }
 	    
 	    // The PZN becomes the view id, so "01234567" gives id 1234567. The click handler passes
 	    // "1234567" to search, which pads it back to eight digits.
 	    newToplistLL.setId(Integer.parseInt((String)adict.get("pzn")));
 	    newToplistLL.setOnClickListener(toplistClickListener);
 	    
	}
	
/**
 * Adds one tile to the top-articles strip and hides its progress bar. Layout, animation and price
 * rules match the searched strip: toparticlewidth for the tile and name, toplistwidth for the UVP
 * and base price rows.
 */
private void addTopArticle(HashMap<String, Object> adict) {
		
	    ((ProgressBar) rootView.findViewById(R.id.progressBartopArticles)).setVisibility(View.GONE);
        
        
        final LinearLayout llToplistContainer = (LinearLayout) rootView.findViewById((R.id.topArticlesContainer));
        
 	    // dynamically create new layout 
 	    LinearLayout.LayoutParams lp = null; 
 	    LinearLayout newToplistLL = null;
 	    try {
 	    		// Sized with toparticlewidth; the name label is 6 px narrower and the placeholder
 	    		// image 5 px narrower.
 	    		newToplistLL = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.toplistitem, llToplistContainer, false);
 	    		lp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
        
 	    		lp.width = toparticlewidth;
 	    }
 	    catch(Exception ex) {
 	    		return;
 	    }

        float marginpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        
 	    LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
        lpp.setMargins((int)marginpx, 0, (int)marginpx, 0);
        llToplistContainer.addView(newToplistLL);
        
        //animation
        AnimationSet aset = new AnimationSet(true);

        Animation  alphaAmination = new AlphaAnimation(0, 1);
        alphaAmination.setDuration(1500);
        alphaAmination.setRepeatCount(0);
        alphaAmination.setFillAfter(true);
        aset.addAnimation(alphaAmination);
        
        Animation  sAnim = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sAnim.setDuration(1500);
        sAnim.setRepeatCount(0);
        sAnim.setFillAfter(true);
        aset.addAnimation(sAnim);
        
        newToplistLL.setAnimation(aset);
        
        TextView tv = (TextView) newToplistLL.findViewById(R.id.articleName);
        
        tv.setWidth(toparticlewidth - 6);
        tv.setText((CharSequence)adict.get("name"));
        
        Bitmap topImage = null;
        ImageView iw = (ImageView)newToplistLL.findViewById(R.id.articleimage);
        
        if(ApothekeMain.isTablet) {
        	topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toparticlewidth, false);
        }
        else {
        	topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toparticlewidth, false);
        }
        
        if(topImage == null) {
        	iw.setBackgroundResource(R.drawable.nopicbig);
        	iw.getLayoutParams().width=toparticlewidth-5;
        	iw.requestLayout();
        }
        else {
        	iw.setImageBitmap(topImage);
        }
        
        TextView twPrice = (TextView) newToplistLL.findViewById(R.id.articleprice);
        
        double fpreis = 0.0;
        try {
        		fpreis = Double.parseDouble((String)adict.get("price"));
        } catch (Exception ex) {}
        if(fpreis > 0.0) {
        		twPrice.setText(String.format("%1.2f", fpreis).replace(".",",") + " \u20ac");
        } else {
        		twPrice.setText(adict.get("price") + " \u20ac");
        }
        
        // As in addLastSearchArticle, these parses have no catch, so a bad value ends the method
        // and is ignored by the handler.
        double preis1 = Double.parseDouble((String)adict.get("price"));
        double preis2 = Double.parseDouble((String)adict.get("price2"));
        String grundpreis = (String)adict.get("price3");
        
        TextView twPercent = (TextView) newToplistLL.findViewById(R.id.percent);
       
        if(preis2 > 0.0) {
        		int percent = (int)(100 - (preis1 / preis2 * 100));	        		
        		if(percent > 0) {
        			twPercent.setText("- " + percent + " %*");
        			twPercent.setContentDescription("Aktueller Rabatt: " + percent + " Prozent");
        		}
        		else {
        			twPercent.setText(" ");
        			twPercent.setVisibility(View.GONE);
        		}
        }
        else {
        		twPercent.setText(" ");
        		twPercent.setVisibility(View.GONE);
        }
        
        TextView twPriceUVP = ((TextView)newToplistLL.findViewById(R.id.priceUvp));
        twPriceUVP.setWidth(toplistwidth-6);
        if(preis2 > 0.0) {
        		String uvp = String.format("%.2f", preis2).concat(" €").replace(".",",");
        		twPriceUVP.setPaintFlags(twPriceUVP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        		twPriceUVP.setText(uvp);
        		twPriceUVP.setContentDescription("UVP: " + uvp.replace("€", "Euro"));
        }
        else {
        		twPriceUVP.setText(" ");
        		twPriceUVP.setContentDescription("");
        }
       
        TextView twPriceBase = ((TextView)newToplistLL.findViewById(R.id.priceBase));
        twPriceBase.setWidth(toplistwidth-6);
        if(grundpreis.length() > 0 ) {
        		twPriceBase.setText(grundpreis);
        		twPriceBase.setContentDescription("Grundpreis: " + grundpreis.replace("€", "Euro"));
        }
        else {
        		twPriceBase.setText(" ");
        		twPriceBase.setContentDescription("");
        }
        
        newToplistLL.setId(Integer.parseInt((String)adict.get("pzn")));
        newToplistLL.setOnClickListener(toplistClickListener);
	}
	
/**
 * Adds one tile to the top-list strip and hides its progress bar. Unlike the other two strips,
 * every width here is toplistwidth, and the package size row is filled.
 */
private void addTopListItem(HashMap<String, Object> adict, int intIndex) {
		
	    ((ProgressBar) rootView.findViewById(R.id.progressBarTopList)).setVisibility(View.GONE);
        
        final LinearLayout llToplistContainer = (LinearLayout) rootView.findViewById((R.id.topListContainer));
        
 	    // dynamically create new layout 
 	    LinearLayout.LayoutParams lp = null; 
 	    LinearLayout newToplistLL = null;
 	    try {
 	    		// Inflated like the other tiles, but sized with toplistwidth.
 	    		newToplistLL = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.toplistitem, llToplistContainer, false);
 	    		lp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
        
 	    		lp.width = toplistwidth;
 	    }
 	    catch(Exception ex) {
 	    		return;
 	    }
       
        
        float marginpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        
 	    LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) newToplistLL.getLayoutParams();
        lpp.setMargins((int)marginpx, 0, (int)marginpx, 0);
        llToplistContainer.addView(newToplistLL);
        
        //animation
        AnimationSet aset = new AnimationSet(true);

        Animation  alphaAmination = new AlphaAnimation(0, 1);
        alphaAmination.setDuration(1500);
        alphaAmination.setRepeatCount(0);
        alphaAmination.setFillAfter(true);
        aset.addAnimation(alphaAmination);
        
        Animation  sAnim = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sAnim.setDuration(1500);
        sAnim.setRepeatCount(0);
        sAnim.setFillAfter(true);
        aset.addAnimation(sAnim);
        
        newToplistLL.setAnimation(aset);
        
        TextView tv = (TextView) newToplistLL.findViewById(R.id.articleName);
        
        tv.setWidth(toplistwidth - 6);
        tv.setText((CharSequence)adict.get("name"));
        
        Bitmap topImage = null;
        ImageView iw = (ImageView)newToplistLL.findViewById(R.id.articleimage);
        
        if(ApothekeMain.isTablet) {
        	topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toplistwidth, false);
        }
        else {
        	topImage = ApothekeMain.iCache.retrieveBitmap((String)adict.get("pzn"), toplistwidth, false);
        }
        
        if(topImage == null) {
        	iw.setBackgroundResource(R.drawable.nopicbig);
        	iw.getLayoutParams().width=toplistwidth-5;
        	iw.requestLayout();
        }
        else {
        	iw.setImageBitmap(topImage);
        }
        
        // packageSizeText is set as given.
        TextView twPackageSize = (TextView) newToplistLL.findViewById(R.id.packageSize);
        twPackageSize.setText((CharSequence) adict.get("packageSizeText"));
        
        TextView twPrice = (TextView) newToplistLL.findViewById(R.id.articleprice);
        
        double fpreis = 0.0;
        try {
        		fpreis = Double.parseDouble((String)adict.get("price"));
        } catch (Exception ex) {}
        if(fpreis > 0.0) {
        		twPrice.setText(String.format("%1.2f", fpreis).replace(".",",") + " \u20ac");
        } else {
        		twPrice.setText(adict.get("price") + " \u20ac");
        }
        
        double preis1 = Double.parseDouble((String)adict.get("price"));
        double preis2 = Double.parseDouble((String)adict.get("price2"));
        String grundpreis = (String)adict.get("price3");
        
        TextView twPercent = (TextView) newToplistLL.findViewById(R.id.percent);
       
        if(preis2 > 0.0) {
        		int percent = (int)(100 - (preis1 / preis2 * 100));	        		
        		if(percent > 0) {
        			twPercent.setText("- " + percent + " %*");
        			twPercent.setContentDescription("Aktueller Rabatt: " + percent + " Prozent");
        		}
        		else {
        			twPercent.setText(" ");
        			twPercent.setVisibility(View.GONE);
        		}
        }
        else {
        		twPercent.setText(" ");
        		twPercent.setVisibility(View.GONE);
        }
        
        TextView twPriceUVP = ((TextView)newToplistLL.findViewById(R.id.priceUvp));
        twPriceUVP.setWidth(toplistwidth-6);
        if(preis2 > 0.0) {
        		String uvp = String.format("%.2f", preis2).concat(" €").replace(".",",");
        		twPriceUVP.setPaintFlags(twPriceUVP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        		twPriceUVP.setText(uvp);
        		twPriceUVP.setContentDescription("UVP: " + uvp.replace("€", "Euro"));
        }
        else {
        		twPriceUVP.setText(" ");
        		twPriceUVP.setContentDescription("");
        }
       
        TextView twPriceBase = ((TextView)newToplistLL.findViewById(R.id.priceBase));
        twPriceBase.setWidth(toplistwidth-6);
        if(grundpreis.length() > 0 ) {
        		twPriceBase.setText(grundpreis);
        		twPriceBase.setContentDescription("Grundpreis: " + grundpreis.replace("€", "Euro"));
        }
        else {
        		twPriceBase.setText(" ");
        		twPriceBase.setContentDescription("");
        }
        
        newToplistLL.setId(Integer.parseInt((String)adict.get("pzn")));
        newToplistLL.setOnClickListener(toplistClickListener);
	}
	
	
	/**
	 * A tile tap stops the top-list loader and, unless a search is already running, searches for
	 * the tile's id, which is its PZN.
	 */
	private View.OnClickListener toplistClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(loadTopList != null) {
				loadTopList.Cancel();
			}
			
			if(!searching) {
				searching = true;
	    			search(""+v.getId());
			}
		}
	};
	
	
	/**
	 * Validates and normalises the query before _searchStart, and a non-empty barcode argument
	 * takes precedence over the search box. Digit strings of 9 to 12 characters are rejected.
	 * Shorter ones are padded with leading zeros to eight, so "1234567" becomes "01234567", while
	 * 8 or 13 and more digits pass unchanged. Other text is passed on as is. The dialog builder is
	 * only shown on a rejection, which also clears searching.
	 */
	private void search(String barcode) {
		
		if(loadTopList != null) {
			loadTopList.Cancel();
		}
		
		String text = barcode.length() > 0 ? barcode : searchtext.getText().toString();
		Debug("PZN: " + text);
		int len = text.length();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
       builder.setCancelable(false);		          		
       builder.setTitle("Info"); 
       builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()  
       {  
       	public void onClick(DialogInterface dialog, int id)  
       	{  
       		dialog.cancel();
       	}  
       });
		
		if(len > 0) {
			if(TextUtils.isDigitsOnly(text)) {
				if(len > 8 && len < 13) {
					builder.setMessage("Die PZN ist zu lang. Bitte überprüfen sie die PZN!"); 
					builder.create();
					builder.show();
					searching = false; 
					return;
				}
				
				//fehlende führende Nullen ergänzen
				if (len < 8)
				{
					String add = "";
					for (int pos = 0; pos < 8 - len; ++pos) {
						add += "0";
					}
					
					text = add + text;
	
				}
			}
			_searchStart(text, "");
		}
		else {
			builder.setMessage("Bitte einen Artikel oder PZN angeben!"); 
			builder.create();
			builder.show();
			searching = false;		
		}
	}
	
	
	/**
	 * Hides the searched-articles block and its heading; the tiles stay in their container until
	 * onResume clears it.
	 */
	private void removeSearchedArticles() {
		
	    LinearLayout listll = ((LinearLayout)rootView.findViewById(R.id.llsearchedArticlesContainer));

	    listll.setVisibility(View.GONE);
	    
	    TextView tv = (TextView)rootView.findViewById(R.id.textView1336);
	    tv.setVisibility(View.GONE);
	}
	/**
	 * Clears the top-list container without requesting a layout; it runs before the list is loaded
	 * again.
	 */
	private void resetToplistLayouts() {
		
	    LinearLayout listll = (LinearLayout)rootView.findViewById(R.id.topListContainer);
	    
	    if(listll != null) { 
	    		listll.removeAllViewsInLayout();
	    }
	    
	}
	/**
	 * Wires up the search box. A tap opens the keyboard with the cursor at the end of the text.
	 * The Done, Search or unspecified editor action starts a search if none is running and then
	 * hides the cursor and keyboard. Returning true marks these actions as handled.
	 */
	private void initCtrls() {
		searchtext.setText("");

		searchtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchtext, 0);
				searchtext.setSelection(searchtext.getText().toString().length());
				searchtext.setCursorVisible(true);
				Debug("Clicked..");
			}
		});

		searchtext.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int key, KeyEvent evt) {
				Debug("Key Pressed " + key);

				if ((key == EditorInfo.IME_ACTION_DONE) 
						|| (key == EditorInfo.IME_ACTION_UNSPECIFIED) 
						|| (key == EditorInfo.IME_ACTION_SEARCH)
						) {
					
					
					try {
						if(!searching) {
							searching = true;
							search("");
							searchtext.setCursorVisible(false);
						
							//verstecken
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
	
						}
					}
					catch(Exception ex) {
						Debug(ex.getMessage());
					}
					return true;
				}
				return false;
			}
		});

	     // Hides the keyboard once during setup; HIDE_IMPLICIT_ONLY leaves it open if the user
	     // opened it explicitly.
	     InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	     imm.hideSoftInputFromWindow(searchtext.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	

    /**
     * Standard factory; onCreate reads the arguments.
     */
    public static ApothekeFragment newInstance(Bundle args) {
        ApothekeFragment fragment = new ApothekeFragment();
        fragment.setArguments(args);

        return fragment;
    }
	
    /**
     * Reads the arguments: a "start" value equal to the string checked below turns on the
     * confirmation layout. Without arguments the method returns before pendingIntent is created,
     * so it stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        searching = false;
        
        Bundle args = getArguments();
        if(args == null) return;
        if (args.containsKey("start")) {
        		String paramStart = args.getString("start");
        		if (paramStart != null && paramStart.equals("bestellBestätigung")) {
        			isStart = true;
        		}
        }
        
        // Intent back to this activity with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on
        // top is reused. FLAG_MUTABLE allows a sender to fill in extras.
        Intent intent = new Intent(getActivity(), getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_MUTABLE);
    }
   
	/**
	 * Refreshes the image cache's file list. Unless a scan has just returned, it then clears and
	 * reloads all three strips by starting fresh top-list, top-articles and searched-articles
	 * threads. After a scan the reload is skipped once and fromBarcode is cleared, so the screen
	 * keeps its content while the search runs.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		LocalCache iCache = ApothekeMain.iCache;
		if(iCache != null)
			iCache.loadFileList();
		
		if(!fromBarcode) {
			  
			searching = false;
			  
			resetToplistLayouts();
			
			lastTopIndex = 0;
			// The top-list thread starts at index 0 after its container was cleared.
			loadTopList = new toplistImageThread(handler, ApothekeMain.apiExchange, lastTopIndex, ApothekeMain.helper, ApothekeMain.iCache);
			loadTopList.start();
			
			LinearLayout listll = (LinearLayout)rootView.findViewById(R.id.topArticlesContainer);
			listll.removeAllViewsInLayout();
		    // Get display metrics to get the window's width
		    DisplayMetrics metrics = new DisplayMetrics();
		    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    
		    int widthPixels = metrics.widthPixels;
		    density = metrics.density;
		    
		    // Width for top and searched article tiles, about 2.3 per screen width: 1080 px gives
		    // (int)(1080 / 2.3) - 25 = 469 - 25 = 444 px.
		    toparticlewidth = (int)(widthPixels / 2.3) - 25;
		    
		    
		    loadToparticles = new toparticlesThread(handler, ApothekeMain.apiExchange, 0, ApothekeMain.helper, ApothekeMain.iCache);
		    loadToparticles.start();
		    
		    //views mit den gesuchten Artikel aufbauen
		    LinearLayout searchedll = (LinearLayout)rootView.findViewById(R.id.searchedArticlesContainer);
		    // Each container is cleared before its thread starts, so the handler's tiles arrive in
		    // an empty strip.
		    searchedll.removeAllViewsInLayout();
		    // The searched-articles thread gets the application context rather than the activity.
		    Context con = requireContext().getApplicationContext();
		    loadSearchedArticles = new searchedarticlesThread(handler, ApothekeMain.apiExchange, 0, ApothekeMain.helper, ApothekeMain.iCache, con);
		    loadSearchedArticles.start();
			
			View view = getView();
			if(view != null) view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			
		}
		else {
			fromBarcode = false;
		}
	}
	
	
	
	/**
	 * Inflates the screen, wires its buttons, computes toplistwidth and picks the normal or
	 * order-confirmation layout from isStart. The strips themselves are filled later in onResume.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		rootView = inflater.inflate(R.layout.maincontent, container, false);
		
		final LinearLayout normalLL = ((LinearLayout)rootView.findViewById(R.id.maincontent_NormalLL));
		final View bestellBestLL = ((View)rootView.findViewById(R.id.maincontent_BestellBest));
		
		((ImageView)rootView.findViewById(R.id.headerLogo2022)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With DEBUG on the logo does nothing. Otherwise it replaces this screen with a
				// fresh instance and records that on the back stack.
				if(DEBUG) return;
				
				// send a Bundle as an optional payload
		        Bundle args = new Bundle();
		        args.putString("from", getResources().getString(R.string.Pharmacy2));
		        final ApothekeFragment mainLevelFragment = ApothekeFragment.newInstance(args);
		        
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.replace(R.id.FrameContainer1, mainLevelFragment, "ApothekeFragment");
						transaction.addToBackStack("ApothekeFragment");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						transaction.commit();
				
			}
		});
		
		ImageView headIv = ((ImageView)rootView.findViewById(R.id.imageView5));
		headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The tap is ignored while the fragment is not added to an activity.
				if (!isAdded()) {
					return;
				}
				
				Apotheke mainactivity = (Apotheke) getActivity();
				if (mainactivity != null) {
					mainactivity.setErezeptMenuButtonColor();
				}
				
				FragmentUtils.addEGKFirstStartFragment(requireActivity(), getString(R.string.Pharmacy2), "Cardlink", "cardlink", "CardlinkFragment");
				
			}
		});
		
		final LinearLayout mainviewll = ((LinearLayout)rootView.findViewById(R.id.mainViewContent));
		
		((TextView)rootView.findViewById(R.id.rechtlHinweise)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// send a Bundle as an optional payload
		        Bundle args = new Bundle();
		        args.putString("from", getResources().getString(R.string.app_name));
		        args.putString("title", "rechtHinweise");
		        final Fragment frg = RechtHinweisFragment.newInstance(args);
		        
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.FrameContainer1, frg, "RechtHinweisFragment");
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();
			}
		});
		
		((TextView)rootView.findViewById(R.id.aktionTV)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The notice is shown only when the host activity is Apotheke.
					if(getActivity() != null) {
						if(getActivity() instanceof Apotheke) {
							((Apotheke)getActivity()).showAktionHinweis();
						}
					}
			}
		});
		
		((Button)rootView.findViewById(R.id.readBarcode)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The scanner fragment reports back through onCallback. fromBarcode is reset here
				// and set again when a code arrives.
				fromBarcode = false;
				
				Bundle args = new Bundle();
		        args.putString("from", getActivity().getApplicationContext().getString(R.string.Pharmacy2));
		        final BarcodeScanMLkitFragment frg = BarcodeScanMLkitFragment.newInstance(args);		        
		        frg.setCallback(ApothekeFragment.this);
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.FrameContainer1, frg, "BarcodeScanMLkitFragment");
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();
			}
		});
		
		mainviewll.setBackgroundColor(Color.parseColor("#eeeeee"));
		
		searchtext = ((EditText)rootView.findViewById(R.id.EditText01));
		searchtext.setCursorVisible(false);
		searchtext.setContentDescription("search box");

		initCtrls();
		
		rootView.findViewById(R.id.hotlinetext1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//open phone app
		        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","08001234567", null));
		        // ACTION_DIAL only opens the dialer with the number filled in and places no call
		        // by itself.
		        startActivity(intent);
				
			}
		});
		
		rootView.findViewById(R.id.hotlinetext2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//open phone app
		        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","08001234567", null));
		        startActivity(intent);
				
			}
		});
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
    	int widthPixels = metrics.widthPixels;
    	density = metrics.density;
    	// Top-list tile width, about 2.25 per screen width: 1080 px gives (int)(480 - 25.0) = 455
    	// px. Here the 25 is subtracted before truncation.
    	toplistwidth = (int)(widthPixels / 2.25 - 25.0);

		resetToplistLayouts();

		TextView copyr = ((TextView)rootView.findViewById(R.id.copyr));
		
		// Confirmation mode shows the stored login email, or empty text when there is none, and a
		// button that opens the order-status menu entry.
		if (isStart) 
		{
			normalLL.setVisibility(View.GONE);
			bestellBestLL.setVisibility(View.VISIBLE);
			HashMap<String, Object> profileDict = new HashMap<String, Object>();
			String loginEmail = (String)ApothekeMain.myDB.getLoginData().get("email");
			if(loginEmail==null)loginEmail="";
			((TextView)rootView.findViewById(R.id.bestellBestaetEmail)).setText(loginEmail);
			((Button)rootView.findViewById(R.id.bestellBe_meineBestellung)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					((Apotheke)getActivity()).handelMenuClick(getString(R.string.OrderStatus));
							
				}
			});
		} 
		else {
			normalLL.setVisibility(View.VISIBLE);
			bestellBestLL.setVisibility(View.GONE);
		}
		
       return rootView;
	}
	
	/**
	 * Handles a scanner result delivered as an activity result. Data-matrix codes are never
	 * searched: one that starts with MP and ends with #@, and one whose text without spaces
	 * matches the task pattern, are shown as text in a dialog, and all others are ignored. Other
	 * codes are searched with their code type. A cancelled scan still sets fromBarcode, so the
	 * next onResume keeps the screen as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int appResult, Intent data)
	{
		
		System.out.println("Got Fragment Result: "+requestCode+" - "+appResult);
		
		if(appResult==Activity.RESULT_OK && requestCode==RC_BARCODE_CAPTURE){
			fromBarcode = true;
			Bundle extras = data.getExtras(); 
			String ean = extras.getString("readCode") == null ? "" : extras.getString("readCode");
			String codeType = extras.getString("codeType") == null ? "" : extras.getString("codeType");
			System.out.println("GotBarcode: "+ean.trim().replace(" ", "")+" - type - " + codeType);
			
			//no Barcode Scan for DATA_MATRIX
			if (codeType.equals("DATA_MATRIX") && (ean.startsWith("MP") && ean.endsWith("#@"))) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(false);
				builder.setMessage(ean);
				builder.setTitle("Medikationsplan");
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
				
				return;
			}
			// The pattern needs a "urls" array of one to three quoted Task entries. Each entry is
			// five three-digit groups, each followed by any one character, then two digits,
			// $accept?ac= and 64 lowercase hex digits. find looks for it anywhere in the code once
			// spaces are removed.
			Pattern p = Pattern.compile("\"urls\":\\[(\"Task.([0-9]{3}.){5}[0-9]{2}/\\$accept\\?ac=[0-9a-f]{64}\")((,\"Task/([0-9]{3}.){5}[0-9]{2}.\\$accept\\?ac=[0-9a-f]{64}\")){0,2}\\]");
			Matcher m = p.matcher(ean.trim().replace(" ", ""));
			if (codeType.equals("DATA_MATRIX") && (ean.contains("Task") && ean.contains("ac") && m.find() )) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(false);
				builder.setMessage(ean.trim().replace(" ", ""));
				builder.setTitle("eRezept gefunden");
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
				
				return;
			}
			
			if(codeType.equals("DATA_MATRIX")) return;
			// drop a leading '-' or 'ß' from the scanned code
			if (ean.startsWith("-") || ean.startsWith("ß")) {
				ean = ean.substring(1);
			}
			searching = true;
			fromBarcode = true;
			_searchStart(ean, codeType);
        }
        
        if(appResult==Activity.RESULT_CANCELED && requestCode==RC_BARCODE_CAPTURE){
        	
        	fromBarcode = true;
        	searching = false;
        	
        }
	}

	/**
	 * Callback from the scanner fragment; it is registered in the scan button's listener.
	 */
	@Override
	public void onCallback(String barcode, String codeType) {
		
		callBackBarcode(barcode, codeType);
		
	}

	/**
	 * Background worker started after a successful connect. It only reads and writes
	 * ApothekeMain.myDB and reports back through the handler. The alarm setting "applaunch"
	 * decides whether the due and reorder pass runs.
	 */
	public class StartThread extends Thread
	{
		Handler mHandler;

		public StartThread(Handler h) {
			mHandler = h;
		}
		
		@Override
		public void run() {
			
			runCalcAmount();
			
			// Values are compared as strings: "1" enables the pass, while anything else, including
			// null, skips it.
			HashMap<String, Object> alarmDict = ApothekeMain.myDB.getAlarmsettings();
			if(alarmDict.get("applaunch") != null && alarmDict.get("applaunch").equals("1")) {
				calcOngoingTakings();
			}
			
			// This message closes startSpinner through the handler once all database work is done.
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("src", "startThread");
			b.putString("cmd", "dismiss");
			msg.setData(b);
			mHandler.sendMessage(msg);
			
			
		}
	}
	
	/**
	 * Query DB data
	 * Detect if a Booking need to be reduced
	 */
	private void runCalcAmount() {
		
		// Deducts doses from the stock of booking takings for the days since the last calculation.
		// lastcalc is compared with today as a dd-MM-yyyy string, and takings are processed only
		// when it parses and differs. An unparsable value just stores today's date, and when it
		// equals today nothing is written, so deductions happen at most once per calendar day.
		ArrayList<HashMap<String, Object>> custProfileData = ApothekeMain.myDB.getProfiles();
		
		String userId = "";
		String lastdateCalculated = "";
		
		// Picks the active profile. If several are marked active, the last one wins; with none,
		// userId stays empty.
		for(int p = 0; p < custProfileData.size(); ++p) {
			if(custProfileData.get(p).get("active").equals("1")){
				userId = (String)custProfileData.get(p).get("id");
				lastdateCalculated = (String)custProfileData.get(p).get("lastcalc");
			}
		}

		ArrayList<HashMap<String, Object>> arrData = ApothekeMain.myDB.getActiveTakings();
				
		HashMap<String, Object> rythmData = null;
		// lastdate keeps the current time if lastcalc does not parse, but then only the else
		// branch runs.
		Date lastdate = new Date();
		Date nowdate = new Date();
		
		SimpleDateFormat sdfshort = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMANY);   
		
		Calendar cd = Calendar.getInstance();
		Calendar cdloop = Calendar.getInstance();
		Calendar cdtakingd = Calendar.getInstance();
		
		String dateCompareString = sdfshort.format(nowdate);
		boolean dateSet = false;
		
		try {
			lastdate = (new SimpleDateFormat("dd-MM-yyyy", Locale.GERMANY)).parse(lastdateCalculated);
			dateSet = true;
		}
		catch(Exception ex) {
		}  
		
		if(dateSet) {
			if(!dateCompareString.equals(lastdateCalculated)) {
				
				for(int x = 0; x < arrData.size(); ++x) {
				  
					// Each taking's walk starts on the last calculation day itself. The daily and
					// weekly walks stop before today, so last run on Monday and today Thursday
					// visits Monday, Tuesday and Wednesday.
					cdloop.setTime(lastdate);
								
					if(arrData.get(x).get("booking").equals("1")) {
						rythmData = ApothekeMain.myDB.getRythmforId((String) arrData.get(x).get( "rythmid"));
						
						
						String month = ""; String weekly = ""; String daily = ""; String days = "";
						// -1000.0 marks a bookingamount that failed to parse. No deduction happens
						// then, and nothing is written back.
						double doseNow = -1000.0;
						
						// Start date of the taking. The stored month is 1-based and Calendar's is
						// 0-based, so "3" becomes Calendar.MARCH.
						cdtakingd.set(Calendar.DATE, Integer.parseInt((String)arrData.get(x).get("startdateday")));
						cdtakingd.set(Calendar.MONTH, Integer.parseInt((String)arrData.get(x).get("startdatemonth")) - 1);
						cdtakingd.set(Calendar.YEAR, Integer.parseInt((String)arrData.get(x).get("startdateyear")));
						
						
						daily   = rythmData.get("daily") == null   ? "" : (String) rythmData.get("daily");
						month   = rythmData.get("monthly") == null ? "" : (String) rythmData.get("monthly");
			            weekly  = rythmData.get("weekly") == null  ? "" : (String) rythmData.get("weekly");
			            days    = rythmData.get("days") == null    ? "" : (String) rythmData.get("days");
			            try {
			            		doseNow = Double.parseDouble((String)arrData.get(x).get("bookingamount"));
			            }
			            catch(Exception ex) {
			            		doseNow = -1000.0;
			            }
			            
			            if(doseNow != -1000.0) {
				            
				            // doseTaken is the dose per due day: the sum of each event's whole
				            // amount plus its part-pill fraction. Events "1" with part index 1 and
				            // "2" with none give 1.5 + 2 = 3.5. Amounts must be whole-number
				            // strings for parseInt.
				            ArrayList<HashMap<String, Object>> events = (ArrayList<HashMap<String, Object>>)arrData.get(x).get("events");
				           	
				            double doseTaken = 0.0;
				            for(int y = 0; y < events.size(); ++y) {
				            		
				            		double eventDose = Integer.parseInt((String)events.get(y).get("amount"));
				            		
				            		if(events.get(y).get("partpillidx").equals("1"))   eventDose = eventDose + 0.5; //half
				                if(events.get(y).get("partpillidx").equals("2"))   eventDose = eventDose + 0.25; //quarter
				                if(events.get(y).get("partpillidx").equals("3"))   eventDose = eventDose + 0.33 ; //third
				                if(events.get(y).get("partpillidx").equals("4"))   eventDose = eventDose + 0.75 ; //three quarters
				                
				                doseTaken = doseTaken + eventDose;
				            }
						            
				            // Daily rhythm: activedays on and inactivedays off, repeating from the
				            // start day; walked days before the start date are skipped. The offset
				            // since the start is folded with a modulo, and the chain below sets
				            // decrease. With 5 active and 2 inactive days, offsets 0 to 4, 7 and 8
				            // to 11 (8 % 7 = 1) deduct, while 5, 6, 12 and 13 do not. With no
				            // inactive days every day from the start deducts.
				            if(daily.equals("1")) {
				            		int dailyactive = Integer.parseInt((String)rythmData.get("activedays"));
				            		int dailyinactive = Integer.parseInt((String)rythmData.get("inactivedays"));
				            	
				            		while(true) {
				            				
				            			// The stop test compares the year first, then the day of
				            			// year.
				            			if(cdloop.get(Calendar.YEAR) > cd.get(Calendar.YEAR) || (cdloop.get(Calendar.YEAR) == cd.get(Calendar.YEAR) && cdloop.get(Calendar.DAY_OF_YEAR) >= cd.get(Calendar.DAY_OF_YEAR))) {
				            				break;
				            			}
				           
				            		
				            			if(startThreadWithOptionalConnect.daysBetween(cdtakingd, cdloop) >= 0) {
				            			
				            				//Aktivedays
				            				int dayOfYear = startThreadWithOptionalConnect.daysBetween(cdtakingd, cdloop); 
				       	 
				            				if(dayOfYear > dailyactive) {
				            					if(dayOfYear > (dailyactive + dailyinactive)) {
				            						dayOfYear = dayOfYear % (dailyactive + dailyinactive);
				            					}
				            				}
				            				boolean decrease = dayOfYear > dailyactive && dayOfYear < dailyactive + dailyinactive ? false : true;
				            				if(dayOfYear > dailyactive && dayOfYear > dailyactive + dailyinactive) {
				            					decrease = false;
				            				}
				            				else if(dayOfYear == dailyactive + dailyinactive) {
				            					decrease = true;
				            				}
				            				else if(dayOfYear < dailyactive) {
				            					decrease = true;
				            				}
				            				else {
				            					decrease = false;
				            				}
				            			
				            				if(dailyinactive == 0) decrease = true;
				            			
				            				if(decrease) {
				            					doseNow = doseNow - doseTaken;
				            				}
				            			}
				       	
				            			// Calendar is lenient by default, so a day of year past
				            			// the end rolls into the next year and the walk can cross
				            			// year ends.
				            			cdloop.set(Calendar.DAY_OF_YEAR, cdloop.get(Calendar.DAY_OF_YEAR) + 1);
				            		
				            		}
				            }
				            // A monthly rhythm deducts at most one day's dose per run. It does so
				            // when the last calculation fell in an earlier month than today
				            // and today's date has reached the start day. Example: start on the
				            // 15th, last run in month 3, today the 20th of month 4, giving one
				            // deduction.
				            if(month.equals("1")) {
				            		int month30 = cd.get(Calendar.MONTH)+1;
				           	
				            		// cdloop still holds lastdate here, unless the daily walk
				            		// above has already moved it forward to today.
				            		if((cdloop.get(Calendar.YEAR) * 12 + cdloop.get(Calendar.MONTH)+1) < (cd.get(Calendar.YEAR) * 12 + month30) && cd.get(Calendar.DATE) >= cdtakingd.get(Calendar.DATE)) {
				            			doseNow = doseNow - doseTaken;
				       			 }
				            }
				            // Weekly rhythm: each walked day whose weekday code is contained in
				            // days deducts one dose. With days containing MON and WED, last run on
				            // Monday and today Thursday, that gives two deductions. The walk
				            // continues from wherever cdloop stands.
				            if(weekly.equals("1")) {
				            		while(true) {
				            			if(cdloop.get(Calendar.YEAR) > cd.get(Calendar.YEAR) || (cdloop.get(Calendar.YEAR) == cd.get(Calendar.YEAR) && cdloop.get(Calendar.DAY_OF_YEAR) >= cd.get(Calendar.DAY_OF_YEAR))) {
				            				break;
				            			}
				            			
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && days.contains("MON")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && days.contains("TUE")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && days.contains("WED")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && days.contains("THU")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && days.contains("FRI")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && days.contains("SAT")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            			if(cdloop.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && days.contains("SUN")) {
				            				doseNow = doseNow - doseTaken;
				            			}
				            		
				            			cdloop.set(Calendar.DAY_OF_YEAR, cdloop.get(Calendar.DAY_OF_YEAR) + 1);
				            		}
				            }
				            
			            }
			            
			            // Written back for every booking taking whose amount parsed, even when no day
			            // was deducted.
			            if(doseNow != -1000.0) {
			            	arrData.get(x).put("bookingamount", "" + doseNow);
			            	ApothekeMain.myDB.updateCustTaking((HashMap<String, Object>) arrData.get(x));
			            }
				            
						
					}
					
				}    
				
				// Storing today's date marks the run as done, so a second start on the same day
				// skips all deductions.
				ApothekeMain.myDB.setcalcDate(sdfshort.format(nowdate), userId);
			}
		}
		else {
			ApothekeMain.myDB.setcalcDate(sdfshort.format(nowdate), userId);
		}
		
	}
	
	/** 
	*  Collects today's takings and the takings that need to be reordered
	*/
	
	private void calcOngoingTakings() {
		
		// Fills ApothekeMain.takinginfos with id-to-name pairs for takings due today. It fills
		// reorderids, reorderinfos and reorderpzn for takings whose remaining stock covers fewer
		// days than the warndays alarm setting. This method only adds entries and never removes
		// any.
		ArrayList<HashMap<String, Object>> custProfileData = ApothekeMain.myDB.getProfiles();
		
		String userName = "";
		for(int p = 0; p < custProfileData.size(); ++p) {
			if(custProfileData.get(p).get("active").equals("1")){
				userName = (String)custProfileData.get(p).get("name");
			}			
		}

		ArrayList<HashMap<String, Object>> arrData = ApothekeMain.myDB.getActiveTakings();
				
		HashMap<String, Object> rythmData = null;
		HashMap<String, Object> alarmsettings = ApothekeMain.myDB.getAlarmsettings();
			 
		ArrayList<String> arrPosTakings = new ArrayList<String>();
		
		Calendar cd = Calendar.getInstance();
		Calendar cdtakingd = Calendar.getInstance();
		
		int dayofyear = 0;
		
		if(arrData != null) {
			
			for(int x = 0; x < arrData.size(); ++x) {
				
				HashMap<String, Object> mDictAmount = (HashMap<String, Object>)arrData.get(x);
				
				// Start date from the stored day, the 1-based month and the year; the time of day
				// stays at the current time.
				cdtakingd.set(Calendar.DATE, Integer.parseInt((String)mDictAmount.get("startdateday")));
				cdtakingd.set(Calendar.MONTH, Integer.parseInt((String)mDictAmount.get("startdatemonth")) - 1);
				cdtakingd.set(Calendar.YEAR, Integer.parseInt((String)mDictAmount.get("startdateyear")));
				
				
				String rythmId = (String) mDictAmount.get("rythmid");
				rythmData = ApothekeMain.myDB.getRythmforId(rythmId);
				
				String month   = rythmData.get("monthly") == null ? "" : (String) rythmData.get("monthly"); //day of month each month
				String weekly  = rythmData.get("weekly")  == null ? "" : (String) rythmData.get("weekly");
				String daily   = rythmData.get("daily")   == null ? "" : (String) rythmData.get("daily");
				String days    = rythmData.get("days")    == null ? "" : (String) rythmData.get("days");
								
				int activedays = 0;
				int inactivedays = 0;
	            if(daily.equals("1")) {
	            	activedays = Integer.parseInt((String) rythmData.get("activedays"));
		            inactivedays = Integer.parseInt((String) rythmData.get("inactivedays"));
	            	
		            // A daily rhythm is due only from its start day on, using the same
		            // cycle test as runCalcAmount. With 5 active and 2 inactive days, offsets 0 to
		            // 4 and 7 are due.
		            if(startThreadWithOptionalConnect.daysBetween(cdtakingd, cd) >= 0) {
		            	
		            	dayofyear = startThreadWithOptionalConnect.daysBetween(cdtakingd, cd); 
	       	 
            				if(dayofyear > activedays) {
            					if(dayofyear > (activedays + inactivedays)) {
            						dayofyear = dayofyear % (activedays + inactivedays);
            					}
            				}
            			
            				boolean decrease = dayofyear > activedays && dayofyear < activedays + inactivedays ? false : true;
            				if(dayofyear > activedays && dayofyear > activedays + inactivedays) {
            					decrease = false;
            				}
            				else if(dayofyear == activedays + inactivedays) {
            					decrease = true;
            				}
            				else if(dayofyear < activedays) {
            					decrease = true;
            				}
            				else {
            					decrease = false;
            				}
            				if(inactivedays == 0) decrease = true;
            				
            				if(decrease) {
            					arrPosTakings.add("" + arrData.get(x).get("id"));
            					ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            				}
		            }
		            
				}
				
				
	        	if(month.equals("1")) {
	        		
	        		int firstdateonly = cdtakingd.get(Calendar.DATE);
	        		
	        		int month30 = cdtakingd.get(Calendar.MONTH) + 1;
	        		int currentmonth = cd.get(Calendar.MONTH)+1;
	        		
	        		// Years are compared first, then month numbers. The taking is due when today's
	        		// date equals the start day, e.g. a start on the 15th is listed on every 15th
	        		// from the start month on.
	        		if(cdtakingd.get(Calendar.YEAR) < cd.get(Calendar.YEAR) || (cdtakingd.get(Calendar.YEAR) == cd.get(Calendar.YEAR) && month30 <=  currentmonth)) {
	        			int thisday = cd.get(Calendar.DATE);
	        			if(firstdateonly == thisday) { //only if day match gather for monthly booking
	        				arrPosTakings.add("" + arrData.get(x).get("id"));
		            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
	        			}
	        		}
	        	}
	        	
	        	
            // Weekly rhythm: due when today's weekday code appears in days. Only today's weekday
            // can match, so at most one entry is added per taking.
            if(weekly.equals("1")) {
            		
            	int weekday = cd.get(Calendar.DAY_OF_WEEK);
            	if (weekday == Calendar.MONDAY && days.contains("MON")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.TUESDAY && days.contains("TUE")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.WEDNESDAY && days.contains("WED")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.THURSDAY && days.contains("THU")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.FRIDAY && days.contains("FRI")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.SATURDAY && days.contains("SAT")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            	if (weekday == Calendar.SUNDAY && days.contains("SUN")) {
            		arrPosTakings.add("" + arrData.get(x).get("id"));
            		ApothekeMain.takinginfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
            	}
            }
            		
            try {
            	
            	//check for reorder; the second check below only runs if this one fails
            	ArrayList<HashMap<String, Object>> arrEvents = (ArrayList<HashMap<String, Object>>)mDictAmount.get("events");
            	// A taking without events gets no reorder check, and the loop moves on to the next
            	// taking.
            	if(arrEvents == null || arrEvents.size() <= 0) {
            		continue;
            	}
            		
		            	// Reorder estimate: doseTaken starts at 1.0 and adds each event's amount
		            	// and part-pill fraction. One event "1" with part index 1 gives 1.0 + 1.5
		            	// = 2.5. bookingamount "30" then gives (int)(30 / 2.5) = 12, multiplied by
		            	// 5 active + 2 inactive days = 84, which is flagged when warndays is above
		            	// 84.
		            	double doseTaken = 1.0;	
		            	for(int y = 0; y < arrEvents.size(); ++y) {
		            		
		            		float ftot = Float.parseFloat((String)arrEvents.get(y).get("amount"));
		            		if(arrEvents.get(y).get("partpillidx").equals("1")) {
		            			ftot = (float)(ftot + 0.5);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("2")) {
		            			ftot = (float)(ftot + 0.25);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("3")) {
		            			ftot = (float)(ftot + 0.33);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("4")) {
		            			ftot = (float)(ftot + 0.75);
		            		}	
		            		doseTaken = doseTaken + ftot;				            
		            	}
		            	int tmp_days_available = (int)(Double.parseDouble((String)mDictAmount.get("bookingamount")) / doseTaken);
		            	tmp_days_available = tmp_days_available * (Integer.parseInt((String) rythmData.get("activedays"))
	    		    			+ Integer.parseInt((String) rythmData.get("inactivedays")));
		            	// warndays has to be a whole-number string, or the parse throws and this
		            	// block ends in its catch.
		            	if(tmp_days_available < Integer.parseInt((String)alarmsettings.get("warndays"))) {
		            		ApothekeMain.reorderids.add(""+mDictAmount.get("id"));
		            		ApothekeMain.reorderinfos.put("" + mDictAmount.get("id"), "" + arrData.get(x).get("name"));
		            		ApothekeMain.reorderpzn.put("" + mDictAmount.get("id"), "" + arrData.get(x).get("pzn"));
		            	}
		            	continue;
            	
            } catch(Exception ex) {
            }
			
            
            try {
            	ArrayList<HashMap<String, Object>> arrEvents = (ArrayList<HashMap<String, Object>>)arrData.get(x).get("events");
            	
            	if(arrEvents != null) {
            		
	            	if(arrEvents.size() > 0) {
		            	
		            	double doseTaken = 1.0;
		            	for(int y = 0; y < arrEvents.size(); ++y) {
		            		
		            		float ftot = Float.parseFloat((String)arrEvents.get(y).get("amount"));
		            		
		            		if(arrEvents.get(y).get("partpillidx").equals("1")) {
		            			ftot = (float)(ftot + 0.5);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("2")) {
		            			ftot = (float)(ftot + 0.25);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("3")) {
		            			ftot = (float)(ftot + 0.33);
		            		}
		            		if(arrEvents.get(y).get("partpillidx").equals("4")) {
		            			ftot = (float)(ftot + 0.75);
		            		}	
		            		doseTaken = doseTaken + ftot;				            
		            	}
		            	
		            	// Here bookingamount is parsed as an integer. Values written back by
		            	// runCalcAmount look like "30.0", which parseInt rejects, and the
		            	// exception is ignored below.
		            	int tmp_days_available = (int)(Integer.parseInt((String)arrData.get(x).get("bookingamount")) / doseTaken);
		            	tmp_days_available = tmp_days_available * (Integer.parseInt((String) rythmData.get("activedays"))
	    		    			+ Integer.parseInt((String) rythmData.get("inactivedays")));
		            	if(tmp_days_available < Integer.parseInt((String)alarmsettings.get("warndays"))) {
		            		ApothekeMain.reorderids.add(""+arrData.get(x).get("id"));
		            		ApothekeMain.reorderinfos.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("name"));
		            		ApothekeMain.reorderpzn.put("" + arrData.get(x).get("id"), "" + arrData.get(x).get("pzn"));
		            	}
		            
	            	}
            	}
            
            }catch(Exception ex) {}
            
		}
			}	
	
	}
	
	/**
	 * Stops the top-list loader, closes a pending search spinner and clears searching and
	 * fromBarcode. A result that arrives later is therefore not opened, and the next onResume
	 * reloads unless a scan result sets fromBarcode again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(loadTopList != null) {
			loadTopList.Cancel();
		}
		searching = false;
		if(DEBUG)System.out.println("---------------------Onpause Fragment searching false");
		    
		fromBarcode = false;
	    if(progressDialog != null) {
	    		progressDialog.dismiss();
	    		progressDialog = null;
	    }
	}
	
	/**
	 * Scanner-callback path: unlike handelBarcode, every data-matrix code is ignored without a
	 * dialog. Other codes lose a leading '-' or 'ß' and are searched with their code type as
	 * format.
	 */
	public void callBackBarcode(String readCode, String codeType) {
		
		fromBarcode = true;
		String ean = readCode;
		
		System.out.println("GotBarcode: "+ean.trim().replace(" ", "")+" - type - " + codeType);
		
		if(codeType.equals("DATA_MATRIX")) return;
		
		// drop a leading '-' or 'ß' from the scanned code
		if (ean.startsWith("-") || ean.startsWith("ß")) {
			ean = ean.substring(1);
		}
	
		searching = true;
		
		fromBarcode = true;
    			_searchStart(ean, codeType);
		
	}
	
	
	/**
	 * Same handling as the RESULT_OK branch of onActivityResult, for an intent passed in directly
	 * and without the request-code check; data must carry the extras.
	 */
	public void handelBarcode(Intent data) {
		fromBarcode = true;
		Bundle extras = data.getExtras(); 
		String ean = extras.getString("readCode") == null ? "" : extras.getString("readCode");
		String codeType = extras.getString("codeType") == null ? "" : extras.getString("codeType");
		
		System.out.println("GotBarcode: "+ean.trim().replace(" ", "")+" - type - " + codeType);
		
		//no Barcode Scan for DATA_MATRIX
		if (codeType.equals("DATA_MATRIX") && (ean.startsWith("MP") && ean.endsWith("#@"))) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(false);
			builder.setMessage(ean);
			builder.setTitle("Medikationsplan");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			
			return;
		}
		
		Pattern p = Pattern.compile("\"urls\":\\[(\"Task.([0-9]{3}.){5}[0-9]{2}/\\$accept\\?ac=[0-9a-f]{64}\")((,\"Task/([0-9]{3}.){5}[0-9]{2}.\\$accept\\?ac=[0-9a-f]{64}\")){0,2}\\]");
		Matcher m = p.matcher(ean.trim().replace(" ", ""));
		if (codeType.equals("DATA_MATRIX") && (ean.contains("Task") && ean.contains("ac") && m.find() )) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(false);
			builder.setMessage(ean.trim().replace(" ", ""));
			builder.setTitle("eRezept gefunden");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			
			return;
		}
		
		if(codeType.equals("DATA_MATRIX")) return;
		
		// drop a leading '-' or 'ß' from the scanned code
		if (ean.startsWith("-") || ean.startsWith("ß")) {
			ean = ean.substring(1);
		}
		
		searching = true;
		
		fromBarcode = true;
    			_searchStart(ean, codeType);
	}
	
	
	
	/**
	 * Sent only when fromBarcode is set, alongside the not-found dialog, with a fixed message
	 * extra.
	 */
	private void createNotFoundIntent() {
		Intent it = new Intent("com.example.ITEM_NOT_FOUND");
		it.putExtra("message", "Item not found");
		getContext().sendBroadcast(it);
	}
	
	/**
	 * Modal not-found dialog that only its OK button closes.
	 */
	private void showMsgNotFound() {
		String msg = getString(R.string.Sorrynoproductsfound_);
		String title = getString(R.string.Error);
		
		AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
        aldiag.setCancelable(false);    
        aldiag.setMessage(msg);   
        aldiag.setTitle(title); 
        aldiag.setNegativeButton("OK", new DialogInterface.OnClickListener()  
        {  
        	public void onClick(DialogInterface dialog, int id)  
        	{  
        		dialog.dismiss();			          		
        	}  
        });
        aldiag.create();
        aldiag.show();
	}

	    /**
	     * An entry counts as an error when its errorCode is non-empty; with showdialog set, the
	     * dialog shows "code: text". The return value does not depend on showdialog, so callers
	     * can test quietly first and show the dialog later.
	     */
	    private boolean isError(final HashMap<String, Object> dictionary, boolean showdialog)
	    {   
	       final String _errorCode = (String)dictionary.get("errorCode");
	       final String errorText = (String)dictionary.get("errorText");
	       if(_errorCode != null && _errorCode.length() > 0)
	       {
	          
	          if (showdialog)
	          {
	             final String message = ""+_errorCode + ": " +errorText;
	             
		        AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
		        aldiag.setCancelable(false);    
		        aldiag.setMessage(message);   
		        aldiag.setTitle("Error"); 
		        aldiag.setNegativeButton("OK", new DialogInterface.OnClickListener()  
		        {  
		        	public void onClick(DialogInterface dialog, int id)  
		        	{  
		        		dialog.dismiss();			          		
		        	}  
		        });
		        aldiag.create();
		        aldiag.show();
	          }
	          
	          return true;
	       }
	       else
	       {  
	          return false;
	       }
	    }
	
	/**
	 * Modal maintenance notice whose OK button closes the activity. Setting dialogWindowShown lets
	 * the handler process later messages normally.
	 */
	private void showMaintenance() {
		String msg = getResources().getString(R.string.maintenance);
		AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
		aldiag.setCancelable(false);
		aldiag.setTitle("Info");   
		aldiag.setMessage(msg);   
		aldiag.setNegativeButton("OK", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int id) { 
					dialog.cancel();
					try {
						getActivity().finish();
					}catch(Exception ex) {
						
					}
         	}  
	    });
	    aldiag.create();
	    aldiag.show();
		dialogWindowShown = true;
	}
	
	/**
	 * Modal update notice whose OK button opens the store page for this app's package.
	 */
	private void showAppUpdateNecessary() {
		String msg = getResources().getString(R.string.updateNecessary);
		AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
		aldiag.setCancelable(false);
		aldiag.setTitle("Info");   
		aldiag.setMessage(msg);   
		aldiag.setNegativeButton("OK", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int id) { 
					dialog.cancel();
					FragmentActivity act = getActivity();
					if(act != null) redirectToStore(act);
         	}  
	    });
	    aldiag.create();
	    aldiag.show();
		dialogWindowShown = true;
	}
	
	
	
	/**
	 * Tries the market URI first. When no app handles it, ActivityNotFoundException switches to
	 * the web address for the same package id.
	 */
	private void redirectToStore(Context context){
	    final String appPackageName = context.getPackageName();
	    try {
	        context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + appPackageName) ) );
	    } catch (ActivityNotFoundException anfe) {
	        context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + appPackageName) ) );
	    }
	}

	/**
	 * Explains the photo option; OK asks the helper for a camera image, and cancel just closes the
	 * dialog.
	 */
	private void showReceiptDialog() {
		String msg = "Hier können sie ein Rezept vorab für uns fotografieren. Wir schicken ihnen dann mit ihrer Bestellung einen Freiumschlag. So können wir ihre Bestellung vorbereiten und kann schneller bei Ihnen ankommen.";
		
		AlertDialog.Builder aldiag = new AlertDialog.Builder(getActivity());
        aldiag.setCancelable(false);    
        aldiag.setMessage(msg);   
        aldiag.setTitle("Info"); 
        aldiag.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()  
        {  
        	public void onClick(DialogInterface dialog, int id)  
        	{  
        		dialog.dismiss();			          		
        	}  
        }); 
        aldiag.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		 	public void onClick(DialogInterface dialog, int which) {
		 		ApothekeMain.helper.getCameraImage(getActivity());
				dialog.dismiss();
	        }
	    });
        aldiag.create();
        aldiag.show();
	}

	/**
	 * Takes effect only if called before onCreateView. onCreate can set the flag to true but never
	 * back to false.
	 */
	public void setParamIsStart(boolean isStart) {
		this.isStart = isStart;
	}
	
}
