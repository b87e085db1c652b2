/*
 * Reads the signed-in customer's data from the shared database in ApothekeMain.myDB. Each method
 * returns the data only when it is complete, otherwise null. If the database or its stored map is
 * absent, both methods return null. Callers therefore test one null instead of each field.
 */
package com.selvaria.apotheke.common.auth;

import androidx.compose.runtime.internal.StabilityInferred;

import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.DataModel.SQLDatabase;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Centralized access to logged-in customer info from the local SQLDatabase.
 */
@StabilityInferred(parameters = 1)
public final class AccountData {

    public static final AccountData INSTANCE = new AccountData();

    private AccountData() {
    }

    /**
     * Returns the stored "customerId" string, or null when it is missing, not a String, empty or
     * whitespace only.
     */
    public static final String customerIdOrNull() {
        SQLDatabase myDB = ApothekeMain.myDB;
        if (myDB == null) {
            return null;
        }
        HashMap<String, Object> privateData = myDB.getPrivateData();
        if (privateData == null) {
            return null;
        }
        Object value = privateData.get("customerId");
        String customerId = value instanceof String ? (String) value : null;
        if (customerId == null || StringsKt.isBlank(customerId)) {
            return null;
        }
        return customerId;
    }

    /**
     * Returns a new map holding only "email" and "webPassword". This happens only when
     * "savePassword" is exactly the string "1" and both credentials are non-blank; otherwise it
     * returns null.
     */
    public static final HashMap<String, Object> loginDictOrNull() {
        SQLDatabase myDB = ApothekeMain.myDB;
        if (myDB == null) {
            return null;
        }
        HashMap<String, Object> logindata = myDB.getLoginData();
        if (logindata == null) {
            return null;
        }
        Object emailValue = logindata.get("email");
        // Non-String values are treated like missing ones and become "", which then fails the
        // blank checks below.
        String email = emailValue instanceof String ? (String) emailValue : null;
        if (email == null) {
            email = "";
        }
        Object webPasswordValue = logindata.get("webPassword");
        String webPassword = webPasswordValue instanceof String ? (String) webPasswordValue : null;
        if (webPassword == null) {
            webPassword = "";
        }
        Object savePasswordValue = logindata.get("savePassword");
        String savePassword = savePasswordValue instanceof String ? (String) savePasswordValue : null;
        if (savePassword == null) {
            savePassword = "";
        }
        // A stored savePassword of "0", "true" or absent all yield null, as only "1" passes.
        if (!savePassword.equals("1")) {
            return null;
        }
        if (StringsKt.isBlank(email)) {
            return null;
        }
        if (StringsKt.isBlank(webPassword)) {
            return null;
        }
        return MapsKt.<String, Object>hashMapOf(new Pair<>("email", email), new Pair<>("webPassword", webPassword));
    }
}
