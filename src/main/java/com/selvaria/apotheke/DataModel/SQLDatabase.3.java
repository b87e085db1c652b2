package com.selvaria.apotheke.DataModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each public method opens the database, runs its read through the shared myDB handle and calls
 * close() whether or not open() returned 1. Most methods leave their statement text in sqlCmd, and
 * the counting methods return 0 when the read fails.
 */
public class SQLDatabase {

	SQLiteDatabase myDB = null;
	String sqlCmd;
	boolean DEBUG;
	
	/*
	 * DATABASE INTERFACE
	 */

	/**
	 * Holt die Daten der gesamten eingetragenen Medikamente aus der Tabelle: shoppingcart
	 */
	public ArrayList<HashMap<String, Object>> getAllFromShoppingCart(){

			// Returns one map per cart row, ordered by name and keyed by column name, or null if
			// the query failed.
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
							// Prices leave this method as German-formatted text with exactly two
							// decimals, e.g. 12.5 becomes "12,50" and 3 becomes "3,00". count and
							// pdfSize stay Integers.
							arrayListItem.put("price",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice)).replace('.', ','));
							arrayListItem.put("price2",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice2)).replace('.', ','));
							arrayListItem.put("price3",String.format(Locale.GERMANY, "%1.2f", mCursor.getDouble(idPrice3)).replace('.', ','));
							// taxCode is stored as the text of a double, with a dot: 19 becomes
							// "19.0", unlike the comma-formatted prices above.
							arrayListItem.put("taxCode",""+mCursor.getDouble(idTaxCode));
							arrayListItem.put("deliveryTime",""+mCursor.getInt(idDeliveryTime));

							byte[] myImage;
							myImage = mCursor.getBlob(idImgData);
							// The imgData key is left out when the blob is null or empty, so
							// callers must test for the key instead of expecting a null value.
							if((myImage != null) && (myImage.length>0)) arrayListItem.put("imgData", myImage);
							arrayListItem.put("accessCode",mCursor.getString(idAccessCode));
							arrayListItem.put("taskID",mCursor.getString(idTaskID));

							list.add(arrayListItem);
							
						} while (mCursor.moveToNext());
					}
					// This line is also reached when the cart is empty. An empty cart therefore
					// gives an empty list, and only a failed query gives null.
					wasSuccess = true;
				} catch (Exception e) {
				} finally {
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

					// Reading starts at the last row and walks backwards, so the list comes out in
					// descending name order, the reverse of the ORDER BY in the query.
					mCursor.moveToLast();

					do {
						// pzn is read as an integer and turned back into text, so leading zeros
						// stored in the column are lost: "01234567" becomes "1234567". The
						// shopping cart reads pzn as a string and keeps them.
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
						list.add(new localNotePadItem(pzn,name,name2,name3,infoText,longDescription,pdf,pdfSize,priceFull,priceNormal,priceTax,imgData,prescriptionMedicine,shopBlocked));
					} while (mCursor.moveToPrevious());
				}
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
				
				HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
				// The cursor is walked from the last row backwards, so the result is in descending
				// case-insensitive name order although the query sorts ascending.
				mCursor.moveToLast();
				do {				
					mid = mCursor.getString(idMid);
					name = mCursor.getString(idName);
					arrayListItem.put("mid", mid);
					arrayListItem.put("name", name);	
					// One map is reused for every row. The shallow clone gives each list entry its
					// own map, and clear() empties the template for the next row. The values are
					// Strings, so no two entries share mutable state.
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
		// Only the row with id '0' is read. Columns are taken by position in the SELECT list,
		// starting at 1 because column 0 is the id. If open() does not return 1, or no such row
		// exists, the caller gets an empty map.
		HashMap<String, Object> arrayListItem = new HashMap<String, Object>();

		sqlCmd = " SELECT " +
				"id,applaunch,notwarn,push,calender,warntime,calendarname,calendarid,calendareventids,alarmeventids,warndays " +
				"FROM alarmsettings where id='0'";

		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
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
        // This method never returns null. An empty list comes back both when the profile has no
        // active takings and when the query fails.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor mCursor = null;
        sqlCmd = "Select * from takings where profileid=? and active='1'";

        if (open() == 1) {
            try {
                // String.valueOf turns a null profileId into the literal text "null" rather than
                // an SQL NULL.
                mCursor = myDB.rawQuery(sqlCmd, new String[] { String.valueOf(profileId) });
                int idTaking = 0;
                // Takings are collected from the last row backwards, and their events are
                // collected the same way.
                mCursor.moveToLast();
                do {
                    HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
                    // Columns are read by position from SELECT *, so these keys follow the column
                    // order of the takings table. Adding or moving a column there shifts every key
                    // below it.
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
                    // When a taking has no events, moveToLast fails, the first read throws and the
                    // exception is caught here. The taking is then still added, with an empty
                    // events list.
                    try {
                        eventCursor = myDB.rawQuery("select * from takingevents where takingid='"+idTaking+"'", null);
                        eventCursor.moveToLast();
                        do {
                            HashMap<String, Object> eventHashMap = new HashMap<String, Object>();
                            // Column 1 of takingevents is not copied. The other positions again
                            // follow the table's column order.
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

		// Empty pieces are dropped, so "12,,15," yields ["12", "15"] and an empty column yields an
		// empty list.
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

		// The parsing is the same as for the alarm event ids: pieces are split at commas and empty
		// pieces are skipped.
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
		String query = "SELECT name, groupID, parentID FROM categories where parentID = ?";
		
		// Matching categories come back in reverse row order. A failed open and a node without
		// children both give an empty list.
		if (open() == 1) {
			Cursor cursor = null;
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>> ();
			HashMap<String, String> data = new HashMap<String, String> ();
			
			try {
				cursor = myDB.rawQuery(query, new String[] { String.valueOf(parentNode) });
				if(cursor != null ) {
					cursor.moveToLast();
					do {
						int indexName = cursor.getColumnIndex("name");
						int indexGroup = cursor.getColumnIndex("groupID");
						int indexParent = cursor.getColumnIndex("parentID");
				
						String name;
						String group;
						String parent;
				
						// A fresh map is made for each row, so list entries do not share state.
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
		
		close();
		
		return new ArrayList<HashMap<String,String>>();
	}

	/**
	 * Holt die Kontakt Daten aus der Datenbank
	 */
	public HashMap<String, Object> getContactData(){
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
				// moveToLast followed by moveToNext reads exactly one row: if contactData holds
				// several rows, only the last one ends up in the map.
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
					name = mCursor.getString(index++);
					name2 = mCursor.getString(index++);
					name3 = mCursor.getString(index++);
					street = mCursor.getString(index++);
					number = mCursor.getString(index++);
					addressAddition= mCursor.getString(index++);
					zipCode = mCursor.getString(index++);
					city = mCursor.getString(index++);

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
		HashMap<String, Object> arrayListItem = new HashMap<String, Object>();
		
		sqlCmd = " SELECT accountHolder, accountNumber, bankCode, bankName " +
				" FROM bankData ";        
		
		open();
		{
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				int index = 0;
				// As with the contact data, only the last row of bankData is read; earlier rows
				// never reach the map.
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
		Cursor mCursor = null;
		int retValue = 0;
		if (open() == 1) {
			try {
				// COALESCE turns the NULL that SUM returns on an empty table into 0, so an empty
				// cart gives totalCount 0 rather than NULL.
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
					// The sum is clamped into int range. A negative total yields 0 and a total
					// above Integer.MAX_VALUE yields 9999, so 3000000000 becomes 9999 while
					// 2147483647 passes unchanged.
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
		// This local sqlCmd hides the field, so the field keeps the previous statement. The table
		// name goes into the SQL text as given, so it must be a plain table name. The method
		// returns 0 both for an empty table and for a failed query.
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
		sqlCmd = "SELECT COUNT(pzn) FROM notepad";
		int count=0;
		boolean success = false;
		if(DEBUG)System.out.println("getCout of Notepad");
				
		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				if (mCursor != null) {
					// The column is looked up by its expression text "COUNT(pzn)", and a missing
					// name gives a count of 0. COUNT(pzn) leaves out rows whose pzn is NULL.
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
		sqlCmd = "SELECT COUNT(mid) FROM manufacturer";
		int count = 0;
		boolean success = false;
		
		if (open() == 1) {
			Cursor mCursor = null;
			try {
				mCursor = myDB.rawQuery(sqlCmd, null);
				// COUNT(mid) counts only rows with a non-null mid. The column is found by that
				// expression text.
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
}
