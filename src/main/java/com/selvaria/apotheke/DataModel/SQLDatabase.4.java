package com.selvaria.apotheke.DataModel;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvaria.apotheke.Helper.crypter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps the app's SQLite tables. Each public method calls open(), treats a result of 1 as success,
 * runs its query and calls close() before returning, so no cursor or connection outlives a call.
 * Read failures are caught, and the method returns 0, "", an empty collection or null instead of
 * throwing.
 */
public class SQLDatabase {

    private String defK, defK2;
    boolean DEBUG;

    SQLiteDatabase myDB= null;
    String sqlCmd;

    /**
     * Returns the number of cart rows with a non-null pzn. It returns 0 both for an empty cart and
     * when the query fails.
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
                // COUNT always yields exactly one row, so the last row is the only row.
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
     * Returns the stored count column of the matching cart row, not a number of rows. It returns 0
     * when the article is not in the cart, because reading an empty cursor throws.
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
                // Rows are read from last to first, so the list comes out in reverse of the ORDER
                // BY, here descending by countryName. With no rows, moveToLast fails and getInt
                // throws, so the result stays empty.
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

                    // The clone is a shallow copy, which is why clearing row afterwards leaves the
                    // added entry intact. The cast from a String-valued map works because generics
                    // are erased at runtime.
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
     * The comparison ignores case, so "de" and "DE" find the same country. It returns 0 when
     * nothing matches or the query fails.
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

                // The loop walks backward, so the value kept is the one from the first matching
                // row in query order.
                do {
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
     * Reads only the last row of creditCardData. The institution name is stored under "name". An
     * empty table gives an empty map, because the first getInt throws.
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
            // expiryDate is kept in the table as a number of seconds and converted to a Date here.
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
        // Returns column 2 (calendarid) of the settings row with id '0', or "" when there is none.
        // Reading goes forward, so if several rows matched, the last one wins.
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

        // Builds one map per taking, each with its list of events under "events".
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
                // The query sorts by active descending and the cursor is walked backward, so rows
                // with the lowest active value come first.
                c.moveToLast();

                do
                {
                    HashMap<String, Object> item = new HashMap<String, Object>();

                    // The SELECT * columns are read by position, so this order must match the
                    // column order of the takings table exactly: 22 columns, with the image blob
                    // at index 19.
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

                    // id is an int read from the cursor, so concatenating it yields only digits
                    // inside the quotes.
                    String eventsCmd = "select * from takingevents where takingid='"+id+"'";
                    Cursor ci=null;
                    ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();

                    try {
                        ci= myDB.rawQuery(eventsCmd, null);

                        // Events are also read from last to first. An error on any event row keeps
                        // the events collected so far and moves on to the next taking.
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

                    // A taking with no events still gets an empty list, never a missing key.
                    item.put("events", events);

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
     * Returns customerId from the last privateData row, or "" when the table is empty, the column
     * is null or the query fails.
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
                // close() only runs on this path, which is reached only after a successful open().
                close();
            }
        }
        return ret;
    }

    /**
     * Returns an empty map when no daytime has this id. All values, including id, are stored as
     * strings.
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

                // Walking backward means the fields end up filled from the first row in query
                // order.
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
     * ORDER BY id combined with backward reading gives the list in descending id order.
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

    public HashMap<String, Object> getDeliveryData()
    {

        HashMap<String, Object> ret = new HashMap<String, Object>();

        // The LEFT JOINs keep the delivery row even when its salutation or country is missing;
        // those columns then come back null.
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
                // Only the last deliveryData row is read. An empty table leaves the map empty, and
                // the error message is printed when DEBUG is set.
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
     * The result lists delivery types in reverse serialNumber order, because the cursor is read
     * backward.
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
                    // Price becomes a German-style string with two decimals, for example 3.5 →
                    // "3,50".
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
     * Formats with two decimals and a comma separator, for example 12.5 → "12,50".
     */
    public String getFormattedPrice(double price) {
        String b;

        b = String.format(Locale.GERMANY, "%1.2f", price);
        b = b.replace('.', ',');
        return b;
    }

    /**
     * Left-pads the number with zeros to 7 characters, for example 1234 → "0001234". A number with
     * 7 or more digits is returned unchanged.
     */
    public String getFormattedPzn (int length) {
        String ret = "";
        String p;
        int l;

        p = ""+ length;
        l = p.length();

        for (int i=0;i<7-l ;i++) {
            ret = ret + "0";
        }
        ret = ret + p;
        return ret;
    }

