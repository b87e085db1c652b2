/*
 * Shows one level of a product category tree: the child categories of the current node as tappable
 * rows, and the node's products in a ListView that pages in 30 at a time. onCreateView reads the
 * node, its name and the repeat flag from the arguments, builds the list and calls
 * loadCategoriesForNode, which starts a loadProductsTask for any non-root node. Each finished page
 * is appended to ListArray, handed to the adapter, and a SearchImageThreadCache pass fetches
 * thumbnails into ApothekeMain.iCache, posting refresh messages to MyInnerHandler. A query typed
 * in the search field or a tap on a product row runs a ProgressThread that fills clickArray off
 * the UI thread and then sends a dismiss message. On the handler's thread the handler closes the
 * progress dialog and opens a result fragment or an error or not-found dialog; tapping a category
 * adds a new instance of this fragment for that node.
 */
package com.selvaria.apotheke;

import android.annotation.SuppressLint;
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
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvaria.apotheke.CustomViews.RippleView;
import com.selvaria.apotheke.CustomViews.RippleView.OnRippleCompleteListener;
import com.selvaria.apotheke.Helper.FragmentUtils;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ListCategoriesFragment  extends Fragment {

	/**
	 * Gates some of the console traces in the click listener, the image task and getView; false
	 * leaves those off.
	 */
	boolean DEBUG = false;
	
	int resumed = 0;
	
	String cameFrom;
	
    private ListView lv;
    private CustomItemAdapter itemAdapter;
    /**
     * Products loaded so far for currentNode. After each page onPostExecute swaps this reference
     * for a grown list and points the adapter at it, so image tasks started earlier keep iterating
     * their own older list.
     */
    ArrayList<HashMap<String, Object>> ListArray;
    /**
     * Rows of the latest search, written by ProgressThread on its own thread and read by
     * MyInnerHandler after the dismiss message; onDestroy sets it to null.
     */
    ArrayList<HashMap<String, Object>> clickArray;
    
	/**
	 * Created and shown by _searchStart for each search and closed by the handler when the dismiss
	 * message arrives.
	 */
	ProgressDialog progressDialog;
	ProgressThread progressThread;
	
	
	/**
	 * Keys of the form pzn + "_small" for rows the current image task has already visited; getView
	 * uses a hit to show the placeholder instead of the spinner when the cache holds no bitmap.
	 * Cleared before every new image task.
	 */
	HashMap<String, String> searchedImages;
	/**
	 * The thumbnail task most recently started; asked to stop on a row tap and in onPause.
	 */
	SearchImageThreadCache ImageLoader;
	
	// Click on a product row: highlight it and search for its PZN (stored as the view id)
	private View.OnClickListener listClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(DEBUG){
			System.out.println("auf View geklickt!!!" + v.getId());
			}
			try{
			v.setBackgroundColor(0xFFAAAAAA);
			}catch (Exception e) {
			}
			// Kept so the handler can reset the highlight to white when the search finishes.
			currentView = v;
			
			  // The image task checks its flag before each row, so the loop ends at its next row.
			  if(ImageLoader!=null){
  				  ImageLoader.requestCancel();
  			  }
			
			// getView set the row id to the PZN parsed as an int, so the id turns back into
			// digits; leading zeros are lost, e.g. "01234567" comes back as "1234567", and search
			// pads it to eight digits again.
			ListCategoriesFragment.startSearch(  ListCategoriesFragment.this, v.getId()+"");
		}
	}; 
	
	/**
	 * The arguments may carry clickedCategory, currentCatName and repeat, all read in
	 * onCreateView.
	 */
	public static ListCategoriesFragment newInstance(Bundle args) {
		ListCategoriesFragment f = new ListCategoriesFragment();
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Group id of the category shown; "" is the root, which lists categories but loads no
	 * products.
	 */
	String currentNode = "";
	/**
	 * Title of the node; "" hides the parent button and shows the generic categories title.
	 */
	String currentCatName = "";
	/**
	 * Root view inflated in onCreateView; the loaders and tasks find their views through it, so it
	 * must exist before any of them runs.
	 */
	View mv;
	
	/**
	 * String flag, "true" only for the "all in" copy of a node: its subcategory rows are hidden
	 * and the product list stays visible.
	 */
	String repeat = "false";
	
	/**
	 * Paging window passed to loadProductsTask as from and to; it starts at 0 and 30 and moves by
	 * 30 after every full page, e.g. 0/30, then 30/60, then 60/90.
	 */
	int currentMaxElements = 30;
	int lastFromElements = 0;
	/**
	 * True from onPreExecute to onPostExecute of a page load, so getView does not start a second
	 * page at the same time.
	 */
	boolean productTaskRunning = false;
	/**
	 * Set once a page comes back empty; getView then starts no more pages.
	 */
	boolean endOfListReached = false;
	
	/**
	 * Set by the search field's action and cleared by the handler; true sends the result straight
	 * to the result screens without the error check, while a product row tap leaves it false.
	 */
	boolean searching = false;
		
	LayoutInflater myInflater = null;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, and holds the fragment only
	 * weakly so queued messages do not keep a destroyed fragment alive.
	 */
	public static class MyInnerHandler extends Handler {

		WeakReference<ListCategoriesFragment> mAct;

		public MyInnerHandler(ListCategoriesFragment activity){
			mAct = new WeakReference<ListCategoriesFragment>(activity);
		}
		@Override
		@SuppressLint("SuspiciousIndentation")
		public void handleMessage(Message msg) {
			
			
			if(mAct!= null){
				ListCategoriesFragment act = mAct.get();
			
				// Every message carries src and cmd; isDigitsOnly is set only by ProgressThread.
				String src =  msg.getData().getString("src");
				String cmd = msg.getData().getString("cmd");
				String isDigitsOnly = msg.getData().getString("isDigitsOnly");
				
				// Messages are dropped when the fragment is gone or detached, since the dialogs
				// and transactions below need an attached activity.
				if (act != null && act.isAdded()) {
					
				if(src.equals("ProgressThread") && cmd.equals("dismiss")){
				
					act.progressDialog.cancel();
					act.progressDialog.dismiss();
				
					// currentView is null when the search came from the text field; the empty
					// catch covers that case.
					try{
					act.currentView.setBackgroundColor(Color.WHITE);
					}catch(Exception e){
						
					}
					
					
					
					// A null or empty result goes straight to the not-found dialog.
					if(act.clickArray!= null && act.clickArray.size() !=0){	
							// Typed query: digits open the search result screen through
							// FragmentUtils and pass the rows to addPZN2SearchList; text adds a
							// ListSucheFragment on top of this one.
							if(act.searching ==true){
								if(isDigitsOnly.equals("true")){
									Bundle mBundle = new Bundle();
						    		mBundle.putSerializable("mArray", act.clickArray);
						    		mBundle.putString("from", act.getResources().getString(R.string.SearchResults));
						    		mBundle.putString("searchPZN", act.searchPZN);
						    		FragmentUtils.replaceSearchResultFragmentWithBackStack(act.getActivity(), mBundle);
							    
					            	ApothekeMain.helper.addPZN2SearchList(act.requireContext().getApplicationContext(), act.clickArray);
								}else if(isDigitsOnly.equals("false")){
									Bundle mBundle = new Bundle();
						    		mBundle.putSerializable("mArray", act.clickArray);
						    		mBundle.putString("from", act.getResources().getString(R.string.SearchResults));
						    		
						    		ListSucheFragment f = ListSucheFragment.newInstance(mBundle);
						    		FragmentManager fragmentMgr = act.getActivity().getSupportFragmentManager();
									FragmentTransaction fTrx = fragmentMgr.beginTransaction();
									fTrx.add(R.id.FrameContainer1,f,"ListSucheFragment");
									fTrx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									fTrx.commit();
								}
								// Reset so a later row tap takes the branch with the error check.
								act.searching = false;
							}else{	
								try{
									
									// The error check looks at the first row of the search
									// result, which is not empty here.
									if(!checkError(act,act.clickArray.get(0))){
								
										// Fewer than two rows also raises the not-found dialog;
										// the result screen is opened afterwards either way.
										if(act.clickArray.size() < 2){
							
											triggerMsgNotFound(act);
											
										}
							    
										Bundle mBundle = new Bundle();
							    		mBundle.putSerializable("mArray", act.clickArray);
							    		mBundle.putString("from", act.getResources().getString(R.string.SearchResults));
							    		mBundle.putString("searchPZN", act.searchPZN);
							    		FragmentUtils.replaceSearchResultFragmentWithBackStack(act.getActivity(), mBundle);
								    	ApothekeMain.helper.addPZN2SearchList(act.requireContext().getApplicationContext(), act.clickArray);
									}
								
								}catch(Exception e){
									
								}
							}
					}else{
						act.searching = false;
						triggerMsgNotFound(act);
					}
					
				}
				
				// The image task has visited a row; redrawing lets getView pick up the cached
				// bitmap or the placeholder.
				if(src.equals("imageThread") && cmd.equals("refresh")){
					getItemAdapter(act).notifyDataSetChanged();
					getListView(act).postInvalidate();
				}
				
				}
			}
		}
	}
	
	/**
	 * Returns true and shows a non-cancelable dialog when the row has a non-empty errorCode; the
	 * message reads "code: text", e.g. errorCode "E1" with errorText "busy" shows "E1: busy".
	 * Otherwise returns false and shows nothing.
	 */
	private boolean isError(HashMap<String, Object> json) {
		
		String errorCode = (String) json.get("errorCode");
		
		String errorMessage = (String) json.get("errorText");
		
		
		if(errorCode!= null && errorCode.length() > 0){
			String title = getString(R.string.Error) ;
			String errorText = errorCode + ": " + errorMessage;
		
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(false);
			builder.setMessage(errorText);
		    builder.setTitle(title);
		    builder.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
		    builder.create();
		    builder.show();
		    
		    return true;
		}
		return false;
	}


	View currentView;
	
	/**
	 * Both branches show the same spinner dialog and start a ProgressThread; state 0 for all-digit
	 * input, state 1 otherwise. Any exception ends the search without a dialog.
	 */
	private void _searchStart(String searchStr, String searchstrUvP){
		boolean isDigitsOnly = TextUtils.isDigitsOnly(searchStr);
		
		try{
			
			if(isDigitsOnly){
				// fails for numbers beyond int range, which ends the search silently
				Integer.parseInt(searchStr);
					
				progressDialog = new ProgressDialog(getActivity());
		    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	progressDialog.setMessage(getString(R.string.Loading___));
		    	progressDialog.show();
		    	progressThread = new ProgressThread(handler, 0);
		    	progressThread.searchStr = searchStr;
		    	
		    	synchronized (this) {
		    		
		    		progressThread.start();
		    	}
			}else{
				
					progressDialog = new ProgressDialog(getActivity());
			    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    	progressDialog.setMessage(getString(R.string.Loading___));
			    	progressDialog.show();
			    	progressThread = new ProgressThread(handler, 1);
			    	progressThread.searchStr = searchStr;
			    	synchronized (this) {
			    		
			    		progressThread.start();
			    	}
				
				
			}
		}catch(Exception e){
			
		}
		
	}
	
	String searchPZN = "";
	/**
	 * Checks and normalises the query before _searchStart: empty input and all-digit input longer
	 * than 8 show a note dialog with only a Cancel button and stop there.
	 */
	private void search(String searchStr){
		
		String searchstrUvP = "";
		String searchstr = searchStr;
		
		int searchstrlength = searchstr.length();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setCancelable(false);			
		alertDialogBuilder.setTitle(getString(R.string.Note));
		alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
			}
		});
		
		// Reset first so a text search leaves searchPZN empty in the handler's bundles.
		searchPZN = "";
		
		if(searchstrlength > 0){
			
			
			if(TextUtils.isDigitsOnly(searchstr)){
				try{
					
					String toAdd = "";
					// Example: "12345" gives charCountToAdd 3 and becomes "00012345"; for input
					// longer than 8 the value is negative and the length check returns first.
					int charCountToAdd =  8 - searchstrlength ;		
					
					if(searchstrlength > 8){
						alertDialogBuilder.setMessage(getString(R.string.PZNtoolong_PleaseCheckPZN));
				
						AlertDialog alertDialog = alertDialogBuilder.create();
		    			alertDialog.show();
		    			return;
					}
						
					// PZNs are padded with leading zeros to 8 digits
					for(int t=0; t<charCountToAdd; t++){
						toAdd += "0";
					}			
					searchstr = toAdd+searchstr;
					// Only a padded all-digit query is kept as searchPZN for the result screen.
					searchPZN = searchstr;
				}catch (Exception e) {
				}
			}
			
			_searchStart(searchstr, searchstrUvP);			
		
		}else{
			
			alertDialogBuilder.setMessage(getString(R.string.PleaseEnterArticleorPZN));
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	private void showMsgNotFound(){
		String title = getString(R.string.Error) ;
		String errorMessage = getString(R.string.Sorrynoproductsfound_);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setCancelable(false);
		builder.setMessage(errorMessage);
	    builder.setTitle(title);
		builder.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		builder.create();
		builder.show();
		
	}
	
	/**
	 * Static bridges into instance members, used by the static MyInnerHandler and by the
	 * listeners; each needs a live fragment instance.
	 */
	public static void triggerMsgNotFound( ListCategoriesFragment act){
		act.showMsgNotFound();
	}
	public static boolean checkError( ListCategoriesFragment act, HashMap o){
		return act.isError(o);
	}

    public static ListView getListView(ListCategoriesFragment act){
    	return act.lv;
    }
    public static CustomItemAdapter getItemAdapter(ListCategoriesFragment act){
    	return act.itemAdapter;
    }
    public static View.OnClickListener getClickListener(ListCategoriesFragment act){
    	return act.listClickListener;
    }
    public static void startSearch( ListCategoriesFragment act, String searchStr){
    	act.search(searchStr);
    }
    public static EditText getSearchEditText(ListCategoriesFragment act){
    	return act.searchtext;
    }
    
    
    
	
    /**
     * Holds the category rows; loadProductsTask later inserts the "all in" row at index 0.
     */
    LinearLayout contLL;
    
    /**
     * Rebuilds the category rows from the local database for node, then starts the first product
     * page unless this is the root. A null node or a null result leaves the view as inflated and
     * loads no products.
     */
    private void loadCategoriesForNode(String node){
    	if(node!=null){
    		
    		ArrayList<HashMap<String, String>> cursor = ApothekeMain.myDB.getCategoriesForNode(node);
    		
    		if(cursor!=null){
    		    
    			contLL = (LinearLayout) mv.findViewById(R.id.categoryListView);
    			contLL.removeAllViews();
    			
    				if(cursor.size() < 5){
    				}
    				
    				if(node.equals("")){
    					ScrollView sv = (ScrollView) mv.findViewById(R.id.scrollContainer);
    					RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) sv.getLayoutParams();  
    					RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 

    					sv.setLayoutParams(newParams);
    					sv.setLayoutParams(params); 
    					
        				
    				}else{
    					// A non-root node without children hides the scroll area, so only the
    					// product list shows.
    					if(cursor.size()  ==0){
    						ScrollView sv = (ScrollView) mv.findViewById(R.id.scrollContainer);
    						sv.setVisibility(View.GONE);
    					}else{
    						
    						
    						ScrollView sv = (ScrollView) mv.findViewById(R.id.scrollContainer);
    						RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) sv.getLayoutParams();  
    						RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT ); 
    						sv.setLayoutParams(newParams);
    						sv.setLayoutParams(params); 
    						
    					}
    				}
    				
    				// Walks the rows from last to first, so they appear in reverse of the order
    				// the database returned.
    				int itemCount = cursor.size();
    				for(int index=itemCount; index >0; index--){
    				    	HashMap<String, String> json = (HashMap<String, String>)cursor.get(index-1);
    				    	
    	    				// Rows without a name get no button.
    	    				if(json.get("name")!=null){
    	    				
    	    			        View catButtonContainer;
    	    			        catButtonContainer = getLayoutInflater().inflate(R.layout.custom_list_item_2, null);
    	    			      
    	    					catButtonContainer.setClickable(true);
    	    					// the description carries "group---name" for the click handler
    	    					catButtonContainer.setContentDescription((String) json.get("group")+"---"+(String) json.get("name"));
    	    					
    	    					catButtonContainer.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {												
										
										// data[0] is the group and data[1] the part of the name
										// before any further "---".
										String test = (String) v.getContentDescription();
										String[] data = test.split("---");
										
										
									
										String clickedCategory = (String) v.getContentDescription();
										
										Bundle bundle = new Bundle();
										bundle.putString("clickedCategory", data[0]);
										bundle.putString("currentCatName", data[1]);
										
										// Each tap adds a new fragment for the child node on top
										// of this one, without replacing it.
										ListCategoriesFragment clickedFragment = ListCategoriesFragment.newInstance(bundle);
										FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
										FragmentTransaction fTrx = fragmentMgr.beginTransaction();
										fTrx.add(R.id.FrameContainer1,clickedFragment,"ListCategoriesFragment");
										fTrx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
										fTrx.commit();
										
									}
								});
    	    					
    	    					TextView rowTextView = (TextView) catButtonContainer.findViewById(R.id.custom_list_itemTV);
    	    					String catName = (String) json.get("name") ;
    	    			        // Underscores are shown as ". ", e.g. "A_B" becomes "A. B".
    	    			        rowTextView.setText(catName.replace("_", ". "));
    	    			        
    	    			      	ImageView hasChildrenIV =(ImageView)catButtonContainer.findViewById(R.id.imageView19);
    	    			      	
    	    			      	// One extra database query per row decides the arrow; INVISIBLE
    	    			      	// keeps its space so the row texts stay aligned.
    	    			      	if(ApothekeMain.myDB.getCategoriesForNode((String) json.get("group")).size()==0){
    	    			      		hasChildrenIV.setVisibility(View.INVISIBLE);	
    	    			      	}
    	    			      	
    	    			      	
    	    			      	 contLL.addView(catButtonContainer);
    	    			      	 
    	    			      	
    				    	}
    	    				
    	    				
    				    }
    				
    				
    				   // The repeat copy hides the subcategories so that only products show.
    				   if(repeat.equals("true")){
    					   contLL.setVisibility(View.GONE);
    				   }else{
    					   contLL.setVisibility(View.VISIBLE);
    				   }
    				
    					// The first page is requested with from 0 and to 30; at the root only the
    					// spinner is hidden.
    					if(!currentNode.equals("")){
    						ProgressBar progressBar1 = (ProgressBar) mv.findViewById(R.id.loadingBar);
   			    		 	progressBar1.setVisibility(View.VISIBLE); 
   			    		 	
   			    		 	loadProductsTask task = new loadProductsTask(ApothekeMain.apiExchange,currentNode, lastFromElements, currentMaxElements);
   			    		 	task.execute();
    					}else{
    						ProgressBar progressBar1 = (ProgressBar) mv.findViewById(R.id.loadingBar); 
    						progressBar1.setVisibility(View.GONE); 
    					}
				   
    		}
    	}
    }
    
    
    /**
     * Drops the lists and tasks; onPause, which runs earlier in the lifecycle, has already asked
     * the image task to stop.
     */
    @Override
    public void onDestroy() {
   		ImageLoader = null;
   		progressThread = null;    		
   		searchedImages = null;
   		clickArray = null;
   		ListArray = null;
		super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	
    	if(ImageLoader!=null){
   			ImageLoader.requestCancel();
   		}
    	
    	super.onPause();
    }
    
    /**
     * Starts a fresh thumbnail pass each time the fragment comes back. Clearing searchedImages
     * first makes uncached rows show spinners until the new pass reaches them; on the first resume
     * ListArray is still empty, so the pass ends at once.
     */
    @Override
    public void onResume() {
    	
    	super.onResume();
    	
    	
    	searchedImages.clear();
    	ImageLoader = (SearchImageThreadCache) new SearchImageThreadCache(handler, ListArray).execute();
    }
    
    
    /**
     * Downloads missing thumbnails for each row of its list on a background thread into
     * ApothekeMain.iCache under pzn + "_small", and reports each visited index to the main thread
     * through publishProgress.
     */
    public class SearchImageThreadCache extends AsyncTask<Object, Object, Integer >{
		
		Handler mHandler;
		ArrayList<HashMap<String, Object>> mArray;
		/**
		 * volatile so a flag set on the main thread is seen by the loop in doInBackground, which
		 * checks it before each row.
		 */
		volatile boolean isCancelled = false;
		public SearchImageThreadCache(Handler h, ArrayList<HashMap<String, Object>> jsonArray){
			mHandler = h;
			mArray = jsonArray;
		}
		
		@Override
		public void onPreExecute() {
	
			super.onPreExecute();
		}
		
		@Override
		public void onProgressUpdate (Object... value) {
			
			try{
				
			
			if(value[0]!=null){
				int valInt = (Integer) value[0];
				searchedImages.put( mArray.get(valInt).get("pzn")+"_small",""+"");
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("src", "imageThread");
				b.putString("cmd", "refresh");
				b.putInt("view", valInt);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			}catch (Exception e) {
			}
			
						
		}
		
		public void requestCancel(){
			isCancelled = true;
		};
		
		@Override
		public Integer doInBackground(Object... arg0) {
			
			
				String baseUrl  = ApothekeMain.apiExchange.getImageUrl();
				
				 String entry = ""; 
				 

				 try{
				 // getResources needs an attached fragment; if it throws, the catch ends the pass.
				 float scaleFactor = getResources().getDisplayMetrics().density;
				 
				for(int index=0; index<mArray.size(); index++){		 
					
					 if(isCancelled){
						 return 1;
					 }
					
					
					Bitmap mIcon11 = null;
					
					Object[] prog = {null};
					
					// prefer the image size that fits the screen density, fall back to the other one
					if(scaleFactor > 1.0){
						// Example: density 2.0 tries image100x100 first, density 1.0 tries
						// image50x50 first; a value shorter than two characters counts as missing.
						entry = mArray.get(index).get("image100x100") == null ? "" : (String) mArray.get(index).get("image100x100");
						if(entry.length() < 2){
							entry = mArray.get(index).get("image50x50") == null ? "" : (String) mArray.get(index).get("image50x50");
						}
					}else{
						entry = mArray.get(index).get("image50x50") == null ? "" : (String) mArray.get(index).get("image50x50");
						if(entry.length() < 2){
							entry = mArray.get(index).get("image100x100") == null ? "" : (String) mArray.get(index).get("image100x100");
						}
					}
					
					if(DEBUG){
					 System.out.println(index + " Entry: " + entry + " Name: " + mArray.get(index).get("name") +  " " + mArray.get(index).get("image100x100"));
					}
					// Only uncached images are fetched; a null bitmap is not cached, so a later
					// pass tries that row again.
					if(entry.length() >0 ){
						entry = baseUrl+entry;
						 if(!ApothekeMain.iCache.isCached(mArray.get(index).get("pzn")+"_small")){
							 mIcon11 = ApothekeMain.helper.getImage(entry);
							
						 
							 if(mIcon11!=null){
								 ApothekeMain.iCache.cacheData(mIcon11, mArray.get(index).get("pzn")+"_small");
							 }
						 }	
					}
					// The row is marked as visited in onProgressUpdate even when no image exists
					// or the download failed, so getView shows the placeholder instead of a spinner.
					prog[0] = index;
					// publishProgress hands the index to onProgressUpdate on the main thread.
					publishProgress(prog);
						
					}
			} catch (Exception e) {
			}
			
			return 1;
		}

		@Override
	    public void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
		}
	}
    
    
    /**
     * Wires the listeners, reads the arguments, and creates searchedImages, the list and its
     * adapter before loadCategoriesForNode, which relies on mv, the adapter and the fields read
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
       this.myInflater = inflater;
    	
        mv = inflater.inflate(R.layout.categorylistfragment, container, false);
    	
       TextView tv = (TextView) mv.findViewById(R.id.aktionTV);
	    tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only an Apotheke host can show the hint; any other host ignores the tap.
				if(getActivity()!=null && getActivity() instanceof Apotheke){
			 
					Apotheke m=(Apotheke) getActivity();
					m.showAktionHinweis();
					
				}
			}
		});
	    
    	
    	RippleView barcodeErkennungRippleView = (RippleView) mv.findViewById(R.id.mainripple1);
	
		
		barcodeErkennungRippleView.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				 
				Bundle bundle = new Bundle();
				bundle.putString("from", getActivity().getApplicationContext().getString(R.string.Pharmacy2) );
				BarcodeScanMLkitFragment fragment = BarcodeScanMLkitFragment.newInstance(bundle);
				
		        // The host activity must implement BarcodeScanMLkitFragment.MyCallback, or this
		        // cast throws.
		        fragment.setCallback((BarcodeScanMLkitFragment.MyCallback) requireActivity());
				
				FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
				FragmentTransaction fTrx = fragmentMgr.beginTransaction();
				fTrx.add(R.id.FrameContainer1,fragment,"BarcodeScanMLkitFragment");
				fTrx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fTrx.commit();	
				
			}
		});		
		
		
		
		LinearLayout backLL = (LinearLayout) mv.findViewById(R.id.cate_nav_backbtnLL);
		backLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentUtils.removeFragments(requireActivity(), ListCategoriesFragment.class);
			}
		});
		
        
		Bundle b = getArguments();
		if(b!=null){
			// Missing keys fall back to the root node, an empty name and repeat "false".
			currentNode = b.get("clickedCategory") ==null ? "" :  (String) b.get("clickedCategory");
			currentCatName =b.get("currentCatName") ==null ? "" :  (String) b.get("currentCatName");
			
			
			repeat =b.get("repeat") ==null ? "false" :  (String) b.get("repeat");
		}
		
		searchedImages = new HashMap<String, String>();
		 searchtext = (EditText) mv.findViewById(R.id.EditText01);
       
		searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
					actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
					actionId == EditorInfo.IME_ACTION_DONE) {
					
					try{
						
						// A hardware Enter sends a down and then an up event; the down is consumed
						// here, so the search runs once, on the up event or on an IME action whose
						// event is null.
						if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
							return true;
						}
						// Tells the handler this result comes from the field, which skips the
						// error check.
						searching = true;
						
						ListCategoriesFragment.startSearch(  ListCategoriesFragment.this, ListCategoriesFragment.getSearchEditText(ListCategoriesFragment.this).getText().toString());
						
						searchtext.setCursorVisible(false);
						
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					    in.hideSoftInputFromWindow(ListCategoriesFragment.getSearchEditText(ListCategoriesFragment.this).getWindowToken(), 0);
					    
					}catch (Exception e) {
					}
					handled = true;
					
				}
				return handled;
			}
		});
		
		cateParentBtn = (ImageButton) mv.findViewById(R.id.cate_parentBtn);
		
		cateParentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cateBacktBtnAction();
			}
		});
		
		  currentCateNameTV   = (TextView) mv.findViewById(R.id.cate_Name);
		  currentCateNameTV.setText(currentCatName);
		
		// At the root there is no parent category, so the button is hidden and a generic title is
		// shown.
		if(currentCatName.equals("")){
			cateParentBtn.setVisibility(View.INVISIBLE);
			currentCateNameTV.setText(  getResources().getString(R.string.Kategorien));
		}
		
		
       lv = (ListView) mv.findViewById(R.id.catList);
       lv.setTextFilterEnabled(true);
       
       // Product taps are handled by the listener getView sets on each row; this one only logs
       // when DEBUG is on.
       lv.setOnItemClickListener(new OnItemClickListener() {
           public void onItemClick(AdapterView parent, View v, int position, long id) {
              HashMap<String, Object> o = (HashMap<String, Object>) lv.getItemAtPosition(position);
              
             if(DEBUG){
              System.out.println("Clicked : " + o.get("pzn"));
             }
           }
         });
       
    
       // Starts empty; loadProductsTask later swaps in larger lists and updates the adapter's
       // myArray.
       ListArray = new ArrayList<HashMap<String, Object>>();	
       
       itemAdapter = new CustomItemAdapter(getActivity(),
               R.layout.catlistitem, ListArray);
       lv.setAdapter(itemAdapter );
       
       lv.setDivider(null);
       lv.setDividerHeight(0);
		
		loadCategoriesForNode(currentNode );
      return mv;
       
    } 
    
    
    /**
     * Created with the fragment and shared by every ProgressThread and image task it starts.
     */
    final MyInnerHandler handler  = new MyInnerHandler(this);
    
    /**
     * Runs one search off the UI thread, stores its rows in clickArray, and only then sends the
     * dismiss message, so the handler reads the finished result.
     */
    public class ProgressThread extends Thread {
		
		Handler mHandler;
		String searchStr;
		
		private int State;
		
		public ProgressThread(Handler h, int state) {
			mHandler = h;
			State = state;

		}
		
		@Override
		public void run() {
		
			// state 0: PZN lookup, state 1: free text search
			if(State ==0){
				clickArray = new ArrayList<HashMap<String, Object>>();
				
				clickArray = ApothekeMain.apiExchange.getBlockedData(searchStr,0);
			}
			if(State ==1)
			{ 	
				clickArray = ApothekeMain.apiExchange.searchAllPZNData(searchStr);
			}
			
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			
			b.putString("src", "ProgressThread");
			b.putString("cmd", "dismiss");
			
		
			// Recomputed from searchStr, so it always agrees with the state _searchStart chose.
			if(TextUtils.isDigitsOnly(searchStr)){
				b.putString("isDigitsOnly", "true");
			}else{
				b.putString("isDigitsOnly", "false");
			}
			
			msg.setData(b);
			mHandler.sendMessage(msg);
			
		}

	}
    
    
    /**
     * Loads one page of products for a category in the background under apiex's read lock, then
     * appends it to the list on the main thread.
     */
    public class loadProductsTask extends AsyncTask<Object, Object, Integer >{
		
		
		String cat = "";
		int from = 0;
		int to = 30;
		ArrayList<HashMap<String, String>> categories = null;
		ArrayList<HashMap<String, Object>> products = null;
		APIexchange apiex;
		
		public loadProductsTask(APIexchange apiex,String cat, int from, int to){
			// Child categories are read here, on the thread that creates the task, to decide later
			// whether the "all in" row is needed.
			categories = ApothekeMain.myDB.getCategoriesForNode(cat);
			this.apiex = apiex;
			this.cat = cat;
			this.from = from;
			this.to = to;
			
			if(from > 0){
				// Any page after the first starts one past lastFromElements, e.g. from 30 becomes
				// 31 while to stays 60.
				this.from = this.from + 1;
			}
			
			System.out.println("Cat: " + cat + " from: " + from + " to:" + to);
		}
		
		@Override
		public void onPreExecute() {

			// Set on the main thread before the background work, so getView will not start a
			// parallel page.
			productTaskRunning = true;
			
			
			 ProgressBar progressBar1 = (ProgressBar) mv.findViewById(R.id.loadingBar); 
	        progressBar1.setVisibility(View.VISIBLE); 
	        		
			super.onPreExecute();
		}
		
		@Override
		public Integer doInBackground(Object... arg0) {
			
				try{
					
					apiex.getReadLock();
					
					// If the wait for the lock is interrupted, products stays null and
					// onPostExecute only hides the spinner.
					products = apiex.getProductsInCategory(cat, from, to);
					
			}catch (InterruptedException e) {
				System.out.println("TOPlist Exception get Readlock " + e.getLocalizedMessage());
			}finally{
				apiex.releaseReadLock();
			}
			
			return 1;
		}

		@Override
	    public void onPostExecute(Integer result) {

			ProgressBar progressBar1 = (ProgressBar) mv.findViewById(R.id.loadingBar); 
			progressBar1.setVisibility(View.GONE); 
			
			lv.setVisibility(View.VISIBLE);
			
			
			if(products!=null){
				
				// a full page of 30 means there may be more to load
				if(products.size() == 30){
					// Example: after a full first page the window moves from 0/30 to 30/60. A
					// shorter page leaves it unchanged, so getView's test lastFromElements ==
					// ListArray.size() fails and paging stops.
					lastFromElements = currentMaxElements;
					currentMaxElements = lastFromElements +30;
					
				}
				
				if(products.size() == 0){
					endOfListReached = true;
				}
				if(ListArray ==null){
					ListArray = new ArrayList<HashMap<String,Object>>();
				}
				// A non-empty list is copied before appending, so the list the adapter and any
				// running image task hold is not changed; the first page is a shallow clone of
				// products.
				if (ListArray.size()> 0) {
					ListArray = new ArrayList<HashMap<String, Object>>(ListArray);
					ListArray.addAll(products);
				}else{
					ListArray = (ArrayList<HashMap<String, Object>>) products.clone();
				}
				
				// The adapter reads myArray, so it has to point at the new list before
				// notifyDataSetChanged.
				getItemAdapter(ListCategoriesFragment.this).myArray = ListArray;
				getItemAdapter(ListCategoriesFragment.this).notifyDataSetChanged();

			    
			        getListView(ListCategoriesFragment.this).invalidate();
					
					try{
			        	searchedImages.clear();
			        	// The new pass covers the whole grown list; rows already in the cache are
			        	// only checked, not fetched again.
			        	ImageLoader = (SearchImageThreadCache) new SearchImageThreadCache(handler, ListArray).execute();
					}catch (Exception e) {
					}
			        
			        
			        // With subcategories and outside the repeat copy, products stay hidden and an
			        // "all in <name>" row opens a repeat copy of this node that shows them.
			        if(categories.size() != 0 && repeat.equals("false")){
		    			lv.setVisibility(View.GONE);
		    
		   			// isAdded guards getLayoutInflater and getResources once the fragment has left
		   			// its activity.
		   			if(isAdded()){
		    	
		    			View catButtonContainer;
		    			catButtonContainer = getLayoutInflater().inflate(R.layout.custom_list_item_2, null);
								
							
		    			TextView rowTextView = (TextView) catButtonContainer.findViewById(R.id.custom_list_itemTV);
		    			
		    			ImageView hasChildrenIV =(ImageView)catButtonContainer.findViewById(R.id.imageView19);
 			      		hasChildrenIV.setVisibility(View.INVISIBLE);	
		    			
		    			
		    			String catName = getResources().getString(R.string.allesin)  + " " + currentCatName ;
	    			    rowTextView.setText(catName);
	    			    catButtonContainer.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {												
							Bundle bundle = new Bundle();
							bundle.putString("clickedCategory", currentNode);
							bundle.putString("currentCatName", currentCatName);
							bundle.putString("repeat", "true");
							
							ListCategoriesFragment clickedFragment = ListCategoriesFragment.newInstance(bundle);
							FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
							FragmentTransaction fTrx = fragmentMgr.beginTransaction();
							fTrx.add(R.id.FrameContainer1,clickedFragment,"ListCategoriesFragment");
							fTrx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							fTrx.commit();
	  					}
	  				});
		    			
		    			// put the "all in category" entry in front of the existing category rows
		    			ArrayList<View> myLocalArray  = new ArrayList<View>();
		    			// Children are collected first, then re-added after the new row, keeping
		    			// their previous order.
		    			int childCount = contLL.getChildCount();
		    			for (int i=0; i < childCount; i++) {
		    					myLocalArray.add(contLL.getChildAt(i));
		    	   		}
		    			contLL.removeAllViews();
		    			contLL.addView(catButtonContainer, 0);
		    			for(View v : myLocalArray){
		    				contLL.addView(v);
		    				
		    			}
		    			
	 			      	 
		   			}else{
		    			lv.setVisibility(View.VISIBLE);
		    		}
		    	 }
				
			}
			
			// Cleared last, so a later redraw of the last row may start the next page.
			productTaskRunning = false;
			super.onPostExecute(result);
		}
	}
    
    
    /**
     * At the root, FragmentUtils removes fragments of this class; deeper down, only the fragment
     * that findFragmentById returns for FrameContainer1 is removed.
     */
    public void cateBacktBtnAction(){
    	
    	if(currentCatName.equals("")){
			FragmentUtils.removeFragments(requireActivity(), ListCategoriesFragment.class);
		}else{
			 FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
			 Fragment f = fragmentMgr.findFragmentById(R.id.FrameContainer1);
	        if (f != null) {
		        	FragmentTransaction fTrx = fragmentMgr.beginTransaction();
		        	fTrx.remove(f);
		        	fTrx.commit();
		     }
		}
    	
    }
    
    /**
     * Handles only the down event of the Back key and reports it as consumed; any other event
     * returns false.
     */
    public boolean onBackPressed( KeyEvent event){
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&     event.getAction() == KeyEvent.ACTION_DOWN) {
			
			cateBacktBtnAction();
			return true;
		}
    	
    	return false;
    }
    
    private EditText searchtext;
    TextView currentCateNameTV;
    ImageButton cateParentBtn ;
    
    
  
    /**
     * Binds product maps to catlistitem rows and starts the next page when the last row is bound;
     * myArray is replaced by loadProductsTask and must not be null.
     */
    public class CustomItemAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, Object>> myArray;
         public CustomItemAdapter(Context context,
                int resource, ArrayList<HashMap<String, Object>> arr) {
        	
        	myArray = arr;
        	
             
        }
          public int getCount() {
             return myArray.size();
        }
          public Object getItem(int position) {
             return myArray.get(position);
        }
          public long getItemId(int position) {
              return position;
         }
          
         @Override
         public View getView(int position, View convertView, ViewGroup parent){
        	 
        	 View v = null;
        	 
             try {
            	 HashMap<String, Object> jsonObj = myArray.get(position);
                	if (convertView == null) { 
                		v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.catlistitem, null);
                		 
                	}else{
                
                		v = convertView;
                	}
               
               
               // the PZN doubles as the view id, read back by the click listener
               if(jsonObj.get("pzn")!=null && ((String) jsonObj.get("pzn")).length() > 0){
            	   // The row's click listener turns this id back into a search string.
            	   v.setId(Integer.parseInt((String)jsonObj.get("pzn")));
            	   v.setOnClickListener(getClickListener(ListCategoriesFragment.this));
               }
               
               
               		 String priceStr =  (String) jsonObj.get("price") ;
               		 String price2Str =  (String) jsonObj.get("price2") ;
                   
            	   double priceD = 0.0;
            	   double price2D = 0.0;
            	   
            	   // Missing or malformed prices leave 0.0; price is parsed before price2, so a
            	   // bad price2 keeps the parsed price.
            	   try{
            	   priceStr = priceStr.replace(",", ".");
            	   priceD = Double.parseDouble(priceStr) ;
            	   price2D= Double.parseDouble(price2Str.replace(",", ".")) ;
            	   }catch (Exception e) {
            	   }
                   
                  
            	   int discount = 0;
            	   
            	   if(price2D > 0){
                	   // The discount is truncated toward zero, e.g. price 6.99 and price2 9.99
                	   // give 100 - 69.97 = 30.03, shown as 30.
                	   double discountD = 100.0 - ((priceD/price2D) *100.0);
                	   discount = (int) discountD; 
                   }
               
               TextView itemName = (TextView) v.findViewById(R.id.name);
               String productName = (String) jsonObj.get("name") ;
               itemName.setText(productName);
               	
               itemName.setSingleLine();
               itemName.setEllipsize(TruncateAt.END);
               itemName.setTextColor(Color.BLACK);
               
               
               TextView priceTV = (TextView) v.findViewById(R.id.name2);                    
               
               if(price2D > 0){
            	   TextView uvPTV = (TextView) v.findViewById(R.id.cate_item_uvp);
                   TextView priceTV2 = (TextView) v.findViewById(R.id.cate_item_price2);
                   uvPTV.setVisibility(View.VISIBLE);
                   priceTV2.setVisibility(View.VISIBLE);
                   // The list price is struck through with its dots turned into commas, e.g.
                   // "12.50" shows as "12,50 €".
                   priceTV2.setText(Html.fromHtml("<html><body><strike>"+(price2Str+" €").replace(".", ",")+"</strike></body></html>"));
               }else{
                   v.findViewById(R.id.cate_item_uvp).setVisibility(View.GONE);
                   v.findViewById(R.id.cate_item_price2).setVisibility(View.GONE);
               }
               
               // Example: priceD 7.5 becomes "7,50 €"; Locale.GERMANY supplies the comma.
               priceStr = String.format(Locale.GERMANY,"%.2f", priceD);
               priceStr += " €";       
               priceTV.setText(priceStr.replace(".", ","));
               priceTV.setSingleLine();
        
       			priceTV.setEllipsize(TruncateAt.END);
               
               TextView deliveryTV = (TextView) v.findViewById(R.id.name3);
               
                // A deliveryTime of "-1" selects the zurZeitNichtlieferbar text; any other value
                // selects sofortlieferbar.
                String deliveryStr = ((String) jsonObj.get("deliveryTime")).equals("-1") 
                		?
                		 getResources().getString(R.string.zurZeitNichtlieferbar)
                		:		
                         getResources().getString(R.string.sofortlieferbar);
                    
                deliveryTV.setText(deliveryStr);
           
                deliveryTV.setSingleLine();
                deliveryTV.setEllipsize(TruncateAt.END);
         
              float scaleFactor = getResources().getDisplayMetrics().density;
              
              String imgUrl ;
              
            	if(jsonObj.get("pzn")==null){
                	imgUrl = "";
            	}else{
            	imgUrl =  jsonObj.get("pzn") + "_small";
            	}
              
              
              if(DEBUG){
              System.out.println("Pos: " + position + "Produkt: " + jsonObj.get("name") + " Image: " + imgUrl);
              }
                
              // Reads the thumbnail the image task cached, sized at 30 scaled by density, e.g. 60
              // pixels at density 2.
              Bitmap tmpbm = ApothekeMain.iCache.retrieveBitmap(imgUrl, (int) (30 * scaleFactor), false);
              
    
              final ImageView img1;
              img1 = (ImageView) v.findViewById(R.id.img);
               int pos = position + 1;
          		
          		
          		TextView discountTV = (TextView) v.findViewById(R.id.cate_item_rabatte);
          		discountTV.setVisibility(View.GONE);
          		// Example: discount 25 shows as "- 25 %*"; the badge appears only when discount >
          		// 0 and the image area shows a picture or placeholder.
          		String discountStr = "- " + discount + " %*";
          		
          		
          		// last row shown: load the next page of products
          		if(pos == myArray.size() && !productTaskRunning){
          			
          			System.out.println("max:" + currentMaxElements + " List:" + ListArray.size() + " from: " + lastFromElements);
          			// Paging goes on only if every page so far was full, so lastFromElements has
          			// caught up with the list size, and no empty page has been seen.
          			if(lastFromElements == ListArray.size() && !endOfListReached){
          				loadProductsTask task = new loadProductsTask(ApothekeMain.apiExchange,currentNode, lastFromElements, currentMaxElements);
          				task.execute();
          			}
          			
          		}
          		
              // Three outcomes: a cached bitmap is shown; a row without a PZN, or one the image
              // task already visited, gets the placeholder; otherwise a spinner stays until the
              // task reports the row.
              if(tmpbm == null){            	  
            		if(imgUrl.length() > 0){
            			
            			if(searchedImages.containsKey(imgUrl)){
            					img1.setImageResource( R.drawable.dummy50x50 );
            				
            					ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.progress);
           					 	pb1.setVisibility(View.GONE);	
		              
           					 	img1.setVisibility(View.VISIBLE);
           					 	
           					 	if(discount > 0){
           					 		discountTV.setVisibility(View.VISIBLE);
           					 		discountTV.setText(discountStr);
           					 	}
                			}else{
							ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.progress);
							 	pb1.setVisibility(View.VISIBLE);
								     
							 	img1.setVisibility(View.GONE);
							 	discountTV.setVisibility(View.GONE);
								
                			}
                		}else{
                			img1.setImageResource( R.drawable.dummy50x50 );
        				
        					ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.progress);
       					 	pb1.setVisibility(View.GONE);	
          			              
       					 	img1.setVisibility(View.VISIBLE);
       					 	
       					 	if(discount > 0){
      					 		discountTV.setVisibility(View.VISIBLE);
      					 		discountTV.setText(discountStr);
      					 	}
                		}
              }else{
				img1.setImageBitmap(tmpbm);
				 
				ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.progress);
				 	pb1.setVisibility(View.GONE);	
	              
				 	img1.setVisibility(View.VISIBLE);
				 	
				 	if(discount > 0){
					 		discountTV.setVisibility(View.VISIBLE);
					 		discountTV.setText(discountStr);
					 	}
              }
             
               } catch (Exception e) {
               }
              
   
                 return v;
          }
        }

}
