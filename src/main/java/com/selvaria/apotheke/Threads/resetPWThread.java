/*
 * Asks the shop API to reset a customer's password on a background thread and reports the outcome
 * to a Handler. run holds the API read lock around doRequest and then posts isSuccess and error
 * together with the src and cmd tags.
 */
package com.selvaria.apotheke.Threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIshop;

public class resetPWThread extends Thread {
	Handler mHandler; 
	Context ctx;
	String email, error= "";
	boolean isSuccess = false;
	APIshop api;
	
	public resetPWThread(Handler handler, Context context, String xemail, APIshop XCS){
		this.mHandler = handler;
		this.email = xemail;
		this.api = XCS;
		this.ctx = context;
	}
	
	public void doRequest(){
		// The getId result is not checked; resetCustPassword alone decides success, and on failure
		// api.lastErr becomes the message.
		api.getId();
		this.isSuccess = api.resetCustPassword(email);
		if (!this.isSuccess) this.error = api.lastErr;
	}
	
	public void run() {
		try{
			api.getReadLock();
			this.doRequest();
		}catch(InterruptedException e){
			System.out.println("ResetPW Exception get Readlock "+e.getLocalizedMessage());
		}finally{
			api.releaseReadLock(); 
		}
		Message m = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("src", "resetPWThread");
		b.putString("cmd", "dismissPWThread");
		b.putBoolean("isSuccess", this.isSuccess);
		b.putString("error", this.error);
		m.setData(b);
		mHandler.sendMessage(m);
		
	}

	
}
