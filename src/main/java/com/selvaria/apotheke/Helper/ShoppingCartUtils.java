/*
 * Loads shopping-cart rows from ApothekeMain.myDB as ShoppingCartItem objects and answers
 * questions about them. It sorts them with ShoppingCartComparator, reports whether any item is an
 * e-prescription, and works out the 28-day validity of an e-prescription from a yyyy-MM-dd date.
 * Every cart query reads the database again; nothing is cached here.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;

import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.DataModel.ShoppingCartItem;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoppingCartUtils {
    private static final int EREZEPT_VALIDITY_DAYS = 28;
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");


    /**
     * Arguments are swapped in Boolean.compare so that e-prescriptions sort first. With a true and
     * b false, compare(false, true) is negative, so a comes before b.
     */
    private static int compareByERezept(ShoppingCartItem a, ShoppingCartItem b) {
        boolean aIsERezept = a.isERezept();
        boolean bIsERezept = b.isERezept();
        return Boolean.compare(bIsERezept, aIsERezept);
    }

    public static int compareERezeptFirst(ShoppingCartItem a, ShoppingCartItem b) {
        return compareByERezept(a, b);
    }

    public static List<ShoppingCartItem> filterAndSortShoppingCartItems(Context context) {
        List<ShoppingCartItem> items = getShoppingCartItems(context);

        // An empty cart gives a new empty list rather than null.
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }

        items.sort(new ShoppingCartComparator());
        return items;
    }

    /**
     * Dates must match yyyy-MM-dd exactly, or LocalDate.parse throws DateTimeParseException. Null
     * or empty input returns a fixed German text instead of a date.
     */
    public static String getERezeptExpiryDate(String dateString) {
        if (dateString == null || dateString.isEmpty()) return "Ungültiges Datum";

        LocalDate startDate = LocalDate.parse(dateString, FORMATTER);
        LocalDate expiryDate = startDate.plusDays(EREZEPT_VALIDITY_DAYS);

        return expiryDate.format(FORMATTER);
    }

    public static List<ShoppingCartItem> getShoppingCartItems(Context context) {
        ApothekeMain app = (ApothekeMain) context.getApplicationContext();
        ArrayList<HashMap<String, Object>> allShoppingCartItems = ApothekeMain.myDB.getAllFromShoppingCart();

        if (allShoppingCartItems == null || allShoppingCartItems.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<ShoppingCartItem> items = new ArrayList<>();
        // Null or empty rows are skipped; every other row is converted through
        // ShoppingCartItem.fromMap.
        for (HashMap<String, Object> map : allShoppingCartItems) {
            if (map != null && !map.isEmpty()) {
                items.add(ShoppingCartItem.fromMap(map));
            }
        }
        return items;
    }

    public static boolean hasErezept(Context context) {
        List<ShoppingCartItem> items = getShoppingCartItems(context);

        if (items == null || items.isEmpty()) {
            return false;
        }

        for (ShoppingCartItem item : items) {
            if (item.isERezept()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Valid through the expiry day itself: isAfter is false on the 28th day after the start and
     * true from the next day. LocalDate.now uses the system default time zone.
     */
    public static boolean isERezeptValid(String dateString) {
        if (dateString == null || dateString.isEmpty()) return false;

        LocalDate startDate = LocalDate.parse(dateString, FORMATTER);

        LocalDate expiryDate = startDate.plusDays(EREZEPT_VALIDITY_DAYS);

        return !LocalDate.now().isAfter(expiryDate);
    }


}
