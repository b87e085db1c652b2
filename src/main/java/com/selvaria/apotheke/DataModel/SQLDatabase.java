/*
 * Keeps the app's local SQLite file. The constructor copies the bundled asset into the databases
 * folder when no readable copy exists, then runs updateDB, which creates or alters tables step by
 * step up to the app's build number. Most other methods follow one pattern: open() returns the
 * single shared handle, creating it on first use; the method runs a query or statement and turns
 * cursor rows into HashMaps keyed by column name, or lists of them; then it calls close(), which
 * leaves the handle open for the next call. Statements are built from bind arguments, from
 * ContentValues, or from concatenated text quoted by DatabaseUtils.sqlEscapeString (sqlString,
 * quote) or by doubled single quotes. Failures are mostly caught and reported as 1/0 status codes,
 * empty maps or lists, or null. Many methods share the mutable field sqlCmd, and login email and
 * password pass through crypter with key strings that are complete only once the constructor ends.
 */
package com.selvaria.apotheke.DataModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import com.selvaria.apotheke.Helper.AppInfo;
import com.selvaria.apotheke.Helper.crypter;
import com.selvaria.apotheke.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * One instance serves all callers. State that persists between calls is limited to the shared
 * handle myDB, the last statement text in sqlCmd, the two key strings and the read semaphore.
 */
public class SQLDatabase {
	
	/**
	 * Status codes used in the whole class: 1 means the step ran, 0 means it did not. open() and
	 * exec() return the same plain ints, so most callers compare with 1 directly instead of these
	 * names.
	 */
	static final int SQLITE_OK=1;
    static final int SQLITE_ERROR=0;
 
    /**
     * Only the System.out diagnostics test this flag. The Log.e calls, the printStackTrace calls
     * and the print in addToCategories are written without it and always run.
     */
    boolean DEBUG = false; // <-- zur Entwicklung bzw Fehlersuche 'true' setzen !!!! für "PRODUKTION" auf 'false'
    
    /**
     * Key text handed to crypter for the stored web password, in setLoginData to encrypt and in
     * getLoginData to decrypt. The constructor appends pieces to it before and after updateDB, so
     * it holds its final value only once construction has finished.
     */
    private String defK;
    /**
     * Key text handed to crypter for the stored login email, built up the same way as defK. Email
     * and password use different keys, so the two must not be swapped in setLoginData and
     * getLoginData.
     */
    private String defK2;
    
    /**
     * The same name serves as the asset file name in copyDataBase and as the database name passed
     * to openOrCreateDatabase in open().
     */
    String dbName;
    
    /**
     * Absolute folder path ending in a slash. checkDataBase and copyDataBase append dbName to it,
     * so it must point to the folder that open() uses as well.
     */
    String dbPath;
    
    
    /**
     * Most methods assign the statement here just before running it, so the text is only
     * meaningful right after the call that set it. Several methods declare a local variable of the
     * same name instead and leave this field untouched.
     */
    String sqlCmd; // <-- die ausgeführte oder zur Ausführung gegebene Abfrage im String
    /**
     * Opened lazily by open() and reused afterwards. close() does not release it, so once opened
     * it stays open for the life of the object.
     */
    SQLiteDatabase myDB = null;
    ArrayList<HashMap<String, Object>> myArray = new ArrayList<HashMap<String, Object>>();
    
	/**
	 * Needed for the asset stream, the files folder, openOrCreateDatabase and the localized seed
	 * names inserted by updateDB.
	 */
	private Context context;
	/**
	 * versionDB and versionApp are filled by updateDB: the version stored in the dbVersion table
	 * and the build number reported by AppInfo.
	 */
	int versionDB;
	int versionApp;
	
	/**
	 * A single permit, exposed only through getReadLock and releaseReadLock. No method of this
	 * class acquires it itself, so it only orders callers that use the two methods as a pair.
	 */
	private Semaphore readLock = new Semaphore(1);
	
    // Constructor
    public SQLDatabase(Context context){
    	
    	// The constructor does file I/O and may run many schema statements, so it does all its
    	// work on the calling thread and returns only when the database is copied and updated.
    	this.context = context;
    	
    	dbName = "bookmark.db";
    	
		// The databases folder is taken as a sibling of the files folder:
		// "/data/data/example/files" is cut at its last slash and becomes
		// "/data/data/example/databases/".
		String locPath = context.getFilesDir().getPath();
		dbPath = locPath.substring(0,	locPath.lastIndexOf("/"))	+ "/databases/";
		
		// Set only by a successful read-only open of the existing file; any exception from the
		// check counts as no usable database and leads to a copy from the assets.
		boolean isOpened = false;
		
		defK = "gLKe35"; 
		defK2 = "64dfg#";
		
		defK = defK + "#_3265!";
		
		
	try{
		isOpened = this.checkDataBase();
	}catch(Exception e){
		isOpened =  false;
	}
	if(isOpened){
		if(DEBUG) System.out.println("DB exists!!!");
	}else{
		try {
			if(DEBUG) System.out.println("DB not exists!!!");
			// Writes the asset over whatever file sits at the target path, so a file that cannot
			// be opened is replaced rather than repaired.
			this.copyDataBase();
		} catch (Exception e) {
			// Error is unchecked and is not caught by catch(Exception) blocks, so a failed copy
			// makes construction fail instead of leaving an object with no database behind it.
			throw new Error("Error copying database "+ e);
		}
	}
	
	// updaten der DB auf eine höhere Versionsnummer ?
	updateDB();
	
	// updateDB has already run at this point. It never reads either key string, so the remaining
	// pieces are appended here without affecting it.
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
			// The check relies on the open failing: SQLiteException is thrown when the file is
			// missing or is not a database, and that leaves checkDB null. No separate file
			// existence test is made.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			//database does't exist yet.
			if(DEBUG) System.out.println(e.getMessage());
		}

		if(checkDB != null){
			// Closed at once because only the success of the open matters here; the working handle
			// comes later from open().
			checkDB.close();
		}