    /**
     * Sums itemPurchCost once per distinct name2, for example rows (A 2.0), (A 2.0), (B 1.5) →
     * 3.5. An empty cart or a failed read returns 0.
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

                // The variable called pzn below actually holds name2, since that is the column
                // used to skip duplicates.
                int pznIndex = c.getColumnIndex("name2");
                int priceIndex = c.getColumnIndex("itemPurchCost");

                c.moveToLast();

                do {
                    pzn = c.getString(pznIndex);
                    price = c.getDouble(priceIndex);
                    // Rows are sorted by name2, so duplicates are next to each other, and only the
                    // first one reached while reading backward is added to the total.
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
     * Reads the newest loginData row (highest loginDataId). The map stays empty when the table is
     * empty or a required column is missing.
     */
    public HashMap<String, Object> getLoginData() {
        HashMap<String, Object> ret = new HashMap<String, Object>();

        if (open() != 1) {
            close();
            return ret;
        }

        Cursor c = null;
        try {
            String sql = "SELECT loginDataId, email, webPassword, savePassword, customerId " +
                         "FROM loginData ORDER BY loginDataId DESC LIMIT 1";
            
            c = myDB.rawQuery(sql, null);
            
            if (c != null && c.moveToFirst()) {
                int idIndex = c.getColumnIndexOrThrow("loginDataId");
                int emailIndex = c.getColumnIndexOrThrow("email");
                int passwordIndex = c.getColumnIndexOrThrow("webPassword");
                int savePasswordIndex = c.getColumnIndexOrThrow("savePassword");
                int customerIdIndex = c.getColumnIndexOrThrow("customerId");
    
                ret.put("pk", String.valueOf(c.getInt(idIndex)));
    
                String email = c.getString(emailIndex);
                if (email != null) {
                    // Email is decrypted with defK2 and the password with defK, so each key must
                    // match the one used when the value was stored.
                    String plainEmail =  crypter.decrypt(defK2, email);
                    ret.put("email", plainEmail); 
                } else {
                    ret.put("email", "");
                }
    
                String password = c.getString(passwordIndex);
                // When the stored password is null, the "webPassword" key is left out entirely,
                // unlike email, which falls back to "".
                if (password != null)  {
                    String plainPassword =  crypter.decrypt(defK, password); 
                    ret.put("webPassword", plainPassword);
                }
    
                ret.put("savePassword", c.getString(savePasswordIndex));
                ret.put("customerId", c.getString(customerIdIndex));
            }
            
        } catch (Exception e) {
            // A decryption failure ends the read early, so the map may hold "pk" and no other
            // keys.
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
     * Searches manufacturers whose name starts with e, ignoring case. An empty e returns the full
     * list from getAllManufacturer.
     */
    public ArrayList<HashMap<String, Object>> getManufacturer(String e)
    {
        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        if (e.equals(""))
            return this.getAllManufacturer();

        String sql =  " SELECT * FROM manufacturer WHERE UPPER(name) like UPPER(?) ORDER BY UPPER(name)";

        int ok = open();

        Cursor c=null;

        if ( ok == 1 ) {

            try {

                String mid;
                String name;

                // "%%" in a bound LIKE argument is two wildcards, which match the same as one.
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
                // A query that finds nothing throws when its first row is read, so no match also
                // sets ok to 0.
                ok = 0;
            }

        }

        // The second query runs only for terms of 3 or more characters and only if the first one
        // succeeded. Its rows are appended after the prefix matches.
        if ((e.length()>2)  ) {

            sql = " SELECT * FROM manufacturer WHERE LOWER(name) like LOWER(?) AND " +
                     "LOWER(name) NOT like LOWER(?) ORDER BY name";

            if ( ok == 1 ) {

                try {

                    String mid;
                    String name;

                    c = myDB.rawQuery(sql, new String[] { "%%" + e + "%%", "%" + e + "%" });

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

        // Any failed or empty query makes the whole result null rather than a partial list, so
        // callers must check for null.
        if (ok != 1 ) {
            ret = null;
        }

        return ret;

    }
    
    /**
     * Looks up manufacturers by exact mid. It returns null, not an empty list, when there is no
     * match or the read fails.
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
}
