/*
 * Keeps process-wide state in static fields: the two API clients, lists of delivery and payment
 * options, reorder and intake data, session values and feature flags. onCreate creates these
 * objects and then records the instance in singleton. Until it has run, the getters return null,
 * and clearSession and setMycarePlus throw NullPointerException. The mycarePlus flag is mirrored
 * into the injected SessionManager: onCreate reads it back and setMycarePlus writes it through.
 */
package com.selvaria.apotheke;

import android.view.MenuItem;

import com.selvaria.apotheke.DataModel.SQLDatabase;
import com.selvaria.apotheke.Helper.LocalCache;
import com.selvaria.apotheke.session.SessionManager;
import com.selvaria.apotheke.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApothekeMain extends Hilt_ApothekeMain {

    public static final String currentAZDBLink = "https://www.drugdb.example/";
    public static final String currentShopLink = "https://www.shop.example/shop-api/";

    /**
     * volatile so that a write made on one thread is seen by reads on other threads; onCreate
     * resets it to false.
     */
    static volatile boolean isConnected;
    static boolean useFileProvider = true;
    static boolean receiptEnabled = false;

    static boolean isTablet;
    static MenuItem menuItem;
    static String currentScreen = "home";

    static boolean custHasLoyaltybonus = false;
    static HashMap<String, Object> custBonusProgInfos;

    static boolean isMCPlusActive = false;
    static HashMap<String, Object> HeartBonusProgram;

    static APIexchange apiExchange;
    static APIshop apiShop;

    static ArrayList<HashMap<String,Object>> deliveryData;
    static ArrayList<HashMap<String,Object>> paymentData;
    static ArrayList<HashMap<String,Object>> specialpaymentData;

    static HashMap<String,Object> reOrderData;
    static String JWT;

    /**
     * Created when the class loads, before onCreate runs, unlike the other shared objects.
     */
    public static CommonHelper helper = CommonHelper.GetInstance();
    public static SQLDatabase myDB;
    public static HashMap<String,Object> reorderinfos;
    public static ArrayList<String> reorderids;
    public static HashMap<String,Object> reorderpzn;
    public static HashMap<String,Object> takinginfos;
    static LocalCache iCache = null;

    static boolean mycarePlus = false;
    static String lastScreen = "home";
    static HashMap<String,String> orderVerifyData;
    /**
     * Assigned in onCreate; getInstance returns null before that, and setMycarePlus depends on it.
     */
    private static ApothekeMain singleton;
    public static ApothekeMain getInstance(){
        return singleton;
    }


    public static ArrayList<HashMap<String,Object>> getDeliveryData() {

        return deliveryData;
    }
    public static void setDeliveryData(ArrayList<HashMap<String,Object>> data) {
        deliveryData = data;
    }

    public static ArrayList<HashMap<String,Object>> getPaymentData() {

        return paymentData;
    }
    public static void setPaymentData(ArrayList<HashMap<String,Object>> data) {

        paymentData = data;
    }

    public static ArrayList<HashMap<String,Object>> getSpecialpaymentData() {

        return specialpaymentData;
    }
    public static void setSpecialpaymentData(ArrayList<HashMap<String,Object>> data) {

        specialpaymentData = data;
    }

    public static APIshop getApiShop() {
        return apiShop;
    }

    public static APIexchange getApiExchange() {
        return apiExchange;
    }
    public static void setApiExchange(APIexchange api) {
        apiExchange = api;
    }

    public static boolean isReceiptEnabled() {
        return receiptEnabled;
    }
    public static void setReceiptEnabled(boolean receiptEnabled) {
        ApothekeMain.receiptEnabled = receiptEnabled;
    }

    /**
     * Assigns a new empty map rather than clearing the old one, so code still holding the previous
     * HeartBonusProgram reference keeps its contents. custHasLoyaltybonus and custBonusProgInfos
     * are left as they are.
     */
    public static void resetRuntimeFlagsOnLogout() {
        HeartBonusProgram = new HashMap<>();
        isMCPlusActive = false;
        mycarePlus = false;
    }

    /**
     * Sets JWT to an empty string, not null. It dereferences apiShop, so a call before onCreate
     * throws NullPointerException.
     */
    public static void clearSession() {
        JWT = "";
        apiShop.secureSessionId = "";
    }

    SessionManager sessionManager;

    @Override
    public void onCreate() {
        // Must run first: with Hilt the generated base class injects members here, and
        // sessionManager is read at the end of this method.
        super.onCreate();

        // Every run replaces the clients and shared collections with fresh empty ones, dropping
        // any earlier contents.
        apiExchange = new APIexchange();
        apiShop = new APIshop();

        deliveryData = new ArrayList<>();
        paymentData = new ArrayList<>();
        specialpaymentData = new ArrayList<>();

        reorderids = new ArrayList<>();
        reorderinfos = new HashMap<>();
        reorderpzn = new HashMap<>();
        takinginfos = new HashMap<>();

        isConnected = false;

        myDB = new SQLDatabase(this);
        orderVerifyData = new HashMap<>();
        singleton = this;

        /**
         * Init the Logger.
         */
        LogUtils.init(this);

        // Restores the persisted flag into memory, which needs sessionManager to have been
        // injected during super.onCreate().
        mycarePlus = sessionManager.getMycarePlus();
    }
    /**
     * Updates the in-memory flag and persists it through the singleton's SessionManager, so it
     * needs onCreate to have run.
     */
    public static void setMycarePlus(boolean mycarePlus) {
        ApothekeMain.mycarePlus = mycarePlus;
        singleton.sessionManager.setMycarePlus(mycarePlus);
    }
    public static boolean getMycarePlus() {
        return ApothekeMain.mycarePlus;
    }

    /**
     * Synchronized on the class. The copy lets callers read or change the result without touching
     * orderVerifyData, and a null field yields an empty, unmodifiable map.
     */
    public static synchronized Map<String, String> getOrderVerifyDataSnapshot() {
        if (orderVerifyData == null) {
            return Collections.emptyMap();
        }
        return new HashMap<>(orderVerifyData);
    }

    /**
     * These change only static memory. Unlike setMycarePlus, setMycarePlusPublic does not persist
     * through SessionManager, so the next onCreate restores the stored value instead.
     */
    public static void setMycarePlusPublic(boolean plus) { mycarePlus = plus; }
    public static void setMcPlusActivePublic(boolean active) { isMCPlusActive = active; }
    public static void clearHeartBonusProgramPublic() { HeartBonusProgram = new HashMap<>(); }
}
