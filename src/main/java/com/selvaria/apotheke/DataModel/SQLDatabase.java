package com.selvaria.apotheke.DataModel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Class-local status codes, not SQLite's own result codes. Callers compare results against these
 * two values only.
 */
public class SQLDatabase {
	
	static final int SQLITE_OK=1;
    static final int SQLITE_ERROR=0;
 
    boolean DEBUG = false; // <-- zur Entwicklung bzw Fehlersuche 'true' setzen !!!! für "PRODUKTION" auf 'false'
    
    private String defK;
    private String defK2;
    
    String dbName;
    
    String dbPath;
    
    
    String sqlCmd; // <-- die ausgeführte oder zur Ausführung gegebene Abfrage im String
    SQLiteDatabase myDB = null;
    ArrayList<HashMap<String, Object>> myArray = new ArrayList<HashMap<String, Object>>();
    
	private Context context;
	int versionDB;
	int versionApp;
	
	private Semaphore readLock = new Semaphore(1);
	
    // Constructor
    public SQLDatabase(Context context){
    	
    	this.context = context;
    	
    	dbName = "bookmark.db";
    	
		String locPath = context.getFilesDir().getPath();
		// The databases folder is a sibling of the files folder, e.g. "/x/files" gives
		// "/x/databases/".
		dbPath = locPath.substring(0,	locPath.lastIndexOf("/"))	+ "/databases/";
		
		boolean isOpened = false;
		
		// These two strings are built in several steps spread over the constructor, so they hold
		// their final values only after it returns.
		defK = "gLKe35"; 
		defK2 = "64dfg#";
		
		defK = defK + "#_3265!";
		
		
	try{
		// Any failure to open counts as "no database", so an existing file that cannot be opened
		// is overwritten by the asset copy.
		isOpened = this.checkDataBase();
	}catch(Exception e){
		isOpened =  false;
	}
	if(isOpened){
		if(DEBUG) System.out.println("DB exists!!!");
	}else{
		try {
			if(DEBUG) System.out.println("DB not exists!!!");
			this.copyDataBase();
		} catch (Exception e) {
			// Thrown as Error, not Exception, so construction stops here and no half-set-up
			// instance is returned.
			throw new Error("Error copying database "+ e);
		}
	}
	
	// updaten der DB auf eine höhere Versionsnummer ?
	updateDB();
	
	defK2 = defK2 + "hfas!45";
	
	
	
	defK = defK + "3hXde#";
	
	defK2 = defK2 + "jOI3iP)";
    	
    }
    
    
    
    
    
