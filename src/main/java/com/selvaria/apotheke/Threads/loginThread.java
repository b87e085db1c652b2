/*
 * Checks a customer's email and password against the shop API on a background thread and, on
 * success, copies the returned customer record into the local database. run holds the API read
 * lock around doLogin and then posts one message with loginError and error to the handler. doLogin
 * validates the inputs, calls getId, calls checkAccount, and then writes, in this order, private
 * data, the contact address, the delivery address and finally the login credentials through
 * ApothekeMain.myDB. A failing step sets loginError to 1 and an error message and skips the later
 * steps.
 */
package com.selvaria.apotheke.Threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class loginThread extends Thread {
	Handler mHandler; 
	APIshop api;
	Context ctx;
	int loginError = 0; //0 == no login error, 1 == login error,
	/**
	 * Set at the end of doLogin, true only when every step succeeded; run does not send it.
	 */
	boolean savePassword = false;
	String email, webPassword, error = "";
	/**
	 * When true, progress is printed to standard output, with the password masked as three
	 * asterisks.
	 */
	boolean DEBUG = false;

	public loginThread(Handler handler, Context context, APIshop XCS, String xemail, String xwebPassword) {
		this.mHandler = handler;
		this.ctx = context;
		this.api = XCS;
		this.email = xemail;
		this.webPassword = xwebPassword;
	}
	
	//CHECK THE INPUTS//
	////////////////////
	private int checkAccountInputs(){
		// Returns 0 when email and password are both non-empty and 1 otherwise; a null email or
		// password throws NullPointerException inside the try, which is also mapped to 1.
		if (DEBUG) System.out.println("Inputs "+email+" - ***");
		int err = 0;
		try{
			err = (email.length() > 0) ? 0 : 1 ;
			if (err == 0) err = checkPwdInput();
			
		}catch (Exception e){
			err = 1;
		}			
		return err;
	}
	
	private int checkPwdInput(){
		int err = 0;
		err = (webPassword.length() > 0) ? 0 : 1 ;
		return err;
	}
	
	private void doLogin(){
		int LoginErr;		
		LoginErr = checkAccountInputs();
		if (LoginErr != 0){
			this.loginError = 1;
			this.error = ctx.getString(R.string.PleaseEnterInputs);
		}
		if (LoginErr == 0){			
			// Any getId result other than 0 counts as failure, with api.lastErr as the message.
			LoginErr = this.api.getId();
			if (LoginErr != 0){
				this.error = this.api.lastErr;
				this.loginError = 1;
			}else{
				String customerId = "";
				Date bd = null; //birthDay
				String imagePath = "";
				HashMap<String, Object> userdata = new HashMap<String, Object>();
				userdata.put("email", email);
				userdata.put("webPassword", webPassword);
				HashMap<String,Object> xml_response = api.checkAccount(userdata);	
				// A missing response or customer entry is reported as wrong email or password;
				// LoginErr is set too, so savePassword ends false.
				if (xml_response == null || xml_response.get("customer") == null){
					this.loginError = 1;
					this.error = ctx.getString(R.string.LoginErrorPleaseCheckEmailandPassword);
					LoginErr = 1;
				}else{
					@SuppressWarnings("unchecked") HashMap<String,Object> customer_data = (HashMap<String, Object>) xml_response.get("customer");	
					customerId = (String) customer_data.get("customerId");
					bd = (customer_data.get("dateOfBirth") == null) ? null : (Date) customer_data.get("dateOfBirth");
					imagePath = (customer_data.get("webLogin") == null) ? "" : (String) customer_data.get("webLogin");
					//Get The private Data
					@SuppressWarnings("unchecked") HashMap<String,Object> addresses = (HashMap<String, Object>) customer_data.get("addresses");
					@SuppressWarnings("unchecked") HashMap<String,Object> contactData = (HashMap<String, Object>) addresses.get("contactAddress");
					@SuppressWarnings("unchecked") HashMap<String,Object> deliveryData = (HashMap<String, Object>) addresses.get("deliveryAddress");
					if (DEBUG) System.out.println("Adresses "+addresses.size());
					// Missing contact or delivery maps are replaced with empty maps so that every
					// field below reads as an empty string.
					if (contactData == null) { if (DEBUG) System.out.println("contactAddress null"); contactData = new HashMap<String, Object>(); }
					if (deliveryData == null) { if (DEBUG) System.out.println("deliveryAddress null"); deliveryData = new HashMap<String, Object>(); }
					// Each absent field defaults to an empty string, and empty strings are left
					// out of the maps written below, so the stored records hold only fields the
					// server sent.
					String salutation = (contactData.get("salutation") == null) ? "" : (String) contactData.get("salutation");
					String title = (contactData.get("title") == null) ? "" : (String) contactData.get("title");
					String firstName = (contactData.get("firstName") == null) ? "" : (String) contactData.get("firstName");
					String lastName = (contactData.get("lastName") == null) ? "" : (String) contactData.get("lastName");
					String company = (contactData.get("company") == null) ? "" : (String) contactData.get("company");
					String name = (contactData.get("name") == null) ? "" : (String) contactData.get("name");
					String name2 = (contactData.get("name2") == null) ? "" : (String) contactData.get("name2");
					String name3 = (contactData.get("name3") == null) ? "" : (String) contactData.get("name3");
					String addressAddition = (contactData.get("addressAddition") == null) ? "" : (String) contactData.get("addressAddition");
					String street = (contactData.get("street") == null) ? "" : (String) contactData.get("street");
					String streetNumber = (contactData.get("streetNumber") == null) ? "" : (String) contactData.get("streetNumber");
					String zipCode = (contactData.get("zipCode") == null) ? "" : (String) contactData.get("zipCode");
					String city = (contactData.get("city") == null) ? "" : (String) contactData.get("city");
					String country = (contactData.get("countryCode") == null) ? "" : (String) contactData.get("countryCode");
					String phone = (contactData.get("phone") == null) ? "" : (String) contactData.get("phone");
					if (DEBUG) System.out.println("Data: "+salutation+"-"+title+"-"+firstName+"-"+lastName+"-"+company+"-"+name+"-"+street);
					
					HashMap<String,Object> pdata = new HashMap<String,Object>();
					// Salutation and title text are turned into ids by database lookups; titleId
					// is stored only when the title text itself is non-empty.
					String salutationId = ""+ApothekeMain.myDB.getSalutationIdFrom(salutation);
					String titleId = ""+ApothekeMain.myDB.getTitleIdFrom(title);
					if (customerId.length() > 0) pdata.put("customerId", customerId);
					if (salutationId.length() > 0) pdata.put("salutationId", salutationId);
					if (title.length() > 0) pdata.put("titleId", titleId);
					if (firstName.length() > 0 ) pdata.put("firstName", firstName);
					if (lastName.length() > 0 ) pdata.put("lastName", lastName);				
					if (company.length() > 0 ) pdata.put("company", company);
					if (name.length() > 0 ) pdata.put("name", name);
					if (name2.length() > 0 ) pdata.put("name2", name2);
					if (name3.length() > 0 ) pdata.put("name3", name3);
					if (bd != null) pdata.put("dateOfBirth", bd);
					ApothekeMain.myDB.setPrivateData(pdata);				
					Objects.toString(ApothekeMain.myDB.getPrivateData());
					
					//CONTACTADRESS						
					HashMap<String,Object> cdata = new HashMap<String,Object>();						
					// The contact address stores streetNumber under number, converts countryCode
					// to a countryId, and stores the webLogin value under email.
					if (name.length() > 0 ) cdata.put("name", name);
					if (name2.length() > 0 ) cdata.put("name2", name2);				
					if (name3.length() > 0 ) cdata.put("name3", name3);
					if (addressAddition.length() > 0 ) cdata.put("addressAddition", addressAddition);
					if (street.length() > 0 ) cdata.put("street", street);
					if (streetNumber.length() > 0 ) cdata.put("number", streetNumber);
					if (zipCode.length() > 0 ) cdata.put("zipCode", zipCode);
					if (city.length() > 0 ) cdata.put("city", city);
					String countryId = ""+ApothekeMain.myDB.getCountryIdFrom(country);
					if (countryId.length() > 0 ) cdata.put("countryId", countryId);
					if (imagePath.length() > 0 ) cdata.put("email", imagePath);
					if (phone.length() > 0 ) cdata.put("phone", phone);
					ApothekeMain.myDB.setContactData(cdata);
					Objects.toString(ApothekeMain.myDB.getContactData());
					
					//DELIVERYADRESS
					salutation = (deliveryData.get("salutation") == null) ? "" : (String) deliveryData.get("salutation");
					salutationId = ""+ApothekeMain.myDB.getSalutationIdFrom(salutation);
					
					// Delivery names map differently from the contact address: firstName goes to
					// name, lastName to name2 and company to name3, and no title or phone is kept.
					firstName = (deliveryData.get("firstName") == null) ? "" : (String) deliveryData.get("firstName");
					lastName = (deliveryData.get("lastName") == null) ? "" : (String) deliveryData.get("lastName");
					company = (deliveryData.get("company") == null) ? "" : (String) deliveryData.get("company");
					addressAddition = (deliveryData.get("adressAddition") == null) ? "" : (String) deliveryData.get("adressAddition");
					street = (deliveryData.get("street") == null) ? "" : (String) deliveryData.get("street");
					streetNumber = (deliveryData.get("streetNumber") == null) ? "" : (String) deliveryData.get("streetNumber");
					zipCode = (deliveryData.get("zipCode") == null) ? "" : (String) deliveryData.get("zipCode");
					city = (deliveryData.get("city") == null) ? "" : (String) deliveryData.get("city");
					country = (deliveryData.get("countryCode") == null) ? "" : (String) deliveryData.get("countryCode");
					HashMap<String,Object> ddata = new HashMap<String,Object>();
					// The delivery salutationId is stored only when the delivery salutation text
					// is non-empty.
					if (salutation.length() > 0) ddata.put("salutationId", salutationId);
					if (firstName.length() > 0) ddata.put("name", firstName);
					if (lastName.length() > 0) ddata.put("name2", lastName);
					if (company.length() > 0) ddata.put("name3", company);
					if (addressAddition.length() > 0) ddata.put("addressAddition", addressAddition);
					if (street.length() > 0) ddata.put("street", street);
					if (streetNumber.length() > 0) ddata.put("number", streetNumber);
					if (zipCode.length() > 0) ddata.put("zipCode", zipCode);
					if (city.length() > 0) ddata.put("city", city);
					countryId = ""+ApothekeMain.myDB.getCountryIdFrom(country);
					if (countryId.length() > 0) ddata.put("countryId", countryId);
					ApothekeMain.myDB.setDeliveryData(ddata);
					Objects.toString(ApothekeMain.myDB.getDeliveryData());
										
					// Credentials are saved last, after all three record writes, and marked with
					// savePassword "1", which getOrderStatus requires before reusing them.
					saveLoginData();
				}				
			}
		}
		this.savePassword = (LoginErr == 0) ? true : false;
	}
	
	/**
	 * Stores the email and password the user typed, not values from the server; empty inputs are
	 * written as empty strings.
	 */
	private void saveLoginData(){
		HashMap<String,Object> data = new HashMap<String,Object>();
		if (email.length() > 0) data.put("email", email);else data.put("email", "");
		if (webPassword.length() > 0) data.put("webPassword", webPassword);else data.put("webPassword", "");
		data.put("savePassword", "1");
		ApothekeMain.myDB.setLoginData(data);
		Objects.toString(ApothekeMain.myDB.getLoginData());
	}
	
	public void run() {
		try{
			api.getReadLock();
			this.doLogin();
	    }catch(InterruptedException e){
	 	   System.out.println("LoginThread Exception get Readlock "+e.getLocalizedMessage());
	 	   
	    }finally{
	    	api.releaseReadLock(); 
	    }
		// The message is sent even when the lock wait was interrupted; doLogin then did not run,
		// so loginError stays 0 and error stays empty.
		Message m = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("cmd", "dismissLogin");
		b.putString("src", "loginThread");
		b.putInt("loginError", this.loginError);
		b.putString("error", this.error);
		m.setData(b);
		mHandler.sendMessage(m);
		

	}
}
