package com.selvaria.apotheke.DataModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Every public method opens the database itself and closes it before returning, so no handle is
 * kept between calls. Status results are 1 on success, 0 on failure, or whatever open() returned
 * when that was not 1.
 */
public class SQLDatabase {
    String sqlCmd;
    SQLiteDatabase myDB = null;
    boolean DEBUG = false;

    public int addToCategories(String str, String str2, String str3, String str4) {
        int i = 1;
        try {
            int open = open();
            if (open != 1) {
                i = open;
            } else {
                try {
                    // ts is stored in whole seconds since the epoch.
                    long time = Calendar.getInstance().getTime().getTime() / 1000L;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("groupID", str);
                    contentValues.put("shopID", str2);
                    contentValues.put("name", str3);
                    contentValues.put("parentID", str4);
                    contentValues.put("ts", Long.valueOf(time));
                    if (myDB.insert("categories", null, contentValues) <= 0) {
                        i = 0;
                    }
                } catch (java.lang.Exception e) {
                    // the database is left open on this path
                    System.out.println(new StringBuilder().append("Adding: Error: ").append(e).toString());
                    return i;
                }
            }
            close();
            return i;
        } catch (java.lang.Exception e2) {
            System.out.println(new StringBuilder().append("Adding: Error: ").append(e2).toString());
            return i;
        }
    }

