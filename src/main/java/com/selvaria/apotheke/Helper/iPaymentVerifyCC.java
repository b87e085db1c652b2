/*
 * Runs a credit-card preauthorisation through a WebView and reports the outcome to a Handler. The
 * constructor stores its arguments and at once calls runVerification. That method configures the
 * WebView, installs a client that watches redirects, and posts the request form to the payment
 * processor on the view's thread. When a redirect reaches the success page, or the cancel page
 * with an error status, the client parses the query string and sends one Bundle with cmd
 * verifyCCPayment. The msgSent flag makes every later redirect send nothing. The anonymous client
 * reads and sets instance fields through the static accessors.
 */
package com.selvaria.apotheke.Helper;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

public class iPaymentVerifyCC {

	private final String iPaymentCGILink = "https://ipayment.de/merchant/99999/processor/2.0/";
	private boolean DEBUG=false;
	/**
	 * Set when the first result message goes out and never cleared, so each instance reports at
	 * most one result.
	 */
	private boolean msgSent = false;
	private String cc_number;
	private String cc_expdate_month;
	private String cc_expdate_year;
	private String cc_check_code;
	private String addr_name;
	private int amount;
	private WebView wv;
	private Handler mHandler;
	private String cc_typ;
	
	
	
	public iPaymentVerifyCC(Handler mHandler,String cc_number,String cc_expdate_month,String cc_expdate_year,String cc_check_code, 
	String addr_name, WebView wv,int amount,String cc_typ) {
		this.mHandler=mHandler;
		this.cc_number=cc_number;
		this.cc_expdate_month=cc_expdate_month;
		this.cc_expdate_year=cc_expdate_year;
		this.cc_check_code=cc_check_code;
		this.addr_name=addr_name;
		this.wv=wv;
		this.amount=amount;
		this.cc_typ=cc_typ;
		// Work starts inside the constructor, so the Handler and WebView passed in must already be
		// usable.
		this.runVerification();
	}
	
	/**
	 * Characters that Uri.encode leaves unescaped when it encodes the form body, so separators
	 * such as & and = keep their meaning.
	 */
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	
	
	private void runVerification() {
		WebSettings webSettings = wv.getSettings();
	    webSettings.setJavaScriptEnabled(false);
	    webSettings.setAllowFileAccess(false);
	    // Lets the WebView store cookies from the processor's pages and send them back on the
	    // following requests.
	    CookieManager.getInstance().setAcceptCookie(true);
        wv.setWebViewClient(new WebViewClient() {
        	@Override 
        	public boolean shouldOverrideUrlLoading (WebView view, String url) {

        		if (DEBUG)  System.out.println ("Override URL Load: " + url);
        		// Everything after the first '?' is taken as the query; if there is no '?',
        		// indexOf gives -1 and the whole URL is parsed.
        		String paymentResultURL = url.substring(url.indexOf("?")+1);
        		String[] params = paymentResultURL.split("&");
        		String errorMsg="";
        		String transactionId="";
        		String status="";
        		// Parameters are matched by prefix and split at the first '=' only, so a value
        		// that contains '=' stays whole; "ret_status=ERROR" gives status ERROR. A later
        		// duplicate overwrites an earlier one, and a matching name with no '=' throws
        		// ArrayIndexOutOfBoundsException.
        		for (int i=0; i<params.length; i++) {
        			if(params[i].startsWith("ret_errormsg")) {
        				errorMsg=params[i].split("=", 2)[1];
        			}
        			if(params[i].startsWith("ret_status")) {
        				status=params[i].split("=", 2)[1];
        			}
        			if(params[i].startsWith("ret_trx_number")) {
        				transactionId=params[i].split("=", 2)[1];
        			}
        		}
		if (DEBUG) System.out.println("Response: ------------------------- "+paymentResultURL);

        		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
        		// Only the error message is URL-decoded; if decoding fails it keeps its raw form.
        		try {
        			errorMsg=URLDecoder.decode(errorMsg,"UTF-8");
        		}catch(Exception e) {
        			
        		}
        		
        		// Success is recognised by the page name anywhere in the URL, whatever ret_status
        		// says.
        		if (url.contains("ccsuccess.html")) {
        			b.putString("cmd", "verifyCCPayment");
        			b.putString("status", "SUCCESS");
        			b.putString("paymentTransId", transactionId);
        			b.putString("cc_typ", getCcTyp(iPaymentVerifyCC.this));
        			b.putString("errormsg", errorMsg);
        			msg.setData(b);
        			if (!isMsgSent(iPaymentVerifyCC.this)) {
        				markMsgSent(iPaymentVerifyCC.this);
        				mHandler.sendMessage(msg);
        			}
        		}
        		else if (url.contains("cccancel.html") && status.equals("ERROR")) {
        			b.putString("cmd", "verifyCCPayment");
        			b.putString("status", "ERROR");
        			b.putString("paymentTransId", transactionId);
        			b.putString("cc_typ", getCcTyp(iPaymentVerifyCC.this));
        			b.putString("errormsg", errorMsg);
        			msg.setData(b);
        			if (!isMsgSent(iPaymentVerifyCC.this)) {
        				markMsgSent(iPaymentVerifyCC.this);
        				mHandler.sendMessage(msg);
        			}
        		}
        		else {
        			// Other URLs load in the same view, so the redirect chain continues until a
        			// result page appears.
        			view.loadUrl (url);
        		}
        		return false;
            }
            	}
        );
        // The request is queued on the view's thread, after the client above is in place to catch
        // the processor's redirects.
        wv.post(new Runnable() {
        	@Override
        	public void run() {
        		
        		if (DEBUG) System.out.println("PostData: trx_typ=preauth&trxuser_id=99999&trxpassword=0&trx_amount=1234&trx_currency=EUR&trx_paymenttyp=cc&redirect_url=http://pharmacy-db.example/ccsuccess.html&silent=1&addr_name=Max Mustermann&cc_number=4111111111111111&cc_checkcode=123&cc_expdate_month=8&cc_expdate_year=2022&silent_error_url=http://pharmacy-db.example/cccancel.html");
        		// The form body is percent-encoded except for ALLOWED_URI_CHARS, so a space
        		// becomes %20, and the bytes of that encoded string form the POST body.
        		wv.postUrl(iPaymentCGILink, Uri.encode("trx_typ=preauth&trxuser_id=99999&trxpassword=0&trx_amount=1234&trx_currency=EUR&trx_paymenttyp=cc&redirect_url=http://pharmacy-db.example/ccsuccess.html&silent=1&addr_name=Max Mustermann&cc_number=4111111111111111&cc_checkcode=123&cc_expdate_month=8&cc_expdate_year=2022&silent_error_url=http://pharmacy-db.example/cccancel.html",ALLOWED_URI_CHARS).getBytes());
        	}
        });
	}
	
	/**
	 * These static accessors take the instance as an argument and expose its private fields,
	 * including msgSent, which they can read and set.
	 */
	public static boolean isDebug(iPaymentVerifyCC o) {
		return o.DEBUG;
	}
	
	public static String getCcTyp(iPaymentVerifyCC o) {
		return o.cc_typ;
	}
	
	public static Handler getHandler(iPaymentVerifyCC o) {
		return o.mHandler;
	}
	
	public static boolean isMsgSent(iPaymentVerifyCC o) {
		return o.msgSent;
	}
	
	public static WebView getWebView(iPaymentVerifyCC o) {
		return o.wv;
	}
	
	public static void markMsgSent(iPaymentVerifyCC o) {
		o.msgSent=true;
	}
	
}
