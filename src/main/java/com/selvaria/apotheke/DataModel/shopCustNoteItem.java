/*
 * Serializable record of a shop item with ID, name, manufacturer, form unit and price, all kept as
 * strings. Accessors return "" for null fields; that matters only after the full constructor,
 * since the no-argument one starts every field as "".
 */
package com.selvaria.apotheke.DataModel;

import java.io.Serializable;

public class shopCustNoteItem implements Serializable
{
    private String ShopItemId;
    private String ItemName;
    private String ItemManufacturer;
    private String PharmaFormUnit;
    private String ItemPrice;

    /**
     * The price stays text, so no number parsing or comma handling happens here.
     */
    public String ItemPrice() {if (ItemPrice == null) return ""; else return ItemPrice; }

    public String Manufacturer() { if (ItemManufacturer == null) return ""; else return ItemManufacturer; }

    public String Name() { if (ItemName == null) return ""; else return ItemName; }

    public String PZN() { if (ShopItemId == null) return ""; else return ShopItemId; }

    /**
     * Parses the item ID as an integer and gives 0 for null or non-numeric IDs; "0123" becomes
     * 123, dropping the leading zero.
     */
    public int PZN_int() { if (ShopItemId == null) return 0; else
    {
        try { return Integer.parseInt(ShopItemId); } catch (Exception ignore) {return 0;}
    }
    }

    public String PharmaFormUnit() { if (PharmaFormUnit == null) return ""; else return PharmaFormUnit; }

    public shopCustNoteItem() {
        ShopItemId = "";
        ItemName = "";
        ItemManufacturer = "";
        PharmaFormUnit = "";
        ItemPrice = "";
    }

    public shopCustNoteItem(String ShopItemId,
                            String ItemName,
                            String ItemManufacturer,
                            String PharmaFormUnit,
                            String ItemPrice)
    {
        this.ShopItemId = ShopItemId;
        this.ItemName = ItemName;
        this.ItemManufacturer = ItemManufacturer;
        this.PharmaFormUnit = PharmaFormUnit;
        this.ItemPrice = ItemPrice;
    }
}
