/*
 * Shows HTML product texts taken from a map passed in the fragment arguments. onCreate copies
 * mDict, myOpt and from out of the bundle. onCreateView picks a tablet or phone layout, sets the
 * title from myOpt and loads the texts into WebViews, so onCreate must have run first. On a
 * tablet, infoText and longDescription appear side by side in two WebViews. On a phone, myOpt
 * selects one of them: "Information" shows infoText and "Beschreibung" shows longDescription. The
 * dismiss button and the back key both remove the fragment through FragmentUtils.removeFragments.
 */
package com.selvaria.apotheke;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;

import java.util.HashMap;

public class InformationFragment extends Fragment  {

    String myOpt;
    int width;
    String from;

    /**
     * Read for the keys infoText and longDescription, whose values are cast to String before being
     * placed into HTML.
     */
    HashMap<String,Object> mDict;
    boolean DEBUG = false;
    
	public InformationFragment(){
    }
    
    public static InformationFragment newInstance(Bundle arguments) {
    	InformationFragment fragment = new InformationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only ACTION_DOWN of the back key closes the fragment and returns true, while any other key
     * event returns false.
     */
    public boolean onBackPressed(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), InformationFragment.class);

            return true;
        }
        return false;
    }
    
    


   /**
    * The fragment needs an arguments bundle, as set by newInstance, because bundle.get is called
    * on it directly. mDict must be a HashMap stored under "mDict" for the unchecked cast to hold.
    */
   @SuppressWarnings("unchecked")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = this.getArguments();
      mDict = (HashMap<String,Object>) bundle.get("mDict");
      myOpt = (String) bundle.get("myOpt");
      from = (String) bundle.get("from");

   }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
    	View rootView;
        if (ApothekeMain.isTablet)
        	rootView = inflater.inflate(R.layout.informationfragment, container, false);
        else
     	   rootView = inflater.inflate(R.layout.information, container, false);

        // Reads the current display width in pixels into the width field.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        TextView title = rootView.findViewById(R.id.infoviewtitle);

        // myOpt must not be null, since equals is called on it. A value other than the two known
        // options keeps the title from the layout.
        if (myOpt.equals("Information")) title.setText(getResources().getString(R.string.Kurzbeschreibung));
        if (myOpt.equals("Beschreibung")) title.setText("Detail- & Pflichtinformationen");
        Button dismiss = rootView.findViewById(R.id.infoviewdismissbtn);
       AccessibilityHelper.makeViewAccessible(dismiss,getString(R.string.bf_cancenl_btn),true);
       dismiss.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               FragmentUtils.removeFragments(requireActivity(), InformationFragment.class);

           }
       });

        if (ApothekeMain.isTablet) {
        	WebView wv = (WebView) rootView.findViewById(R.id.webview);
    		// The body text is wrapped in a minimal HTML page with a fixed font and size and
    		// loaded with a null base URL. If infoText is missing, string concatenation inserts
    		// the word "null" into the page.
    		wv.loadDataWithBaseURL(null,"<html><body style=\"font-family:'helvetica'; font-size:14;\">" + (String) mDict.get("infoText") + "</body></html>", "text/html", "utf-8", null);
    		WebView wv2 =  (WebView) rootView.findViewById(R.id.webview2);
    		String htmlmsg= (String) mDict.get("longDescription");
            if(DEBUG) System.out.println("HTML: "+htmlmsg);
            wv2.loadDataWithBaseURL(null, "<html><body style=\"font-family:'helvetica'; font-size:14;\">" + htmlmsg +  "</body></html>", "text/html", "utf-8", null);
        } else {
        	// The phone layout has a single WebView, and myOpt decides which text fills it. For
        	// example, "Beschreibung" loads longDescription. Any other value leaves the view
        	// empty.
        	if (myOpt.equals("Information")) {
        		WebView wv = (WebView) rootView.findViewById(R.id.webview);
        		wv.loadDataWithBaseURL(null,"<html><body style=\"font-family:'helvetica'; font-size:14;\">" + (String) mDict.get("infoText") + "</body></html>", "text/html", "utf-8", null);
            }

            if (myOpt.equals("Beschreibung")) {
            	WebView wv =  (WebView) rootView.findViewById(R.id.webview);
            	String htmlmsg= (String) mDict.get("longDescription");
                if(DEBUG) System.out.println("HTML: "+htmlmsg);
                wv.loadDataWithBaseURL(null, "<html><body style=\"font-family:'helvetica'; font-size:14;\">" + htmlmsg + "</body></html>", "text/html", "utf-8", null); 
            }
        }

        return rootView;
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }
    

}
