package com.selvaria.apotheke.DataModel;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class SQLDatabase {
    private Context context;
    boolean DEBUG = false;
    SQLiteDatabase myDB = null;
    String dbName;
    String sqlCmd;
    private Semaphore readLock = new Semaphore(1);

    public long getTimeInSecLastUpdateCategories() {
        long lastUpdate = 0;
        if (open() == 1) {
            Cursor c = null;
            try {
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

    public int getVersionDB() {
        open();
        int version = 0;
        Cursor c = null;
        try {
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

    public int open() {
        try {
            this.myDB = this.context.openOrCreateDatabase(this.dbName, 0, null);
            return 1;
        } catch (Exception e) {
            if (this.DEBUG) {
                System.out.println("DB nicht offen : " + e);
            }
            return 0;
        }
    }

    public void releaseReadLock() {
        this.readLock.release();
    }

    public int removeAllFromNotepad() {
        return exec("DELETE FROM notepad");
    }

    public int removeAllFromShoppingCart() {
        return exec("DELETE FROM shoppingcart");
    }

    public boolean removeFromNotepad(String id) {
        boolean result = false;
        exec("DELETE FROM notepad WHERE pzn = " + sqlString(id));
        return result;
    }

    public boolean removeFromShoppingCart(String id) {
        boolean result = false;
        if (exec("DELETE FROM shoppingcart WHERE pzn = " + sqlString(id)) == 1) {
            return true;
        }
        return result;
    }

    // Removes articles that were not put into the cart today; true if any were removed
    public boolean removeOldArticleFromShoppingCart() {
        int countBefore = getCountOfShoppingCart();
        exec("DELETE FROM shoppingcart WHERE date(ts,'unixepoch')!=date(" + date2sec(Calendar.getInstance().getTime())
                + ",'unixepoch') OR ts IS NULL OR ts=''");
        return getCountOfShoppingCart() < countBefore;
    }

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

    public void setActiveProfile(String id) {
        String str = "UPDATE profile SET active ='0'";
        this.sqlCmd = str;
        exec(str);
        this.sqlCmd = "UPDATE profile SET active ='1' where id=" + sqlString(id);
        exec(this.sqlCmd);
    }

    public void setActiveTaking(String id, String active) {
        this.sqlCmd = "Update takings set active = " + sqlString(active) + " where id = " + sqlString(id);
        exec(this.sqlCmd);
    }

    public void setAlarmEventIds(String calendarEventIds) {
        this.sqlCmd = "UPDATE alarmsettings SET alarmeventids =" + sqlString(calendarEventIds) + " where id='0'";
        exec(this.sqlCmd);
    }

    public void setAlarmTaking(String id, String alarm) {
        this.sqlCmd = "Update takings set alarm = " + sqlString(alarm) + " where id = " + sqlString(id);
        exec(this.sqlCmd);
    }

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
        String str = "UPDATE alarmsettings set applaunch=" + sqlString(applaunch) + ",notwarn=" + sqlString(notwarn) + ",push=" + sqlString(push) + ",calender=" + sqlString(calender) + ",warntime=" + sqlString(warntime) + ",calendarname=" + sqlString(calendarname) + ", calendarid=" + sqlString(calendarid) + ", warndays=" + sqlString(wd) + " where id='0'";
        this.sqlCmd = str;
        exec(str);
    }

    public int setBankData(HashMap<String, Object> map) {
        int update = 0;
        if (map != null && map.size() > 0) {
            String accountHolder = (String) map.get("accountHolder");
            String accountNumber = (String) map.get("accountNumber");
            String bankCode = (String) map.get("bankCode");
            String bankName = (String) map.get("bankName");
            if (getCountOf("bankData") > 0) {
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

    public void setCalendarEventIds(String calendarEventIds) {
        this.sqlCmd = "UPDATE alarmsettings SET calendareventids =" + sqlString(calendarEventIds) + " where id='0'";
        exec(this.sqlCmd);
    }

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

    public int setCreditCardData(HashMap<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return 0;
        }
        int creditInstitutionsId = ((Integer) map.get("creditInstitutionsId")).intValue();
        String cardHolder = "";
        if (map.get("cardHolder") != null) {
            cardHolder = (String) map.get("cardHolder");
        }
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

    public void setCustTakingEndtime(String takingId, String day, String month, String year) {
        this.sqlCmd = "Update takings set enddateday = " + sqlString(day) + ", enddatemonth=" + sqlString(month) + "," + "enddateyear=" + sqlString(year) + " where id = " + sqlString(takingId);
        exec(this.sqlCmd);
    }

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

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