		// true exactly when the read-only open succeeded.
		return checkDB != null ? true : false;
	}
	
	/**
	 * Copies the database from the local assets folder into the databases folder of the app.
	 * This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException{

		File dirPath = new File(dbPath);
		
		// The folder is created only on first run. mkdir makes just the last path element, which
		// is enough because its parent is the folder that holds the files directory and therefore
		// already exists.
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
		// Holds the byte count of each read, or -1 at the end of the stream.
		int length;
		// Each pass writes only the bytes actually read, so a 2500-byte asset is written as 1024,
		// 1024 and 452 bytes; the loop ends when read returns -1.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		// The output is flushed and closed before the method returns, so the complete file is on
		// disk before the constructor reaches updateDB and open().
		myOutput.close();
		myInput.close();
		
		if(DEBUG) System.out.println("DB copied!!!!");
	}
    
  /**
   * Reads every shopping cart row into a map keyed by column name, with the three prices as
   * German-formatted text. Returns null when open fails or any read in the loop throws.
   */
  public ArrayList<HashMap<String, Object>> _getAllFromShoppingCart(){
    ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
    
    // A fixed column list; the indexes below are looked up by name, so the order of columns in
    // this list does not matter to the loop.
    sqlCmd = "SELECT pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,count,price,price2,price3,taxCode,deliveryTime,imgData, accessCode,taskID FROM shoppingcart ORDER BY name";
    
    
    // Stays SQLITE_ERROR unless the whole loop completes, and then decides between returning the
    // list and returning null.
    int thisResult = SQLITE_ERROR;
    Cursor cPZN = null;
    HashMap<String, Object> thisEntry = new HashMap<String, Object>();
    // The list starts with this empty map, so it holds one more element than the table has rows,
    // and real rows begin at index 1.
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
    		
    		// Rows are walked from last to first, so the list holds them in descending name order.
    		// On an empty table moveToLast returns false, the first getString throws, and the
    		// method returns null.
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
    			// With Locale.GERMANY the decimal separator is a comma and two decimals are kept,
    			// so 4.5 becomes "4,50" and 12 becomes "12,00".
    			String sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice));
    			sPrice.replace('.',',');
    			
    			thisEntry.put("price",sPrice);
    			
    			sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice2));
    			sPrice.replace('.',',');
    			thisEntry.put("price2",sPrice);
    			
    			sPrice = String.format(Locale.GERMANY, "%1.2f", cPZN.getDouble(iPrice3));
    			sPrice.replace('.',',');
    			thisEntry.put("price3",sPrice);
    			
    			// taxCode is stored as a double and returned as its Java text, so 19 becomes
    			// "19.0".
    			thisEntry.put("taxCode",""+cPZN.getDouble(iTaxCode));
    			
    			thisEntry.put("deliveryTime",""+cPZN.getInt(iDeliveryTime));
    			
    			// getBlob returns the raw bytes; a row stored with an empty string as its image
    			// gives an array of length 0.
    			byte[] ba = cPZN.getBlob(iImgData);
    			// The key is added only when bytes exist, so callers must treat a missing imgData
    			// key as no image.
    			if(ba.length > 0){
        			thisEntry.put("imgData",ba);
        			
    			}else{
    				if(DEBUG) System.out.println("kein Bild zu PZN: "+sP);
    				
    			}
    			
    			
    			
    			thisEntry.put("accessCode",cPZN.getString(iAccessCode));
    			thisEntry.put("taskID",cPZN.getString(iTaskID));
    			
        		retList.add(thisEntry);
        		
    		}while(cPZN.moveToPrevious());
    		
        	// Closed on the success path; the check after the try closes it on the path where the
        	// loop threw before reaching here.
        	cPZN.close();
        	thisResult =  SQLITE_OK;
    	}catch(Exception e){
    		thisResult = SQLITE_ERROR;
    	}
    	
    	// isClosed guards against a second close after the success path.
    	if(cPZN != null) if(!cPZN.isClosed()){
    		cPZN.close();
    	}
    }

    // close() leaves the shared handle open; it is kept here so that every path follows the
    // open/close pattern of the class.
    close();
    
    // Any failure, including an empty table, turns the whole result into null rather than a
    // partial list.
    if(thisResult != SQLITE_OK){
  	  retList = null;
    }	
      
    return retList;
  }
  
  
  /**
   * Sums the count column over all cart rows. Returns 0 when open fails or the query throws.
   */
  public int _getCountOfAllArticleInShoppingCart(){
	    int retVal = 0;
	    Cursor c = null;
	    int dbState = SQLITE_ERROR;
	    
	    boolean ok = false;
	    
	    // On an empty table SUM yields NULL, which getInt reads as 0, so an empty cart and a
	    // failure both give 0.
	    sqlCmd = "SELECT SUM(count) FROM shoppingcart";
	      dbState = open();
	      if(dbState == SQLITE_OK){
	      	
	 	    	try {
		    		c = myDB.rawQuery(sqlCmd, null);
		    		// An aggregate query without GROUP BY returns exactly one row, so the last row
		    		// is the only row.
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
	      
	      // ok is set only after the value was read, so a failure resets any partial value to 0.
	      if(!ok){
	    	  retVal = 0;
	      }	
	      
	    return retVal;
	  }
  
  
  /**
   * Writes the single contact row: it updates when the table already has rows and inserts row 1
   * otherwise. Text goes in as SQL literals with single quotes doubled. Returns exec's 1 or 0.
   */
  public int _oldsetContactData(HashMap<String, Object> mIn){
	    int retVal = SQLITE_ERROR;
	    
	    String name;
	    // Every field follows the same rule: a missing key becomes "", and a present value is cast
	    // to String, so a value of another type throws ClassCastException out of the method.
	    if(mIn.get("name") == null){
	    	name = "";
	    }else{
	    	// Doubling each single quote keeps the literal intact, so it's is written as 'it''s'.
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
	    // countryId comes in as text and is parsed, so a non-numeric value throws
	    // NumberFormatException to the caller; a missing key gives 0.
	    if(mIn.get("countryId") == null ){
	    	cId = 0;
	    }else{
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
	    
	    // getCountOf opens and queries on its own before this statement runs; more than 0 rows
	    // selects the UPDATE path.
	    if(getCountOf("contactData")>0){
		    // Setting contactDataId to 1 first lets every later clause start with a comma. The
		    // statement has no WHERE, so it applies to every row of the table.
		    String ins = " UPDATE contactData SET contactDataId = 1 ";
		    
		    	// Nulls were replaced by "" above, so each of these clauses is added; a key
		    	// missing from the map clears the stored text.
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
		    	// countryId is an int and goes in unquoted.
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
	    	// This UPDATE has no email clause, so the stored email stays as it was; only the
	    	// INSERT path writes email.
	    	sqlCmd = ins;
	    }else{
		    String ins = "INSERT INTO contactData (contactDataId,name,name2,name3,street,number,addressAddition,zipCode,city,countryId ";
		    ins += " ,phone, phone2, phone3, fax, email )";
		    
		    ins += " VALUES ";
		    
		    // The new row always gets contactDataId 1, the value the UPDATE path writes as well.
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

		    // The quotes opened after each comma close here, so every text value sits between its
		    // own pair of single quotes.
		    ins += email+"' )";
		    
		    
		    
		    sqlCmd = ins;
	    }
	    
	    // exec opens, runs and reports 1 or 0; the returned value is the only result of the
	    // method.
	    retVal = exec(sqlCmd);
	    
	    return retVal;
	  }
  
  
  
  
  
  
  
  
  
  /**
   * Writes the single private-data row. The update path sets only fields that have text; the
   * insert path binds all values as arguments. Returns 0 for a null or empty map.
   */
  public int _oldsetPrivateData(HashMap<String, Object> mIn){
	    int retVal = SQLITE_ERROR;
	    
	    // A null or empty map skips everything and returns SQLITE_ERROR, which is 0.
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
		    
		    // Must be a Date or missing; any other type throws ClassCastException here, outside
		    // any catch.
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
		    
		    
		    // The map key is read as creditCartDataId, while the column written is
		    // creditCardDataId; callers must use the key exactly as spelled here.
		    String creditCartDataId;
		    if(mIn.get("creditCartDataId") == null){
		    	creditCartDataId = "";
		    }else{
		    	creditCartDataId = ((String)mIn.get("creditCartDataId")).replace("'", "''");
		    }
		    
		    // The row count is taken in a separate open/query before deciding between UPDATE and
		    // INSERT.
		    if(getCountOf("privateData")>0){
			    String ins = "";

			    // An empty string means keep the stored value in this branch, so no field can be
			    // cleared through it.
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

			    // The date is stored as seconds since the epoch in a double column, the form
			    // getPrivateData turns back into a Date through sec2date.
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
			    	ins +=  " ,creditCardDataId='"+creditCartDataId+"' ";
			    }
		    	
		    	sqlCmd = ins;
		    	retVal = exec(sqlCmd);
		    }else{
		    	// The INSERT names privateDataId and thirteen value columns.
		    	String ins = "INSERT INTO privateData (privateDataId,customerId,salutationId,titleId ";
		    	
		    	ins +=  " ,firstName,lastName,company ";
		    	
		    	ins +=  " , dateOfBirth ,contactDataId, deliveryTypeId,deliveryDataId, paymentTypeId,bankDataId,creditCardDataId) "; 
		    	
		    	
		    	
		    	ins +=  " VALUES ";
		    	// One literal 1 for privateDataId followed by 13 placeholders, which match the 13
		    	// entries of args in the same order.
		    	ins += "(1,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	
		    	Object[] args = null;
		    	try{
		    		// textOf casts each value, so a non-String entry throws ClassCastException and
		    		// args stays null.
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
			    // args is null only when building it threw; then nothing is opened and the result
			    // stays SQLITE_ERROR.
			    if(args != null){
			    	dbState = open();
			    	if(dbState == SQLITE_OK){
			    		try{
			    			// The bound arguments are passed as values, so quotes inside them need
			    			// no escaping on this path.
			    			myDB.execSQL(sqlCmd, args);
			    		}catch(Exception e){
			    			if(DEBUG) System.out.println(e.getMessage());
			    			dbState = SQLITE_ERROR;
			    		}
			    	}
			    	close();
			    }
			    // 1 only when the handle opened and execSQL did not throw.
			    retVal = dbState;
		    }
	    }
	    
	    
	    return retVal;
	  }
  
  /**
   * Returns "" for a missing key and casts any other value, so a non-String value throws
   * ClassCastException. Used to build the bind arguments of the insert.
   */
  private static String textOf(HashMap<String, Object> m, String key){
	  Object v = m.get(key);
	  return v == null ? "" : (String)v;
  }
  
  /**
   * Inserts one daytimes row. String.valueOf turns a null argument into the text "null" before the
   * quotes are doubled, so a null is stored as that word. The exec result is not returned.
   */
  public void addDayTime(String n, String s, String m, String a){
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
   * Inserts every map of the list into manufacturer, using one open handle. Returns 0 if open
   * failed or any insert threw, otherwise 1.
   */
  public int addManufacturer(ArrayList<HashMap<String, Object>> al){
    HashMap<String,Object> m = new HashMap<String,Object>();
    
    int dbState = open();
    
    if(dbState == SQLITE_OK){
    	
    	// Removing from index 0 drains the list front to back, so after the call the caller's list
    	// is empty even when inserts failed.
    	while(al.size() > 0){
    		// List to Map
    		m = al.remove(0);
    		// mid goes through String.valueOf, so a null mid is stored as "null". name is
    		// dereferenced directly, so a null name throws NullPointerException outside the try
    		// and ends the loop with the remaining rows still in the list.
    		sqlCmd = "INSERT INTO manufacturer (mid,name) VALUES ('"+String.valueOf((String)m.get("mid")).replace("'","''")+"','"+((String)m.get("name")).replace("'","''")+"')";
    		try{
    			myDB.execSQL(sqlCmd);
    		}catch(Exception e){
    			if(DEBUG) System.out.println(e.getMessage());
    			// A failed row sets the result to 0, and the loop goes on with the next entry.
    			dbState = SQLITE_ERROR;
    		}
    	}
    }
    
    close();
    
    return dbState;
  }

  /**
   * New profiles start inactive with an empty lastcalc; setActiveProfile or setProfileActive
   * switches which one is active.
   */
  public void addProfile(String name){
    name = String.valueOf(name).replace("'", "''");
    String insert = "INSERT INTO profiles (name,active,lastcalc) VALUES "
    		+"('"+name+"','0','')";
    sqlCmd = insert;
    exec(sqlCmd);
  }

  /**
   * type must not be null because equals is called on it. A daily row stores the active and
   * inactive day counts and an empty days text; a weekly row stores the days text and leaves both
   * counts empty.
   */
  public void addRythm(String n, int activeDays, int inactiveDays, String type, String days){
    n = String.valueOf(n).replace("'", "''");
    days = String.valueOf(days).replace("'", "''");
    if(type.equals("daily")){
      sqlCmd = "INSERT INTO rythms (name,monthly,weekly,daily,activedays,inactivedays,days) VALUES "
      		+"('"+n+"','0','0','1','"+activeDays+"','"+inactiveDays+"','')";
    }else if(type.equals("weekly")){
      sqlCmd = "INSERT INTO rythms (name,monthly,weekly,daily,activedays,inactivedays,days) VALUES "
    		  +"('"+n+"','0','1','0','','','"+days+"')";
    }
    exec(sqlCmd);
  }

  /**
   * Inserts one takingpoints row; the id column is left for SQLite to assign.
   */
  public void addTakingTime(String n){
    n = String.valueOf(n).replace("'", "''");
    String dt = "INSERT INTO takingpoints (name) VALUES "
    		+"('"+n+"')";
    sqlCmd = dt;
    exec(sqlCmd);
  }
  
    


    /**
     * Inserts one category with the current time in seconds as ts. Returns 1 on success, 0 when
     * the insert reports failure, or open's result when the handle could not be opened.
     */
    public int addToCategories(String groupID, String shopID, String name, String parentID) {
        int result = 1;
        try {
            int open = open();
            if (open != 1) {
                result = open;
            } else {
                try {
                    // Milliseconds are divided by 1000 with integer division, so 1500 ms becomes
                    // 1.
                    long time = Calendar.getInstance().getTime().getTime() / 1000L;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("groupID", groupID);
                    contentValues.put("shopID", shopID);
                    contentValues.put("name", name);
                    contentValues.put("parentID", parentID);
                    contentValues.put("ts", time);
                    // insert returns the new row id, or -1 when it fails, so the test on <= 0
                    // covers the failure value.
                    if (myDB.insert("categories", null, contentValues) <= 0) {
                        result = 0;
                    }
                } catch (Exception e) {
                    // the database is left open on this path
                    System.out.println("Adding: Error: " + e);
                    return result;
                }
            }
            close();
            return result;
        } catch (Exception e2) {
            System.out.println("Adding: Error: " + e2);
            return result;
        }
    }

    /**
     * Inserts one article into notepad from a map of mostly string values. Returns 0 for pzn 0 or
     * a failed insert, and 1 when the row was added.
     */
    public int addToNotepad(HashMap<String, Object> hashMap) {
        String priceText;
        double price;
        double price2;
        double price3 = 0.0d;
        // pzn is required: a missing or non-numeric value throws NumberFormatException to the
        // caller before anything is opened.
        int pzn = Integer.parseInt((String) hashMap.get("pzn"));
        if (pzn == 0) {
            return 0;
        }
        String name = (String) hashMap.get("name");
        String name2 = (String) hashMap.get("name2");
        String name3 = (String) hashMap.get("name3");
        String infoText = (String) hashMap.get("infoText");
        String longDescription = (String) hashMap.get("longDescription");
        String pdf = (String) hashMap.get("pdf");
        String shopBlocked = "";
        if (hashMap.get("shopBlocked") != null) {
            shopBlocked = (String) hashMap.get("shopBlocked");
        }
        String prescriptionMedicine;
        if (hashMap.get("prescriptionMedicine") == null) {
            prescriptionMedicine = "";
        } else {
            prescriptionMedicine = (String) hashMap.get("prescriptionMedicine");
        }
        // pdfSize falls back to 0 when it is missing or not a number.
        int pdfSize = 0;
        try {
            pdfSize = Integer.parseInt((String) hashMap.get("pdfSize"));
        } catch (Exception e) {
        }
        String priceValue = (String) hashMap.get("price");
        if (priceValue == null) {
            priceText = "";
        } else {
            priceText = priceValue;
        }
        String price2Text = (String) hashMap.get("price2");
        if (price2Text == null) {
            price2Text = "";
        }
        String price3Text = (String) hashMap.get("price3");
        if (price3Text == null) {
            price3Text = "";
        }
        // Prices arrive with a decimal comma, and swapping it makes them parseable: "12,99"
        // becomes "12.99" and then 12.99. An empty or non-numeric text parses to 0 through the
        // catch blocks below.
        String normalizedPrice = priceText.replace(',', '.');
        String normalizedPrice2 = price2Text.replace(',', '.');
        String normalizedPrice3 = price3Text.replace(',', '.');
        if (normalizedPrice != null) {
            try {
                price = Double.parseDouble(normalizedPrice);
            } catch (Exception e2) {
                price = 0.0d;
            }
        } else {
            price = 0.0d;
        }
        if (normalizedPrice2 != null) {
            try {
                price2 = Double.parseDouble(normalizedPrice2);
            } catch (Exception e3) {
                price2 = 0.0d;
            }
        } else {
            price2 = 0.0d;
        }
        if (normalizedPrice3 != null) {
            try {
                price3 = Double.parseDouble(normalizedPrice3);
            } catch (Exception e4) {
            }
        }
        // Must be a byte array or missing; any other type throws ClassCastException here.
        byte[] imgData = (byte[]) hashMap.get("imgData");
        int open = open();
        if (open == 1) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("pzn", pzn);
                contentValues.put("name", name);
                contentValues.put("name2", name2);
                contentValues.put("name3", name3);
                contentValues.put("infoText", infoText);
                contentValues.put("longDescription", longDescription);
                contentValues.put("pdf", pdf);
                contentValues.put("pdfSize", pdfSize);
                contentValues.put("price", price);
                contentValues.put("price2", price2);
                contentValues.put("price3", price3);
                contentValues.put("prescriptionMedicine", prescriptionMedicine);
                contentValues.put("shopBlocked", shopBlocked);
                // A missing or empty image is stored as an empty string, so the column is not left
                // NULL.
                if (imgData == null || imgData.length <= 0) {
                    contentValues.put("imgData", "");
                } else {
                    contentValues.put("imgData", imgData);
                }
                // insert reports a constraint failure by returning -1 instead of throwing. In the
                // notepad table created by updateDB, pzn is the primary key, so adding a pzn that
                // is already there gives 0.
                open = myDB.insert("notepad", null, contentValues) > 0 ? 1 : 0;
            } catch (Exception e5) {
            }
        }
        close();
        return open;
    }

    /**
     * Adds an article to the cart. When its pzn is already there, the stored count grows by the
     * given count and the details are overwritten, and 0 is returned; otherwise a new row is
     * inserted and 1 or 0 reports whether the insert worked.
     */
    public int addToShoppingCart(HashMap<String, Object> hashMap) {
        String pznText = "";
        String taskID;
        double price;
        try {
            // The catch only covers a value that is not a String and leaves ""; parseInt then
            // throws NumberFormatException for "" as for a missing pzn.
            pznText = (String) hashMap.get("pzn");
        } catch (Exception e) {
        }
        int pzn = Integer.parseInt(pznText);
        String name = (String) hashMap.get("name");
        String name2Value = (String) hashMap.get("name2");
        String name2 = name2Value == null ? "" : name2Value;
        String name3 = (String) hashMap.get("name3");
        String infoText = (String) hashMap.get("infoText");
        if (infoText == null) {
            infoText = "";
        }
        String longDescription = (String) hashMap.get("longDescription");
        if (longDescription == null) {
            longDescription = "";
        }
        String pdf = (String) hashMap.get("pdf");
        if (pdf == null) {
            pdf = "";
        }
        String accessCode = (String) hashMap.get("accessCode");
        if (accessCode == null) {
            accessCode = "";
        }
        String taskIDValue = (String) hashMap.get("taskID");
        if (taskIDValue != null) {
            taskID = taskIDValue;
        } else {
            taskID = "";
        }
        String manufacturerID = (String) hashMap.get("manufacturerID");
        int pdfSize = 0;
        try {
            pdfSize = Integer.parseInt((String) hashMap.get("pdfSize"));
        } catch (Exception e2) {
        }
        // count is required and must be numeric; it is parsed without a catch.
        int count = Integer.parseInt((String) hashMap.get("count"));
        String priceText = (String) hashMap.get("price");
        if (priceText == null) {
            priceText = "";
        }
        String price2Text = (String) hashMap.get("price2");
        if (price2Text == null) {
            price2Text = "";
        }
        String price3Text = (String) hashMap.get("price3");
        if (price3Text == null) {
            price3Text = "";
        }
        String itemPurchCostText = (String) hashMap.get("itemPurchCost");
        if (itemPurchCostText == null) {
            itemPurchCostText = "";
        }
        // The same comma-to-dot step as in addToNotepad, so "4,50" is read as 4.5 and an empty
        // text falls back to 0.
        String normalizedPrice = priceText.replace(',', '.');
        String normalizedPrice2 = price2Text.replace(',', '.');
        String normalizedPrice3 = price3Text.replace(',', '.');
        String normalizedItemPurchCost = itemPurchCostText.replace(',', '.');
        if (normalizedPrice != null) {
            try {
                price = Double.parseDouble(normalizedPrice);
            } catch (Exception e3) {
                price = 0.0d;
            }
        } else {
            price = 0.0d;
        }
        double price2 = 0.0d;
        if (normalizedPrice2 != null) {
            try {
                price2 = Double.parseDouble(normalizedPrice2);
            } catch (Exception e4) {
            }
        }
        double price3 = 0.0d;
        if (normalizedPrice3 != null) {
            try {
                price3 = Double.parseDouble(normalizedPrice3);
            } catch (Exception e5) {
            }
        }
        // taxCode is parsed without the comma swap, so "19" gives 19.0, while "7,0" fails to parse
        // and leaves 0.
        String taxCodeText = (String) hashMap.get("taxCode");
        double taxCode = 0.0d;
        if (taxCodeText != null) {
            try {
                taxCode = Double.parseDouble(taxCodeText);
            } catch (Exception e6) {
            }
        }
        double itemPurchCost = 0.0d;
        if (normalizedItemPurchCost != null) {
            try {
                itemPurchCost = Double.parseDouble(normalizedItemPurchCost);
            } catch (Exception e7) {
            }
        }
        // deliveryTime is required and must be numeric; it is parsed without a catch.
        int deliveryTime = Integer.parseInt((String) hashMap.get("deliveryTime"));
        byte[] imgData = (byte[]) hashMap.get("imgData");
        // Seconds since the epoch; removeOldArticleFromShoppingCart compares the calendar day of
        // this value with today.
        long time = Calendar.getInstance().getTime().getTime() / 1000;
        // existInShoppingCart opens and queries on its own before the write, and its result
        // chooses between merging into the row and inserting a new one.
        if (existInShoppingCart(pznText)) {
            // text values are quoted as SQL literals, so single quotes are doubled
            exec("UPDATE shoppingcart SET count = count+" + count + ", name='" + String.valueOf(name).replace("'", "''")
                    + "', name2='" + name2.replace("'", "''") + "', name3='" + String.valueOf(name3).replace("'", "''")
                    + "', infoText='" + infoText.replace("'", "''") + "', longDescription='" + longDescription.replace("'", "''")
                    + "', pdf='" + pdf.replace("'", "''") + "', pdfSize=" + pdfSize + ", price=" + price + ", price2=" + price2
                    + " , price3=" + price3 + " , taxCode=" + taxCode + ", deliveryTime=" + deliveryTime + ", itemPurchCost=" + itemPurchCost
                    + "  WHERE pzn = '" + pzn + "'");
            // 0 here means the article was merged into an existing row, whatever exec returned.
            // The update leaves imgData, ts, accessCode and taskID as stored. For example, a
            // stored count of 2 and a new count of 3 give 5.
            return 0;
        }
        int open = open();
        if (open == 1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pzn", pzn);
            contentValues.put("name", name);
            contentValues.put("name2", name2);
            contentValues.put("name3", name3);
            contentValues.put("infoText", infoText);
            contentValues.put("longDescription", longDescription);
            contentValues.put("pdf", pdf);
            contentValues.put("pdfSize", pdfSize);
            contentValues.put("count", count);
            contentValues.put("price", price);
            contentValues.put("price2", price2);
            contentValues.put("price3", price3);
            contentValues.put("taxCode", taxCode);
            contentValues.put("deliveryTime", deliveryTime);
            contentValues.put("itemPurchCost", itemPurchCost);
            // ts is written only on insert, so merging into an existing row keeps its original
            // day.
            contentValues.put("ts", time);
            contentValues.put("accessCode", accessCode);
            contentValues.put("taskID", taskID);
            if (imgData == null || imgData.length <= 0) {
                contentValues.put("imgData", "");
            } else {
                contentValues.put("imgData", imgData);
            }
            try {
                // If insert throws, the result keeps open's value of 1; a reported failure of -1
                // gives 0.
                open = myDB.insert("shoppingcart", null, contentValues) > 0 ? 1 : 0;
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        }
        close();
        return open;
    }

    /**
     * All values are bound, so no quoting is needed. String.valueOf stores a null name as "null";
     * the other values are bound as given.
     */
    public void changeDayTime(String id, String name, String std, String min, String ampm) {
        sqlCmd = "UPDATE daytimes set name = ?,std=?,min=?,ampm=? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(name), std, min, ampm, id});
    }

    public void changeProfile(String id, String name) {
        sqlCmd = "UPDATE profiles set name = ? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(name), id});
    }

    /**
     * For daily, the two int counts are written into the text as quoted literals and the name and
     * id are bound. For weekly, name, days and id are bound. bindArgs stays null for any other
     * type.
     */
    public void changeRythm(String id, String name, int activeDays, int inactiveDays, String type, String days) {
        Object[] bindArgs = null;
        if (type.equals("daily")) {
            sqlCmd = "UPDATE rythms set name=?,activedays='" + activeDays + "',inactivedays='" + inactiveDays + "' where id=?";
            bindArgs = new Object[]{String.valueOf(name), id};
        } else if (type.equals("weekly")) {
            sqlCmd = "UPDATE rythms set name=?,days=? where id=?";
            bindArgs = new Object[]{String.valueOf(name), days, id};
        }
        if (bindArgs == null) {
            exec(sqlCmd);
        } else {
            exec(sqlCmd, bindArgs);
        }
    }

    /**
     * The name is bound like in changeDayTime, so a null name is stored as "null".
     */
    public void changeTakingTime(String id, String name) {
        sqlCmd = "UPDATE takingpoints set name = ? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(name), id});
    }

    /**
     * The handle stays open: all threads share it (see open()), and closing it here pulled it from
     * under another thread's query, which then read nothing.
     */
    public int close() {
        return 1;
    }

    /**
     * Turns a Date into whole seconds as a double: 1500 ms gives 1.0. null gives 0.0, which
     * sec2date maps back to null.
     */
    public double date2sec(Date date) {
        if (date == null) {
            return 0.0d;
        }
        // The integer division drops the milliseconds before the conversion to double.
        return (double) (date.getTime() / 1000);
    }

    public int delAllCategories() {
        // exec returns 1 when the DELETE ran, even if the table was already empty.
        return exec("DELETE FROM categories");
    }

    /**
     * delete with a null WHERE clause removes every row. Returns 0 only when open failed or the
     * delete threw.
     */
    public int delAllManufacturer() {
        int open = open();
        if (open == 1) {
            try {
                myDB.delete("manufacturer", null, null);
            } catch (Exception e) {
                if (DEBUG) {
                    System.out.println(e.getMessage());
                }
                open = 0;
            }
        }
        close();
        return open;
    }

    public int delBankData() {
        sqlCmd = "DELETE FROM bankData";
        return exec(sqlCmd);
    }

    /**
     * Unlike most deletes here, a failure is also written to the Android log.
     */
    public int delContactData() {
        int exec = exec("DELETE FROM contactData");
        if (exec != 1) {
            Log.e("SQLDatabase", "Error deleting contact data. SQL Command: DELETE FROM contactData");
        }
        return exec;
    }

    public int delCreditCardData() {
        sqlCmd = "DELETE FROM creditCardData";
        return exec(sqlCmd);
    }

    /**
     * Deletes a taking and then its events. The id is read as an Integer first, and as a String
     * when that cast throws ClassCastException; if neither works, both deletes bind an empty
     * string.
     */
    public void delCustTaking(HashMap<String, Object> taking) {
        String id = "";
        try {
            // the id may be stored as Integer or as String
            id = (Integer) taking.get("id") == null ? "" : "" + (Integer) taking.get("id");
        } catch (Exception e) {
            try {
                id = (String) taking.get("id") == null ? "" : (String) taking.get("id");
            } catch (Exception e2) {
            }
        }
        // Events point to their taking through takingid. Each delete runs as its own statement and
        // its exec result is not checked.
        sqlCmd = "delete from takings where id = ?";
        exec(sqlCmd, new Object[]{id});
        sqlCmd = "delete from takingevents where takingid = ?";
        exec(sqlCmd, new Object[]{id});
    }

    /**
     * Clears only the customerId of the row with id 1 and keeps the other private data.
     */
    public int delCustomerId() {
        sqlCmd = " UPDATE privateData SET customerId='' WHERE privateDataId = 1 ";
        return exec(sqlCmd);
    }

    public void delDayTime(String id) {
        sqlCmd = "DELETE from daytimes where id = ?";
        exec(sqlCmd, new Object[]{id});
    }

    public int delDeliveryData() {
        int exec = exec("DELETE FROM deliveryData");
        if (exec != 1) {
            Log.e("SQLDatabase", "Error deleting delivery data. SQL Command: DELETE FROM deliveryData");
        }
        return exec;
    }

    public int delLoginData() {
        sqlCmd = "DELETE FROM loginData";
        return exec(sqlCmd);
    }

    /**
     * Deletes a profile. If it was the active one, setProfileActive("0") first clears every flag
     * and marks profile 0 active, so deleting the active profile 3 leaves profile 0 active.
     */
    public void delProfile(String id) {
        String active = "";
        sqlCmd = " SELECT id, name, active FROM profiles where id=?";
        int open = open();
        if (open == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, new String[]{String.valueOf(id)});
                // With no matching row, moveToFirst fails and the read throws; the catch leaves
                // active as "", so no activity change happens.
                cursor.moveToFirst();
                do {
                    active = cursor.getString(2);
                } while (cursor.moveToNext());
                cursor.close();
            } catch (Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        if (active.equals("1")) {
            setProfileActive("0");
        }
        // The DELETE runs even when the lookup failed, so a missing id simply deletes nothing.
        sqlCmd = "DELETE from profiles where id = ?";
        exec(sqlCmd, new Object[]{id});
    }

    public void delRythm(String id) {
        sqlCmd = "DELETE FROM rythms where id=?";
        exec(sqlCmd, new Object[]{id});
    }

    public void delTakingTime(String id) {
        sqlCmd = "DELETE from takingpoints where id = ?";
        exec(sqlCmd, new Object[]{id});
    }

    /**
     * Removes the variable by exact name; getVar then returns "".
     */
    public int delVar(String name) {
        sqlCmd = "DELETE FROM variables WHERE name = ? ";
        return exec(sqlCmd, new Object[]{name});
    }

    public int deletePrivateData() {
        int exec = exec("DELETE FROM privateData");
        if (exec != 1) {
            Log.e("SQLDatabase", "Error deleting private data. SQL Command: DELETE FROM privateData");
        }
        return exec;
    }

    /**
     * Deletes one event by its own id, not by takingid, so the other events of the taking stay.
     */
    public void deleteTakingTimeforId(String id) {
        sqlCmd = "delete from takingevents where id = ?";
        exec(sqlCmd, new Object[]{id});
    }

    /**
     * Runs one statement that returns no rows on the shared handle. Returns 1 when it ran and 0
     * when open failed or execSQL threw; the exception text is printed only under DEBUG.
     */
    public int exec(String sql) {
        if (DEBUG) {
            System.out.println("Exec: " + sql);
        }
        int open = open();
        if (open == 1) {
            try {
                myDB.execSQL(sql);
            } catch (Exception e) {
                if (DEBUG) {
                    System.out.println(e.getMessage());
                }
                open = 0;
            }
        }
        close();
        return open;
    }

    /**
     * Same as exec(String) with values bound to the ? placeholders, so these values need no
     * quoting.
     */
    private int exec(String sql, Object[] bindArgs) {
        if (DEBUG) {
            System.out.println("Exec: " + sql);
        }
        int open = open();
        if (open == 1) {
            try {
                myDB.execSQL(sql, bindArgs);
            } catch (Exception e) {
                if (DEBUG) {
                    System.out.println(e.getMessage());
                }
                open = 0;
            }
        }
        close();
        return open;
    }

    /**
     * true only when a row exists and its pzn text is not empty. With no row, moveToLast fails,
     * the read throws, and the result stays false.
     */
    public boolean existInNotepad(String pzn) {
        String query = "SELECT pzn FROM notepad WHERE pzn = ?";
        int open = open();
        boolean exists = false;
        Cursor cursor = null;
        if (open == 1) {
            try {
                cursor = myDB.rawQuery(query, new String[]{String.valueOf(pzn)});
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex("pzn");
                    cursor.moveToLast();
                    if (cursor.getString(columnIndex).length() > 0) {
                        exists = true;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return exists;
    }

    /**
     * true when the query returns at least one row for the pzn; any failure leaves false.
     */
    public boolean existInShoppingCart(String pzn) {
        String query = "SELECT pzn FROM shoppingcart WHERE pzn = ?";
        int open = open();
        boolean exists = false;
        Cursor cursor = null;
        if (open == 1) {
            try {
                cursor = myDB.rawQuery(query, new String[]{String.valueOf(pzn)});
                exists = !(cursor == null || cursor.getCount() <= 0);
                cursor.close();
            } catch (Exception e) {
                if (DEBUG) {
                    System.out.println(e.getMessage());
                }
            }
        }
        if (!(cursor == null || cursor.isClosed())) {
            cursor.close();
        }
        close();
        return exists;
    }

    /**
     * Returns the id of the last row flagged active '1', or 0 when none is found or the query
     * fails. The default profile has id 0, so 0 is also a valid answer.
     */
    public int getActiveProfile() {
        sqlCmd = " SELECT id, name, active, lastcalc FROM profiles where active='1'";
        int open = open();
        int profileId = 0;
        if (open == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToFirst();
                do {
                    profileId = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            } catch (Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return profileId;
    }

    /**
     * Lists all active takings, each as a map of its columns plus an "events" list from
     * takingevents. Both tables are read by column position, so their column order must match the
     * indexes used here.
     */
    public ArrayList<HashMap<String, Object>> getActiveTakings() {
        ArrayList<HashMap<String, Object>> takings = new ArrayList<>();
        sqlCmd = "Select * from takings where active='1'";
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                // Rows are read from last to first, so the list holds them in reverse of the
                // query's order.
                cursor.moveToLast();
                do {
                    HashMap<String, Object> taking = new HashMap<>();
                    // Positions 0 to 20 follow the takings table as created in updateDB, and
                    // position 21 is manufacturer, which was added to the end later.
                    int takingId = cursor.getInt(0);
                    taking.put("id", takingId);
                    taking.put("profile", cursor.getString(1));
                    taking.put("profileid", cursor.getString(2));
                    taking.put("startdateday", cursor.getString(3));
                    taking.put("startdatemonth", cursor.getString(4));
                    taking.put("startdateyear", cursor.getString(5));
                    taking.put("enddateday", cursor.getString(6));
                    taking.put("enddatemonth", cursor.getString(7));
                    taking.put("enddateyear", cursor.getString(8));
                    taking.put("rythmid", cursor.getString(9));
                    taking.put("rythmname", cursor.getString(10));
                    taking.put("note", cursor.getString(11));
                    taking.put("active", cursor.getString(12));
                    taking.put("pzn", cursor.getString(13));
                    taking.put("packsize", cursor.getString(14));
                    taking.put("name", cursor.getString(15));
                    taking.put("booking", cursor.getString(16));
                    taking.put("bookingamount", cursor.getString(17));
                    taking.put("bookingwarning", cursor.getString(18));
                    taking.put("image", cursor.getBlob(19));
                    taking.put("alarm", cursor.getString(20));
                    taking.put("manufacturer", cursor.getString(21));
                    ArrayList<HashMap<String, Object>> events = new ArrayList<>();
                    Cursor eventCursor = null;
                    try {
                        // The id is an int, so concatenating it gives plain digits inside the
                        // quotes.
                        eventCursor = myDB.rawQuery("select * from takingevents where takingid='" + takingId + "'", null);
                        // A taking with no events makes moveToLast fail and the first read throw;
                        // the catch leaves an empty events list for it.
                        eventCursor.moveToLast();
                        do {
                            HashMap<String, Object> event = new HashMap<>();
                            event.put("id", eventCursor.getInt(0));
                            // Column 1 holds takingid, which equals the parent id and is not
                            // copied. Column 6 holds the takingampm column, stored under the key
                            // takingtimeampm.
                            event.put("daytime", eventCursor.getString(2));
                            event.put("daytimeidx", eventCursor.getString(3));
                            event.put("takingtimeh", eventCursor.getString(4));
                            event.put("takingtimem", eventCursor.getString(5));
                            event.put("takingtimeampm", eventCursor.getString(6));
                            event.put("time", eventCursor.getString(7));
                            event.put("timeidx", eventCursor.getString(8));
                            event.put("amount", eventCursor.getString(9));
                            event.put("partpill", eventCursor.getString(10));
                            event.put("partpillidx", eventCursor.getString(11));
                            events.add(event);
                        } while (eventCursor.moveToPrevious());
                        eventCursor.close();
                    } catch (Exception e) {
                        if (!eventCursor.isClosed()) {
                            eventCursor.close();
                        }
                    }
                    taking.put("events", events);
                    takings.add(taking);
                } while (cursor.moveToPrevious());
                cursor.close();
            } catch (Exception e2) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return takings;
    }

    /**
     * Returns the events of the given takings in day order: AM before PM, then hour with 12 first,
     * then minute. Each event map also carries its takingid.
     */
    public ArrayList<HashMap<String, Object>> getActiveTakingsTimesPlanforProfile(ArrayList<String> takingIds) {
        ArrayList<HashMap<String, Object>> events = new ArrayList<>();
        // The CASE maps hour '12' to '0', so 12 o'clock sorts before 1 within the same AM or PM
        // half.
        sqlCmd = "select *, CASE WHEN takingtimeh ='12' THEN '0' ELSE takingtimeh END as sortorder from takingevents where ";
        String[] selectionArgs = null;
        // The WHERE clause is built only from the ids, so callers must pass at least one.
        if (takingIds != null && takingIds.size() > 0) {
            selectionArgs = new String[takingIds.size()];
            int i = 0;
            while (i < takingIds.size()) {
                selectionArgs[i] = String.valueOf(takingIds.get(i));
                // The last id gets no trailing "or": the ids [5, 7] give "takingid=? or takingid=?
                // ", with selectionArgs {"5", "7"}.
                if (takingIds.size() <= 1 || i >= takingIds.size() - 1) {
                    sqlCmd = this.sqlCmd + "takingid=? ";
                } else {
                    this.sqlCmd = this.sqlCmd + "takingid=? or ";
                }
                i++;
            }
        }
        // The query sorts descending and the cursor is read from last to first, which gives
        // ascending order: events at 12:30 PM, 1:00 PM and 11:00 AM come out as 11:00 AM, 12:30
        // PM, 1:00 PM.
        this.sqlCmd += " order by takingampm DESC,cast(sortorder as INTEGER) DESC,cast(takingtimem as INTEGER) DESC";
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = this.myDB.rawQuery(this.sqlCmd, selectionArgs);
                cursor.moveToLast();
                do {
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("id", cursor.getInt(0));
                    event.put("takingid", cursor.getString(1));
                    event.put("daytime", cursor.getString(2));
                    event.put("daytimeidx", cursor.getString(3));
                    event.put("takingtimeh", cursor.getString(4));
                    event.put("takingtimem", cursor.getString(5));
                    event.put("takingtimeampm", cursor.getString(6));
                    event.put("time", cursor.getString(7));
                    event.put("timeidx", cursor.getString(8));
                    event.put("amount", cursor.getString(9));
                    event.put("partpill", cursor.getString(10));
                    event.put("partpillidx", cursor.getString(11));
                    events.add(event);
                } while (cursor.moveToPrevious());
                cursor.close();
            } catch (Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return events;
    }


	
	/*
	 * DATABASE INTERFACE
	 */

	/**
	 * Holt die Daten der gesamten eingetragenen Medikamente aus der Tabelle: shoppingcart
	 */
	public ArrayList<HashMap<String, Object>> getAllFromShoppingCart(){

			// Unlike _getAllFromShoppingCart, rows are read forward in ascending name order and an
			// empty cart gives an empty list. null comes back only when open fails or a read
			// throws.
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			Cursor mCursor = null;
			String select = "SELECT pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,count,price,price2,price3,taxCode,deliveryTime,imgData, accessCode,taskID FROM shoppingcart ORDER BY name";
			boolean wasSuccess = false;

			if (open() == 1) {
				try {
					mCursor = myDB.rawQuery(select, null);
					/*
					 * Fehler tolerant lösen
					 */
					if((mCursor != null) && (mCursor.moveToFirst())){
						
						int idPzn = mCursor.getColumnIndex("pzn");
						int idName = mCursor.getColumnIndex("name");
						int idName2 = mCursor.getColumnIndex("name2");
						int idName3 = mCursor.getColumnIndex("name3");
						int idInfoText = mCursor.getColumnIndex("infoText");
						int idLongDescription = mCursor.getColumnIndex("longDescription");
						int idPdf = mCursor.getColumnIndex("pdf");
						int idPdfSize = mCursor.getColumnIndex("pdfSize");
						int idCount = mCursor.getColumnIndex("count");
						int idPrice = mCursor.getColumnIndex("price");
						int idPrice2 = mCursor.getColumnIndex("price2");
						int idPrice3 = mCursor.getColumnIndex("price3");
						int idTaxCode = mCursor.getColumnIndex("taxCode");
						int idDeliveryTime = mCursor.getColumnIndex("deliveryTime");
						int idImgData = mCursor.getColumnIndex("imgData");
						int idAccessCode = mCursor.getColumnIndex("accessCode");
						int idTaskID = mCursor.getColumnIndex("taskID");
						
						do {
							HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
							
							arrayListItem.put("pzn", mCursor.getString(idPzn));
							arrayListItem.put("name", mCursor.getString(idName));
							arrayListItem.put("name2", mCursor.getString(idName2));
							arrayListItem.put("name3", mCursor.getString(idName3));
							arrayListItem.put("infoText", mCursor.getString(idInfoText));
							arrayListItem.put("longDescription", mCursor.getString(idLongDescription));
							arrayListItem.put("pdf", mCursor.getString(idPdf));
							arrayListItem.put("pdfSize", mCursor.getInt(idPdfSize));
							arrayListItem.put("count",mCursor.getInt(idCount));
							// The German locale already uses a comma, so 4.5 becomes "4,50".
							arrayListItem.put("price",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice)).replace('.', ','));
							arrayListItem.put("price2",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice2)).replace('.', ','));
							arrayListItem.put("price3",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice3)).replace('.', ','));
							// taxCode is returned as the Java text of a double, for example
							// "19.0".
							arrayListItem.put("taxCode",""+mCursor.getDouble(idTaxCode));
							arrayListItem.put("deliveryTime",""+mCursor.getInt(idDeliveryTime));

							byte[] myImage;
							myImage = mCursor.getBlob(idImgData);
							// Only an image with bytes is put in the map; callers must treat a
							// missing key as no image.
							if((myImage != null) && (myImage.length>0)) arrayListItem.put("imgData", myImage);
							arrayListItem.put("accessCode",mCursor.getString(idAccessCode));
							arrayListItem.put("taskID",mCursor.getString(idTaskID));

							list.add(arrayListItem);
							
						} while (mCursor.moveToNext());
					}
					wasSuccess = true;
				} catch (Exception e) {
				} finally {
					// The finally block closes the cursor on the success path and on the failure
					// path.
					if (mCursor != null) {
						if (!mCursor.isClosed()) {
							mCursor.close();
						}
					}
				}
			}
			close();
			return wasSuccess ? list : null;
		} 
	
	/**
	 * Builds localNotePadItem objects from notepad rows in descending name order. Returns null
	 * when open fails or any read throws; this also happens on an empty table, because the first
	 * read follows a failed moveToLast.
	 */
	public ArrayList<localNotePadItem> getAllFromNotepad(){

		ArrayList<localNotePadItem> list = new ArrayList<localNotePadItem>();
		Cursor mCursor = null;
		sqlCmd = "SELECT pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,price,price2,price3,imgData, prescriptionMedicine,shopBlocked FROM notepad ORDER BY name";

		boolean wasSuccess = false;

		if (open() == 1) {
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				if(DEBUG)System.out.println("1. SQL OK ....");
				if (mCursor != null) {
					int idPzn = mCursor.getColumnIndex("pzn");				
					int idName = mCursor.getColumnIndex("name");
					int idName2 = mCursor.getColumnIndex("name2");
					int idName3 = mCursor.getColumnIndex("name3");
					int idInfoText = mCursor.getColumnIndex("infoText");
					int idLongDescription = mCursor.getColumnIndex("longDescription");
					int idPdf = mCursor.getColumnIndex("pdf");
					int idPdfSize = mCursor.getColumnIndex("pdfSize");
					int idPrice = mCursor.getColumnIndex("price");
					int idPrice2 = mCursor.getColumnIndex("price2");
					int idPrice3 = mCursor.getColumnIndex("price3");
					int idImgData = mCursor.getColumnIndex("imgData");
					//flag for prescription marcket drugs
					int idPrescriptionMedicine= mCursor.getColumnIndex("prescriptionMedicine");
					int idShoppingBlocked= mCursor.getColumnIndex("shopBlocked");
					String pzn;
					String name;
					String name2;
					String name3;
					String infoText;
					String longDescription;
					String pdf;
					int pdfSize;
					double priceFull;
					double priceNormal;
					double priceTax;
					String prescriptionMedicine;
					String shopBlocked;

					byte[] imgData;
					
					
					if(DEBUG)System.out.println("Count ...."+mCursor.getCount());

					mCursor.moveToLast();

					do {
						// pzn is read as an int and turned into text, so 12345 becomes "12345";
						// getFormattedPzn pads it back to seven digits.
						pzn = ""+mCursor.getInt(idPzn);
						name= mCursor.getString(idName);
						name2 = mCursor.getString(idName2);
						name3 = mCursor.getString(idName3);
						infoText = mCursor.getString(idInfoText);
						longDescription = mCursor.getString(idLongDescription);
						pdf = mCursor.getString(idPdf);
						pdfSize = mCursor.getInt(idPdfSize);
						priceFull = mCursor.getDouble(idPrice);
						priceNormal = mCursor.getDouble(idPrice2);
						priceTax = mCursor.getDouble(idPrice3);
						imgData = mCursor.getBlob(idImgData);
						prescriptionMedicine= mCursor.getString(idPrescriptionMedicine);
						shopBlocked= mCursor.getString(idShoppingBlocked);
						int b = imgData.length;
						// The constructor takes its arguments by position in this order, so the
						// order must match localNotePadItem's parameter list.
						list.add(new localNotePadItem(pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,priceFull,priceNormal,priceTax,imgData,prescriptionMedicine,shopBlocked));
					} while (mCursor.moveToPrevious());
				}
				// Reached only when every row was read without an exception.
				wasSuccess = true;
				if (mCursor != null)mCursor.close();
			} catch (Exception e) {
				if(DEBUG)System.out.println("getAllFromNoptepad" + e.getMessage());
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
			}
		}
		close();
		return wasSuccess ? list : null;
	} 

	/**
	 * Holt eine Liste aller Hersteller aus der Datenbank
	 */
	public ArrayList<HashMap<String, Object>> getAllManufacturer(){

		// Lists all manufacturers sorted by upper-cased name and returns them in descending order.
		// Returns null when open fails or the read throws, including on an empty table.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor mCursor = null;
		sqlCmd = "SELECT * FROM manufacturer ORDER BY UPPER(name)";
		boolean wasSuccess = false;

		if (open() == 1) {
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int idMid = mCursor.getColumnIndex("mid");
				int idName = mCursor.getColumnIndex("name");

				String mid;
				String name;
				
				// One map is reused: it is cloned for each row and then cleared, so the list
				// entries are separate maps.
				HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
				mCursor.moveToLast();
				do {				
					mid = mCursor.getString(idMid);
					name = mCursor.getString(idName);
					arrayListItem.put("mid", mid);
					arrayListItem.put("name", name);	
					list.add((HashMap<String, Object>) arrayListItem.clone());
					arrayListItem.clear();
				} while (mCursor.moveToPrevious());

				wasSuccess = true;
				mCursor.close();
			} catch (Exception e) {
				if (!mCursor.isClosed())mCursor.close();
			}
		}
		close();
		return wasSuccess ? list : null;
	} 

	/**
	 * Holt alle Daten des Alarm Settings aus der Datenbank
	 */
	public HashMap<String, Object> getAlarmsettings(){
		// Reads the single settings row with id '0' into a map. On failure the map stays empty, or
		// partly filled if a later column read throws.
		HashMap<String, Object> arrayListItem = new HashMap<String, Object>();

		sqlCmd = " SELECT " +
				"id,applaunch,notwarn,push,calender,warntime,calendarname,calendarid,calendareventids,alarmeventids,warndays " +
				"FROM alarmsettings where id='0'";

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				// moveToFirst with a moveToNext loop visits every matching row, and later rows
				// overwrite earlier keys.
				mCursor.moveToFirst();
				String applaunch;
				String notwarn;
				String push;
				String calender;
				String warntime;

				do {
					applaunch = mCursor.getString(1);
					notwarn = mCursor.getString(2);
					push = mCursor.getString(3);
					calender = mCursor.getString(4);
					warntime = mCursor.getString(5);
					arrayListItem.put("applaunch", applaunch);
					arrayListItem.put("notwarn", notwarn);
					arrayListItem.put("push", push);
					arrayListItem.put("calender", calender);
					arrayListItem.put("warntime", warntime);
					arrayListItem.put("calendarname", mCursor.getString(6));
					arrayListItem.put("calendarid", mCursor.getString(7));
					arrayListItem.put("calendareventids", mCursor.getString(8));
					arrayListItem.put("alarmeventids", mCursor.getString(9));
					arrayListItem.put("warndays", mCursor.getString(10));
				} while (mCursor.moveToNext());
				mCursor.close();
			} catch (Exception e) {
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		return arrayListItem;
	}

    /**
     * Holt eine Liste aller aktiven Medikamente eines Profils aus der Datenbank
     */
    public ArrayList<HashMap<String, Object>> getActiveTakingsforProfile (String profileId){
        // Same shape as getActiveTakings, limited to one profile through a bound profileid.
        // Returns an empty list when nothing matches or a read fails.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor mCursor = null;
        sqlCmd = "Select * from takings where profileid=? and active='1'";

        if (open() == 1) {
            try {
                mCursor = myDB.rawQuery(sqlCmd, new String[] { String.valueOf(profileId) });
                int idTaking = 0;
                mCursor.moveToLast();
                do {
                    HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
                    idTaking = mCursor.getInt(0);
                    arrayListItem.put("id", idTaking);
                    arrayListItem.put("profile", mCursor.getString(1));
                    arrayListItem.put("profileid", mCursor.getString(2));
                    arrayListItem.put("startdateday", mCursor.getString(3));
                    arrayListItem.put("startdatemonth", mCursor.getString(4));
                    arrayListItem.put("startdateyear", mCursor.getString(5));
                    arrayListItem.put("enddateday", mCursor.getString(6));
                    arrayListItem.put("enddatemonth", mCursor.getString(7));
                    arrayListItem.put("enddateyear", mCursor.getString(8));
                    arrayListItem.put("rythmid", mCursor.getString(9));
                    arrayListItem.put("rythmname", mCursor.getString(10));
                    arrayListItem.put("note", mCursor.getString(11));
                    arrayListItem.put("active", mCursor.getString(12));
                    arrayListItem.put("pzn", mCursor.getString(13));
                    arrayListItem.put("packsize", mCursor.getString(14));
                    arrayListItem.put("name", mCursor.getString(15));
                    arrayListItem.put("booking", mCursor.getString(16));
                    arrayListItem.put("bookingamount", mCursor.getString(17));
                    arrayListItem.put("bookingwarning", mCursor.getString(18));
                    arrayListItem.put("image", mCursor.getBlob(19));
                    arrayListItem.put("alarm", mCursor.getString(20));
                    arrayListItem.put("manufacturer", mCursor.getString(21));
                    ArrayList events = new ArrayList<HashMap<String, Object>>();
                    Cursor eventCursor = null;
                    try {
                        // idTaking is an int, so the concatenated text holds only digits.
                        eventCursor = myDB.rawQuery("select * from takingevents where takingid='"+idTaking+"'", null);
                        eventCursor.moveToLast();
                        do {
                            HashMap<String, Object> eventHashMap = new HashMap<String, Object>();
                            eventHashMap.put("id", eventCursor.getInt(0));
                            eventHashMap.put("daytime", eventCursor.getString(2));
                            eventHashMap.put("daytimeidx", eventCursor.getString(3));
                            eventHashMap.put("takingtimeh", eventCursor.getString(4));
                            eventHashMap.put("takingtimem", eventCursor.getString(5));
                            eventHashMap.put("takingtimeampm", eventCursor.getString(6));
                            eventHashMap.put("time", eventCursor.getString(7));
                            eventHashMap.put("timeidx", eventCursor.getString(8));
                            eventHashMap.put("amount", eventCursor.getString(9));
                            eventHashMap.put("partpill", eventCursor.getString(10));
                            eventHashMap.put("partpillidx", eventCursor.getString(11));
                            events.add(eventHashMap);
                        } while (eventCursor.moveToPrevious());
                        eventCursor.close();
                    } catch (Exception e) {
                        if (!eventCursor.isClosed()) {
                            eventCursor.close();
                        }
                    }
                    arrayListItem.put("events", events);

                    list.add(arrayListItem);
                } while (mCursor.moveToPrevious());
                mCursor.close();
            } catch (Exception e) {
                if (mCursor != null) {
                    if (!mCursor.isClosed()) {
                        mCursor.close();
                    }
                }
            }
        }
        close();
        return list;
    }

	/**
	 * 	Holt die Event IDs des Alarms
	 */
	public ArrayList<String> getAlarmEventIds(){
		// Reads the comma-separated alarmeventids text of settings row '0' and splits it, dropping
		// empty parts: "12,,34" gives ["12", "34"]. setAlarmEventIds writes the text that this
		// method reads.
		String eventIds = "";
		ArrayList<String> list = new ArrayList<String>();


		sqlCmd = "SELECT " +
				"alarmeventids " +
				"FROM alarmsettings where id='0'";

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				mCursor.moveToFirst();
				do {
					eventIds = mCursor.getString(0);
				} while (mCursor.moveToNext());
				mCursor.close();
			} catch (Exception e) {
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		// An empty text, which is also the default after a failed read, gives an empty list.
		if(eventIds.length() > 0) {
			String[] idList = eventIds.split(",");
			if((idList != null) && (idList.length>0)){
				for(int i=0;i<idList.length;i++){
					if(idList[i].length() > 0) list.add(idList[i]);
				}
			}
		}
		return list;
	}

	/**
	 * Holt die Event IDs des Kalenders
	 */
	public ArrayList<String> getCalendarEventIds(){
		// Same splitting as getAlarmEventIds, on the calendareventids column that
		// setCalendarEventIds writes.
		String eventIds = "";
		ArrayList<String> list = new ArrayList<String>();


		sqlCmd = "SELECT " +
				"calendareventids " +
				"FROM alarmsettings where id='0'";

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				mCursor.moveToFirst();
				do {
					eventIds = mCursor.getString(0);
				} while (mCursor.moveToNext());
				mCursor.close();
			} catch (Exception e) {
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		if(eventIds.length() > 0) {
			String[] idList = eventIds.split(",");
			if((idList != null) && (idList.length>0)){
				for(int i=0;i<idList.length;i++){
					if(idList[i].length() > 0) list.add(idList[i]);
				}
			}
		}
		return list;
	}
	
	/**
	 * Holt die Kategorien unterhalb eines Knotens
	 */
	public ArrayList<HashMap<String, String>> getCategoriesForNode (String parentNode) {
		// Returns the children of one category node, meaning rows whose parentID equals
		// parentNode, as maps with keys name, group and parent, read from last to first. Returns
		// an empty list when there are none or a read fails.
		String query = "SELECT name, groupID, parentID FROM categories where parentID = ?";
		
		if (open() == 1) {
			Cursor cursor = null;
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>> ();
			HashMap<String, String> data = new HashMap<String, String> ();
			
			try {
				cursor = myDB.rawQuery(query, new String[] { String.valueOf(parentNode) });
				if(cursor != null ) {
					// With no matching rows, moveToLast fails and the first read throws; the catch
					// leaves the list empty.
					cursor.moveToLast();
					do {
						int indexName = cursor.getColumnIndex("name");
						int indexGroup = cursor.getColumnIndex("groupID");
						int indexParent = cursor.getColumnIndex("parentID");
				
						String name;
						String group;
						String parent;
				
						data = new HashMap<String, String>();
						name = cursor.getString(indexName);
						parent = cursor.getString(indexParent);
						group = cursor.getString(indexGroup);
				
						data.put("name", name);
						data.put("group", group);
						data.put("parent", parent);
				
						list.add(data);
					} while (cursor.moveToPrevious());
				}
				if (cursor != null) cursor.close();
			} catch(Exception e) {
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			
			close();
			
			return list;
		}
		
		// Reached only when open failed; an empty list is returned then as well.
		close();
		
		return new ArrayList<HashMap<String,String>>();
	}

	/**
	 * Holt die Kontakt Daten aus der Datenbank
	 */
	public HashMap<String, Object> getContactData(){
		// Reads the contact row joined with its country. moveToLast followed by moveToNext reads
		// only the last row. With no row, the map stays empty.
		HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
		
		sqlCmd = " SELECT A.name, A.name2, A.name3, A.street, A.number, A.addressAddition, A.zipCode, " +
				" A.city, B.countryId, B.countryCode, B.countryName, " +
				" A.phone, A.phone2, A.phone3, A.fax, A.email " +
				" FROM contactData AS A " +
				" LEFT JOIN countries AS B ON A.countryId = B.countryId ";        

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int index = 0;
				mCursor.moveToLast();
				String name;
				String name2;
				String name3;
				String street;
				String number;
				String addressAddition;
				String zipCode;
				String city;
				int countryId;
				String countryCode;
				String countryName;
				String phone;
				String phone2;
				String phone3;
				String fax;
				String email;
				do {
					index = 0;
					// index restarts at 0 for the row and goes up once per read, following the
					// order of the SELECT list.
					name = mCursor.getString(index++);
					name2 = mCursor.getString(index++);
					name3 = mCursor.getString(index++);
					street = mCursor.getString(index++);
					number = mCursor.getString(index++);
					addressAddition= mCursor.getString(index++);
					zipCode = mCursor.getString(index++);
					city = mCursor.getString(index++);

					// countryId comes from the countries side of the join, so an id without a
					// countries row reads as NULL, which gives 0 and then "0".
					countryId = mCursor.getInt(index++);
					countryCode = mCursor.getString(index++);
					countryName = mCursor.getString(index++);
					
					phone = mCursor.getString(index++);
					phone2= mCursor.getString(index++);					
					phone3 = mCursor.getString(index++);
					fax = mCursor.getString(index++);
					email = mCursor.getString(index++);
					
					arrayListItem.put("name", name);
					arrayListItem.put("name2", name2);
					arrayListItem.put("name3", name3);
					arrayListItem.put("street", street);
					arrayListItem.put("number", number);
					arrayListItem.put("addressAddition", addressAddition);
					arrayListItem.put("zipCode", zipCode);
					arrayListItem.put("city", city);
					arrayListItem.put("countryId", "" + countryId);
					arrayListItem.put("countryCode", countryCode);
					arrayListItem.put("countryName", countryName);
					
					arrayListItem.put("phone", phone);
					arrayListItem.put("phone2", phone2);
					arrayListItem.put("phone3", phone3);
					arrayListItem.put("fax", fax);
					arrayListItem.put("email", email);
				} while (mCursor.moveToNext());
				
				mCursor.close();
			} catch (Exception e) {				
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		return arrayListItem;
	}

	/**
	 * Holt die Bankverbindungsdaten aus der Datenbank
	 */
	public HashMap<String, Object> getBankData(){
		// Reads the last bankData row into a map with keys accountHolder, accountNumber, bankCode
		// and bankName; the map is empty when there is no row or a read fails.
		HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
		
		sqlCmd = " SELECT accountHolder, accountNumber, bankCode, bankName " +
				" FROM bankData ";        
		
		// open's result is not checked here; if no handle is available, the query throws and the
		// catch leaves the map empty.
		open();
		{
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int index = 0;
				mCursor.moveToLast();
				String name;
				String accountNumber;
				String bankCode;
				String bankName;

				do {
					index = 0;
					name = mCursor.getString(index++);
					accountNumber = mCursor.getString(index++);
					bankCode = mCursor.getString(index++);
					bankName = mCursor.getString(index++);
					
					arrayListItem.put("accountHolder", name);
					arrayListItem.put("accountNumber", accountNumber);
					arrayListItem.put("bankCode", bankCode);
					arrayListItem.put("bankName", bankName);
				} while (mCursor.moveToNext());

				mCursor.close();
			} catch (Exception e) {				
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		return arrayListItem;
	}

	/**
	 * Holt die Summe der Artikelanzahl aller Einträge in der Tabelle: shoppingcart
	 */
	public int getCountOfAllArticleInShoppingCart() {
		// Total quantity of all cart articles, meaning the sum of count, kept at 0 or above.
		// Returns 0 on failure.
		Cursor mCursor = null;
		int retValue = 0;
		if (open() == 1) {
			try {
				// COALESCE turns the NULL of an empty table into 0. Rows with counts 2 and 3 give
				// 5.
				String query = "SELECT COALESCE(SUM(count), 0) AS totalCount FROM shoppingcart";
				mCursor = myDB.rawQuery(query, null);
				if (mCursor != null) {
					long total = 0;
					if (mCursor.moveToFirst() && mCursor.isNull(0)) {
						total = 0;
					} else if (mCursor.moveToFirst()) {
						total = mCursor.getLong(0);
					}
					total = total < 0 ? 0 : total;
					// Sums above Integer.MAX_VALUE are reported as 9999 rather than cast, so the
					// int cast below cannot wrap around.
					total = total > Integer.MAX_VALUE ? 9999 : total;
					retValue = (int) total;
				}

			} catch (Exception e) {
				if (DEBUG) System.out.println("getCountOfAllArticleInShoppingCart: " + e.getMessage());
			} finally {
				if (mCursor != null && !mCursor.isClosed()) mCursor.close();
			}
		}
		close();
		return retValue;
	}

	/**
	 * Holt die Anzahl der Einträge einer Tabelle
	 */
	public int getCountOf(String table){
		// table is concatenated into the SQL, so it must be a table name chosen in code. The local
		// sqlCmd leaves the shared field unchanged. Callers treat 0, which is also the failure
		// value, as no row yet.
		String sqlCmd = "SELECT COUNT (*) FROM " + table;
		int count = 0;
		boolean success = false;

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int index = 0;
				mCursor.moveToLast();
				count = mCursor.getInt(index);
				success = true;
				mCursor.close();
			} catch (Exception e) {
				if (mCursor != null) {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		return success ? count : 0;
	}

	/**
	 * Holt die Anzahl aller Einträge in der Tabelle: notepad
	 */
	public int getCountOfNotepad(){
		// Counts rows with a non-NULL pzn in notepad; returns 0 on failure.
		sqlCmd = "SELECT COUNT(pzn) FROM notepad";
		int count=0;
		boolean success = false;
		if(DEBUG)System.out.println("getCout of Notepad");
				
		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				if (mCursor != null) {
					// The result column is named after the expression text "COUNT(pzn)"; the index
					// test keeps an unexpected name from throwing.
					int index = mCursor.getColumnIndex("COUNT(pzn)");
					mCursor.moveToLast();
					count = index >= 0 ? mCursor.getInt(index) :0;
                    mCursor.close();
                } else{
					count=0;
				}
				success = true;
			} catch (Exception e) {
				if(DEBUG)System.out.println("getCoutNotepad" + e.getMessage());
				if (mCursor != null && !mCursor.isClosed()) {
						mCursor.close();
				}
			}
		}
		close();

		return success ? count : 0;
	}

	/**
	 * Holt die Anzahl aller Einträge in der Tabelle: manufacturer
	 */
	public int getCountOfManufacturer(){
		// Counts rows with a non-NULL mid; returns 0 when open fails or the read throws.
		sqlCmd = "SELECT COUNT(mid) FROM manufacturer";
		int count = 0;
		boolean success = false;
		
		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int index = mCursor.getColumnIndex("COUNT(mid)");
				mCursor.moveToLast();
				count = mCursor.getInt(index);
				success = true;
				mCursor.close();
			} catch (Exception e) {				
				if (mCursor != null) {
					if (mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}
		}
		close();

		return success ? count : 0;
	}




    /**
     * Number of cart rows, meaning distinct articles, not their quantity: rows with counts 2 and 3
     * give 2 here, while the sum methods give 5.
     */
    public int getCountOfShoppingCart() {
        sqlCmd = "SELECT COUNT(pzn) FROM shoppingcart";
        int ret = 0;
        int ok = open();
        int count = 0;
        if ( ok == 1 ) {
            Cursor c=null;
            try {
                c = myDB.rawQuery(sqlCmd, null);
                c.moveToLast();
                count = c.getInt(0);
                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
                ok = 0;
            }
        }
        close();
        if ( ok != 1 ) {
            ret = 0;
        } else {
            ret = count;
        }
        return ret;
    }

    /**
     * Quantity stored for one pzn. An absent pzn makes the read throw, which gives 0. The local
     * sqlCmd leaves the shared field unchanged.
     */
    public int getCountOfThisArticle(String pzn) {
        String sqlCmd = "SELECT count FROM shoppingcart WHERE pzn = ?";
        int ret = 0;
        int ok = open();
        int count = 0;
        if ( ok == 1 ) {
            Cursor c=null;
            try {
                c = myDB.rawQuery(sqlCmd, new String[] { pzn });
                int countIndex = c.getColumnIndex("count");
                c.moveToLast();
                count = c.getInt(countIndex);
                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
                ok = 0;               }
        }
        close();
        if ( ok != 1 ) {
            ret = 0;
        } else {
            ret = count;
        }
        return ret;
    }

    /**
     * Lists countries with keys id, name and countryCode, in descending name order. The
     * placeholder row 0 has an empty name, so it comes last.
     */
    public ArrayList<HashMap<String, Object>> getCountries()
    {

        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        sqlCmd =
                " SELECT countryId, countryCode, countryName"+
                        " FROM countries ORDER BY countryName";

        int ok = open();

        if ( ok == 1 ) {

            Cursor c=null;
            try {
                String id;
                String code;
                String name;

                c = myDB.rawQuery(sqlCmd, null);
                c.moveToLast();

                do
                {
                    HashMap<String, String> row = new HashMap<String, String>();

                    int n = 0;
                    id    = "" + c.getInt(n++);
                    code  = c.getString(n++);
                    name  = c.getString(n++);

                    row.put("id", id);
                    row.put("name", name);
                    row.put("countryCode", code);

                    ret.add((HashMap<String, Object>) row.clone());
                    row.clear();
                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
            
        }

        close();

        return ret;

    }

    /**
     * Matches the code regardless of letter case, so "DE" finds "de". Returns 0 when nothing
     * matches, the id of the empty placeholder country.
     */
    public int getCountryIdFrom(String countryCode) {

        sqlCmd =
                "SELECT countryId FROM countries "+
                        "WHERE UPPER(countryCode) = UPPER(?)";

        int iRet = 0;
        int ok  = open();

        if ( ok == 1 ) {

            Cursor c=null;
            try {

                c = myDB.rawQuery(sqlCmd, new String[] { countryCode });
                c.moveToLast();

                do {
                    // The loop reads every match from last to first, so the first row in query
                    // order is the one returned.
                    iRet = c.getInt(0);
                } while (c.moveToPrevious());

                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();

        return iRet;

    }

    /**
     * Reads the last card row joined with its institution name. open's result is not checked; any
     * failure leaves the map empty.
     */
    public HashMap<String, Object> getCreditCardData()
    {

        HashMap<String, Object> ret = new HashMap<String, Object>();

        sqlCmd =
                "SELECT A.creditCardDataId, "+
                        "B.creditInstitutionId, B.name, "+
                        "A.cardHolder, A.expiryDate, A.cardNumber, A.checkNumber "+
                        " FROM creditCardData AS A "+
                        " LEFT JOIN creditInstitutions AS B ON A.creditInstitutionId = B.creditInstitutionId ";

        open();

        Cursor c = null;
        try {
            String id;
            String institutionId;
            String institutionName;
            String holder;
            Date expiryDate;
            String cardNumber;
            String checkNumber;

            c = myDB.rawQuery(sqlCmd, null);
            c.moveToLast();

            int n = 0;
            id            = ""+c.getInt(n++);
            institutionId = ""+c.getInt(n++);
            institutionName = c.getString(n++);
            holder        = c.getString(n++);
            // The expiry is stored as seconds, and sec2date gives null for 0, so a card saved
            // without a date has a null expiryDate.
            expiryDate    = sec2date(c.getDouble(n++));
            cardNumber    = c.getString(n++);
            checkNumber   = c.getString(n++);

            ret.put("creditCardDataId", id);
            ret.put("creditInstitutionId", institutionId);
            ret.put("name", institutionName);

            ret.put("cardHolder", holder);
            ret.put("expiryDate", expiryDate);
            ret.put("cardNumber", cardNumber);
            ret.put("checkNumber", checkNumber);

            c.close();
        } catch (Exception e) {
            if ( c != null && !c.isClosed()) {
                c.close();
            }
        }
        close();

        return ret;

    }

    //
    // Currently used calendar
    //

    public String getCurrentCalendarId() {
        // Returns the calendarid text of settings row '0', or "" on failure.
        String ret ="";

        sqlCmd = "SELECT id,calendarname,calendarid FROM alarmsettings where id='0'";

        int ok=open();
        if ( ok ==1) {

            Cursor c=null;
            try {
                c = myDB.rawQuery(sqlCmd,null);
                c.moveToFirst();
                do {
                    ret  = c.getString(2);
                }
                while(c.moveToNext());
                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }

        }

        close();
        return ret;
    }

    //
    // Takings
    //

    public ArrayList<HashMap<String, Object>> getCustTakings()
    {

        // All takings with their events. The query sorts by active descending and the cursor is
        // read backwards, so inactive '0' takings come first, which is the opposite of
        // getTakingsForProfile.
        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        sqlCmd =
                "Select * from takings order by active desc";

        int ok = open();

        if ( ok == 1 ) {

            Cursor c=null;
            try {
                int id;
                String profile;
                String profileid;
                String startdateday;
                String startdatemonth;
                String startdateyear;
                String enddateday;
                String enddatemonth;
                String enddateyear;
                String rythmid;
                String rythmname;
                String note;
                String active;
                String pzn;
                String packsize;
                String name;
                String booking;
                String bookingamount;
                String bookingwarning;
                byte[] image;
                String alarm;
                String manufacturer;

                c = myDB.rawQuery(sqlCmd, null);
                c.moveToLast();

                do
                {
                    HashMap<String, Object> item = new HashMap<String, Object>();

                    int n = 0;
                    id = c.getInt(n++);
                    profile = c.getString(n++);
                    profileid = c.getString(n++);
                    startdateday = c.getString(n++);
                    startdatemonth = c.getString(n++);
                    startdateyear = c.getString(n++);
                    enddateday = c.getString(n++);
                    enddatemonth = c.getString(n++);
                    enddateyear = c.getString(n++);
                    rythmid = c.getString(n++);
                    rythmname = c.getString(n++);
                    note = c.getString(n++);
                    active = c.getString(n++);
                    pzn = c.getString(n++);
                    packsize = c.getString(n++);
                    name = c.getString(n++);
                    booking = c.getString(n++);
                    bookingamount = c.getString(n++);
                    bookingwarning = c.getString(n++);
                    image = c.getBlob(n++);
                    alarm = c.getString(n++);
                    manufacturer = c.getString(n++);

                    item.put("id",id);
                    item.put("profile",profile);
                    item.put("profileid",profileid);
                    item.put("startdateday",startdateday);
                    item.put("startdatemonth",startdatemonth);
                    item.put("startdateyear",startdateyear);
                    item.put("enddateday",enddateday);
                    item.put("enddatemonth",enddatemonth);
                    item.put("enddateyear",enddateyear);
                    item.put("rythmid",rythmid);
                    item.put("rythmname",rythmname);
                    item.put("note",note);
                    item.put("active",active);
                    item.put("pzn",pzn);
                    item.put("packsize",packsize);
                    item.put("name",name);
                    item.put("booking",booking);
                    item.put("bookingamount",bookingamount);
                    item.put("bookingwarning",bookingwarning);
                    item.put("image",image);
                    item.put("alarm",alarm);
                    item.put("manufacturer", manufacturer);

                    String eventsCmd = "select * from takingevents where takingid='"+id+"'";
                    Cursor ci=null;
                    ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();

                    try {
                        ci= myDB.rawQuery(eventsCmd, null);

                        ci.moveToLast();
                        do {

                            HashMap<String, Object> ev = new HashMap<String, Object>();

                            int ni = 0;

                            ev.put("id",           ci.getInt(ni++)); // 0
                            ni++; // column 1 is not read
                            ev.put("daytime",      ci.getString(ni++));
                            ev.put("daytimeidx",   ci.getString(ni++));
                            ev.put("takingtimeh",  ci.getString(ni++));
                            ev.put("takingtimem",  ci.getString(ni++));
                            ev.put("takingtimeampm",  ci.getString(ni++));
                            ev.put("time",         ci.getString(ni++));
                            ev.put("timeidx",      ci.getString(ni++));
                            ev.put("amount",       ci.getString(ni++));  // 9
                            ev.put("partpill",     ci.getString(ni++));
                            ev.put("partpillidx",  ci.getString(ni++));

                            events.add(ev);

                        } while (ci.moveToPrevious());
                    } catch (Exception e) {
                        if ( ci != null )
                            try { ci.close(); } catch (Exception y) {};
                    } finally {
                        if ( ci != null )
                            try { ci.close(); } catch (Exception y) {};
                    }

                    item.put("events", events);

                    // The clone is shallow, but each row gets its own events list, so entries do
                    // not share event data.
                    ret.add((HashMap<String, Object>) item.clone());
                    item.clear();

                } while (c.moveToPrevious());

                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return ret;
    }

    /**
     * Returns customerId from the last privateData row; "" when there is no row, the value is NULL
     * or the query fails. The other selected columns are not used.
     */
    public String getCustomerId() {
        int isOpen = open();
        String ret = "";
        if (isOpen == 1) {

            Cursor c = null;
            try {
                c = myDB.rawQuery("SELECT A.customerId, "+
                                "A.salutationId,B.keyword,B.name,A.titleId,C.name,"+ 
                                "A.firstName,A.lastName,A.company,A.dateOfBirth,  "+
                                "A.contactDataId, A.deliveryTypeId, A.deliveryDataId , A.paymentTypeId , A.creditCardDataId  "+
                                "FROM privateData AS A  "+
                                "LEFT JOIN salutations AS B ON A.salutationId = B.salutationId  "+
                                "LEFT JOIN titles AS C ON A.titleId = C.titleId ",
                        null);
                if (c != null)
                {
                    if (c.moveToLast())
                    {
                        int columnIndex = c.getColumnIndex("customerId");
                        if (columnIndex != -1) {
                            String customerId = c.getString(columnIndex);
                            if (customerId != null) 
                                ret = customerId;
                        } else {
                            if (DEBUG) System.out.println("Error: 'customerId' column not found.");
                        }
                    }
                }
            } catch (Exception e) {
                if (DEBUG) System.out.println("Error"+e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                // close runs in finally only on the path where open succeeded.
                close();
            }
        }
        return ret;
    }

    /**
     * Looks up one daytimes row by id and returns its values as text; the map is empty when no row
     * matches.
     */
    public HashMap<String, Object> getDayTimeForId(String daytimeidx) {
        HashMap<String, Object> ret = new HashMap<String, Object>();

        sqlCmd = "SELECT id, name, std, min, ampm FROM daytimes where id=?";

        int ok = open();
        if ( ok == 1 ) {

            Cursor c=null;
            try {

                c = myDB.rawQuery(sqlCmd, new String[] { daytimeidx });
                c.moveToLast();

                do {
                    int n = 0;
                    String id = "" + c.getInt(n++);
                    String name = c.getString(n++);
                    String std = c.getString(n++);
                    String min = c.getString(n++);
                    String ampm = c.getString(n++);

                    ret.put("id", id);
                    ret.put("name", name);
                    ret.put("std", std);
                    ret.put("min", min);
                    ret.put("ampm", ampm);

                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();

        return ret;
    }

    /**
     * Lists day times from highest id to lowest; with the ids 6 to 0 inserted by updateDB, id 6
     * comes first.
     */
    public ArrayList<HashMap<String, Object>> getDayTimes()
    {

        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        sqlCmd = "SELECT id, name, std, min, ampm FROM daytimes ORDER BY id";

        int ok = open();

        if ( ok == 1 )  {

            Cursor c=null;
            try {
                String id;
                String name;
                String std;
                String min;
                String ampm;

                c = myDB.rawQuery(sqlCmd, null);

                c.moveToLast();

                do
                {
                    HashMap<String, String> row = new HashMap<String, String>();

                    int n = 0;
                    id    = ""+c.getInt(n++);
                    name  = c.getString(n++);
                    std   = c.getString(n++);
                    min   = c.getString(n++);
                    ampm  = c.getString(n++);


                    row.put("id", id);
                    row.put("name", name);
                    row.put("std", std);
                    row.put("min", min);
                    row.put("ampm", ampm);

                    ret.add((HashMap<String, Object>) row.clone());
                    row.clear();

                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        close();

        return ret;

    }

    /**
     * Reads the last deliveryData row with its salutation and country. salutationId comes from
     * deliveryData itself, and countryId from the countries side of the join.
     */
    public HashMap<String, Object> getDeliveryData()
    {

        HashMap<String, Object> ret = new HashMap<String, Object>();

        sqlCmd =
                " SELECT A.salutationId, D.keyword, D.name ,"+
                        " A.name, A.name2, A.name3, A.street, A.number, A.addressAddition, A.zipCode, A.city, "+ // 0-10
                        " B.countryId, B.countryCode, B.countryName "+ // 11,12,13
                        " FROM deliveryData AS A "+
                        "  LEFT JOIN salutations AS D ON A.salutationId = D.salutationId "+
                        " LEFT JOIN countries AS B ON A.countryId = B.countryId";

        int ok = open();

        if ( ok == 1 ) {

            Cursor c=null;
            try {
                String salutationId;
                String salutationKeyword;
                String salutation;
                String name;
                String name2;
                String name3;
                String street;
                String number;
                String addresAddition;
                String zipCode;
                String city;
                String countryId;
                String countryCode;
                String countryName;

                c = myDB.rawQuery(sqlCmd, null);
                c.moveToLast();

                int n = 0;
                salutationId    = ""+c.getInt(n++);
                salutationKeyword = c.getString(n++);
                salutation = c.getString(n++);
                name = c.getString(n++);
                name2 = c.getString(n++);
                name3 = c.getString(n++);
                street = c.getString(n++);
                number = c.getString(n++);
                addresAddition = c.getString(n++);
                zipCode = c.getString(n++);
                city = c.getString(n++);
                countryId    = ""+c.getInt(n++);
                countryCode  = c.getString(n++);
                countryName  = c.getString(n++);

                ret.put("salutationId", salutationId);
                ret.put("salutationKeyword", salutationKeyword);
                ret.put("salutation", salutation);
                ret.put("name", name);
                ret.put("name2", name2);
                ret.put("name3", name3);
                ret.put("street", street);
                ret.put("number", number);
                ret.put("addressAddition", addresAddition);
                ret.put("zipCode", zipCode);
                ret.put("city", city);
                ret.put("countryId", countryId);
                ret.put("countryCode", countryCode);
                ret.put("countryName", countryName);

                c.close();
            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
                if (DEBUG) System.out.println(e.getMessage());
            }
        }

        close();

        return ret;

    }

    /**
     * Lists delivery types in descending serialNumber order, with price as German text such as
     * "0,00".
     */
    public ArrayList<HashMap<String, Object>> getDeliveryTypes()
    {

        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        HashMap<String, String> row = new HashMap<String, String>();

        sqlCmd =
                " SELECT deliveryTypeId, keyword, keywordService, name, price "+
                        " FROM deliveryTypes ORDER BY serialNumber";

        int ok = open();

        if ( ok == 1 )  {

            Cursor c=null;
            try {
                String id;
                String keyword;
                String keywordService;
                String name;
                double price;

                c = myDB.rawQuery(sqlCmd, null);

                c.moveToLast();

                do
                {
                    row = new HashMap<String, String>();

                    int n = 0;
                    id    = ""+c.getInt(n++);
                    keyword  = c.getString(n++);
                    keywordService   = c.getString(n++);
                    name  = c.getString(n++);
                    price = c.getDouble(n++);

                    row.put("id", id);
                    row.put("keyword", keyword);
                    row.put("keywordService", keywordService);
                    row.put("name", name);
                    // Formatted with a decimal comma, for example 3.9 becomes "3,90".
                    row.put("price", String.format(Locale.GERMANY, "%1.2f", price));

                    ret.add((HashMap<String, Object>) row.clone());
                    row.clear();

                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                if (DEBUG) System.out.println("Error "+e);
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        close();

        return ret;
    }

    /**
     * Formats a price with two decimals and a decimal comma: 12.5 gives "12,50".
     */
    public String getFormattedPrice(double price) {
        String b;

        b = String.format(Locale.GERMANY, "%1.2f", price);
        b = b.replace('.', ',');
        return b;
    }

    /**
     * The parameter is the number to format, not a length. It is left-padded with zeros to seven
     * digits, so 12345 gives "0012345".
     */
    public String getFormattedPzn (int length) {
        String ret = "";
        String p;
        int l;

        p = ""+ length;
        l = p.length();

        // Numbers with seven or more digits need no padding and are returned unchanged; a negative
        // number pads in front of its sign, so -12 gives "0000-12".
        for (int i=0;i<7-l ;i++) {
            ret = ret + "0";
        }
        ret = ret + p;
        return ret;
    }

    /**
     * Sums itemPurchCost once per distinct name2. Rows (A, 5.0), (A, 5.0), (B, 2.0) give 7.0;
     * returns 0 when open fails or a read throws.
     */
    public double getItemPurchCostOfShoppingCart() {
        ArrayList <String> pznarray = new ArrayList <String>();
        sqlCmd = "SELECT pzn,itemPurchCost,name2 FROM shoppingcart order by name2";
        double ret = 0;
        int ok = open();
        double total = 0;
        Cursor c=null;
        if ( ok == 1 ) {
            try {
                String pzn = "";
                double price = 0;

                c = myDB.rawQuery(sqlCmd, null);

                // The de-duplication key is the name2 column, even though the variables that hold
                // it are called pzn and pznIndex.
                int pznIndex = c.getColumnIndex("name2");
                int priceIndex = c.getColumnIndex("itemPurchCost");

                c.moveToLast();

                do {
                    pzn = c.getString(pznIndex);
                    price = c.getDouble(priceIndex);
                    // Rows are read backwards, so for each name2 the cost of its last row in name2
                    // order is the one added.
                    if (!pznarray.contains(pzn)) {
                        pznarray.add(pzn);
                        total = total + price;
                    }
                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                ok = 0;
            }
        }

        if ( c != null && !c.isClosed()) {
            c.close();
        }

        close();
        if ( ok != 1 ) {
            ret = 0;
        } else {
            ret = total;
            String b;
            b = String.format(Locale.GERMANY, "%1.2f", total);
            b = b.replace('.', ',');
        }
        return ret;
    }

    /**
     * Reads the newest login row and decrypts email and password. Keys are pk, email, webPassword
     * (absent when the stored value is NULL), savePassword and customerId. The map is empty on
     * open failure, with no row, or when an exception occurs before the first put.
     */
    public HashMap<String, Object> getLoginData() {
        HashMap<String, Object> ret = new HashMap<String, Object>();

        if (open() != 1) {
            close();
            return ret;
        }

        Cursor c = null;
        try {
            // ORDER BY with LIMIT 1 selects the row with the highest loginDataId.
            String sql = "SELECT loginDataId, email, webPassword, savePassword, customerId " +
                         "FROM loginData ORDER BY loginDataId DESC LIMIT 1";
            
            c = myDB.rawQuery(sql, null);
            
            if (c != null && c.moveToFirst()) {
                // getColumnIndexOrThrow throws for a missing column before anything is put, so the
                // caught exception leaves an empty map.
                int idIndex = c.getColumnIndexOrThrow("loginDataId");
                int emailIndex = c.getColumnIndexOrThrow("email");
                int passwordIndex = c.getColumnIndexOrThrow("webPassword");
                int savePasswordIndex = c.getColumnIndexOrThrow("savePassword");
                int customerIdIndex = c.getColumnIndexOrThrow("customerId");
    
                ret.put("pk", String.valueOf(c.getInt(idIndex)));
    
                String email = c.getString(emailIndex);
                if (email != null) {
                    // The email is decrypted with defK2, the same key setLoginData encrypts it
                    // with; a value written with another key will not decrypt to the original.
                    String plainEmail =  crypter.decrypt(defK2, email);
                    ret.put("email", plainEmail); 
                } else {
                    ret.put("email", "");
                }
    
                String password = c.getString(passwordIndex);
                if (password != null)  {
                    // The password uses defK, the other key.
                    String plainPassword =  crypter.decrypt(defK, password); 
                    ret.put("webPassword", plainPassword);
                }
    
                ret.put("savePassword", c.getString(savePasswordIndex));
                ret.put("customerId", c.getString(customerIdIndex));
            }
            
        } catch (Exception e) {
            if (DEBUG) System.out.println(e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        }

        return ret;
    }

    /**
     * Searches manufacturers by name. Names that start with e come first; for e longer than two
     * characters, names that contain e elsewhere follow. Returns null if either query fails.
     */
    public ArrayList<HashMap<String, Object>> getManufacturer(String e)
    {
        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        // An empty search returns the full list from getAllManufacturer. e must not be null,
        // because equals is called on it.
        if (e.equals(""))
            return this.getAllManufacturer();

        String sql =  " SELECT * FROM manufacturer WHERE UPPER(name) like UPPER(?) ORDER BY UPPER(name)";

        int ok = open();

        Cursor c=null;

        if ( ok == 1 ) {

            try {

                String mid;
                String name;

                // In LIKE, "%%" matches the same as a single "%", so "bay" becomes the prefix
                // pattern "bay%".
                c = myDB.rawQuery(sql, new String[] { e + "%%" });

                int midIndex = c.getColumnIndex("mid");
                int nameIndex = c.getColumnIndex("name");

                c.moveToLast();

                do
                {

                    mid = c.getString(midIndex);
                    name = c.getString(nameIndex);

                    HashMap<String, String> row = new HashMap<String, String>();

                    row.put("mid", mid);
                    row.put("name", name);

                    ret.add((HashMap<String, Object>) row.clone());
                    row.clear();

                } while (c.moveToPrevious());

                c.close();

            } catch (Exception y) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
                ok = 0;
            }

        }

        // The second pass runs only for searches of three characters or more, and only if the
        // first pass succeeded.
        if ((e.length()>2)  ) {

            sql = " SELECT * FROM manufacturer WHERE LOWER(name) like LOWER(?) AND " +
                     "LOWER(name) NOT like LOWER(?) ORDER BY name";

            if ( ok == 1 ) {

                try {

                    String mid;
                    String name;

                    // The first pattern finds e anywhere and the second excludes names that start
                    // with e, so "bay" adds names that contain "bay" further in, without repeating
                    // the first pass.
                    c = myDB.rawQuery(sql, new String[] { "%%" + e + "%%", e + "%" });

                    int midIndex = c.getColumnIndex("mid");
                    int nameIndex = c.getColumnIndex("name");

                    c.moveToLast();

                    do
                    {

                        mid = c.getString(midIndex);
                        name = c.getString(nameIndex);

                        HashMap<String, String> row = new HashMap<String, String>();

                        row.put("mid", mid);
                        row.put("name", name);

                        ret.add((HashMap<String, Object>) row.clone());
                        row.clear();

                    } while (c.moveToPrevious());

                    c.close();

                } catch (Exception y) {
                    if ( !c.isClosed()) {
                        c.close();
                    }
                    ok = 0;
                }

            }
        }

        close();

        // A failure in either pass discards everything, including rows found by the first pass.
        if (ok != 1 ) {
            ret = null;
        }

        return ret;

    }
    
    /**
     * Returns every manufacturer row with this mid; returns null when open fails or nothing
     * matches, because the empty read throws.
     */
    public ArrayList<HashMap<String, Object>> getManufacturerNames(String mid)
    {
        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
        HashMap<String, String> row = new HashMap<String, String>();

        String sql = "SELECT mid,name FROM manufacturer WHERE mid = ?";

        int ok = open();

        if ( ok == 1 ) {

            Cursor c=null;
            try {

                String mid2;
                String name;

                c = myDB.rawQuery(sql, new String[] { mid });

                int midIndex = c.getColumnIndex("mid");
                int nameIndex = c.getColumnIndex("name");

                c.moveToLast();

                do
                {
                    mid2 = c.getString(midIndex);
                    name = c.getString(nameIndex);

                    row.put("mid", mid2);
                    row.put("name", name);

                    // One map is reused, cloned for each row and then cleared.
                    ret.add((HashMap<String, Object>) row.clone());
                    row.clear();

                } while (c.moveToPrevious());

                c.close();

            } catch (Exception e) {
                if ( c != null && !c.isClosed()) {
                    c.close();
                }
                ok = 0;
            }

        }

        close();

        if (ok != 1 ) {
            ret = null;
        }

        return ret;

    }


    // methods for cursor data
    public ArrayList<HashMap<String, Object>> getManufakturerIDs(String match) {
            // Looks up manufacturers by exact name. Returns null when open fails, the query fails
            // or nothing matches, since an empty read throws and clears bState.
            HashMap<String, Object> result;
            ArrayList<HashMap<String, Object>> manufacturer;
            manufacturer = new ArrayList<HashMap<String, Object>>();
            result = new HashMap<String, Object>();

            String sql = "SELECT mid,name FROM manufacturer WHERE name = ?";
            boolean bState = false;
            int open = open();
            if ( open == 1) {
                bState = true;
                Cursor cursor = null;
                try {
                    cursor = myDB.rawQuery(sql, new String[]{String.valueOf(match)});
                    int idMid = cursor.getColumnIndex("mid");
                    int idName = cursor.getColumnIndex("name");

                    cursor.moveToLast();
                    do {
                        String Mid = cursor.getString(idMid);
                        String Name = cursor.getString(idName);

                        result.put("mid", Mid);
                        result.put("name", Name);
                        manufacturer.add((HashMap<String, Object>) result.clone());
                        result.clear();
                    } while (cursor.moveToPrevious());

                    cursor.close();
                } catch (Exception ex) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    bState = false;
                }
            }
            close();
            if (bState) { return manufacturer; } else { return null; }
            }

    /**
     * searches for a new dataid for a given column
     * @param column name
     * @return 0 if it is error case otherwise the new id
     */
    public int getNewKey(String column) {
        // Keeps one counter row per column name in datId. The first call for a column inserts 1
        // and returns 1; each later call reads lastId, adds one and writes it back, so a stored 4
        // returns 5. Returns 0 when open fails or the write throws.
        int lastId = 0;
        if (open() == 1){
            String sql = "SELECT count(lastId) FROM datId WHERE col=?";
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = myDB.rawQuery(sql, new String[]{String.valueOf(column)});
                cursor.moveToLast();
                count = cursor.getInt(0);
                cursor.close();
            } catch (Exception e) {
                if (cursor != null){
                    if (!cursor.isClosed()){ cursor.close(); }
                }
            }

            // count is also 0 when the count query failed, which leads to an insert.
            if ( count == 0 ) {
                sql = "INSERT INTO datId (col,lastId) values (?,1)";
                try {
                    myDB.execSQL(sql, new Object[]{String.valueOf(column)});
                    lastId = 1;
                } catch (Exception e) {
                }
            } else {
                sql = "SELECT lastId FROM datId WHERE col=?";
                int nextId = 0;
                try {
                    cursor = myDB.rawQuery(sql, new String[]{String.valueOf(column)});
                    cursor.moveToLast();
                    nextId = cursor.getInt(0);
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null){
                        if (!cursor.isClosed()){
                            cursor.close();
                        }
                    }
                }
                // If the read failed, nextId is still 0 here and becomes 1.
                ++nextId;
                sql = "UPDATE datId set lastId=" + nextId + " WHERE col = ? ";
                try {
                    myDB.execSQL(sql, new Object[]{String.valueOf(column)});
                    lastId = nextId;
                } catch (Exception e) {
                }
            }
        }
        close();
        return lastId;
    }

    /**
     * searches for the next profile
     * @param currentId
     * @return the id of the next profile, -1 if the query could not be run
     */
    public int getNextProfile(int currentId) {
        // When no profile has a greater id, min() yields NULL, which getInt reads as 0. With ids
        // 0, 2 and 5, current 2 gives 5 and current 5 gives 0.
        int newId = -1;
        // id has integer affinity, so the quoted text is compared as a number: '2' acts as 2.
        sqlCmd =  "SELECT min(id), name FROM profiles where id>'"+currentId+"'";
        int open = open();
        if (open == 1){
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToFirst();
                do {
                    newId = cursor.getInt(0);
                } while (cursor.moveToNext());

                cursor.close();

            } catch (Exception ex) {
                if (cursor != null){
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        close();
        return newId;
    }

    public HashMap<String, Object> getPaymentAndDeliveryType() {
        // Reads the chosen delivery and payment type of the last privateData row, with names and
        // prices as German text. The map is empty when the read fails.
        HashMap<String, Object> result = new HashMap<String, Object>();

        sqlCmd = " SELECT B.deliveryTypeId,B.name, B.price,C.paymentTypeId,C.name, C.price "
                + " FROM privateData AS A "
                + " LEFT JOIN deliveryTypes AS B ON A.deliveryTypeId = B.deliveryTypeId "
                + " LEFT JOIN paymentTypes AS C ON A.paymentTypeId = C.paymentTypeId ";
        if (open() == 1){
            Cursor cursor = null;
            String deliveryName;
            String deliveryPrice;
            String paymentTypeId;
            String deliveryTypeId;
            String paymentName;
            String paymentPrice;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();

                deliveryTypeId = "" + cursor.getInt(0);
                deliveryName = cursor.getString(1);
                deliveryPrice = String.format(Locale.GERMANY, "%1.2f", cursor.getDouble(2));
                result.put("deliveryTypeId", deliveryTypeId);
                result.put("nameDelivery", deliveryName);
                result.put("priceDelivery", deliveryPrice);

                // %d with the German locale adds no grouping separators, so 3 becomes "3".
                paymentTypeId = String.format(Locale.GERMANY, "%d", cursor.getInt(3));
                paymentName = cursor.getString(4);
                paymentPrice = String.format(Locale.GERMANY, "%1.2f", cursor.getDouble(5));
                result.put("paymentTypeId", paymentTypeId);
                result.put("namePayment", paymentName);
                result.put("pricePayment", paymentPrice);

                cursor.close();
            } catch (Exception ex) {
                if (cursor != null){
                    if (!cursor.isClosed()) { cursor.close(); }
                }
            }
        }
        close();

        return result;
    }
    /**
     * Lists payment types by serialNumber. The query sorts descending and the cursor is read
     * backwards, so the list is in ascending serialNumber order: the inserted rows come out as ids
     * 0 to 4.
     */
    public ArrayList<HashMap<String, Object>> getPaymentTypes() {
        HashMap<String, Object> result;
        ArrayList<HashMap<String, Object>> paymentTypes = new ArrayList<HashMap<String, Object>>();
        result = new HashMap<String, Object>();
        sqlCmd = " SELECT paymentTypeId, keyword, name, price "
                + " FROM paymentTypes ORDER BY serialNumber desc";

        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToLast();
                do {
                    result.put("id", "" + cursor.getInt(0));
                    result.put("keyword", cursor.getString(1));
                    result.put("name", cursor.getString(2));
                    result.put("price", String.format(Locale.GERMANY, "%1.2f", cursor.getDouble(3)));
                    paymentTypes.add((HashMap<String, Object>) result.clone());
                    result.clear();
                } while (cursor.moveToPrevious());

                cursor.close();
            } catch (Exception ex) {
                if (DEBUG) {
                    System.out.println("Error " + ex);
                }
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        close();
        return paymentTypes;
    }
    /**
     * Mirror of getNextProfile: the largest id below currentId, 0 when there is none, and -1 only
     * when the query fails.
     */
    public int getPrevProfile(int currentId) {
        int newId = -1;
        sqlCmd =  "SELECT max(id), name FROM profiles where id<'"+currentId+"'";
        int open = open();
        if (open == 1){
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToFirst();
                do {
                    newId = cursor.getInt(0);
                } while (cursor.moveToNext());

                cursor.close();

            } catch (Exception ex) {
                if (cursor != null){
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        close();
        return newId;
    }
    /**
     * Cart total as German text: rows 4.50 × 2 and 3.00 × 1 give "12,00". An empty cart gives
     * "0,00" because SUM's NULL is read as 0. Returns "" when open fails or the read throws.
     */
    public String getPriceSumOfShoppingCart(){
        boolean bState = false;
        String countOfProducts = "";
        sqlCmd =  "SELECT SUM( price * count ) FROM shoppingcart";
        if ( open() == 1) {
            bState = true;
            Cursor cursor = null;
            double dblPrice = 0;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToLast();

                dblPrice = cursor.getDouble(0);

                cursor.close();

            } catch (Exception ex) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                bState = false;
            }
            if (bState) {
                // The German locale already uses a comma as decimal separator.
                countOfProducts = String.format(Locale.GERMANY, "%1.2f", dblPrice);
                countOfProducts.replace('.', ',');
            }
        }
        close();
        if (bState){ return countOfProducts; } else { return ""; }
    }
    /**
     * Same total as getPriceSumOfShoppingCart as a double; 0 when open fails or the read throws.
     */
    public double getPriceSumOfShoppingCartDbl(){
        boolean bState = false;
        double dprice = 0;
        sqlCmd =  "SELECT SUM( price * count ) FROM shoppingcart";
        if ( open() == 1) {
            bState = true;
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToLast();

                dprice = cursor.getDouble(0);
                cursor.close();

            } catch (Exception ex) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                bState = false;
            }
        }
        close();
        if (bState){ return dprice; } else { return dprice = 0; }
    }


    /**
     * Reads the last privateData row joined with salutation and title names. Ids are returned as
     * text, and dateOfBirth is present only when a nonzero value was stored.
     */
    public HashMap<String, Object> getPrivateData(){
        HashMap<String, Object> result  = new HashMap<String, Object>();
        if (open() == 1){
            sqlCmd = " SELECT A.customerId, A.salutationId,B.keyword,B.name,A.titleId,C.name,A.firstName,A.lastName,A.company,A.dateOfBirth, "
                    + " A.contactDataId, A.deliveryTypeId, A.deliveryDataId , A.paymentTypeId , A.creditCardDataId "
                    + " FROM privateData AS A "
                    + " LEFT JOIN salutations AS B ON A.salutationId = B.salutationId "
                    + " LEFT JOIN titles AS C ON A.titleId = C.titleId ";
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToLast();

                result.put("customerId", cursor.getString(0));
                result.put("salutationId", "" + cursor.getInt(1));
                result.put("salutationKeyword", cursor.getString(2));
                result.put("salutation", cursor.getString(3));
                result.put("titleId", "" + cursor.getInt(4));
                result.put("title", cursor.getString(5));
                result.put("firstName", cursor.getString(6));
                result.put("lastName", cursor.getString(7));
                result.put("company", cursor.getString(8));
                // Stored seconds of 0 give null, so no dateOfBirth key is added for a row that
                // never had a date.
                Date saveDOB = sec2date(cursor.getDouble(9));
                if (saveDOB != null) {
                    result.put("dateOfBirth", saveDOB);
                }
                String contactDataId = "" + cursor.getInt(10);
                result.put("contactDataId", contactDataId);
                result.put("deliveryTypeId", "" + cursor.getInt(11));
                result.put("deliveryDataId", "" + cursor.getInt(12));
                result.put("paymentTypeId", "" + cursor.getInt(13));
                result.put("creditCardDataId", "" + cursor.getInt(14));
                cursor.close();

            } catch (Exception ex) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                if (DEBUG) { System.out.println("Error" + ex); }
            }
        }
        close();
        return result;
    }
    /**
     * Lists profiles in ascending id order, read forward; every value except the id is returned as
     * text.
     */
    public ArrayList<HashMap<String, Object>> getProfiles() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> profiles = new ArrayList<HashMap<String, Object>>();
        sqlCmd =  " SELECT id, name, active, lastcalc FROM profiles ORDER BY id";

        if (open() == 1) {

            Cursor cursor = null;
            String id;
            String name;
            String active;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);

                cursor.moveToFirst();
                do {
                    id = ""+cursor.getInt(0);
                    name = cursor.getString(1);
                    active = cursor.getString(2);

                    result.put("id", id);
                    result.put("name", name);
                    result.put("active", active);
                    result.put("lastcalc", cursor.getString(3));

                    profiles.add((HashMap<String, Object>)result.clone());
                    result.clear();

                } while (cursor.moveToNext());
                cursor.close();
            } catch (Exception ex) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        close();
        return profiles;
    }
    /**
     * Blocks until the single permit is free. Each call must be matched by releaseReadLock, or
     * later callers wait forever; InterruptedException reaches the caller if the wait is
     * interrupted.
     */
    public void getReadLock() throws InterruptedException {
        readLock.acquire();
    }
    /**
     * Reads one rythm by id into a map; the map is empty when no row matches.
     */
    public HashMap<String, Object> getRythmforId(String theid) {
        HashMap<String, Object> result  = new HashMap<String, Object>();
        sqlCmd =  " SELECT id, name, monthly, weekly, daily, activedays, inactivedays, days FROM rythms where id = ?";
        String id;
        String name;
        String monthly;
        String weekly;
        String daily;
        String activedays;
        String inactivedays;
        String days;

        if (open() == 1){
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, new String[]{String.valueOf(theid)});
                cursor.moveToLast();
                do {
                    id = ""+cursor.getInt(0);
                    name = cursor.getString(1);
                    monthly = cursor.getString(2);
                    weekly = cursor.getString(3);
                    daily = cursor.getString(4);
                    activedays = cursor.getString(5);
                    inactivedays = cursor.getString(6);
                    days = cursor.getString(7);

                    result.put("id", id);
                    result.put("name", name);
                    result.put("monthly", monthly);
                    result.put("weekly", weekly);
                    result.put("daily", daily);
                    result.put("activedays", activedays);
                    result.put("inactivedays", inactivedays);
                    result.put("days", days);

                } while ( cursor.moveToPrevious() );
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null){
                    if (!cursor.isClosed()){ cursor.close(); }
                }
            }
        } // if open

        close();
        return result;
    }
    /**
     * Lists rythms from highest id to lowest.
     */
    public ArrayList<HashMap<String, Object>> getRythms() {
        HashMap<String, Object> result;
        ArrayList<HashMap<String, Object>> rythms;
        sqlCmd =  " SELECT id, name, monthly, weekly, daily, activedays, inactivedays, days FROM rythms ORDER BY id";
        rythms = new ArrayList<HashMap<String, Object>>();
        result  = new HashMap<String, Object>();
        String id;
        String name;
        String monthly;
        String weekly;
        String daily;
        String activedays;
        String inactivedays;
        String days;
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();
                do {
                    id = ""+cursor.getInt(0);
                    name = cursor.getString(1);
                    monthly = cursor.getString(2);
                    weekly = cursor.getString(3);
                    daily = cursor.getString(4);
                    activedays = cursor.getString(5);
                    inactivedays = cursor.getString(6);
                    days = cursor.getString(7);

                    result.put("id", id);
                    result.put("name", name);
                    result.put("monthly", monthly);
                    result.put("weekly", weekly);
                    result.put("daily", daily);
                    result.put("activedays", activedays);
                    result.put("inactivedays", inactivedays);
                    result.put("days", days);
                    rythms.add((HashMap<String, Object>)result.clone());
                    result.clear();

                } while ( cursor.moveToPrevious() );
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        close();
        return rythms;
    }
    /**
     * Matches the keyword regardless of case. Returns 0 when nothing matches, the id of the empty
     * placeholder salutation.
     */
    public int getSalutationIdFrom(String keyword){
        int id = 0;
        sqlCmd = "SELECT salutationId FROM salutations WHERE UPPER(keyword) = UPPER(?)";
        if (open() == 1) {
            // Get db data
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, new String[]{String.valueOf(keyword)});
                cursor.moveToLast();
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToPrevious());
                cursor.close();
            } catch (Exception ex) {
                if (cursor != null){
                    if (!cursor.isClosed()) { cursor.close(); }
                }
            }
        }
        close();
        return id;
    }
    /**
     * Lists salutations from highest id to lowest, including the placeholder row 0 at the end.
     */
    public ArrayList<HashMap<String, Object>> getSalutations() {
        HashMap<String, Object> result ;
        ArrayList<HashMap<String, Object>> salutations ;
        sqlCmd =  " SELECT salutationId, keyword, name FROM salutations ORDER BY salutationId";
        salutations = new ArrayList<HashMap<String, Object>>();
        result  = new HashMap<String, Object>();
        String id   ;
        String keyword  ;
        String name ;

        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();
                do {
                    id = "" + cursor.getInt(0);
                    keyword = cursor.getString(1);
                    name = cursor.getString(2);
                    result.put("id", id);
                    result.put("keyword", keyword);
                    result.put("name", name);
                    salutations.add((HashMap<String, Object>) result.clone());
                    result.clear();
                } while ( cursor.moveToPrevious() );
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                if (DEBUG) { System.out.println(ex.getMessage()); }
            }
        }
        close();
        return salutations;
    }
    /**
     * Lists taking points from highest id to lowest; with the ids 4 to 0 inserted by updateDB, id
     * 4 comes first.
     */
    public ArrayList<HashMap<String, Object>> getTakingPoints() {
        HashMap<String, Object> result ;
        ArrayList<HashMap<String, Object>> takingpoints;
        sqlCmd =  "SELECT id, name FROM takingpoints ORDER BY id";
        takingpoints = new ArrayList<HashMap<String, Object>>();
        result  = new HashMap<String, Object>();
        String id   ;
        String name ;
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();
                do {
                    id = "" + cursor.getInt(0);
                    name = cursor.getString(1);
                    result.put("id", id);
                    result.put("name", name);
                    takingpoints.add((HashMap<String, Object>) result.clone());
                    result.clear();
                } while ( cursor.moveToPrevious() );
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null){
                    if (!cursor.isClosed()) { cursor.close(); }
                }
            }
        }
        close();
        return takingpoints;
    }
    /**
     * Takings of one profile with their events. The query sorts by active ascending and the cursor
     * is read backwards, so active '1' takings come first.
     */
    public ArrayList<HashMap<String, Object>> getTakingsforProfile(int profileid) {
        HashMap<String, Object> result;
        ArrayList<HashMap<String, Object>> takings;
        takings = new ArrayList<HashMap<String, Object>>();
        // profileid is an int, so the quoted text holds only digits and is compared with the text
        // column as text.
        sqlCmd =  "Select * from takings where profileid='"+profileid+"' order by active";
        if (open() == 1) {
            Cursor cursor = null; int id;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();
                do {
                    result = new HashMap<String, Object>();

                    id      = cursor.getInt(0);
                    result.put("id",id);
                    result.put("profile",cursor.getString(1));
                    result.put("profileid",cursor.getString(2));
                    result.put("startdateday",cursor.getString(3));
                    result.put("startdatemonth",cursor.getString(4));
                    result.put("startdateyear",cursor.getString(5));
                    result.put("enddateday",cursor.getString(6));
                    result.put("enddatemonth",cursor.getString(7));
                    result.put("enddateyear",cursor.getString(8));
                    result.put("rythmid",cursor.getString(9));
                    result.put("rythmname",cursor.getString(10));
                    result.put("note",cursor.getString(11));
                    result.put("active",cursor.getString(12));
                    result.put("pzn",cursor.getString(13));
                    result.put("packsize",cursor.getString(14));
                    result.put("name",cursor.getString(15));
                    result.put("booking",cursor.getString(16));
                    result.put("bookingamount",cursor.getString(17));
                    result.put("bookingwarning",cursor.getString(18));
                    result.put("image",cursor.getBlob(19));
                    result.put("alarm",cursor.getString(20));
                    result.put("manufacturer",cursor.getString(21));

                    // events
                    ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();
                    // select
                    Cursor curEvent = null;
                    try {
                        curEvent = myDB.rawQuery("select * from takingevents where takingid='"+id+"'",null);
                        curEvent.moveToLast();
                        do {
                            HashMap<String, Object> resultEvent ;
                            resultEvent = new HashMap<String, Object>();
                            resultEvent.put("id", curEvent.getInt(0));
                            resultEvent.put("daytime", curEvent.getString(2));
                            resultEvent.put("daytimeidx", curEvent.getString(3));
                            resultEvent.put("takingtimeh", curEvent.getString(4));
                            resultEvent.put("takingtimem", curEvent.getString(5));
                            resultEvent.put("takingtimeampm", curEvent.getString(6));
                            resultEvent.put("time", curEvent.getString(7));
                            resultEvent.put("timeidx", curEvent.getString(8));
                            resultEvent.put("amount", curEvent.getString(9));
                            resultEvent.put("partpill", curEvent.getString(10));
                            resultEvent.put("partpillidx", curEvent.getString(11));
                            events.add((HashMap<String, Object>) resultEvent);
                        } while ( curEvent.moveToPrevious() );
                        curEvent.close();
                    } catch (Exception exEvent) {
                        if (!curEvent.isClosed()) { curEvent.close(); }
                    }
                    result.put("events", events);

                    takings.add(result);
                } while ( cursor.moveToPrevious() );
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null){
                    if (!cursor.isClosed()) { cursor.close(); }
                }
            }
        }
        close();
        return takings;
    }
    /**
     * The tax part of all cart prices, which include tax: price − price×100/(100+taxCode), times
     * count, summed and rounded to 2 decimals. A price of 11.90 at 19 gives 11.90 − 10.00 = 1.90,
     * and a count of 2 gives 3.80.
     */
    public double getTaxOfShoppingCart(){
        boolean bState = false;
        double tax = 0;
        sqlCmd =  "SELECT ROUND ( "
        + "(SUM ( (price - (  (price*100) / (100+taxCode)  )  )  * count) ) "
        + ", 2)  FROM shoppingcart";

        if ( open() == 1) {
            bState = true;
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToLast();
                tax = cursor.getDouble(0);
                cursor.close();
            } catch (Exception ex) {
                if (DEBUG) {
                    System.out.println("Error "+ex);
                }
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                bState = false;
            }
        }
        close();
        if (bState){ return tax; } else { return 0.00; }
    }
    /**
     * Reads the last htmlText row of the given type into keys pk, type, version, md5Hash and text.
     * The map is empty when no row matches, since the first read then throws.
     */
    public HashMap<String, Object> getText(String type) {
        String id       ;
        String version  ;
        String md5Hash  ;
        String text     ;
        HashMap<String, Object> result ;
        Cursor cursor ;
        result = new HashMap<String, Object>();

        // Look up the text of the given type
        String sql = "SELECT htmlTextId, type, version, md5Hash, text" + " " + "FROM htmlText WHERE type=?";
        if ( open() == 1) {
            cursor = null;
            try {
                cursor = myDB.rawQuery(sql, new String[]{String.valueOf(type)});
                if ( cursor != null) {
                    cursor.moveToLast();
                    // Formatted with the default locale; %d adds no grouping, so the id stays
                    // plain digits.
                    id      = String.format("%d", cursor.getInt(0));
                    type    = cursor.getString(1);
                    version = cursor.getString(2);
                    md5Hash = cursor.getString(3);
                    text    = cursor.getString(4);
                    result.put("pk", id);
                    result.put("type", type);
                    result.put("version", version);
                    result.put("md5Hash", md5Hash);
                    result.put("text", text);
                }
                cursor.close();
            } catch (Exception ex ) {
                if (cursor != null) { if ( !cursor.isClosed() ) { cursor.close(); } }
            }
        }
        close();
        return result;
    }



    /**
     * Seconds since the oldest category ts. An empty table makes min() NULL, read as 0, so the
     * result is the full current epoch seconds, a very large value.
     */
    public long getTimeInSecLastUpdateCategories() {
        long lastUpdate = 0;
        if (open() == 1) {
            Cursor c = null;
            try {
                // min over ts picks the oldest insert time, so one old row makes the whole set
                // look old.
                c = this.myDB.rawQuery("SELECT min(ts) FROM categories", null);
                if (c != null) {
                    c.moveToLast();
                    lastUpdate = c.getLong(0);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return ((long) Calendar.getInstance().getTime().getTime()) / 1000 - lastUpdate;
    }

    /**
     * Matches the keyword regardless of case; returns 0, the placeholder title, when nothing
     * matches.
     */
    public int getTitleIdFrom(String keyWord) {
        this.sqlCmd = "SELECT titleId FROM titles WHERE UPPER(keyword) = UPPER(?)";
        int titleId = 0;
        if (open() == 1) {
            Cursor c = null;
            try {
                c = this.myDB.rawQuery(this.sqlCmd, new String[]{keyWord});
                c.moveToLast();
                titleId = c.getInt(0);
                c.close();
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return titleId;
    }

    /**
     * Lists titles from highest id to lowest.
     */
    public ArrayList<HashMap<String, Object>> getTitles() {
        ArrayList<HashMap<String, Object>> titles = new ArrayList<>();
        this.sqlCmd = " SELECT titleId, name FROM titles ORDER BY titleId";
        if (open() == 1) {
            Cursor c = null;
            try {
                c = this.myDB.rawQuery(this.sqlCmd, null);
                c.moveToLast();
                do {
                    HashMap<String, Object> map = new HashMap<>();
                    String titleId = "" + c.getInt(0);
                    String name = c.getString(1);
                    map.put("id", titleId);
                    map.put("name", name);
                    titles.add((HashMap) map.clone());
                    map.clear();
                } while (c.moveToPrevious());
                c.close();
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return titles;
    }

    /**
     * Returns the stored value, or "" when there is no row or the read fails; a NULL stored value
     * comes back as null.
     */
    public String getVar(String name) {
        this.sqlCmd = "SELECT value FROM variables WHERE name = ?";
        String value = "";
        if (open() == 1) {
            Cursor c = null;
            try {
                c = this.myDB.rawQuery(this.sqlCmd, new String[]{name});
                c.moveToLast();
                value = c.getString(0);
                c.close();
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return value;
    }

    /**
     * Returns the version from the last dbVersion row, or 0 when the table or column is missing or
     * the read fails; updateDB treats 0 as a database that needs every step.
     */
    public int getVersionDB() {
        open();
        int version = 0;
        Cursor c = null;
        try {
            // SQLite table names ignore case, so "dbVersion" finds the table that updateDB creates
            // as "dbversion".
            c = this.myDB.rawQuery("SELECT * FROM dbVersion", null);
            if (c != null && c.moveToLast()) {
                int versionIndex = c.getColumnIndex("version");
                if (versionIndex != -1) {
                    version = c.getInt(versionIndex);
                } else if (this.DEBUG) {
                    System.out.println("Error: 'version' column not found.");
                }
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        } catch (Exception e) {
            if (this.DEBUG) {
                System.out.println("Error: " + e.toString());
            }
            if (this.myDB == null && this.DEBUG) {
                System.out.println("myDB is null.");
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
            return 0;
        } catch (Throwable th) {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
            throw th;
        }
        return version;
    }

    /**
     * Reads webPassword from privateData as stored, without decryption; returns "" when the handle
     * or the query fails.
     */
    public String getWebPassword() {
        String webPW = "";
        int openC = open();
        if (openC == 1) {
            this.sqlCmd = " SELECT webPassword  FROM privateData";
            Cursor c = null;
            try {
                c = this.myDB.rawQuery(this.sqlCmd, null);
                c.moveToLast();
                webPW = c.getString(0);
                c.close();
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return webPW;
    }

    /**
     * Lists credit institutions from highest id to lowest.
     */
    public ArrayList<HashMap<String, Object>> getcreditInstitutions() {
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        this.sqlCmd = " SELECT creditInstitutionId, name FROM creditInstitutions ORDER BY creditInstitutionId";
        if (open() == 1) {
            Cursor c = null;
            try {
                c = this.myDB.rawQuery(this.sqlCmd, null);
                c.moveToLast();
                do {
                    HashMap<String, Object> map = new HashMap<>();
                    String id = "" + c.getInt(0);
                    String name = c.getString(1);
                    map.put("id", id);
                    map.put("name", name);
                    arrayList.add((HashMap) map.clone());
                    map.clear();
                } while (c.moveToPrevious());
                c.close();
            } catch (Exception e) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        close();
        return arrayList;
    }

    /**
     * true unless both the decrypted email and the decrypted password are non-empty; the
     * savePassword flag plays no part here.
     */
    public boolean isUserLogoff() {
        boolean result = true;
        HashMap<String, Object> map = getLoginData();
        String savePW = (String) map.get("savePassword");
        if (savePW == null) {
            savePW = "";
        }
        boolean speichePW = savePW.equals("1");
        try {
            String email = (String) map.get("email");
            if (email == null) {
                email = "";
            }
            String webPW = (String) map.get("webPassword");
            if (webPW == null) {
                webPW = "";
            }
            if (email.length() > 0 && webPW.length() > 0) {
                result = false;
            }
        } catch (Exception e) {
            if (this.DEBUG) {
                System.out.println("isUserLogoff Error: " + e);
            }
        }
        return result;
    }

    /**
     * true only when savePassword is "1" and both the decrypted email and the decrypted password
     * are non-empty.
     */
    public boolean isUserPermanentLoggedIn() {
        boolean result = false;
        HashMap<String, Object> map = getLoginData();
        String savePW = (String) map.get("savePassword");
        if (savePW == null) {
            savePW = "";
        }
        boolean speichePW = savePW.equals("1");
        try {
            String email = (String) map.get("email");
            // Without the save flag, email and password are treated as empty, so the result is
            // false.
            if (email == null || !speichePW) {
                email = "";
            }
            String webPW = (String) map.get("webPassword");
            if (webPW == null || !speichePW) {
                webPW = "";
            }
            if (email.length() > 0 && webPW.length() > 0 && speichePW) {
                result = true;
            }
        } catch (Exception e) {
            if (this.DEBUG) {
                System.out.println("isUserLogoff Error: " + e);
            }
        }
        return result;
    }

    /**
     * Reuses the shared handle when it is open, or opens the database by name, creating an empty
     * file if none exists. Returns 1 or 0, the status values of this class.
     */
    public int open() {
        try {
            // One handle for all threads; SQLiteDatabase is safe to share.
            if (this.myDB != null && this.myDB.isOpen()) {
                return 1;
            }
            // Mode 0 opens the file privately for this app; the name is resolved in the app's
            // databases folder, where the constructor put the copy.
            this.myDB = this.context.openOrCreateDatabase(this.dbName, 0, null);
            return 1;
        } catch (Exception e) {
            if (this.DEBUG) {
                System.out.println("DB nicht offen : " + e);
            }
            return 0;
        }
    }

    /**
     * Gives back the permit taken by getReadLock. A release without a prior acquire adds a second
     * permit, after which two callers can hold the lock at once.
     */
    public void releaseReadLock() {
        this.readLock.release();
    }

    public int removeAllFromNotepad() {
        // Empties the notepad; 1 when the DELETE ran.
        return exec("DELETE FROM notepad");
    }

    public int removeAllFromShoppingCart() {
        return exec("DELETE FROM shoppingcart");
    }

    /**
     * The pzn is quoted as text; the integer pzn column converts it for the comparison. true means
     * the DELETE ran, even if no row matched.
     */
    public boolean removeFromNotepad(String id) {
        boolean result = false;
        if (exec("DELETE FROM notepad WHERE pzn = " + sqlString(id)) == 1) {
            return true;
        }
        return result;
    }

    /**
     * Same as removeFromNotepad, for the cart table.
     */
    public boolean removeFromShoppingCart(String id) {
        boolean result = false;
        if (exec("DELETE FROM shoppingcart WHERE pzn = " + sqlString(id)) == 1) {
            return true;
        }
        return result;
    }

    // Removes articles that were not put into the cart today; true if any were removed
    public boolean removeOldArticleFromShoppingCart() {
        // Counting before and after tells the caller whether the DELETE removed any row.
        int countBefore = getCountOfShoppingCart();
        // date() without 'localtime' gives UTC calendar days, so "today" follows UTC. The double
        // seconds are written in Java's form, for example 1.7E9, which SQLite reads as a number.
        // Rows with NULL or empty ts are removed as well.
        exec("DELETE FROM shoppingcart WHERE date(ts,'unixepoch')!=date(" + date2sec(Calendar.getInstance().getTime())
                + ",'unixepoch') OR ts IS NULL OR ts=''");
        return getCountOfShoppingCart() < countBefore;
    }

    /**
     * Turns seconds into a Date: 1.5 gives 1500 ms. 0 is read as no date and gives null, the
     * inverse of date2sec(null).
     */
    public Date sec2date(double sec) {
        if (sec == 0.0d) {
            return null;
        }
        try {
            return new Date((long) (sec * 1000.0d));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears every active flag, then sets the chosen profile, as two separate statements.
     */
    public void setActiveProfile(String id) {
        String sql = "UPDATE profiles SET active ='0'";
        this.sqlCmd = sql;
        exec(sql);
        this.sqlCmd = "UPDATE profiles SET active ='1' where id=" + sqlString(id);
        exec(this.sqlCmd);
    }

    /**
     * Both values are quoted through sqlString, so a null becomes the text 'null'.
     */
    public void setActiveTaking(String id, String active) {
        this.sqlCmd = "Update takings set active = " + sqlString(active) + " where id = " + sqlString(id);
        exec(this.sqlCmd);
    }

    /**
     * The parameter text goes into the alarmeventids column, the one getAlarmEventIds reads, and
     * is expected comma-separated.
     */
    public void setAlarmEventIds(String calendarEventIds) {
        this.sqlCmd = "UPDATE alarmsettings SET alarmeventids =" + sqlString(calendarEventIds) + " where id='0'";
        exec(this.sqlCmd);
    }

    public void setAlarmTaking(String id, String alarm) {
        this.sqlCmd = "Update takings set alarm = " + sqlString(alarm) + " where id = " + sqlString(id);
        exec(this.sqlCmd);
    }

    /**
     * Every missing key becomes "", and all eight columns are rewritten, so callers must pass
     * every value they want to keep.
     */
    public void setAlarmsettings(HashMap<String, Object> map) {
        String applaunch = "";
        if (map.get("applaunch") != null) {
            applaunch = (String) map.get("applaunch");
        }
        String notwarn = "";
        if (map.get("notwarn") != null) {
            notwarn = (String) map.get("notwarn");
        }
        String push = "";
        if (map.get("push") != null) {
            push = (String) map.get("push");
        }
        String calender = "";
        if (map.get("calender") != null) {
            calender = (String) map.get("calender");
        }
        String warntime = "";
        if (map.get("warntime") != null) {
            warntime = (String) map.get("warntime");
        }
        String calendarname = "";
        if (map.get("calendarname") != null) {
            calendarname = (String) map.get("calendarname");
        }
        String calendarid = "";
        if (map.get("calendarid") != null) {
            calendarid = (String) map.get("calendarid");
        }
        String wd = "";
        if (map.get("warndays") != null) {
            wd = (String) map.get("warndays");
        }
        // sqlString quotes each value, so quotes inside the text stay part of the value.
        String sql = "UPDATE alarmsettings set applaunch=" + sqlString(applaunch) + ",notwarn=" + sqlString(notwarn) + ",push=" + sqlString(push) + ",calender=" + sqlString(calender) + ",warntime=" + sqlString(warntime) + ",calendarname=" + sqlString(calendarname) + ", calendarid=" + sqlString(calendarid) + ", warndays=" + sqlString(wd) + " where id='0'";
        this.sqlCmd = sql;
        exec(sql);
    }

    /**
     * Writes the single bankData row. A null or empty map returns 0. The update sets only fields
     * that are present; the insert writes missing fields as the text 'null', because sqlString
     * applies String.valueOf.
     */
    public int setBankData(HashMap<String, Object> map) {
        int update = 0;
        if (map != null && map.size() > 0) {
            String accountHolder = (String) map.get("accountHolder");
            String accountNumber = (String) map.get("accountNumber");
            String bankCode = (String) map.get("bankCode");
            String bankName = (String) map.get("bankName");
            if (getCountOf("bankData") > 0) {
                // Starting with bankDataId = 1 lets each later clause begin with a comma; there is
                // no WHERE, so every row is updated.
                this.sqlCmd = " UPDATE bankData SET bankDataId = 1 ";
                if (accountHolder != null) {
                    this.sqlCmd += " ,accountHolder=" + sqlString(accountHolder) + " ";
                }
                if (accountNumber != null) {
                    this.sqlCmd += " ,accountNumber=" + sqlString(accountNumber) + " ";
                }
                if (bankCode != null) {
                    this.sqlCmd += " ,bankCode=" + sqlString(bankCode) + " ";
                }
                if (bankName != null) {
                    this.sqlCmd += " ,bankName=" + sqlString(bankName) + " ";
                }
            } else {
                this.sqlCmd = "INSERT INTO bankData (";
                this.sqlCmd += "bankDataId, accountHolder, accountNumber, bankCode, bankName )";
                this.sqlCmd += " VALUES ";
                this.sqlCmd = ((this.sqlCmd + "(1," + sqlString(accountHolder) + "," + sqlString(accountNumber) + "," + sqlString(bankCode) + "," + sqlString(bankName)) + ")");
            }
            if (this.DEBUG) {
                System.out.println("Set Bankdata " + this.sqlCmd);
            }
            update = exec(this.sqlCmd);
        }
        return update;
    }

    /**
     * Counterpart of getCalendarEventIds; the text should be comma-separated ids.
     */
    public void setCalendarEventIds(String calendarEventIds) {
        this.sqlCmd = "UPDATE alarmsettings SET calendareventids =" + sqlString(calendarEventIds) + " where id='0'";
        exec(this.sqlCmd);
    }

    /**
     * Writes the single contact row with sqlString quoting. Missing keys become "" and clear their
     * fields, and email is written on both the update and the insert path. Returns exec's 1 or 0.
     */
    public int setContactData(HashMap<String, Object> map) {
        String name = "";
        if (map.get("name") != null) {
            name = (String) map.get("name");
        }
        String name2 = "";
        if (map.get("name2") != null) {
            name2 = (String) map.get("name2");
        }
        String name3 = "";
        if (map.get("name3") != null) {
            name3 = (String) map.get("name3");
        }
        String street = "";
        if (map.get("street") != null) {
            street = (String) map.get("street");
        }
        String number = "";
        if (map.get("number") != null) {
            number = (String) map.get("number");
        }
        String addition = "";
        if (map.get("addressAddition") != null) {
            addition = (String) map.get("addressAddition");
        }
        String zipCode = "";
        if (map.get("zipCode") != null) {
            zipCode = (String) map.get("zipCode");
        }
        String city = "";
        if (map.get("city") != null) {
            city = (String) map.get("city");
        }
        int countryId = 0;
        if (map.get("countryId") != null) {
            // A non-numeric countryId throws NumberFormatException to the caller.
            countryId = Integer.parseInt((String) map.get("countryId"));
        }
        String phone = "";
        if (map.get("phone") != null) {
            phone = (String) map.get("phone");
        }
        String phone2 = "";
        if (map.get("phone2") != null) {
            phone2 = (String) map.get("phone2");
        }
        String phone3 = "";
        if (map.get("phone3") != null) {
            phone3 = (String) map.get("phone3");
        }
        String fax = "";
        if (map.get("fax") != null) {
            fax = (String) map.get("fax");
        }
        String email = "";
        if (map.get("email") != null) {
            email = (String) map.get("email");
        }
        // getCountOf runs a separate query first; any rows select the update path.
        if (getCountOf("contactData") > 0) {
            this.sqlCmd = " UPDATE contactData SET contactDataId = 1 ";
            if (name != null) {
                this.sqlCmd += " ,name=" + sqlString(name) + " ";
            }
            if (name2 != null) {
                this.sqlCmd += " ,name2=" + sqlString(name2) + " ";
            }
            if (name3 != null) {
                this.sqlCmd += " ,name3=" + sqlString(name3) + " ";
            }
            if (street != null) {
                this.sqlCmd += " ,street=" + sqlString(street) + " ";
            }
            if (number != null) {
                this.sqlCmd += " ,number=" + sqlString(number) + " ";
            }
            if (addition != null) {
                this.sqlCmd += " ,addressAddition=" + sqlString(addition) + " ";
            }
            if (zipCode != null) {
                this.sqlCmd += " ,zipCode=" + sqlString(zipCode) + " ";
            }
            if (city != null) {
                this.sqlCmd += " ,city=" + sqlString(city) + " ";
            }
            this.sqlCmd += " ,countryId=" + countryId + " ";
            if (phone != null) {
                this.sqlCmd += " ,phone=" + sqlString(phone) + " ";
            }
            if (phone2 != null) {
                this.sqlCmd += " ,phone2=" + sqlString(phone2) + " ";
            }
            if (phone3 != null) {
                this.sqlCmd += " ,phone3=" + sqlString(phone3) + " ";
            }
            if (fax != null) {
                this.sqlCmd += " ,fax=" + sqlString(fax) + " ";
            }
            if (email != null) {
                this.sqlCmd += " ,email=" + sqlString(email) + " ";
            }
        } else {
            this.sqlCmd = "INSERT INTO contactData (";
            this.sqlCmd += "contactDataId,name,name2,name3,street,number,addressAddition,zipCode,city,countryId";
            this.sqlCmd += "  ,phone, phone2, phone3, fax, email )";
            this.sqlCmd += " VALUES ";
            this.sqlCmd += "(1," + sqlString(name) + "," + sqlString(name2) + "," + sqlString(name3) + "," + sqlString(street) + "," + sqlString(number) + "," + sqlString(addition) + "," + sqlString(zipCode) + "," + sqlString(city) + "," + countryId + " ";
            this.sqlCmd += "," + sqlString(phone) + "," + sqlString(phone2) + "," + sqlString(phone3) + "," + sqlString(fax) + "," + sqlString(email) + " )";
        }
        return exec(this.sqlCmd);
    }

    /**
     * Makes sure row 1 exists and then updates it, so both the first and later calls end in the
     * same UPDATE. Returns 0 for a null or empty map, or the failed insert's result.
     */
    public int setCreditCardData(HashMap<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return 0;
        }
        // creditInstitutionsId must be present as an Integer; a missing value throws
        // NullPointerException and another type throws ClassCastException, both outside any catch.
        int creditInstitutionsId = ((Integer) map.get("creditInstitutionsId")).intValue();
        String cardHolder = "";
        if (map.get("cardHolder") != null) {
            cardHolder = (String) map.get("cardHolder");
        }
        // The expiry is stored as seconds; a missing date gives 0.0, which getCreditCardData reads
        // back as null.
        double expiryDate = date2sec((Date) map.get("expiryDate"));
        String cardNumber = "";
        if (map.get("cardNumber") != null) {
            cardNumber = (String) map.get("cardNumber");
        }
        String checkN = "";
        if (map.get("checkNumber") != null) {
            checkN = (String) map.get("checkNumber");
        }
        if (getCountOf("creditCardData") == 0) {
            this.sqlCmd = "INSERT INTO creditCardData (creditCardDataId) VALUES (1)";
            int sql = exec(this.sqlCmd);
            if (sql != 1) {
                return sql;
            }
        }
        // Starts with creditCardDataId = 1 so that each clause can begin with a comma; there is no
        // WHERE, so every row is updated.
        this.sqlCmd = " UPDATE creditCardData SET creditCardDataId = 1 ";
        this.sqlCmd += " ,creditInstitutionId=" + creditInstitutionsId + " ";
        if (!(cardHolder.length() <= 0 && !cardHolder.equals(""))) {
            this.sqlCmd += " ,cardHolder=" + sqlString(cardHolder) + " ";
        }
        this.sqlCmd += " ,expiryDate=" + expiryDate + " ";
        if (cardNumber != null) {
            this.sqlCmd += " ,cardNumber=" + sqlString(cardNumber) + " ";
        }
        if (checkN != null) {
            this.sqlCmd += " ,checkNumber=" + sqlString(checkN) + " ";
        }
        return exec(this.sqlCmd);
    }

    /**
     * All four values are quoted through sqlString, so a null is stored as the text 'null'.
     */
    public void setCustTakingEndtime(String takingId, String day, String month, String year) {
        this.sqlCmd = "Update takings set enddateday = " + sqlString(day) + ", enddatemonth=" + sqlString(month) + "," + "enddateyear=" + sqlString(year) + " where id = " + sqlString(takingId);
        exec(this.sqlCmd);
    }

    /**
     * Writes the single delivery row. The update sets only fields that have text, plus countryId;
     * the insert does not include salutationId. Returns 0 for a null or empty map.
     */
    public int setDeliveryData(HashMap<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return 0;
        }
        String salutationId = "";
        if (map.get("salutationId") != null) {
            salutationId = (String) map.get("salutationId");
        }
        String name = "";
        if (map.get("name") != null) {
            name = (String) map.get("name");
        }
        String name2 = "";
        if (map.get("name2") != null) {
            name2 = (String) map.get("name2");
        }
        String name3 = "";
        if (map.get("name3") != null) {
            name3 = (String) map.get("name3");
        }
        String street = "";
        if (map.get("street") != null) {
            street = (String) map.get("street");
        }
        String number = "";
        if (map.get("number") != null) {
            number = (String) map.get("number");
        }
        String addition = "";
        if (map.get("addressAddition") != null) {
            addition = (String) map.get("addressAddition");
        }
        String zipCode = "";
        if (map.get("zipCode") != null) {
            zipCode = (String) map.get("zipCode");
        }
        String city = "";
        if (map.get("city") != null) {
            city = (String) map.get("city");
        }
        int countryId = 0;
        if (map.get("countryId") != null) {
            // A non-numeric countryId throws NumberFormatException to the caller.
            countryId = Integer.parseInt((String) map.get("countryId"));
        }
        if (getCountOf("deliveryData") > 0) {
            this.sqlCmd = " UPDATE deliveryData SET deliveryDataId = 1 ";
            if (salutationId.length() > 0) {
                this.sqlCmd += " ,salutationId=" + sqlString(salutationId) + " ";
            }
            if (name.length() > 0) {
                this.sqlCmd += " ,name=" + sqlString(name);
            }
            if (name2.length() > 0) {
                this.sqlCmd += " ,name2=" + sqlString(name2) + " ";
            }
            if (name3.length() > 0) {
                this.sqlCmd += " ,name3=" + sqlString(name3) + " ";
            }
            if (street.length() > 0) {
                this.sqlCmd += " ,street=" + sqlString(street) + " ";
            }
            if (number.length() > 0) {
                this.sqlCmd += " ,number=" + sqlString(number) + " ";
            }
            if (addition.length() > 0) {
                this.sqlCmd += " ,addressAddition=" + sqlString(addition) + " ";
            }
            if (zipCode.length() > 0) {
                this.sqlCmd += " ,zipCode=" + sqlString(zipCode) + " ";
            }
            if (city.length() > 0) {
                this.sqlCmd += " ,city=" + sqlString(city) + " ";
            }
            this.sqlCmd += " ,countryId=" + countryId + " ";
        } else {
            this.sqlCmd = "INSERT INTO deliveryData ";
            this.sqlCmd += " (deliveryDataId,name,name2,name3,street,number,addressAddition,zipCode,city,countryId)";
            this.sqlCmd += " VALUES ";
            this.sqlCmd = (this.sqlCmd + " (1," + sqlString(name) + "," + sqlString(name2) + "," + sqlString(name3) + "," + sqlString(street) + "," + sqlString(number) + "," + sqlString(addition) + "," + sqlString(zipCode) + "," + sqlString(city) + "," + countryId) + " )";
        }
        return exec(this.sqlCmd);
    }

    /**
     * Wraps the text in single quotes and doubles the quotes inside, so it's becomes 'it''s'; null
     * becomes 'null'.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }





  /**
   * Same quoting as sqlString for any object, using its String.valueOf text.
   */
  private static String quote(Object value)
  {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * Numbers go in unquoted and null becomes the SQL keyword NULL; anything else is quoted, so 3
   * gives 3 and "3" gives '3'.
   */
  private static String number(Object value)
  {
    if (value == null || value instanceof Number) return String.valueOf(value);
    return quote(value);
  }

  
  /**
   * Encrypts email and password and writes them with the save flag to login row 1, updating when
   * rows exist and inserting otherwise. customerId is not touched. Returns exec's 1 or 0.
   */
  public int setLoginData(HashMap<String, Object> map)
  {
  
  
    String email=(String)map.get("email");
    String webPassword=(String)map.get("webPassword");
    String savePassword=(String)map.get("savePassword");
    
    try {

        // Password with defK and email with defK2, the same pairing getLoginData uses to decrypt.
        webPassword=crypter.encrypt(defK, webPassword);
        email=crypter.encrypt(defK2, email);

    } catch (Exception e) {

      e.printStackTrace();

    }
    
    // getCountOf runs its own query; any existing row leads to an update of row 1.
    int counter=getCountOf("loginData");
    if (DEBUG)System.out.println("CountofLoginData "+counter);
    if (counter>0)
    {

      sqlCmd = "";
      sqlCmd += " UPDATE loginData SET email="+quote(email)+" ";
      sqlCmd += " ,webPassword="+quote(webPassword)+" ";
      sqlCmd += " ,savePassword="+quote(savePassword)+" ";
      sqlCmd += " where loginDataId = '1' ";
     
    } else {
      sqlCmd = "INSERT INTO loginData (loginDataId,email,webPassword,savePassword) "+
               "VALUES (1,"+quote(email)+","+quote(webPassword)+","+quote(savePassword)+")";
    }    
   
      if (DEBUG)System.out.println(sqlCmd);
      
      return exec(sqlCmd);
  
   
  }

    /**
     * Replaces the whole paymentTypes table with the list. exec results are not checked, so false
     * comes back only when an exception escapes; an empty list leaves the table empty.
     */
    public boolean setPaymentTypes(ArrayList<HashMap<String, Object>> list) {
        try {
            sqlCmd = "delete from paymentTypes";
            exec(sqlCmd);

            for (HashMap<String, Object> item : list) {
                // ts is fixed at 0. id, serialnumber and price go through number(), so numeric
                // objects stay unquoted; keyword and name are always quoted.
                sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (" +
                        number(item.get("id")) +
                        "," +
                        "0" +
                        "," +
                        number(item.get("serialnumber")) +
                        "," +
                        quote(item.get("keyword")) +
                        "," +
                        quote(item.get("name")) +
                        "," +
                        number(item.get("price")) +
                        ")";

                // Each insert statement is written to the Android error log, whatever the DEBUG
                // flag says.
                Log.e("SQLCOMMAND", sqlCmd);
                exec(sqlCmd);
            }

        } catch (Exception ex) {
            Log.e("Payment Insert", ex.getMessage());
            return false;
        }
        return true;
    }
      

    /**
     * table and key are placed into the SQL unquoted, so they must be identifiers chosen in code.
     * An empty table gets a new row holding only that column; otherwise the column is set on every
     * row.
     */
    public int setPersonalData(HashMap<String, Object> map) {

        String table=(String)map.get("table");
        String key=(String)map.get("key");
        String value=(String)map.get("value");
    
        if (getCountOf(table)==0) {
          
            sqlCmd =  "INSERT INTO "+table+" ("+key+") "+
                          "VALUES ("+quote(value)+")";

        } else {

           sqlCmd =   "UPDATE "+table+" SET "+key+" = "+quote(value);
  
        }
        return exec(sqlCmd);

    }

    /**
     * Writes the single privateData row. The update sets only fields that have text, plus the date
     * when one is given; the insert writes every field, with "" and 0.0 for missing ones. Returns
     * 0 for a null or empty map.
     */
    public int setPrivateData(HashMap<String, Object> map) {

        String customerId           = "";
        String salutationId         = "";
        String titleId              = "";
        String firstName            = "";
        String lastName             = "";
        String company              = "";
        Date   dateOfBirth          = null;
        String contactDataId        = "";
        String deliveryTypeId        = "";
        String deliveryDataId       = "";
        String paymentTypeId        = "";
        String bankDataId           = "";
        String creditCardDataId     = "";


        // A null or empty map stops here and returns 0, before any database work.
        if (map == null || map.size() == 0 ) return 0;


        if (map.get("customerId") == null) {;
        } else {
            customerId           = (String)map.get("customerId");
        }

        if (map.get("salutationId") == null) {;
        } else {
            salutationId         = (String)map.get("salutationId");
        }

        if (map.get("titleId") == null) {;
        } else {
            titleId              = (String)map.get("titleId");
        }

        if (map.get("firstName") == null) {;
        } else {
            firstName            = (String)map.get("firstName");
        }

        if (map.get("lastName") == null) {;
        } else {
            lastName             = (String)map.get("lastName");
        }

        if (map.get("company") == null) {;
        } else {
            company             = (String)map.get("company");
        }

        dateOfBirth            = (Date)map.get("dateOfBirth");


        if (map.get("contactDataId") == null) {;
        } else {
            contactDataId            = (String)map.get("contactDataId");
        }

        if (map.get("deliveryTypeId") == null) {;
        } else {
            deliveryTypeId   = (String)map.get("deliveryTypeId");
        }

        if (map.get("deliveryDataId") == null) {;
        } else {
            deliveryDataId   = (String)map.get("deliveryDataId");
        }

        if (map.get("paymentTypeId") == null) {;
        } else {
            paymentTypeId   = (String)map.get("paymentTypeId");
        }

        if (map.get("bankDataId") == null) {;
        } else {
            bankDataId   = (String)map.get("bankDataId");
        }

        if (map.get("creditCardDataId") == null) {;
        } else {
            creditCardDataId   = (String)map.get("creditCardDataId");
        }



        // getCountOf runs a separate query; any rows select the update path.
        if (getCountOf("privateData")>0) {

            sqlCmd =  "UPDATE privateData SET privateDataId = 1 ";

            if (customerId.length()>0) {
                sqlCmd+=" ,customerId=" + quote(customerId) + " ";
            }
            if (salutationId.length()>0) {
                sqlCmd+=" ,salutationId=" + quote(salutationId) + " ";
            }
            if (titleId.length() > 0) {
                sqlCmd+=" ,titleId=" + quote(titleId) + " ";
            }
            if (firstName.length()>0) {
                sqlCmd+=" ,firstName=" + quote(firstName) + " ";
            }
            if (lastName.length()>0) {
                sqlCmd+=" ,lastName=" + quote(lastName) + " ";
            }
            if (company.length()>0) {
                sqlCmd+=" ,company=" + quote(company) + " ";
            }
            if (dateOfBirth!=null) {
                // The date is stored as seconds, for example 1500 ms as 1.0, and written as Java
                // double text.
                sqlCmd+=" ,dateOfBirth=" + date2sec(dateOfBirth) +" ";
            }
            if (contactDataId.length()>0) {
                sqlCmd+=" ,contactDataId=" + quote(contactDataId) + " ";
            }
            if (deliveryTypeId.length()>0) {
                sqlCmd+=" ,deliveryTypeId=" + quote(deliveryTypeId) + " ";
            }
            if (deliveryDataId.length()>0) {
                sqlCmd+=" ,deliveryDataId=" + quote(deliveryDataId) + " ";
            }
            if (paymentTypeId.length()>0) {
                sqlCmd+=" ,paymentTypeId=" + quote(paymentTypeId) + " ";
            }
            if (bankDataId.length()>0) {
                sqlCmd+=" ,bankDataId=" + quote(bankDataId) + " ";
            }
            if (creditCardDataId.length()>0) {
                sqlCmd+=" ,creditCardDataId=" + quote(creditCardDataId) + " ";
            }

        } else {

            try {

                sqlCmd = "INSERT INTO privateData ";
                sqlCmd = "INSERT INTO privateData (privateDataId,customerId,salutationId,titleId ";
                sqlCmd += " ,firstName,lastName,company ";
                sqlCmd += " , dateOfBirth ,contactDataId, deliveryTypeId,deliveryDataId, paymentTypeId,bankDataId,creditCardDataId) ";
                sqlCmd += " VALUES ";
    
                // date2sec of a null date gives 0.0, which getPrivateData reads back as no date.
                sqlCmd += "(1,"+quote(customerId)+","+quote(salutationId)+","+quote(titleId)
                        + " ,"+quote(firstName)+","+quote(lastName)+","+quote(company)+","+date2sec(dateOfBirth)
                        + ","+quote(contactDataId)+","+quote(deliveryTypeId)+","+quote(deliveryDataId)+","+quote(paymentTypeId)+","+quote(bankDataId)+","+quote(creditCardDataId)+")";
    
            } catch (Exception e) {
    
              
    
            }
          

        }
   
    
        return exec(sqlCmd);

    }

    /**
     * Same effect as setActiveProfile: every profile is cleared first, and then the chosen id is
     * set active.
     */
    public void setProfileActive(String profileid)
    {
      sqlCmd="UPDATE profiles set active = '0'";
      exec(sqlCmd);
      sqlCmd="UPDATE profiles set active = '1' where id="+quote(profileid);
      exec(sqlCmd);

    }

    /**
     * Stores one text per type: when a row of that type exists, its version, hash and text are
     * replaced; otherwise a new row gets an id from getNewKey. Returns exec's 1 or 0.
     */
    public int setText(HashMap<String, Object> map) {

        int res = 0;

        String version = (String) map.get("version");
        String md5Hash = (String) map.get("md5Hash");
        String text = (String) map.get("text");
        String type = (String) map.get("type");

        String sqlCommand = "SELECT COUNT (htmlTextId) FROM htmlText WHERE type=?";

        int counter = 0;
        Cursor cur = null;

        if (open() == 1) {

            try {
                cur = myDB.rawQuery(sqlCommand,new String[] { String.valueOf(type) });

                cur.moveToLast();
                counter = cur.getInt(0);
                cur.close();

            } catch (Exception e) {

                if (cur != null && cur.isClosed() == false) {
                    cur.close();
                }
            }

        }
        close();
    
            
        try {
                String textCmd;
                // counter stays 0 when the count query fails, which leads to an insert.
                if (counter > 0) {
                    textCmd = "UPDATE htmlText SET version=" + quote(version) + ", md5Hash=" + quote(md5Hash) + ", text=" + quote(text) + " WHERE type=" + quote(type);
                } else {
                    // getNewKey opens and writes on its own while this statement is being built,
                    // so the datId counter advances even if the insert then fails.
                    textCmd = "INSERT INTO htmlText (htmlTextId,type,version,md5Hash,text) "+
                        "VALUES (" + (getNewKey("htmlText")) + "," + quote(type) + "," + quote(version) + "," + quote(md5Hash) + "," + quote(text) + ")";
                }

                res = exec(textCmd);

            } catch (Exception e) {
            /**
             *  Fehler Beim SQL Command
             *
             */

            }

        return res;
    }

    /**
     * Inserts or replaces a named variable. Both name and value must be non-empty, otherwise
     * nothing happens and 0 is returned; delVar removes a variable.
     */
    public int setVar(String name, String value) {
        int res = 0;

        if (name.length()>0 && value.length()>0 ) {

            int open = open();
            Cursor cur = null;

            sqlCmd = "SELECT COUNT (*) FROM variables WHERE name=?";

            cur = myDB.rawQuery(sqlCmd, new String[] { name });

            int counter = 0;

            if (open == 1) {

            try {

                cur.moveToLast();
                counter = cur.getInt(0);
                cur.close();

            } catch (Exception e) {

                if (cur != null && cur.isClosed() == false) {
                    cur.close();
                }
            }

        }
            
        close();
    
            
        try {
                if (counter <= 0) {
                    // A new variable gets its id from the datId counter for "variables".
                    sqlCmd = "INSERT INTO variables (varId,name,value) "+
                        "VALUES (" + (getNewKey("variables")) + "," + quote(name) + "," + quote(value) + ")";;
                } else {
                    sqlCmd = "UPDATE variables SET value=" + quote(value) + " WHERE name =" + quote(name);
                }

                res = exec(sqlCmd);

            } catch (Exception e) {
            /**
             *  Fehler Beim SQL Command
             *
             */

            }

        }

        return res;
    }

    /**
     * Both values are quoted; the date text is stored as given.
     */
    public void setcalcDate(String date, String profileid)
    {
      sqlCmd="UPDATE profiles set lastcalc = " +quote(date)+ " where id="+quote(profileid);
      exec(sqlCmd);
    }

  
    /**
     * Sets the count to the given value, unlike addToShoppingCart, which adds to it.
     */
    public int updateCountShoppingCart(String pzn, int count)
    {
      return exec("UPDATE shoppingcart SET count = "+count+" WHERE pzn = "+quote(pzn));
    }


    /**
     * Updates a taking's columns from the map and then inserts or updates each of its events. A
     * missing id ends the method before any write.
     */
    public void updateCustTaking(HashMap<String, Object> map) {


        String id = "";


        try {
            // The id may be an Integer or a String: the Integer cast throws ClassCastException for
            // a String, and the fallback reads it as text, so 42 or "42" both give "42".
            id = ""+((Integer)map.get("id")==null ? "" : (Integer)map.get("id") );
          } catch (Exception e) {

            try {
              id = ""+((String)map.get("id")==null ? "" : (String)map.get("id") );
            } catch (Exception e2) {

            }
          }

        // Without an id there is no row to update and no taking to attach events to.
        if (id.length()<1) return;


        String profile = (String) (map.get("profile")==null ? "" : map.get("profile"));

        String profileid = (String) (map.get("profileid")==null ? "" : map.get("profileid"));

        String startdateday = (String) (map.get("startdateday")==null ? "" : map.get("startdateday"));
        String startdatemonth = (String) (map.get("startdatemonth")==null ? "" : map.get("startdatemonth"));
        String startdateyear = (String) (map.get("startdateyear")==null ? "" : map.get("startdateyear"));
        String enddateyear = (String) (map.get("enddateyear")==null ? "" : map.get("enddateyear"));
        String enddatemonth = (String) (map.get("enddatemonth")==null ? "" : map.get("enddatemonth"));
        String enddateday = (String) (map.get("enddateday")==null ? "" : map.get("enddateday"));
        String rythmid = (String) (map.get("rythmid")==null ? "" : map.get("rythmid"));
        String rythmname = (String) (map.get("rythmname")==null ? "" : map.get("rythmname"));
        String note = (String) (map.get("note")==null ? "" : map.get("note"));

        String active = "";

        try {
          // A missing Integer becomes 0, while a String is taken as is.
          active = ""+((Integer)map.get("active")==null ? 0 : (Integer)map.get("active") );
        } catch (Exception e) {
          try {
            active = ""+((String)map.get("active")==null ? "" : (String)map.get("active") );
          } catch (Exception e2) {

          }
        }


        String pzn = (String) (map.get("pzn")==null ? "" : map.get("pzn"));
        String packsize = (String) (map.get("packsize")==null ? "" : map.get("packsize"));
        String name = (String) (map.get("name")==null ? "" : map.get("name"));
        String booking = (String) (map.get("booking")==null ? "" : map.get("booking"));
        String alarm = (String) (map.get("alarm")==null ? "" : map.get("alarm"));

        String bookingamount = "";

        try {
          bookingamount = ""+((Integer)map.get("bookingamount")==null ? 0 : (Integer)map.get("bookingamount") );
        } catch (Exception e) {
          try {
            bookingamount = ""+((String)map.get("bookingamount")==null ? "" : (String)map.get("bookingamount") );
          } catch (Exception e2) {

          }
        }


        String bookingwarning = "";

        try {
          bookingwarning = ""+((Integer)map.get("bookingwarning")==null ? 0 : (Integer)map.get("bookingwarning") );
        } catch (Exception e) {
          try {
            bookingwarning = ""+((String)map.get("bookingwarning")==null ? "" : (String)map.get("bookingwarning") );
          } catch (Exception e2) {

          }
        }


      // image and manufacturer are not in the values, so the update keeps their stored contents.
      ContentValues newValue = new ContentValues();

      newValue.put("profile", profile);
      newValue.put("profileid", profileid);

      newValue.put("startdateday", startdateday);
      newValue.put("startdatemonth", startdatemonth);
      newValue.put("startdateyear", startdateyear);
      newValue.put("enddateyear", enddateyear);
      newValue.put("enddatemonth", enddatemonth);
      newValue.put("enddateday", enddateday);
      newValue.put("rythmid", rythmid);
      newValue.put("rythmname", rythmname);
      newValue.put("note", note);
      newValue.put("active", active);
      newValue.put("pzn", pzn);
      newValue.put("packsize", packsize);
      newValue.put("name", name);
      newValue.put("booking", booking);
      newValue.put("bookingamount", bookingamount);
      newValue.put("bookingwarning", bookingwarning);
      newValue.put("alarm", alarm);

      if (open() == 1) {
        // The id is bound as the WHERE argument; the number of updated rows is not checked.
        myDB.update("takings",newValue, "id=?", new String[] { id });
      }
      close();

      // The events list is optional; without it only the taking row changes.
      ArrayList<HashMap<String, Object>> events = (ArrayList<HashMap<String, Object>>)map.get("events");
      if (events != null) {

        if (events.size() > 0) {

          for (int i = 0; i < events.size(); i++) {

            HashMap<String, Object> event  = (HashMap<String, Object>)events.get(i);

            String eventid = "";

            try {
              // A missing event id gives -1, which selects the insert path below.
              eventid = ""+(((Integer)event.get("id"))==null ? (-1) : (Integer)event.get("id") );
            } catch (Exception e) {
              try {
                eventid=""+(((String)event.get("id"))==null ? "" : (String)event.get("id"));
              } catch (Exception e2) {

              }
            }

            String daytime = (String) (event.get("daytime")==null ? "" : event.get("daytime"));
            String daytimeidx = (String) (event.get("daytimeidx")==null ? "" : event.get("daytimeidx"));
            String takingtimeh = (String) (event.get("takingtimeh")==null ? "" : event.get("takingtimeh"));
            String takingtimem = (String) (event.get("takingtimem")==null ? "" : event.get("takingtimem"));
            String takingtimeampm = (String) (event.get("takingtimeampm")==null ? "" : event.get("takingtimeampm"));
            String time = (String) (event.get("time")==null ? "" : event.get("time"));
            String timeidx = (String) (event.get("timeidx")==null ? "" : event.get("timeidx"));

            String amount = "";
            try {
              amount = ""+((Integer)event.get("amount")==null ? 0 : (Integer)event.get("amount") );
            } catch (Exception e) {
              try {
                amount=""+(((String)event.get("amount"))==null ? 0 : (String)event.get("amount"));
              } catch (Exception e2) {

              }
            }

            String partpill = (String) (event.get("partpill")==null ? "" : event.get("partpill"));
            String partpillidx = (String) (event.get("partpillidx")==null ? "" : event.get("partpillidx"));

            // An empty or -1 event id means a new event; any other id updates the existing row.
            if (eventid.length()<1 || eventid.equals("-1")) {

              // NULL for the id lets SQLite assign the next row id. The other eleven values follow
              // the column order of takingevents as created in updateDB.
              sqlCmd="INSERT INTO takingevents values (NULL,"+quote(id)+","+quote(daytime)+","+quote(daytimeidx)+","+quote(takingtimeh)+","+quote(takingtimem)+","+quote(takingtimeampm)+","+quote(time)+","+quote(timeidx)+","+quote(amount)+","+quote(partpill)+","+quote(partpillidx)+")";

            } else {

              // The map key takingtimeampm goes into the takingampm column, the same pairing the
              // read methods use.
              sqlCmd="UPDATE takingevents set daytime="+quote(daytime)+", daytimeidx="+quote(daytimeidx)+", takingtimeh="+quote(takingtimeh)+", takingtimem="+quote(takingtimem)+",takingampm="+quote(takingtimeampm)+", time="+quote(time)+", timeidx="+quote(timeidx)+", amount="+quote(amount)+", partpill="+quote(partpill)+", partpillidx="+quote(partpillidx)+" where id="+quote(eventid);

            }

            exec(sqlCmd);
          }

        }

      }

    }



    // Update databse
    //
    // Schema changes from one build to another are put in groups seperated with version numbers. Only
    // schema changes that have a version number not lower than the database's version number get executed. It is
    // as if the update started without any data but only with a database version number. By jumping from
    // version number to the next all schema changes will be executed for every build, so there will never
    // be an update without any integrity. But if update starts with the right version number it will omit
    // all schema changes until its previous version number and executes the planned changes from that
    // position.


    public int updateDB() {

        // Runs the numbered schema and seed steps from the stored version up to the app build,
        // each case once and in ascending order, then writes the build number as the new version.
        // Always returns 1.
        AppInfo appInfo = new AppInfo();
        String appBuildStr = appInfo.getAppBuild();

        // 0 means no readable version, which makes every step run from case 0.
        versionDB = getVersionDB();
        // A non-numeric build text throws NumberFormatException, and since the constructor calls
        // this method, construction fails.
        versionApp = Integer.parseInt(appBuildStr);

        // Nothing runs when the stored version equals the build or is higher, unless it is 0.
        if (versionApp > versionDB || versionDB == 0) {
            int dbLevelVersion = versionDB;
            // The loop includes both ends, so a stored 136 and a build of 145 run cases 136, 139,
            // 141, 143, 144 and 145. Re-running step 136 fails on the column that already exists;
            // exec swallows that failure and reports 0, and the loop goes on.
            for (int ii = dbLevelVersion; ii <= versionApp; ii++) {

                switch(ii)
                {
                    // Statements for tables that already exist in the copied asset fail inside
                    // exec and are skipped, so a full run from 0 over an existing file keeps the
                    // rows already there.
                    case 0:
                     // dbVersion 0
                        sqlCmd = "CREATE TABLE note (pzn VARCHAR(10), name VARCHAR(64), name2 VARCHAR(64), name3 VARCHAR(64) ,imgData BLOB) "; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE dbversion (version INTEGER)"; exec(sqlCmd);
                        // Version 1 is only a start value; after all steps the UPDATE after the
                        // loop sets every dbVersion row to the build number.
                        sqlCmd = "INSERT INTO dbVersion(version) VALUES (1)"; exec(sqlCmd);
                    break;

                    case 12:
                    // dbVersion 12
                        sqlCmd = "CREATE TABLE manufacturer (mid VARCHAR(10), name VARCHAR(64) )"; exec(sqlCmd);
                    break;

                    case 34:
                    // dbVersion 34
                        sqlCmd = "CREATE TABLE notepad (pzn INTEGER PRIMARY KEY, ts TIMESTAMP,name VARCHAR(64),name2 VARCHAR(64),name3 VARCHAR(64),infoText TEXT,longDescription TEXT,pdf VARCHAR(64),pdfSize INT,count INTEGER,price DOUBLE,price2 DOUBLE,price3 DOUBLE,taxCode DOUBLE,deliveryTime INT,imgData BLOB)";
                        exec(sqlCmd);
                        // The rows of the old note table are copied into notepad before note is
                        // dropped, so existing entries move across to the new table.
                        sqlCmd = "INSERT INTO notepad (pzn,name,name2,name3,imgData) SELECT pzn,name,name2,name3,imgData FROM note";
                        exec(sqlCmd);
                        sqlCmd = "DROP TABLE note";
                        exec(sqlCmd);
                        sqlCmd = "CREATE TABLE shoppingcart (pzn INTEGER PRIMARY KEY,ts TIMESTAMP,name VARCHAR(64),name2 VARCHAR(64),name3 VARCHAR(64),infoText TEXT,longDescription TEXT,pdf VARCHAR(64),pdfSize INT,count INTEGER,price DOUBLE,price2 DOUBLE,price3 DOUBLE,taxCode DOUBLE,deliveryTime INT,imgData BLOB)";
                        exec(sqlCmd);
                    break;

                    case 35:
                    // dbVersion 35
                        sqlCmd = "CREATE TABLE datId (col VARCHAR(32), lastId int)";            exec(sqlCmd);

                        // Ids, foreign keys and dates are declared INTEGER or DOUBLE; the read
                        // methods turn them back into text with getInt and sec2date.
                        sqlCmd = "CREATE TABLE privateData ("
                                + " privateDataId INTEGER PRIMARY KEY, "
                                + " ts TIMESTAMP, "
                                + " customerId VARCHAR(100), "
                                + " salutationId INTEGER, "
                                + " titleId INTEGER, "
                                + " firstName VARCHAR(50), "
                                + " lastName VARCHAR(50), "
                                + " company VARCHAR(100), "
                                + " dateOfBirth DOUBLE, "
                                + " contactDataId INTEGER, "
                                + " deliveryTypeId INTEGER, "
                                + " deliveryDataId INTEGER, "
                                + " paymentTypeId INTEGER, "
                                + " bankDataId INTEGER, "
                                + " creditCardDataId INTEGER "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE loginData ("
                                + " loginDataId INTEGER PRIMARY KEY, "
                                + " ts TIMESTAMP, "
                                + " privateDataId, "
                                + " email VARCHAR(150), "
                                + " webPassword VARCHAR(150),"
                                + " savePassword VARCHAR(3) "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE contactData ("
                                + "addrId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "contactDataId INTEGER,"
                                + "name VARCHAR(100),"
                                + "name2 VARCHAR(100),"
                                + "name3 VARCHAR(100),"
                                + "street VARCHAR(255),"
                                + "number VARCHAR(20),"
                                + "addressAddition VARCHAR(255),"
                                + "zipCode VARCHAR(20),"
                                + "city VARCHAR(100),"
                                + "countryId INTEGER,"
                                + "phone VARCHAR(100),"
                                + "phone2 VARCHAR(100),"
                                + "phone3 VARCHAR(100),"
                                + "fax VARCHAR(100),"
                                + "email VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE deliveryData ("
                                + "deliveryDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "privateDataId INTEGER, "
                                + "salutationId INTEGER, "
                                + "name VARCHAR(100),"
                                + "name2 VARCHAR(100),"
                                + "name3 VARCHAR(100),"
                                + "street VARCHAR(255),"
                                + "number VARCHAR(20),"
                                + "addressAddition VARCHAR(255),"
                                + "zipCode VARCHAR(20),"
                                + "city VARCHAR(100),"
                                + "countryId INTEGER"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE deliveryTypes("
                                + "deliveryTypeId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "serialNumber INTEGER,"
                                + "keyword VARCHAR(20),"
                                + "keywordService VARCHAR (30),"
                                + "name VARCHAR(200),"
                                + "price double "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE paymentTypes("
                                + "paymentTypeId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "serialNumber INTEGER,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(100),"
                                + "price DOUBLE"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE bankData("
                                + "bankDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "accountHolder VARCHAR(100),"
                                + "accountNumber VARCHAR(20),"
                                + "bankCode VARCHAR(10),"
                                + "bankName VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE creditCardData("
                                + "creditCardDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "creditInstitutionId INTEGER,"
                                + "cardHolder VARCHAR(100),"
                                + "expiryDate DOUBLE,"
                                + "cardNumber VARCHAR(20),"
                                + "checkNumber VARCHAR(10)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE creditInstitutions("
                                + "creditInstitutionId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE salutations("
                                + "salutationId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(20)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE titles("
                                + "titleId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(50)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE countries("
                                + "countryId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "countryCode VARCHAR(2),"
                                + "countryName VARCHAR(100)"
                                + ")";
                        exec(sqlCmd);
                    break;

                    case 36:
                    // dbVersion 36
                        sqlCmd = "INSERT INTO privateData (privateDataId) VALUES (1)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO contactData (contactDataId) VALUES (1)";      exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryData (deliveryDataId) VALUES (1)";    exec(sqlCmd);
                        // Lookup tables start with a row of id 0 with empty texts; lookups that
                        // find nothing return 0, which points to these rows.
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (0,0,0,'','','',0)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (1,0,1,'standard','','DHL Standard',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (2,0,2,'standard_noneighbour','keinNachbar','DHL Standard und keine Nachbarschaftsabgabe (Auslieferung nur an im Haushalt angetroffene Personen)',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (3,0,3,'standard_individual','eigenhaendig','DHL Standard und Eigenhändige Zustellung (Es wird nur an die benannte Person ausgeliefert. Ausweisung mittels Personaldokument notwendig)',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (0,0,0,'','',0)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (1,0,1,'0','Rechnung',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (2,0,2,'1','Lastschrift',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (3,0,3,'2','Kreditkarte',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (4,0,4,'3','Vorkasse',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (1,0,'1','Visa')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (2,0,'2','MasterCard')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (3,0,'3','American Express')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (1,0,'Mr','Herr')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (2,0,'Mrs','Frau')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (3,0,'Co','Firma')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (1,0,'D','Dipl.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (2,0,'DI','Dipl.-Ing.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (3,0,'DK','Dipl.-Kfm.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (4,0,'DM','Dipl.-Med.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (5,0,'DR','Dr.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (6,0,'DM','Dr.med')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (7,0,'DE','Dres.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (8,0,'I','Ing.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (9,0,'PR','Prof.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (10,0,'PRDR','Prof. Dr.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (11 ,0,'PRM','Prof. Dr.med.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO countries (countryId,ts,countryCode,countryName) VALUES (0 ,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO countries (countryId,ts,countryCode,countryName) VALUES (1 ,0,'de','Deutschland')";    exec(sqlCmd);
                    break;

                    case 40:
                    // dbVersion 40
                        sqlCmd = "CREATE TABLE htmlText("
                                + "htmlTextId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "type VARCHAR(20),"
                                + "md5Hash VARCHAR(32),"
                                + "version VARCHAR(50),"
                                + "text VARCHAR(5000)"
                                + ")";
                            exec(sqlCmd);
                    break;

                    case 71:
                        // dbVersion 71
                        sqlCmd = "CREATE TABLE variables("
                                + "varId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "name VARCHAR(20),"
                                + "value VARCHAR(500)"
                                + ")";
                        exec(sqlCmd);
                        break;

                    case 127:
                    // dbVersion 127
                        // Take Medication
                        sqlCmd = "CREATE TABLE profiles(Id INTEGER PRIMARY KEY,name VARCHAR(40),active VARCHAR(2),lastcalc VARCHAR(20))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE daytimes(Id INTEGER PRIMARY KEY,name VARCHAR(40),std VARCHAR(4),min VARCHAR(4),ampm VARCHAR(4))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE takingpoints(Id INTEGER PRIMARY KEY,name VARCHAR(40))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE alarmsettings(id INTEGER PRIMARY KEY,applaunch VARCHAR(3),notwarn VARCHAR(3),push VARCHAR(3),calender VARCHAR(3),warntime VARCHAR(3),calendarname VARCHAR(30),calendarid VARCHAR(10),calendareventids VARCHAR(200),alarmeventids VARCHAR(200))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE rythms(id INTEGER PRIMARY KEY,name VARCHAR(50),monthly VARCHAR(2),weekly VARCHAR(2),daily VARCHAR(2),activedays VARCHAR(3),inactivedays VARCHAR(3),days VARCHAR(30))";    exec(sqlCmd);

                        // Profile 0 is created active, and delProfile falls back to it when the
                        // active profile is deleted.
                        sqlCmd = "INSERT INTO profiles (id,name,active) VALUES (0,'"                   +context.getString(R.string.DefaultProfile)+"','1')";    exec(sqlCmd);

                        // Day times get ids 6 down to 0 with hour, minute and AM/PM text;
                        // getDayTimes returns them starting with id 6.
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (6,'"             +context.getString(R.string.early)          +"','7','00','AM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (5,'"             +context.getString(R.string.morning)        +"','8','00','AM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (4,'"             +context.getString(R.string.lunch)          +"','12','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (3,'"             +context.getString(R.string.afterlunch)     +"','3','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (2,'"             +context.getString(R.string.evening)        +"','6','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (1,'"             +context.getString(R.string.startofnight)   +"','9','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (0,'"             +context.getString(R.string.night)          +"','11','00','PM')";    exec(sqlCmd);

                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (4,'"                      +context.getString(R.string.Beforemeal)     +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (3,'"                      +context.getString(R.string.whilemeal)      +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (2,'"                      +context.getString(R.string.Aftermeal)      +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (1,'"                      +context.getString(R.string.no_eat)                 +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (0,'"                      +context.getString(R.string.na)                 +"')";    exec(sqlCmd);

                        // Settings row 0 is the only row read and written by the alarm methods;
                        // warndays is added later by step 130 with a default of '5'.
                        sqlCmd = "INSERT INTO alarmsettings (id,applaunch,notwarn,push,calender,warntime,calendarname,calendarid,calendareventids,alarmeventids) VALUES (0,'1','0','1','0','5','','','','')";    exec(sqlCmd);

                        // Each daily rythm is a pair of active and inactive day counts, such as 1
                        // and 2 or 21 and 7; the one monthly row sets only its monthly flag.
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (5,'"  +context.getString(R.string.EveryDay)          +"','0','0','1','1','0','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (4,'"  +context.getString(R.string.EverysecondDay)    +"','0','0','1','1','1','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (3,'"  +context.getString(R.string.EverythirdDay)     +"','0','0','1','1','2','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (2,'"  +context.getString(R.string.Onceaweek)         +"','0','0','1','1','6','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (1,'"  +context.getString(R.string.Onceamonth)          +"','1','0','0','0','0','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (0,'"  +context.getString(R.string.Pill)                  +"','0','0','1','21','7','')";    exec(sqlCmd);

                        // Column order here fixes the positions used by the event readers: 0 id, 1
                        // takingid, 2 daytime through 11 partpillidx.
                        sqlCmd = "CREATE TABLE takingevents(id INTEGER PRIMARY KEY,takingid VARCHAR(10),daytime VARCHAR(20),daytimeidx VARCHAR(5),takingtimeh VARCHAR(3),takingtimem VARCHAR(3),takingampm VARCHAR(3),time VARCHAR(20),timeidx VARCHAR(5),amount VARCHAR(10),partpill VARCHAR(20),partpillidx VARCHAR(5))"; exec(sqlCmd);
                        // Column order here fixes positions 0 to 20 used by the taking readers;
                        // step 134 appends manufacturer as position 21.
                        sqlCmd = "CREATE TABLE takings(id INTEGER PRIMARY KEY,profile VARCHAR(20),profileid VARCHAR(5),startdateday VARCHAR(5),startdatemonth VARCHAR(5),startdateyear VARCHAR(5),enddateday VARCHAR(5),enddatemonth VARCHAR(5),enddateyear VARCHAR(5),rythmid VARCHAR(5),rythmname VARCHAR(20),note VARCHAR(300),active VARCHAR(2),pzn VARCHAR(10),packsize VARCHAR(10),name VARCHAR(25),booking VARCHAR(5),bookingamount VARCHAR(10),bookingwarning VARCHAR(10),image BLOB,alarm VARCHAR(5))"; exec(sqlCmd);
                    break;


                    case 130:
                        // dbVersion 130
                        // Take Medication
                        sqlCmd = "ALTER TABLE alarmsettings ADD warndays varchar(3) default '5'"; exec(sqlCmd);
                        break;

                    case 134:
                        // dbVersion 134
                        // Take Medication
                        sqlCmd = "ALTER TABLE takings ADD manufacturer varchar(40) default ''"; exec(sqlCmd);
                        break;

                    case 136:
                        // dbVersion 136
                        sqlCmd = "ALTER TABLE shoppingcart ADD itemPurchCost DOUBLE default '0'"; exec(sqlCmd);
                        break;

                    case 139:
                        // dbVersion 139
                        sqlCmd = "ALTER TABLE loginData ADD customerId varchar(20) default ''"; exec(sqlCmd);
                        break;

                    case 141:
                        // dbVersion 141
                        sqlCmd = "ALTER TABLE notepad ADD prescriptionMedicine varchar(3) default ''"; exec(sqlCmd);
                        sqlCmd = "ALTER TABLE shoppingcart ADD prescriptionMedicine varchar(3) default ''"; exec(sqlCmd);
                        break;

                    case 143:
                        // dbVersion 143
                        sqlCmd = "CREATE TABLE categories(id INTEGER PRIMARY KEY,groupID VARCHAR(70),shopID VARCHAR(70),name VARCHAR(70),parentID VARCHAR(70),ts VARCHAR(30))"; exec(sqlCmd);
                        break;

                    case 144:
                        // dbVersion 144
                        sqlCmd = "ALTER TABLE shoppingcart ADD taskID varchar(100) default ''"; exec(sqlCmd);
                        sqlCmd = "ALTER TABLE shoppingcart ADD accessCode varchar(100) default ''"; exec(sqlCmd);
                        break;

                    case 145:
                        // dbVersion 145
                        sqlCmd = "ALTER TABLE notepad ADD shopBlocked varchar(3) default ''"; exec(sqlCmd);
                        break;
                }

            }
            // the version will be set after all Updates are done
            exec("UPDATE dbVersion SET version = "+versionApp);

        }


        // The return value does not reflect whether any step failed; exec swallows each failure.
        return 1;
    }
}
