/*
 * Holds the process-wide state of a card-link session and starts the connection. It keeps a static
 * client in ArtemisSession, remembers one phone number per session, and saves that number to
 * SharedPreferences once the SMS code is confirmed. Once a number is stored, sendPhoneNumber
 * accepts only that same number until resetSession clears it, and after setSmsCodeVerified it
 * refuses every number. initializeAndStartService sets the default broker, makes sure a client
 * exists, then starts ConnectionService.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selvaria.apotheke.utils.LogUtils;

import health.medunited.nfcapp_android.artemis.ArtemisListener;
import health.medunited.nfcapp_android.artemis.ArtemisSession;
import health.medunited.nfcapp_android.artemis.BrokerConfig;
import health.medunited.nfcapp_android.service.ConnectionService;

public class WebSocketClientHelper {

    private static final String PREFS_NAME = "EGKPrefs";
    private static final String KEY_PHONE_NUMBER = "saved_phone_number";
    /**
     * Static fields are shared across the whole process and stay set until resetSession runs.
     */
    private static String currentPhoneNumber;
    private static boolean isSmsCodeVerified = false;

    public static void ensureClientIsInitialized(Context context) {
        // ArtemisSession.initialize runs first; a CustomWebSocketClient is then created only if no
        // client is set, so an existing client is kept.
        ArtemisSession.initialize();
        if (ArtemisSession.currentClient == null) {
            ArtemisSession.currentClient = new CustomWebSocketClient();
        }
    }

    public static void resetSession() {
        currentPhoneNumber = null;
        isSmsCodeVerified = false;
    }


    /**
     * Synchronized on the class, so concurrent calls cannot both claim the first number. Sending
     * the same number again returns true without changing anything.
     */
    public static synchronized boolean sendPhoneNumber(String phoneNumber) {
        if (isSmsCodeVerified) {
            System.out.println("SMS code already verified. Cannot send phone number again. A new session is required.");
            return false;
        }
        if (currentPhoneNumber == null) {
            currentPhoneNumber = phoneNumber;
            return true;
        } else if (currentPhoneNumber.equals(phoneNumber)) {
            return true;
        } else {
            System.out.println("Different phone number detected. A new session is required.");
            return false;
        }
    }


    /**
     * Marks the session as verified even if no number was sent. The number is persisted only when
     * one is present, and apply() writes it asynchronously.
     */
    public static synchronized void setSmsCodeVerified(Context context) {
        isSmsCodeVerified = true;
        if (currentPhoneNumber != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_PHONE_NUMBER, currentPhoneNumber);
            editor.apply();
        }
    }

    @Deprecated
    public static void registerCallback(ArtemisListener callback) {
    }

    @Deprecated
    public static void unregisterCallback(ArtemisListener callback) {
    }

    @Deprecated
    public static void initializeAndStartService(Context context, String[] brokers) {
        initializeAndStartService(context, brokers, null);
    }

    /**
     * Only brokers[0] becomes the default broker; a null or empty array is rejected before any
     * state changes.
     */
    public static void initializeAndStartService(Context context, String[] brokers, ArtemisListener callback) {
        if (brokers == null || brokers.length == 0) {
            throw new IllegalArgumentException("Brokers array cannot be null or empty.");
        }

        BrokerConfig.setDefaultBroker(brokers[0]);
        if (ArtemisSession.currentClient == null) {
            ArtemisSession.currentClient = new CustomWebSocketClient();
        }
        Intent serviceIntent = new Intent(context, ConnectionService.class);
        // The service is started after the client exists, so ConnectionService finds
        // ArtemisSession.currentClient already set.
        context.startService(serviceIntent);
        LogUtils.logCardlink("CONNECTING_TO_CARDLINK_SERVER");
    }


}
