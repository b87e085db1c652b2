package com.selvaria.apotheke.DataModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Each query method runs only when open() returns 1, closes its cursor on both the success and the
 * exception path, and always calls close() before returning. A failed or empty query therefore
 * yields the method's empty or default value instead of an exception.
 */
public class SQLDatabase {
    boolean DEBUG = false;
    /**
     * Single permit, so a second getReadLock() caller blocks until the permit is released.
     */
    private Semaphore readLock  = new Semaphore(1);
    SQLiteDatabase myDB = null;
    /**
     * Every query method overwrites this field before using it, so calls on one instance must not
     * overlap.
     */
    String sqlCmd;

    // methods for cursor data
    public ArrayList<HashMap<String, Object>> getManufakturerIDs(String match) {
            // Returns one map per manufacturer whose name equals match exactly. Returns null, not
            // an empty list, when the database cannot be opened or the query throws.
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

                    // Rows are read from last to first. With no matching row the first getString
                    // throws, so this method then returns null.
                    cursor.moveToLast();
                    do {
                        String Mid = cursor.getString(idMid);
                        String Name = cursor.getString(idName);

                        result.put("mid", Mid);
                        result.put("name", Name);
                        // result is reused and cleared on each pass, so a copy has to be stored. A
                        // shallow clone is enough because the values are Strings.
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
        int lastId = 0;
        if (open() == 1){
            // The count decides between creating the counter row for this column and advancing the
            // existing one.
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

            if ( count == 0 ) {
                // The first key handed out for a column is 1, and it is also stored as lastId.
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
                // The stored and the returned value are the same, e.g. lastId 7 is written back as
                // 8 and 8 is returned.
                ++nextId;
                sql = "UPDATE datId set lastId=" + nextId + " WHERE col = ? ";
                try {
                    myDB.execSQL(sql, new Object[]{String.valueOf(column)});
                    // lastId is set only after the write succeeds, so a failed update leaves the
                    // error value 0.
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
        int newId = -1;
        // min() always yields exactly one row. When no profile has a larger id the value is NULL,
        // which getInt reads as 0, so 0 means "no next profile". -1 is left only when opening or
        // the query fails.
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

    /**
     * Reads the delivery and payment types referenced by privateData, with all values as strings.
     * The map stays empty when opening or the query fails.
     */
    public HashMap<String, Object> getPaymentAndDeliveryType() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        // LEFT JOIN keeps the privateData row even when no type matches. Missing ids then read as
        // "0", prices as "0,00" and names as null.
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
                // If privateData holds several rows, only the last one is used.
                cursor.moveToLast();

                deliveryTypeId = "" + cursor.getInt(0);
                deliveryName = cursor.getString(1);
                // Locale.GERMANY formats with a decimal comma, e.g. 4.5 becomes "4,50".
                deliveryPrice = String.format(Locale.GERMANY, "%1.2f", cursor.getDouble(2));
                result.put("deliveryTypeId", deliveryTypeId);
                result.put("nameDelivery", deliveryName);
                result.put("priceDelivery", deliveryPrice);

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
     * One map per payment type, with id and price as strings. The list is empty when there are no
     * rows or the query fails.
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
                // ORDER BY serialNumber desc, read from the last row backwards, leaves the list in
                // ascending serialNumber order.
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
     * Counterpart of getNextProfile: returns the largest id below currentId, 0 when there is none,
     * and -1 when opening or the query fails.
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
    public String getPriceSumOfShoppingCart(){
        boolean bState = false;
        String countOfProducts = "";
        // SUM over an empty cart is NULL, which getDouble reads as 0.0, so an empty cart gives
        // "0,00". An empty string is returned only when opening or the query fails.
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
                // e.g. a sum of 23.5 becomes "23,50".
                countOfProducts = String.format(Locale.GERMANY, "%1.2f", dblPrice);
                countOfProducts.replace('.', ',');
            }
        }
        close();
        if (bState){ return countOfProducts; } else { return ""; }
    }
    /**
     * Numeric form of getPriceSumOfShoppingCart. It returns 0 both for an empty cart and on
     * failure, so callers cannot tell these apart.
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
     * Reads the customer row together with its salutation and title. The map stays empty when
     * opening or the query fails.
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
                // If privateData holds several rows, only the last one is read.
                cursor.moveToLast();

                result.put("customerId", cursor.getString(0));
                // getInt reads NULL as 0, so unset ids appear as "0". The joined name columns are
                // null instead.
                result.put("salutationId", "" + cursor.getInt(1));
                result.put("salutationKeyword", cursor.getString(2));
                result.put("salutation", cursor.getString(3));
                result.put("titleId", "" + cursor.getInt(4));
                result.put("title", cursor.getString(5));
                result.put("firstName", cursor.getString(6));
                result.put("lastName", cursor.getString(7));
                result.put("company", cursor.getString(8));
                // The date is stored as a number and converted by sec2date. The key is absent when
                // sec2date returns null, so callers must check for it.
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

                // Walking forward keeps the ascending id order of the query. There are no rows
                // without profiles, and the list is then empty.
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
    public void getReadLock() throws InterruptedException {
        readLock.acquire();
    }
    /**
     * Returns a single map. If several rows match theid, each pass overwrites the previous values,
     * and because rows are walked backwards the first row in query order wins. The map is empty
     * when nothing matches.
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
                // Reading from the last row backwards turns ORDER BY id into descending id order
                // in the returned list.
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
    public int getSalutationIdFrom(String keyword){
        int id = 0;
        // UPPER on both sides makes the keyword match case-insensitive. The result is 0 when
        // nothing matches or the query fails. With several matches, the backwards loop ends on the
        // first row in query order.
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
                // Backwards walk, so the list is in descending salutationId order.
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
                // Backwards walk, so the list is in descending id order.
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
    public ArrayList<HashMap<String, Object>> getTakingsforProfile(int profileid) {
        HashMap<String, Object> result;
        ArrayList<HashMap<String, Object>> takings;
        takings = new ArrayList<HashMap<String, Object>>();
        // Rows end up in reverse order of active, because the cursor is walked from last to first.
        sqlCmd =  "Select * from takings where profileid='"+profileid+"' order by active";
        if (open() == 1) {
            Cursor cursor = null; int id;
            try {
                cursor = myDB.rawQuery(sqlCmd,null);
                cursor.moveToLast();
                do {
                    // A fresh map per row, so no clone is needed here, unlike the other list
                    // methods.
                    result = new HashMap<String, Object>();

                    // Positions follow the column order of takings through select *, so adding or
                    // reordering columns in that table shifts every key below. id is kept as an
                    // Integer, while most other values are strings.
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
                        // Loads only this taking's events. Column 1 is not copied, and the events
                        // are listed in reverse row order. If this query finds nothing or throws,
                        // the taking keeps an empty events list and the outer loop continues.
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
    public double getTaxOfShoppingCart(){
        boolean bState = false;
        double tax = 0;
        // Extracts the tax already included in gross prices, per line price -
        // price*100/(100+taxCode), times count, rounded to 2 places. For example price 11.90 with
        // taxCode 19 gives 11.90 - 10.00 = 1.90 per item.
        sqlCmd =  "SELECT ROUND ( "
        + "(SUM ( (price - (  (price*100) / (100+taxCode)  )  )  * count) ) "
        + ", 2)  FROM shoppingcart";

        if ( open() == 1) {
            bState = true;
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                // An empty cart gives NULL, which reads as 0.0, the same value returned on
                // failure.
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
     * Returns pk, type, version, md5Hash and text for the last row of the given type. The map is
     * empty when no row matches or the query fails.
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
                    id      = String.format("%d", cursor.getInt(0));
                    // Overwrites the parameter with the stored type value before it is put into
                    // the map.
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

}