    /**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;

		try{
			String myPath = dbPath + dbName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			//database does't exist yet.
			if(DEBUG) System.out.println(e.getMessage());
		}

		if(checkDB != null){
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}
	
	/**
	 * Copies the database from the local assets folder into the databases folder of the app.
	 * This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException{

		File dirPath = new File(dbPath);
		
		if(!dirPath.exists()){
			dirPath.mkdir();
			dirPath.createNewFile();
		}
		
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(dbName);

		// Path to the target db
		String outFileName = dbPath + dbName;

		//Open the target db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// Copies 1024 bytes at a time until read reports end of stream.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		
		if(DEBUG) System.out.println("DB copied!!!!");
	}
    
  /**
   * The returned list always starts with an empty map, added before any query. An empty cart makes
   * the first read from the cursor throw, so the method returns null rather than a list with only
   * that map.
   */
  public ArrayList<HashMap<String, Object>> _getAllFromShoppingCart(){
    ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
    
    sqlCmd = "SELECT pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,count,price,price2,price3,taxCode,deliveryTime,imgData, accessCode,taskID FROM shoppingcart ORDER BY name";
    
    
    int thisResult = SQLITE_ERROR;
    Cursor cPZN = null;
    HashMap<String, Object> thisEntry = new HashMap<String, Object>();
    retList.add(thisEntry);
    int dbState = open();
    if(dbState == SQLITE_OK){
    	try {
    		cPZN = myDB.rawQuery(sqlCmd, null);
    		
    		int  iId = cPZN.getColumnIndex("pzn");
    		int  iName = cPZN.getColumnIndex("name");
    		int  iName2 = cPZN.getColumnIndex("name2");
    		int  iName3 = cPZN.getColumnIndex("name3");
    		int  iInfoText = cPZN.getColumnIndex("infoText");
    		int  iLongDescription = cPZN.getColumnIndex("longDescription");
    		
    		int  iPdf = cPZN.getColumnIndex("pdf");
    		int  iPdfSize = cPZN.getColumnIndex("pdfSize");
    		int  iCount = cPZN.getColumnIndex("count");
    		
    		
    		int  iPrice = cPZN.getColumnIndex("price");
    		int  iPrice2 = cPZN.getColumnIndex("price2");
    		int  iPrice3 = cPZN.getColumnIndex("price3");
    		
    		int  iTaxCode = cPZN.getColumnIndex("taxCode");
    		int  iDeliveryTime = cPZN.getColumnIndex("deliveryTime");

    		int iImgData = cPZN.getColumnIndex("imgData");

    		int  iAccessCode = cPZN.getColumnIndex("accessCode");

    		int  iTaskID = cPZN.getColumnIndex("taskID");
    		
    		// Rows are walked from last to first, so after the leading empty map the entries are
    		// in descending name order.
    		cPZN.moveToLast();
    		do{
    			thisEntry = new HashMap<String, Object>();
    			
    			String sP = cPZN.getString(iId);
    			
    			thisEntry.put("pzn",sP);
    			thisEntry.put("name",cPZN.getString(iName));
    			thisEntry.put("name2",cPZN.getString(iName2));
    			thisEntry.put("name3",cPZN.getString(iName3));
    			thisEntry.put("infoText",cPZN.getString(iInfoText));
    			thisEntry.put("longDescription",cPZN.getString(iLongDescription));
    			
    			thisEntry.put("pdf",cPZN.getString(iPdf));
    			thisEntry.put("pdfSize", cPZN.getInt(iPdfSize));
    			thisEntry.put("count", cPZN.getInt(iCount));
    			// Formatted with the German locale, so 3.5 becomes "3,50".
    			String sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice));
    			sPrice.replace('.',',');
    			
    			thisEntry.put("price",sPrice);
    			
    			sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice2));
    			sPrice.replace('.',',');
    			thisEntry.put("price2",sPrice);
    			
