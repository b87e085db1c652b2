/*
 * Cart entry with no setters, built either from explicit values or from a loosely typed map via
 * fromMap. The constructor pads the PZN to eight characters and derives isERezept from the task ID
 * and access code; every other value is stored as given and exposed through getters. fromMap
 * converts map values leniently: missing or unparsable numbers become zero, missing strings become
 * "", and the timestamp comes from the current clock in seconds.
 */
package com.selvaria.apotheke.DataModel;

import java.util.HashMap;

public class ShoppingCartItem {
    private String taskID;
    private String accessCode;
    private boolean isERezept;
    private String pzn;
    private String name;
    private String name2;
    private String name3;
    private String infoText;
    private String longDescription;
    private String pdf;
    private int pdfSize;
    private int count;
    private double price;
    private double price2;
    private double price3;
    private double taxCode;
    private int deliveryTime;
    private double itemPurchCost;
    private long timeStamp;
    private byte[] imgData;

    public ShoppingCartItem(String taskID, String accessCode, String pzn, String name, String name2, String name3, String infoText, String longDescription, String pdf, int pdfSize, int count, double price, double price2, double price3, double taxCode, int deliveryTime, double itemPurchCost, long timeStamp, byte[] imgData) {
        this.taskID = taskID;
        this.accessCode = accessCode;
        this.pzn = formatPZN(pzn);
        this.name = name;
        this.name2 = name2;
        this.name3 = name3;
        this.infoText = infoText;
        this.longDescription = longDescription;
        this.pdf = pdf;
        this.pdfSize = pdfSize;
        this.count = count;
        this.price = price;
        this.price2 = price2;
        this.price3 = price3;
        this.taxCode = taxCode;
        this.deliveryTime = deliveryTime;
        this.itemPurchCost = itemPurchCost;
        this.timeStamp = timeStamp;
        this.imgData = imgData;

        // True only when both taskID and accessCode are non-null and non-empty; a task ID with a
        // null access code, for example, gives false.
        this.isERezept = ((taskID != null) && (!taskID.isEmpty())) && ((accessCode != null) && (!accessCode.isEmpty()));
    }

    public static ShoppingCartItem fromMap(HashMap<String, Object> map) {
        // timeStamp is seconds since the epoch at conversion time, not a map value. imgData is
        // cast directly, so it must be a byte[] or absent (giving null).
        return new ShoppingCartItem(getString(map, "taskID"), getString(map,"accessCode"), getString(map, "pzn"), getString(map, "name"), getString(map, "name2"), getString(map, "name3"), getString(map, "infoText"), getString(map, "longDescription"), getString(map,"pdf"), getInt(map, "pdfSize"), getInt(map, "count"),
                getDouble(map, "price"), getDouble(map, "price2"), getDouble(map, "price3"), getDouble(map, "taxCode"), getInt(map, "deliveryTime"), getDouble(map, "itemPurchCost"), (System.currentTimeMillis() / 1000),(byte[]) map.get("imgData"));
    }

    /**
     * Commas are turned into dots first, so a value like "4,95" parses as 4.95. A missing key
     * (NullPointerException on toString) or unparsable text returns 0.0.
     */
    private static double getDouble(HashMap<String, Object> map, String key) {
        try {
            String valueString = map.get(key).toString().replace(",", ".");
            return Double.parseDouble(valueString);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * No comma handling here: "3" gives 3, while "3.0", "3,0" or a missing key all fall into the
     * catch and give 0.
     */
    private static int getInt(HashMap<String, Object> map, String key) {
        try {
            return Integer.parseInt(map.get(key).toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uses toString of any stored object, so an Integer 42 becomes "42"; only a missing or null
     * value gives "".
     */
    private static String getString(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        if (value != null) {
            return value.toString();
        }

        return "";
    }

    /**
     * Left-pads with zeros up to eight characters, so "1234567" becomes "01234567". A value with
     * eight or more characters makes the loop run zero times and is returned unchanged; null
     * becomes "".
     */
    private String formatPZN(String pzn) {
        if (pzn == null)
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (8-pzn.length()); i++)
            sb.append("0");

        sb.append(pzn);

        return sb.toString();
    }

    public String getAccessCode() {
        return accessCode;
    }

    public int getCount() {
        return count;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }


    public byte[] getImgData() {
        return imgData;
    }

    public String getInfoText() {
        return infoText;
    }

    public double getItemPurchCost() {
        return itemPurchCost;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getPdf() {
        return pdf;
    }

    public int getPdfSize() {
        return pdfSize;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice2() {
        return price2;
    }

    public double getPrice3() {
        return price3;
    }

    public String getPzn() {
        return pzn;
    }

    public String getTaskID() {
        return taskID;
    }

    public double getTaxCode() {
        return taxCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isERezept() {
        return isERezept;
    }
}