    public int addToNotepad(HashMap<String, Object> hashMap) {
        String str;
        double d;
        double d2;
        double d3 = 0.0d;
        // pzn must be a numeric string, or parseInt throws before the database is touched. A pzn
        // of 0 returns 0 without inserting.
        int parseInt = Integer.parseInt((String) hashMap.get("pzn"));
        if (parseInt == 0) {
            return 0;
        }
        String str2 = (String) hashMap.get("name");
        String str3 = (String) hashMap.get("name2");
        String str4 = (String) hashMap.get("name3");
        String str5 = (String) hashMap.get("infoText");
        String str6 = (String) hashMap.get("longDescription");
        String str7 = (String) hashMap.get("pdf");
        String str8 = "";
        if (hashMap.get("shopBlocked") != null) {
            str8 = (String) hashMap.get("shopBlocked");
        }
        String str9;
        if (hashMap.get("prescriptionMedicine") == null) {
            str9 = "";
        } else {
            str9 = (String) hashMap.get("prescriptionMedicine");
        }
        // pdfSize falls back to 0 when it is missing or not numeric.
        int i = 0;
        try {
            i = Integer.parseInt((String) hashMap.get("pdfSize"));
        } catch (java.lang.Exception e) {
        }
        String str10 = (String) hashMap.get("price");
        if (str10 == null) {
            str = "";
        } else {
            str = str10;
        }
        String str11 = (String) hashMap.get("price2");
        if (str11 == null) {
            str11 = "";
        }
        String str12 = (String) hashMap.get("price3");
        if (str12 == null) {
            str12 = "";
        }
        // A decimal comma becomes a dot so Double.parseDouble accepts it. For example, "4,95"
        // becomes 4.95. A missing or unparsable price is stored as 0.0.
        String replace = str.replace(',', '.');
        String replace2 = str11.replace(',', '.');
        String replace3 = str12.replace(',', '.');
        if (replace != null) {
            try {
                d = Double.parseDouble(replace);
            } catch (java.lang.Exception e2) {
                d = 0.0d;
            }
        } else {
            d = 0.0d;
        }
        if (replace2 != null) {
            try {
                d2 = Double.parseDouble(replace2);
            } catch (java.lang.Exception e3) {
                d2 = 0.0d;
            }
        } else {
            d2 = 0.0d;
        }
        if (replace3 != null) {
            try {
                d3 = Double.parseDouble(replace3);
            } catch (java.lang.Exception e4) {
            }
        }
        byte[] bArr = (byte[]) hashMap.get("imgData");
        int open = open();
        if (open == 1) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("pzn", Integer.valueOf(parseInt));
                contentValues.put("name", str2);
                contentValues.put("name2", str3);
                contentValues.put("name3", str4);
                contentValues.put("infoText", str5);
                contentValues.put("longDescription", str6);
                contentValues.put("pdf", str7);
                contentValues.put("pdfSize", Integer.valueOf(i));
                contentValues.put("price", Double.valueOf(d));
                contentValues.put("price2", Double.valueOf(d2));
                contentValues.put("price3", Double.valueOf(d3));
                contentValues.put("prescriptionMedicine", str9);
                contentValues.put("shopBlocked", str8);
                // A null or empty image is stored as an empty string rather than a blob.
                if (bArr == null || bArr.length <= 0) {
                    contentValues.put("imgData", "");
                } else {
                    contentValues.put("imgData", bArr);
                }
                // SQLiteDatabase.insert returns -1 on failure, so any row id above 0 counts as
                // success.
                open = myDB.insert("notepad", null, contentValues) > 0 ? 1 : 0;
            } catch (java.lang.Exception e5) {
            }
        }
        close();
        return open;
    }

    public int addToShoppingCart(HashMap<String, Object> hashMap) {
        String value1 = "";
        String str;
        double d;
        try {
            value1 = (String) hashMap.get("pzn");
        } catch (java.lang.Exception e) {
        }
        // pzn, count and deliveryTime must be numeric strings. Integer.parseInt throws on null or
        // non-numeric input, and then nothing is written.
        int pzn = Integer.parseInt(value1);
        String str2 = (String) hashMap.get("name");
        String str3 = (String) hashMap.get("name2");
        String str4 = str3 == null ? "" : str3;
        String str5 = (String) hashMap.get("name3");
        String str6 = (String) hashMap.get("infoText");
        if (str6 == null) {
            str6 = "";
        }
        String str7 = (String) hashMap.get("longDescription");
        if (str7 == null) {
            str7 = "";
        }
        String str8 = (String) hashMap.get("pdf");
        if (str8 == null) {
            str8 = "";
        }
        String str9 = (String) hashMap.get("accessCode");
        if (str9 == null) {
            str9 = "";
        }
        String str10 = (String) hashMap.get("taskID");
        if (str10 != null) {
            str = str10;
        } else {
            str = "";
        }
        String str11 = (String) hashMap.get("manufacturerID");
        int pdfSize = 0;
        try {
            pdfSize = Integer.parseInt((String) hashMap.get("pdfSize"));
        } catch (java.lang.Exception e2) {
        }
        int parseInt = Integer.parseInt((String) hashMap.get("count"));
        String str12 = (String) hashMap.get("price");
        if (str12 == null) {
            str12 = "";
        }
        String str13 = (String) hashMap.get("price2");
        if (str13 == null) {
            str13 = "";
        }
        String str14 = (String) hashMap.get("price3");
        if (str14 == null) {
            str14 = "";
        }
        String str15 = (String) hashMap.get("itemPurchCost");
        if (str15 == null) {
            str15 = "";
        }
        String replace = str12.replace(',', '.');
        String replace2 = str13.replace(',', '.');
        String replace3 = str14.replace(',', '.');
        String replace4 = str15.replace(',', '.');
        if (replace != null) {
            try {
                d = Double.parseDouble(replace);
            } catch (java.lang.Exception e3) {
                d = 0.0d;
            }
        } else {
            d = 0.0d;
        }
        double d2 = 0.0d;
        if (replace2 != null) {
            try {
                d2 = Double.parseDouble(replace2);
            } catch (java.lang.Exception e4) {
            }
        }
        double d3 = 0.0d;
        if (replace3 != null) {
            try {
                d3 = Double.parseDouble(replace3);
            } catch (java.lang.Exception e5) {
            }
        }
        // taxCode is parsed as given, without the comma-to-dot step used for the prices.
        String value3 = (String) hashMap.get("taxCode");
        double d4 = 0.0d;
        if (value3 != null) {
            try {
                d4 = Double.parseDouble(value3);
            } catch (java.lang.Exception e6) {
            }
        }
        double d5 = 0.0d;
        if (replace4 != null) {
            try {
                d5 = Double.parseDouble(replace4);
            } catch (java.lang.Exception e7) {
            }
        }
        int deliveryTime = Integer.parseInt((String) hashMap.get("deliveryTime"));
        byte[] bArr = (byte[]) hashMap.get("imgData");
        long time = Calendar.getInstance().getTime().getTime() / 1000;
        // An existing row gets count added to its stored count, and its other listed fields are
        // overwritten. accessCode, taskID, ts and imgData are left as they were.
        if (existInShoppingCart(value1)) {
            // text values are quoted as SQL literals, so single quotes are doubled
            exec("UPDATE shoppingcart SET count = count+" + parseInt + ", name='" + String.valueOf(str2).replace("'", "''")
                    + "', name2='" + str4.replace("'", "''") + "', name3='" + String.valueOf(str5).replace("'", "''")
                    + "', infoText='" + str6.replace("'", "''") + "', longDescription='" + str7.replace("'", "''")
                    + "', pdf='" + str8.replace("'", "''") + "', pdfSize=" + pdfSize + ", price=" + d + ", price2=" + d2
                    + " , price3=" + d3 + " , taxCode=" + d4 + ", deliveryTime=" + deliveryTime + ", itemPurchCost=" + d5
                    + "  WHERE pzn = '" + pzn + "'");
            // The update path returns 0 whatever exec reports. Only a new insert can return 1.
            return 0;
        }
        int open = open();
        if (open == 1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pzn", Integer.valueOf(pzn));
            contentValues.put("name", str2);
            contentValues.put("name2", str4);
            contentValues.put("name3", str5);
            contentValues.put("infoText", str6);
            contentValues.put("longDescription", str7);
            contentValues.put("pdf", str8);
            contentValues.put("pdfSize", Integer.valueOf(pdfSize));
            contentValues.put("count", Integer.valueOf(parseInt));
            contentValues.put("price", Double.valueOf(d));
            contentValues.put("price2", Double.valueOf(d2));
            contentValues.put("price3", Double.valueOf(d3));
            contentValues.put("taxCode", Double.valueOf(d4));
            contentValues.put("deliveryTime", Integer.valueOf(deliveryTime));
            contentValues.put("itemPurchCost", Double.valueOf(d5));
            contentValues.put("ts", Long.valueOf(time));
            contentValues.put("accessCode", str9);
            contentValues.put("taskID", str);
            if (bArr == null || bArr.length <= 0) {
                contentValues.put("imgData", "");
            } else {
                contentValues.put("imgData", bArr);
            }
            try {
                open = myDB.insert("shoppingcart", null, contentValues) > 0 ? 1 : 0;
            } catch (java.lang.Exception e8) {
                e8.printStackTrace();
            }
        }
        close();
        return open;
    }

    public void changeDayTime(String str, String str2, String str3, String str4, String str5) {
        sqlCmd = "UPDATE daytimes set name = ?,std=?,min=?,ampm=? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(str2), str3, str4, str5, str});
    }

    public void changeProfile(String str, String str2) {
        sqlCmd = "UPDATE profiles set name = ? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(str2), str});
    }

    /**
     * "daily" writes the active and inactive day counts, and "weekly" writes the days string.
     */
    public void changeRythm(String str, String str2, int i, int i2, String str3, String str4) {
        Object[] bindArgs = null;
        if (str3.equals("daily")) {
            sqlCmd = "UPDATE rythms set name=?,activedays='" + i + "',inactivedays='" + i2 + "' where id=?";
            bindArgs = new Object[]{String.valueOf(str2), str};
        } else if (str3.equals("weekly")) {
            sqlCmd = "UPDATE rythms set name=?,days=? where id=?";
            bindArgs = new Object[]{String.valueOf(str2), str4, str};
        }
        if (bindArgs == null) {
            exec(sqlCmd);
        } else {
            exec(sqlCmd, bindArgs);
        }
    }

    public void changeTakingTime(String str, String str2) {
        sqlCmd = "UPDATE takingpoints set name = ? where id=?";
        exec(sqlCmd, new Object[]{String.valueOf(str2), str});
    }

    /**
     * Close is attempted a second time if the handle still reports open. Either failure, including
     * a null handle, makes the result 0.
     */
    public int close() {
        int i = 1;
        try {
            myDB.close();
        } catch (java.lang.Exception e) {
            if (DEBUG) {
                System.out.println(new StringBuilder().append("Error close DB ").append(e).toString());
            }
            i = 0;
        }
        try {
            if (myDB.isOpen()) {
                myDB.close();
            }
            return i;
        } catch (java.lang.Exception e2) {
            if (DEBUG) {
                System.out.println(new StringBuilder().append("Error close DB2 ").append(e2).toString());
            }
            return 0;
        }
    }

    /**
     * Milliseconds are divided as a long, so fractions of a second are dropped. For example, 1500
     * ms gives 1.0. A null date gives 0.0.
     */
    public double date2sec(Date date) {
        if (date == null) {
            return 0.0d;
        }
        return (double) (date.getTime() / 1000);
    }

    public int delAllCategories() {
        return exec("DELETE FROM categories");
    }

    /**
     * Uses delete with no WHERE clause, so every manufacturer row is removed. Returns 0 if the
     * delete throws.
     */
    public int delAllManufacturer() {
        int open = open();
        if (open == 1) {
            try {
                myDB.delete("manufacturer", null, null);
            } catch (java.lang.Exception e) {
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

    public int delContactData() {
        // A failed delete is logged as well as returned.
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

    public void delCustTaking(HashMap<String, Object> hashMap) {
        String id = "";
        try {
            // the id may be stored as Integer or as String
            id = (Integer) hashMap.get("id") == null ? "" : "" + (Integer) hashMap.get("id");
        } catch (java.lang.Exception e) {
            try {
                id = (String) hashMap.get("id") == null ? "" : (String) hashMap.get("id");
            } catch (java.lang.Exception e2) {
            }
        }
        // The taking row and then all events whose takingid matches are deleted, using the same
        // id. If the id is missing, it is "" and matches only rows whose id is ''.
        sqlCmd = "delete from takings where id = ?";
        exec(sqlCmd, new Object[]{id});
        sqlCmd = "delete from takingevents where takingid = ?";
        exec(sqlCmd, new Object[]{id});
    }

    /**
     * Only clears customerId on the row with privateDataId 1. The row itself is kept.
     */
    public int delCustomerId() {
        sqlCmd = " UPDATE privateData SET customerId='' WHERE privateDataId = 1 ";
        return exec(sqlCmd);
    }

    public void delDayTime(String str) {
        sqlCmd = "DELETE from daytimes where id = ?";
        exec(sqlCmd, new Object[]{str});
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
     * The active flag must be read before the row is deleted. setProfileActive("0") runs only when
     * the stored value is "1". If the id has no row, the flag stays "" and only the delete runs.
     */
    public void delProfile(String str) {
        String str2 = "";
        sqlCmd = " SELECT id, name, active FROM profiles where id=?";
        int open = open();
        if (open == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, new String[]{String.valueOf(str)});
                cursor.moveToFirst();
                // With several matching rows the last row's value wins. With none, getString
                // throws and the catch closes the cursor.
                do {
                    str2 = cursor.getString(2);
                } while (cursor.moveToNext());
                cursor.close();
            } catch (java.lang.Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        if (str2.equals("1")) {
            setProfileActive("0");
        }
        sqlCmd = "DELETE from profiles where id = ?";
        exec(sqlCmd, new Object[]{str});
    }

    public void delRythm(String str) {
        sqlCmd = "DELETE FROM rythms where id=?";
        exec(sqlCmd, new Object[]{str});
    }

    public void delTakingTime(String str) {
        sqlCmd = "DELETE from takingpoints where id = ?";
        exec(sqlCmd, new Object[]{str});
    }

    public int delVar(String str) {
        sqlCmd = "DELETE FROM variables WHERE name = ? ";
        return exec(sqlCmd, new Object[]{str});
    }

    public int deletePrivateData() {
        int exec = exec("DELETE FROM privateData");
        if (exec != 1) {
            Log.e("SQLDatabase", "Error deleting private data. SQL Command: DELETE FROM privateData");
        }
        return exec;
    }

    public void deleteTakingTimeforId(String str) {
        sqlCmd = "delete from takingevents where id = ?";
        exec(sqlCmd, new Object[]{str});
    }

    /**
     * Returns 1 when the statement ran, 0 when execSQL threw, and otherwise open()'s result. The
     * database is always closed afterwards.
     */
    public int exec(String str) {
        if (DEBUG) {
            System.out.println("Exec: " + str);
        }
        int open = open();
        if (open == 1) {
            try {
                myDB.execSQL(str);
            } catch (java.lang.Exception e) {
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
     * Same contract as exec(String), with values passed as bind arguments instead of being spliced
     * into the SQL.
     */
    private int exec(String str, Object[] bindArgs) {
        if (DEBUG) {
            System.out.println("Exec: " + str);
        }
        int open = open();
        if (open == 1) {
            try {
                myDB.execSQL(str, bindArgs);
            } catch (java.lang.Exception e) {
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
     * Returns true when the last matching row has a non-empty pzn. With no match, moveToLast
     * fails, getString throws, and the result stays false.
     */
    public boolean existInNotepad(String str) {
        String query = "SELECT pzn FROM notepad WHERE pzn = ?";
        int open = open();
        boolean z = false;
        Cursor cursor = null;
        if (open == 1) {
            try {
                cursor = myDB.rawQuery(query, new String[]{String.valueOf(str)});
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex("pzn");
                    cursor.moveToLast();
                    if (cursor.getString(columnIndex).length() > 0) {
                        z = true;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (java.lang.Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return z;
    }

    /**
     * True when at least one row has this pzn. Any query error leaves it false.
     */
    public boolean existInShoppingCart(String str) {
        String query = "SELECT pzn FROM shoppingcart WHERE pzn = ?";
        int open = open();
        boolean z = false;
        Cursor cursor = null;
        if (open == 1) {
            try {
                cursor = myDB.rawQuery(query, new String[]{String.valueOf(str)});
                z = !(cursor == null || cursor.getCount() <= 0);
                cursor.close();
            } catch (java.lang.Exception e) {
                if (DEBUG) {
                    System.out.println(e.getMessage());
                }
            }
        }
        if (!(cursor == null || cursor.isClosed())) {
            cursor.close();
        }
        close();
        return z;
    }

    /**
     * Returns the id of the last row marked active. With no active profile, the loop throws before
     * assigning, and 0 is returned.
     */
    public int getActiveProfile() {
        sqlCmd = " SELECT id, name, active, lastcalc FROM profiles where active='1'";
        int open = open();
        int i = 0;
        if (open == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                cursor.moveToFirst();
                do {
                    i = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            } catch (java.lang.Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return i;
    }

    /**
     * Returns an empty list when there are no active takings or the database cannot be opened.
     */
    public ArrayList<HashMap<String, Object>> getActiveTakings() {
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        sqlCmd = "Select * from takings where active='1'";
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = myDB.rawQuery(sqlCmd, null);
                // Rows are read from last to first, so the list is in reverse row order. Columns
                // are read by position, so they depend on the column order of the takings table.
                cursor.moveToLast();
                do {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    int integer = cursor.getInt(0);
                    hashMap.put("id", integer);
                    hashMap.put("profile", cursor.getString(1));
                    hashMap.put("profileid", cursor.getString(2));
                    hashMap.put("startdateday", cursor.getString(3));
                    hashMap.put("startdatemonth", cursor.getString(4));
                    hashMap.put("startdateyear", cursor.getString(5));
                    hashMap.put("enddateday", cursor.getString(6));
                    hashMap.put("enddatemonth", cursor.getString(7));
                    hashMap.put("enddateyear", cursor.getString(8));
                    hashMap.put("rythmid", cursor.getString(9));
                    hashMap.put("rythmname", cursor.getString(10));
                    hashMap.put("note", cursor.getString(11));
                    hashMap.put("active", cursor.getString(12));
                    hashMap.put("pzn", cursor.getString(13));
                    hashMap.put("packsize", cursor.getString(14));
                    hashMap.put("name", cursor.getString(15));
                    hashMap.put("booking", cursor.getString(16));
                    hashMap.put("bookingamount", cursor.getString(17));
                    hashMap.put("bookingwarning", cursor.getString(18));
                    hashMap.put("image", cursor.getBlob(19));
                    hashMap.put("alarm", cursor.getString(20));
                    hashMap.put("manufacturer", cursor.getString(21));
                    ArrayList<HashMap<String, Object>> arrayList2 = new ArrayList<>();
                    Cursor cursor2 = null;
                    try {
                        // A taking with no events makes moveToLast fail. getInt then throws, the
                        // exception is caught, and the taking keeps an empty events list.
                        cursor2 = myDB.rawQuery("select * from takingevents where takingid='" + integer + "'", null);
                        cursor2.moveToLast();
                        do {
                            HashMap<String, Object> hashMap2 = new HashMap<>();
                            // Column 1, the takingid, is not copied into the event map.
                            hashMap2.put("id", cursor2.getInt(0));
                            hashMap2.put("daytime", cursor2.getString(2));
                            hashMap2.put("daytimeidx", cursor2.getString(3));
                            hashMap2.put("takingtimeh", cursor2.getString(4));
                            hashMap2.put("takingtimem", cursor2.getString(5));
                            hashMap2.put("takingtimeampm", cursor2.getString(6));
                            hashMap2.put("time", cursor2.getString(7));
                            hashMap2.put("timeidx", cursor2.getString(8));
                            hashMap2.put("amount", cursor2.getString(9));
                            hashMap2.put("partpill", cursor2.getString(10));
                            hashMap2.put("partpillidx", cursor2.getString(11));
                            arrayList2.add(hashMap2);
                        } while (cursor2.moveToPrevious());
                        cursor2.close();
                    } catch (java.lang.Exception e) {
                        if (!cursor2.isClosed()) {
                            cursor2.close();
                        }
                    }
                    hashMap.put("events", arrayList2);
                    arrayList.add(hashMap);
                } while (cursor.moveToPrevious());
                cursor.close();
            } catch (java.lang.Exception e2) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return arrayList;
    }

    public ArrayList<HashMap<String, Object>> getActiveTakingsTimesPlanforProfile(ArrayList<String> arrayList) {
        ArrayList<HashMap<String, Object>> arrayList2 = new ArrayList<>();
        // sortorder maps hour '12' to '0', so on a 12-hour clock 12:xx sorts before 1:xx within
        // the same AM/PM half.
        sqlCmd = "select *, CASE WHEN takingtimeh ='12' THEN '0' ELSE takingtimeh END as sortorder from takingevents where ";
        String[] selectionArgs = null;
        if (arrayList != null && arrayList.size() > 0) {
            selectionArgs = new String[arrayList.size()];
            int i = 0;
            // Builds one placeholder per id, joined by "or". For three ids the clause is
            // "takingid=? or takingid=? or takingid=? ". With a null or empty list no condition is
            // appended and an empty list is returned.
            while (i < arrayList.size()) {
                selectionArgs[i] = String.valueOf(arrayList.get(i));
                if (arrayList.size() <= 1 || i >= arrayList.size() - 1) {
                    sqlCmd = this.sqlCmd + "takingid=? ";
                } else {
                    this.sqlCmd = this.sqlCmd + "takingid=? or ";
                }
                i++;
            }
        }
        // The ORDER BY sorts descending and the rows are then read from last to first, so the
        // returned list comes out ascending: AM/PM group, then hour, then minute.
        this.sqlCmd += " order by takingampm DESC,cast(sortorder as INTEGER) DESC,cast(takingtimem as INTEGER) DESC";
        if (open() == 1) {
            Cursor cursor = null;
            try {
                cursor = this.myDB.rawQuery(this.sqlCmd, selectionArgs);
                cursor.moveToLast();
                do {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", cursor.getInt(0));
                    hashMap.put("takingid", cursor.getString(1));
                    hashMap.put("daytime", cursor.getString(2));
                    hashMap.put("daytimeidx", cursor.getString(3));
                    hashMap.put("takingtimeh", cursor.getString(4));
                    hashMap.put("takingtimem", cursor.getString(5));
                    hashMap.put("takingtimeampm", cursor.getString(6));
                    hashMap.put("time", cursor.getString(7));
                    hashMap.put("timeidx", cursor.getString(8));
                    hashMap.put("amount", cursor.getString(9));
                    hashMap.put("partpill", cursor.getString(10));
                    hashMap.put("partpillidx", cursor.getString(11));
                    arrayList2.add(hashMap);
                } while (cursor.moveToPrevious());
                cursor.close();
            } catch (java.lang.Exception e) {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        close();
        return arrayList2;
    }
}
