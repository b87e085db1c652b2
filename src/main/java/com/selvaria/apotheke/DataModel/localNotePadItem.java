/*
 * Serializable item record holding product texts, prices, a PDF reference, image bytes and two
 * flag strings. The no-argument constructor sets every string to "" and every number to zero. The
 * full constructor stores its arguments unchanged, possibly null, so most string accessors map
 * null back to "" and callers need no null checks.
 */
package com.selvaria.apotheke.DataModel;

import java.io.Serializable;

public class localNotePadItem implements Serializable
{
    private String pzn;
    private String name;
    private String name2;
    private String name3;
    private String infoText;
    private String longDescription;
    private String pdf;
    private int pdfSize;
    private double price;
    private double price2;
    private double price3;
    private byte[] imgData;
    private String prescriptionMedicine;
    private String shopBlocked;

    public localNotePadItem()
    {
        pzn = "";
        name = "";
        name2 = "";
        name3 = "";
        infoText = "";
        longDescription = "";
        pdf = "";
        pdfSize = 0;
        price = 0.0;
        price2 = 0.0;
        price3 = 0.0;
        imgData = null;
        prescriptionMedicine = "";
        shopBlocked = "";
    }

    public String Name() { if (name == null) return ""; else return name; }

    public String Name2() { if (name2 == null) return ""; else return name2; }

    public String Name3() { if (name3 == null) return ""; else return name3; }

    public String PZN() { if (pzn == null) return ""; else return pzn; }

    /**
     * Prepends zeros one at a time until the length is 8, so "12345" becomes "00012345"; longer
     * values are returned as they are.
     */
    public String PZN8() {
        if (pzn == null) return "";
        String ret = pzn;
        while (ret.length()<8) ret = "0"+ret;
        return ret;
    }

    /**
     * Numeric PZN, or 0 when the PZN is null or not a plain integer: "0123" gives 123 but "12A"
     * gives 0.
     */
    public int PZN_int() { if (pzn == null) return 0; else
    {
        try { return Integer.parseInt(pzn); } catch (Exception ignore) {return 0;}
    }
    }

    /**
     * Returns the stored array itself, or null when none was set.
     */
    public byte[] imgData() { return imgData; }

    public String infoText() {if (infoText == null) return ""; else return infoText; }

    /**
     * Only "0" and "" count as false; any other text, such as "1", counts as true. equals is
     * called on the field itself, so prescriptionMedicine must not be null here; the full
     * constructor stores whatever it is given.
     */
    public boolean isRX () {
        if (prescriptionMedicine .equals("0")) { return false; }
        if (prescriptionMedicine.equals("")) { return false; }
        return true;
    }

    public String longDescription() { if (longDescription == null) return ""; else return longDescription; }

    public String pdf() {if (pdf == null) return ""; else return pdf; }

    public int pdfSize() {return pdfSize; }

    public double price() { return price; }

    public double price2() { return price2; }

    public double price3() { return price3; }

    public String shopBlocked() { if (shopBlocked == null) return ""; else return shopBlocked; }

    public localNotePadItem(String pzn,
                             String name, String name2, String name3,
                             String infoText,
                             String longDescription,
                             String pdf,
                             int pdfSize,
                             double price, double price2, double price3,
                             byte[] imgData,
                             String prescriptionMedicine,
                             String shopBlocked)
    {
        this.pzn = pzn;
        this.name = name;
        this.name2 = name2;
        this.name3 = name3;
        this.infoText = infoText;
        this.longDescription = longDescription;
        this.pdf = pdf;
        this.pdfSize = pdfSize;
        this.price = price;
        this.price2 = price2;
        this.price3 = price3;
        this.imgData = imgData;
        this.prescriptionMedicine = prescriptionMedicine;
        this.shopBlocked = shopBlocked;
    }
}