    			sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice3));
    			sPrice.replace('.',',');
    			thisEntry.put("price3",sPrice);
    			
    			// Stored as the text of a double, so a tax code of 7 becomes "7.0".
    			thisEntry.put("taxCode",""+cPZN.getDouble(iTaxCode));
    			
    			thisEntry.put("deliveryTime",""+cPZN.getInt(iDeliveryTime));
    			
    			byte[] ba = cPZN.getBlob(iImgData);
    			// A row with an empty image blob gets no "imgData" key at all.
    			if(ba.length > 0){
        			thisEntry.put("imgData",ba);
        			
    			}else{
    				if(DEBUG) System.out.println("kein Bild zu PZN: "+sP);
    				
    			}
    			
    			
    			
    			thisEntry.put("accessCode",cPZN.getString(iAccessCode));
    			thisEntry.put("taskID",cPZN.getString(iTaskID));
    			
        		retList.add(thisEntry);
        		
    		}while(cPZN.moveToPrevious());
    		
        	cPZN.close();
        	thisResult =  SQLITE_OK;
    	}catch(Exception e){
    		thisResult = SQLITE_ERROR;
    	}
    	
    	if(cPZN != null) if(!cPZN.isClosed()){
    		cPZN.close();
    	}
    }

    close();
    
    // Any query failure turns the whole result into null.
    if(thisResult != SQLITE_OK){
  	  retList = null;
    }	
      
    return retList;
  }
  
  
  public int _getCountOfAllArticleInShoppingCart(){
	    int retVal = 0;
	    Cursor c = null;
	    int dbState = SQLITE_ERROR;
	    
	    boolean ok = false;
	    
	    // An aggregate query always returns exactly one row, so moveToLast has a row to land on.
	    sqlCmd = "SELECT SUM(count) FROM shoppingcart";
	      dbState = open();
	      if(dbState == SQLITE_OK){
	      	
	 	    	try {
		    		c = myDB.rawQuery(sqlCmd, null);
		    		c.moveToLast();
		    		retVal = c.getInt(0);
		    		c.close();
		    		ok = true;
	 	    	}catch(Exception e){
	 	    		if(DEBUG) System.out.println(e.getMessage());
	 	    		ok = false;
	 	    	}
	 	    	
	 	    	if(c != null) if(!c.isClosed()){
	 	    		c.close();
	 	    	}
	      }

	      close();
	      
	      // Any failure is reported as 0, the same as an empty cart.
	      if(!ok){
	    	  retVal = 0;
	      }	
	      
	    return retVal;
	  }
  
  
  /**
   * Null fields become "", so every listed column is written and an empty value overwrites what
   * was stored. Single quotes are doubled for the SQL literal, e.g. O'Neil is written as O''Neil.
   */
  public int _oldsetContactData(HashMap<String, Object> mIn){
	    int retVal = SQLITE_ERROR;
	    
	    String name;
	    if(mIn.get("name") == null){
	    	name = "";
	    }else{
	    	name = ((String)mIn.get("name")).replace("'", "''");
	    }

	    String name2;
	    if(mIn.get("name2") == null){
	    	name2 = "";
	    }else{
	    	name2 = ((String)mIn.get("name2")).replace("'", "''");
	    }

	    String name3;
	    if(mIn.get("name3") == null){
	    	name3 = "";
	    }else{
	    	name3 = ((String)mIn.get("name3")).replace("'", "''");
	    }

	    String street;
	    if(mIn.get("street") == null){
	    	street = "";
	    }else{
	    	street = ((String)mIn.get("street")).replace("'", "''");
	    }

	    String number;
	    if(mIn.get("number") == null){
	    	number = "";
	    }else{
	    	number = ((String)mIn.get("number")).replace("'", "''");
	    }

	    String addressAddition;
	    if(mIn.get("addressAddition") == null){
	    	addressAddition = "";
	    }else{
	    	addressAddition = ((String)mIn.get("addressAddition")).replace("'", "''");
	    }

	    String zipCode;
	    if(mIn.get("zipCode") == null){
	    	zipCode = "";
	    }else{
	    	zipCode = ((String)mIn.get("zipCode")).replace("'", "''");
	    }

	    String city;
	    if(mIn.get("city") == null){
	    	city = "";
	    }else{
	    	city = ((String)mIn.get("city")).replace("'", "''");
	    }
	    
	    int cId; 
	    if(mIn.get("countryId") == null ){
	    	cId = 0;
	    }else{
	    	// countryId must be a numeric String. Other text throws NumberFormatException out of
	    	// this method.
	    	cId = Integer.parseInt((String)mIn.get("countryId"));
	    }
	    
	    String phone;
	    if(mIn.get("phone") == null){
	    	phone = "";
	    }else{
	    	phone = ((String)mIn.get("phone")).replace("'", "''");
	    }

	    String phone2;
	    if(mIn.get("phone2") == null){
	    	phone2 = "";
	    }else{
	    	phone2 = ((String)mIn.get("phone2")).replace("'", "''");
	    }

	    String phone3;
	    if(mIn.get("phone3") == null){
	    	phone3 = "";
	    }else{
	    	phone3 = ((String)mIn.get("phone3")).replace("'", "''");
	    }

	    String fax;
	    if(mIn.get("fax") == null){
	    	fax = "";
	    }else{
	    	fax = ((String)mIn.get("fax")).replace("'", "''");
	    }

	    String email;
	    if(mIn.get("email") == null){
	    	email = "";
	    }else{
	    	email = ((String)mIn.get("email")).replace("'", "''");
	    }
	    
	    // The UPDATE has no WHERE clause, so every row is changed and contactDataId is set to 1.
	    if(getCountOf("contactData")>0){
		    String ins = " UPDATE contactData SET contactDataId = 1 ";
		    
		    	if(name != null){
		    		ins += " ,name='"+name+"' ";
		    	}

		    	if(name2 != null){
		    		ins += " ,name2='"+name2+"' ";
		    	}

		    	if(name3 != null){
		    		ins += " ,name3='"+name3+"' ";
		    	}

		    	if(street != null){
		    		ins += " ,street='"+street+"' ";
		    	}

		    	if(number != null){
		    		ins += " ,number='"+number+"' ";
		    	}

		    	if(addressAddition != null){
		    		ins += " ,addressAddition='"+addressAddition+"' ";
		    	}
		    	
		    	if(zipCode != null){
		    		ins += " ,zipCode='"+zipCode+"' ";
		    	}

		    	if(city != null){
		    		ins += " ,city='"+city+"' ";
		    	}
		    	ins += " ,countryId="+cId+" ";

		    	if(phone != null){
		    		ins += " ,phone='"+phone+"' ";
		    	}

		    	if(phone2 != null){
		    		ins += " ,phone2='"+phone2+"' ";
		    	}

		    	if(phone3 != null){
		    		ins += " ,phone3='"+phone3+"' ";
		    	}

		    	if(fax != null){
		    		ins += " ,fax='"+fax+"' ";
		    	}
	    	sqlCmd = ins;
	    }else{
		    String ins = "INSERT INTO contactData (contactDataId,name,name2,name3,street,number,addressAddition,zipCode,city,countryId ";
		    ins += " ,phone, phone2, phone3, fax, email )";
		    
		    ins += " VALUES ";
		    
		    // The row is always inserted with id 1. Empty fields are stored as ''.
		    ins += "(1,'"; // mindestens speichern ''
		    
		    ins += name+"','";
		    
		    ins += name2+"','";

		    ins += name3+"','";

		    ins += street+"','";

		    ins += number+"','";

		    ins += addressAddition+"','";

		    ins += zipCode+"','";

		    ins += city+"',";

		    ins += cId+" ";

		    ins += ",'"+phone+"','";

		    ins += phone2+"','";

		    ins += phone3+"','";

		    ins += fax+"','";

		    ins += email+"' )";
		    
		    
		    
		    sqlCmd = ins;
	    }
	    
	    retVal = exec(sqlCmd);
	    
	    return retVal;
	  }
  
  
  
  
  
  
  
  
  
  public int _oldsetPrivateData(HashMap<String, Object> mIn){
	    int retVal = SQLITE_ERROR;
	    
	    // A null or empty map writes nothing and returns SQLITE_ERROR.
	    if(mIn != null) if(mIn.size() > 0){

		    String customerId;

		    if(mIn.get("customerId") == null){
		    	customerId = "";
		    }else{
		    	customerId = ((String)mIn.get("customerId")).replace("'", "''");
		    }
		    
		    
		    
		    String salutationId;
		    if(mIn.get("salutationId") == null){
		    	salutationId = "";
		    }else{
		    	salutationId = ((String)mIn.get("salutationId")).replace("'", "''");
		    }
		    
		    String titleId;
		    if(mIn.get("titleId") == null){
		    	titleId = "";
		    }else{
		    	titleId = ((String)mIn.get("titleId")).replace("'", "''");
		    }
		    
		    String firstName;
		    if(mIn.get("firstName") == null){
		    	firstName = "";
		    }else{
		    	firstName = ((String)mIn.get("firstName")).replace("'", "''");
		    }
		    
		    String lastName;
		    if(mIn.get("lastName") == null){
		    	lastName = "";
		    }else{
		    	lastName = ((String)mIn.get("lastName")).replace("'", "''");
		    }
		    
		    
		    String company;
		    if(mIn.get("company") == null){
		    	company = "";
		    }else{
		    	company = ((String)mIn.get("company")).replace("'", "''");
		    }
		    
		    Date dateOfBirth;
		    
		    // Must be a Date or null. Any other type throws ClassCastException here, outside any
		    // catch.
		    dateOfBirth = (Date)mIn.get("dateOfBirth");
		    
		    
		    String contactDataId;
		    
		    if(mIn.get("contactDataId") == null){
		    	contactDataId = "";
		    }else{
		    	contactDataId = ((String)mIn.get("contactDataId")).replace("'", "''");
		    }
		    
		    String deliveryTypeId;
		    if(mIn.get("deliveryTypeId") == null){
		    	deliveryTypeId = "";
		    }else{
		    	deliveryTypeId = ((String)mIn.get("deliveryTypeId")).replace("'", "''");
		    }
		    
		    String deliveryDataId;
		    if(mIn.get("deliveryDataId") == null){
		    	deliveryDataId = "";
		    }else{
		    	deliveryDataId = ((String)mIn.get("deliveryDataId")).replace("'", "''");
		    }
		    
		    String paymentTypeId;
		    if(mIn.get("paymentTypeId") == null){
		    	paymentTypeId = "";
		    }else{
		    	paymentTypeId = ((String)mIn.get("paymentTypeId")).replace("'", "''");
		    }
		    
		    String bankDataId;
		    if(mIn.get("bankDataId") == null){
		    	bankDataId = "";
		    }else{
		    	bankDataId = ((String)mIn.get("bankDataId")).replace("'", "''");
		    }
		    
		    
		    String creditCartDataId;
		    if(mIn.get("creditCartDataId") == null){
		    	creditCartDataId = "";
		    }else{
		    	creditCartDataId = ((String)mIn.get("creditCartDataId")).replace("'", "''");
		    }
		    
		    // In the UPDATE branch, empty fields are left out, so the stored values are kept. This
		    // differs from the contact data method, which overwrites them with ''.
		    if(getCountOf("privateData")>0){
			    String ins = "";

			    if(customerId.length() > 0){
			    	ins = "UPDATE privateData SET privateDataId = 1  ,customerId='"+customerId+"' ";
			    }else{
			    	ins = "UPDATE privateData SET privateDataId = 1 ";
			    }

			    if(salutationId.length() > 0) ins +=  " ,salutationId='"+salutationId+"' ";
			    if(titleId.length() > 0) ins +=  " ,titleId='"+titleId+"' ";
			    if(firstName.length() > 0) ins +=  " ,firstName='"+firstName+"' ";
			    if(lastName.length() > 0) ins +=  " ,lastName='"+lastName+"' ";
			    if(company.length() > 0) ins +=  " ,company='"+company+"' ";

			    if(dateOfBirth != null) ins +=  " ,dateOfBirth="+date2sec(dateOfBirth)+" ";

			    if(contactDataId.length() > 0){
			    	ins +=  " ,contactDataId='"+contactDataId+"' ";
			    }

			    if(deliveryTypeId.length() > 0){
			    	ins +=  " ,deliveryTypeId='"+deliveryTypeId+"' ";
			    }

			    if(deliveryDataId.length() > 0){
			    	ins +=  " ,deliveryDataId='"+deliveryDataId+"' ";
			    }

			    if(paymentTypeId.length() > 0){
			    	ins +=  " ,paymentTypeId='"+paymentTypeId+"' ";
			    }

			    if(bankDataId.length() > 0){
			    	ins +=  " ,bankDataId='"+bankDataId+"' ";
			    }

			    if(creditCartDataId.length() > 0){
			    	// The map key is creditCartDataId but the column is creditCardDataId.
			    	ins +=  " ,creditCardDataId='"+creditCartDataId+"' ";
			    }
		    	
		    	sqlCmd = ins;
		    	retVal = exec(sqlCmd);
		    }else{
		    	String ins = "INSERT INTO privateData (privateDataId,customerId,salutationId,titleId ";
		    	
		    	ins +=  " ,firstName,lastName,company ";
		    	
		    	ins +=  " , dateOfBirth ,contactDataId, deliveryTypeId,deliveryDataId, paymentTypeId,bankDataId,creditCardDataId) "; 
		    	
		    	
		    	
		    	ins +=  " VALUES ";
		    	// The insert binds its values as arguments instead of concatenating them. There is
		    	// one placeholder per column after the fixed id 1, 13 in all.
		    	ins += "(1,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	
		    	Object[] args = null;
		    	// If building the arguments throws, for example a non-String value, args stays
		    	// null and nothing is executed.
		    	try{
		    		args = new Object[]{
		    				textOf(mIn, "customerId"),
		    				textOf(mIn, "salutationId"),
		    				textOf(mIn, "titleId"),
		    				textOf(mIn, "firstName"),
		    				textOf(mIn, "lastName"),
		    				textOf(mIn, "company"),
		    				date2sec(dateOfBirth),
		    				textOf(mIn, "contactDataId"),
		    				textOf(mIn, "deliveryTypeId"),
		    				textOf(mIn, "deliveryDataId"),
		    				textOf(mIn, "paymentTypeId"),
		    				textOf(mIn, "bankDataId"),
		    				textOf(mIn, "creditCartDataId")
		    		};
		    	}catch(Exception e){
		    		// on failure the statement is not executed
		    		if(DEBUG) System.out.println(e.getMessage());
		    	}
			    
			    sqlCmd = ins;
			    
			    int dbState = SQLITE_ERROR;
			    if(args != null){
			    	dbState = open();
			    	if(dbState == SQLITE_OK){
			    		try{
			    			myDB.execSQL(sqlCmd, args);
			    		}catch(Exception e){
			    			if(DEBUG) System.out.println(e.getMessage());
			    			dbState = SQLITE_ERROR;
			    		}
			    	}
			    	close();
			    }
			    retVal = dbState;
		    }
	    }
	    
	    
	    return retVal;
	  }
  
  /**
   * A missing key gives "". A value that is not a String throws ClassCastException.
   */
  private static String textOf(HashMap<String, Object> m, String key){
	  Object v = m.get(key);
	  return v == null ? "" : (String)v;
  }
  
  public void addDayTime(String n, String s, String m, String a){
    // String.valueOf turns a null argument into the text "null", which is then stored as is.
    n = String.valueOf(n).replace("'", "''");
    s = String.valueOf(s).replace("'", "''");
    m = String.valueOf(m).replace("'", "''");
    a = String.valueOf(a).replace("'", "''");
    String dt = "INSERT INTO daytimes (name,std,min,ampm) VALUES "
    		+"('"+n+"','"+s+"','"+m+"','"+a+"')";
    sqlCmd = dt;
    exec(sqlCmd);
  }

  /**
   * Drains the caller's list: every entry is removed, whether or not its insert succeeds. One
   * failed insert makes the result SQLITE_ERROR, but the remaining entries are still tried.
   */
  public int addManufacturer(ArrayList<HashMap<String, Object>> al){
    HashMap<String,Object> m = new HashMap<String,Object>();
    
    int dbState = open();
    
    if(dbState == SQLITE_OK){
    	
    	while(al.size() > 0){
    		// List to Map
    		m = al.remove(0);
    		// A null mid is stored as the text "null". A null name throws NullPointerException.
    		sqlCmd = "INSERT INTO manufacturer (mid,name) VALUES ('"+String.valueOf((String)m.get("mid")).replace("'","''")+"','"+((String)m.get("name")).replace("'","''")+"')";
    		try{
    			myDB.execSQL(sqlCmd);
    		}catch(Exception e){
    			if(DEBUG) System.out.println(e.getMessage());
    			dbState = SQLITE_ERROR;
    		}
    	}
    }
    
    close();
    
    return dbState;
  }

  public void addProfile(String name){
    name = String.valueOf(name).replace("'", "''");
    // A new profile always starts inactive ('0') with an empty lastcalc.
    String insert = "INSERT INTO profiles (name,active,lastcalc) VALUES "
    		+"('"+name+"','0','')";
    sqlCmd = insert;
    exec(sqlCmd);
  }

  public void addRythm(String n, int activeDays, int inactiveDays, String type, String days){
    n = String.valueOf(n).replace("'", "''");
    days = String.valueOf(days).replace("'", "''");
    // The flags are stored as '0'/'1' text. Daily rhythms leave days empty, and weekly ones leave
    // the active/inactive counts empty. A null type throws NullPointerException.
    if(type.equals("daily")){
      sqlCmd = "INSERT INTO rythms (name,monthly,weekly,daily,activedays,inactivedays,days) VALUES "
      		+"('"+n+"','0','0','1','"+activeDays+"','"+inactiveDays+"','')";
    }else if(type.equals("weekly")){
      sqlCmd = "INSERT INTO rythms (name,monthly,weekly,daily,activedays,inactivedays,days) VALUES "
    		  +"('"+n+"','0','1','0','','','"+days+"')";
    }
    exec(sqlCmd);
  }

  public void addTakingTime(String n){
    n = String.valueOf(n).replace("'", "''");
    String dt = "INSERT INTO takingpoints (name) VALUES "
    		+"('"+n+"')";
    sqlCmd = dt;
    exec(sqlCmd);
  }
  
    
}
