/*
 * Shows a titled text document in a WebView, loading it off the main thread behind a spinner
 * dialog. onCreate reads the title and document name from the arguments, and onCreateView shows
 * the dialog and starts a ProgressThread. That thread builds the page through getHtml into the
 * html field and posts a "dismiss" message, which MyInnerHandler uses to load the page and close
 * the dialog. getHtml builds an about page for the "system" document; otherwise it asks the server
 * for a newer text, passing the stored hash, and falls back to the locally stored copy.
 */
package com.selvaria.apotheke;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.Helper.AppInfo;
import com.selvaria.apotheke.Helper.FragmentUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BrowserFragment extends Fragment {

    WebView mWebView;
    View view;
    int fontSize;
    int width;
    String html,htmlText;
    boolean DEBUG=false;
    String cameFrom;
    String documentName;
    public String title;
    ProgressDialog progressDialog;
    /**
     * Created with the fragment, so its messages are handled on the looper of the thread that
     * constructed the fragment.
     */
    final MyInnerHandler handler = new MyInnerHandler(this);
    
    /**
     * Holds the fragment only weakly, so a pending message does not keep a closed fragment alive.
     * Messages are dropped once the fragment is no longer added.
     */
    public static class MyInnerHandler extends Handler {
        WeakReference<BrowserFragment> mAct;
        public MyInnerHandler(BrowserFragment activity) {
            mAct = new WeakReference<BrowserFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if(mAct != null){
            	BrowserFragment activity = mAct.get();
                if (activity != null && activity.isAdded()) {
                    if (msg != null) {
						if (activity.DEBUG) System.out.println("got message for handler");
                        Bundle data = msg.getData();
                        String cmd = data.getString("cmd") == null ? "" : data.getString("cmd");
                        if (cmd.equals("dismiss")) {
							if (activity.DEBUG) System.out.println("1");
							// html was written by the worker thread just before it sent this
							// message, so the page is complete here.
							activity.mWebView.loadDataWithBaseURL("", activity.html, "text/html", "utf-8", "");
							if (activity.DEBUG) System.out.println("2");
							activity.progressDialog.cancel();
							activity.progressDialog.dismiss();
							if (activity.DEBUG) System.out.println("3");
						}
                    }
                }
            }
        }
    };
    
    /**
     * Builds the page on its own thread because getHtml may contact the server, then signals the
     * handler with cmd "dismiss".
     */
    public class ProgressThread extends Thread {

		Handler mHandler;

        // Class constructor
        public ProgressThread(Handler h) {
            mHandler = h;
        }

        public void run() {
			html=fetchHtml(BrowserFragment.this);
            if(DEBUG) System.out.println("out of gethtml");
            // Send dismiss message to calling Activity and dismiss dialog
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("cmd", "dismiss");
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    
    }
    
    private String getHtml(){
        if (this.documentName.equals("system")) {
            AppInfo aboutInfo = new AppInfo();
            String apoName = getString(R.string.Pharmacy2);
            // Turns each "ae" in the device label into the HTML entity for ä.
            String deviceInfo = getString(R.string.Device).replace("ae", "&auml;");
            this.htmlText = aboutInfo.getHtml(apoName, deviceInfo);
            if (DEBUG) System.out.println("GetHTML : " + htmlText);
            if (this.htmlText != null) {
                 Date date = new Date();
                 SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.GERMANY);

                 String sCopyrightDate = "2000 - " + sdf.format(date);
                 this.htmlText = this.htmlText + "<br><br>Copyright &copy; " + sCopyrightDate + " Musterapotheke Beispielstadt - Versandapotheke. Alle Rechte vorbehalten.";
                 if (this.htmlText.length() > 0) {
                     return this.htmlText;
                 }
            }
        }

        // Uses the stored text's hash so the server can decide whether a newer text exists.
        HashMap<String, Object> localTexte = ApothekeMain.myDB.getText(documentName);
        String oldmd5 = (String)localTexte.get("md5Hash");
        String version = (String)localTexte.get("version");

		oldmd5 = (oldmd5 == null) ? "" : oldmd5;
        // An empty hash is sent when nothing is stored yet.
        HashMap<String, Object> onlinetexte = ApothekeMain.apiExchange.getText(documentName, oldmd5);

        String text="";
        String storedText = (localTexte.get("text") instanceof String) ? (String) localTexte.get("text") : "";
        try {
            // A null map or a non-String "text" lands in the catch; the stored text is used below.
            onlinetexte.put("type", documentName);
            text = (String)onlinetexte.get("text");
            if(DEBUG) System.out.println("got text: " + text);
        }catch (Exception e){
            // fall back to the stored text if the online text cannot be read
        }
        // A non-empty online text is saved, with its "type" set to the document name, and
        // displayed. A null or empty one shows the stored text, or "" if none is stored.
        if(text!=null){
			if(text.length()>0){
				if(DEBUG) System.out.println("set Text");
				ApothekeMain.myDB.setText(onlinetexte);
			}else{
				text=storedText;
			}
		}else{
			if(DEBUG) System.out.println("text is null");
				text=storedText;
		}
	
        // fontSize is spliced in with no unit; it is 14 unless setFontSize changed it before the
        // worker thread ran.
        return "<html><body style=\"font-family:'helvetica'; font-size:"+fontSize+";\">"+ text + " </body></html>";
    }

    public static String fetchHtml(BrowserFragment fragment) {
        return fragment.getHtml();
    }

	public static BrowserFragment newInstance(Bundle args){
		BrowserFragment fragment = new BrowserFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public boolean onBackPressed(KeyEvent event){
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    			&& (event.getAction() == KeyEvent.ACTION_DOWN))
    	{
			FragmentUtils.removeFragments(requireActivity(), BrowserFragment.class);
			return true;
    	}
    	else
    		return false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle b = this.getArguments();
		cameFrom=(String) b.get("from");
		title=(String) b.get("title");
		documentName=(String) b.get("document");
	}

    @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agb_lieferung_wiederr_daten_impre_layout, container, false);
		// Measuring the dimensions of the client
		// in pixels of the display device:
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

		if (DEBUG) Log.e("cameFrom:", "came from : "+ cameFrom+" Length: "+cameFrom.length());
		// Set before the worker thread starts, because getHtml reads it when it builds the page.
		fontSize = 14;
		ImageView cancel = (ImageView) view.findViewById(R.id.popUpView_cancelBtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtils.removeFragments(requireActivity(), BrowserFragment.class);
			}
		});

		TextView tTitle = (TextView) view.findViewById(R.id.popUpView_title);
		tTitle.setText(title);
		
		mWebView = (WebView) view.findViewById(R.id.popUp_webView);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading___));
		// The dialog is shown before the thread starts so it already exists when the "dismiss"
		// message cancels it.
		progressDialog.show();
		new ProgressThread(handler).start();
		
		return view;
		
    }

    @Override
    public void onDestroyView() {
        // Closes a spinner that is still showing when the view goes away before loading finishes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void setFontSize(int size){
    	fontSize=size;
    }

	
}
