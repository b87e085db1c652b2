/*
 * Loads a customer's order list on a background thread and hands it to a Handler. run takes the
 * API read lock, calls getOrderState, releases the lock, and then posts one message whose bundle
 * carries the fields error, ordererror and myArray that getOrderState fills in. getOrderState
 * first tries the customer id from AccountData with a verified token, and falls back to the email
 * and password stored in the local database. run does not read the int that getOrderState returns;
 * only the fields reach the handler.
 */
package com.selvaria.apotheke.Threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.R;
import com.selvaria.apotheke.common.auth.AccountData;

import java.util.ArrayList;
import java.util.HashMap;

public class getOrderStatus extends Thread{
	Handler mHandler;
	APIshop api;
	/**
	 * Message text for the handler; it stays null unless a failure branch sets it.
	 */
	private String error;
	private boolean ordererror;
	/**
	 * Order rows from api.getOrders, trimmed to at most 25 entries; null if no lookup ran or the
	 * last lookup returned null.
	 */
	private ArrayList<HashMap<String, Object>> myArray;
	private Context ctx;
	
	public getOrderStatus(Handler h, Context context, APIshop XCS) {
		this.mHandler = h;	
		this.api = XCS;
		this.ctx = context;
	}
	
	/**
	 * Same flow as the stored-credential part of getOrderState, except that it first requires
	 * api.getId() to return 0 and copies api.lastErr otherwise, has no AccountData path, and does
	 * not test the checkAccount response for null.
	 */
	@SuppressWarnings("unused")
	private int deprecated_getOrderState(){
		ordererror = false;
		int returnValue = 0;
		ArrayList<HashMap<String,Object>> orderData;
		int apiId = api.getId();
		if (apiId != 0){
			error = api.lastErr;
			ordererror = true;
			return 1;
		}
		HashMap<String,Object> loginData = ApothekeMain.myDB.getLoginData();
		String email = "";	
		String webPW = "";
		String customerId = "";
		String isEmailSaved = "";
		if (loginData.get("email") == null) email = ""; else email = (String) loginData.get("email");
		if (loginData.get("webPassword") == null) webPW = ""; else webPW = (String) loginData.get("webPassword");
		if (loginData.get("savePassword") == null) isEmailSaved = ""; else isEmailSaved = (String) loginData.get("savePassword");
		
		if (isEmailSaved.equals("1") && email.length() > 0 && webPW.length() >0){
			HashMap<String, Object> userdata = new HashMap<String, Object>();
			userdata.put("email", email);
			userdata.put("webPassword", webPW);
			HashMap<String,Object> xml_response = api.checkAccount(userdata);	
			@SuppressWarnings("unchecked")
			HashMap<String,Object> customer_data = (HashMap<String, Object>) xml_response.get("customer");	
			if (customer_data == null) {
				this.error = ctx.getString(R.string.ErrorCustomerId);
				this.ordererror = true;
				return 1;
			}
			if (customer_data.get("customerId") != null) customerId = (String) customer_data.get("customerId");
			if (customerId.length() > 0){
				orderData = api.getOrders(customerId);
				this.myArray = orderData; 
				if (this.myArray == null){
					this.error = api.lastErr;
					this.ordererror = true;
					return 1;
				}
				//LIMIT THE LIST TO THE LAST 25 ORDERS
				if (this.myArray.size() > 25){
					this.myArray.subList( 0, this.myArray.size() - 25 ).clear();
				}
			}else{
				this.error = ctx.getString(R.string.ErrorCustomerId);
				this.ordererror = true;
				return 1;
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns 0 on success, and also when no usable saved credentials exist; returns 1 when a
	 * lookup fails. In every case the outcome reaches run through error, ordererror and myArray.
	 */
	private int getOrderState(){
		ordererror = false;
		int returnValue = 0;
		ArrayList<HashMap<String,Object>> orderData;
		
		String customerId = AccountData.customerIdOrNull();

		// The fast path needs a non-empty stored customer id and a token that verifyJWT accepts;
		// if getOrders then returns null, control falls through to the saved-login path with
		// myArray left null.
		if (customerId != null && !customerId.isEmpty() && api.verifyJWT()) {
			orderData = api.getOrders(customerId);
			this.myArray = orderData;
			if(orderData != null) {
				//LIMIT THE LIST TO THE LAST 25 ORDERS
				if (this.myArray.size() > 25){
					// Removing the head keeps the tail: with 30 rows, subList(0, 5).clear() drops
					// indices 0 to 4 and keeps the 25 entries from index 5 on.
					this.myArray.subList( 0, this.myArray.size() - 25 ).clear();
				}
				return returnValue;
			}
		}
		
		HashMap<String,Object> loginData = ApothekeMain.myDB.getLoginData();
		String email = "";	
		String webPW = "";
		customerId = "";
		String isEmailSaved = "";
		if (loginData.get("email") == null) email = ""; else email = (String) loginData.get("email");
		if (loginData.get("webPassword") == null) webPW = ""; else webPW = (String) loginData.get("webPassword");
		if (loginData.get("savePassword") == null) isEmailSaved = ""; else isEmailSaved = (String) loginData.get("savePassword");
		
		// Saved credentials are used only when savePassword is "1" and both values are non-empty;
		// otherwise the method returns 0 with ordererror false and no error text, so the handler
		// receives whatever myArray already holds.
		if (isEmailSaved.equals("1") && email.length() > 0 && webPW.length() >0){
			HashMap<String, Object> userdata = new HashMap<String, Object>();
			userdata.put("email", email);
			userdata.put("webPassword", webPW);
			HashMap<String,Object> xml_response = api.checkAccount(userdata);	
			// A null response means checkAccount failed, and the reason is taken from api.lastErr.
			if (xml_response == null){
				this.error = api.lastErr;
				this.ordererror = true;
				return 1;
			}else{
				@SuppressWarnings("unchecked")
				HashMap<String,Object> customer_data = (HashMap<String, Object>) xml_response.get("customer");	
				// A response without a customer entry, or with an empty customerId, is reported
				// with the ErrorCustomerId string instead of an API message.
				if (customer_data == null) {
					this.error =  ctx.getString(R.string.ErrorCustomerId);
					this.ordererror = true;
					return 1;
				}
				if (customer_data.get("customerId") != null) customerId = (String) customer_data.get("customerId");
				if (customerId.length() > 0){
					orderData = api.getOrders(customerId);
					this.myArray = orderData; 
					if (this.myArray == null){
						this.error = api.lastErr;
						this.ordererror = true;
						return 1;
					}
					//LIMIT THE LIST TO THE LAST 25 ORDERS
					if (this.myArray.size() > 25){
						this.myArray.subList( 0, this.myArray.size() - 25 ).clear();
					}
				}else{
					this.error = ctx.getString(R.string.ErrorCustomerId);
					this.ordererror = true;
					return 1;
				}
			}
		}
		return returnValue;
	}
	
	public void run() {
		  try{
			  try{
				  api.getReadLock();
				  this.getOrderState();
			  }catch(InterruptedException e){
				 System.out.println("getOrderStatus Exception get Readlock "+e.getLocalizedMessage());
				 
			  }finally{
				  api.releaseReadLock();			  
			  }
			  // The fixed cmd and src values let the handler recognise this result; iserror is 1
			  // when ordererror is set, and array may be null.
			  Message m = mHandler.obtainMessage();
			  Bundle b = new Bundle();
			  b.putString("cmd", "dismissGetOrderStatus");
			  b.putString("src", "getOrderStatusThread");
			  b.putString("error", this.error);
			  b.putInt("iserror", (this.ordererror) ? 1 : 0);
			  b.putSerializable("array", myArray);
			  
			  m.setData(b);
			  mHandler.sendMessage(m);				  
			  
		  }catch(Exception e){
			  // failures while loading are reported so the waiting screen can be dismissed
			  try{
				  // This fallback message has no array key and uses the exception text as the
				  // error.
				  Message m = mHandler.obtainMessage();
				  Bundle b = new Bundle();
				  b.putString("cmd", "dismissGetOrderStatus");
				  b.putString("src", "getOrderStatusThread");
				  b.putString("error", e.toString());
				  b.putInt("iserror", 1);
				  m.setData(b);
				  mHandler.sendMessage(m);
			  }catch(Exception ignored){
				  // sending the result failed as well
			  }
		  }  

	}
}
