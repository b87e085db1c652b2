/*
 * Collects the app version, build and device details (manufacturer, model, OS release, time zone
 * and language) once in the constructor. It exposes them through getters, an HTML summary and a
 * string-keyed map. The constructor also looks up a local IP address, which is kept only in a
 * field and returned by getIpAdress.
 */
package com.selvaria.apotheke.Helper;

import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

public class AppInfo {
    /**
     * These are fixed strings, and AppAdvertiser parses appVersion as a float, so it must stay a
     * plain decimal such as 5.19; a value like 5.19.1 would not parse.
     */
    private String appVersion = "5.19";
    private String appBuild = "145";


    private String clientModel;
    private String clientName;

    private String clientLanguage;

    private String clientTimeZone;

    private String clientVersion;

    private String clientSystem;

    /**
     * Filled at the end of the constructor with eight entries keyed by field name; a value is null
     * if its lookup threw.
     */
    private HashMap<String,Object> devInfos = new HashMap<String,Object>();

    public HashMap<String, Object> getDevInfos() {
        return devInfos;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientLanguage() {
        return clientLanguage;
    }

    public String getClientModel() {
        return clientModel;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientSystem() {
        return clientSystem;
    }

    public String getClientTimeZone() {
        return clientTimeZone;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    private String localIp;

    /**
     * Builds a standalone HTML page with two labelled tables. The first is headed by title and
     * holds version and build; the second is headed by text and holds the device fields. Values
     * are inserted as they are, so a null field shows as "null".
     */
    public String getHtml(String title,String text) {
        String html =
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" " +
                        "content=\"width=device-width, initial-scale=1\"/><style>" +
                        "  body{background:#ffffff; font-family:-apple-system,Roboto,'Helvetica Neue',Arial,sans-serif;" +
                        "       font-size:16px; line-height:1.6; margin:16px;}" +
                        "  h3{margin:12px 0;}" +
                        "  table{border-collapse:collapse; background:#ffffff;}" +
                        "  td{padding:6px 10px;}" +
                        "  td:first-child{min-width:96px; color:#555;}" +
                        "</style></head><body>" +
                        "<h3>" + title + "</h3>" +
                        "<table>" +
                        "<tr><td>Version</td><td>" +appVersion + "</td></tr>" +
                        "<tr><td>Build</td><td>" + appBuild + "</td></tr>" +
                        "</table>" +
                        "<h3>" + text + "</h3>" +
                        "<table>" +
                        "<tr><td>Model</td><td>" +clientModel + "</td></tr>" +
                        "<tr><td>System</td><td>" + clientSystem + "</td></tr>" +
                        "<tr><td>Version</td><td>" + clientVersion + "</td></tr>" +
                        "<tr><td>TimeZone</td><td>" + clientTimeZone + "</td></tr>" +
                        "<tr><td>Language</td><td>" + clientLanguage + "</td></tr>" +
                        "</table>" +
                        "</body></html>";
        return html;
    }


    /**
     * Walks every interface and every address and keeps the last non-loopback address found, so on
     * a device with several addresses the result depends on enumeration order.
     */
    public String getIpAdress(){
            try {
                Enumeration<NetworkInterface> e = NetworkInterface
                        .getNetworkInterfaces();
                while (e.hasMoreElements()) {
                    NetworkInterface ni = e.nextElement();
                    Enumeration<InetAddress> ee = ni.getInetAddresses();
                    while (ee.hasMoreElements()) {
                        InetAddress ia = ee.nextElement();
                        if (!ia.isLoopbackAddress())
                            localIp = ia.getHostAddress();
                    }
                }
            } catch (SocketException ex) {
                localIp = "unknown";

            }

        // If no non-loopback address exists and nothing throws, the previous value is returned,
        // which is null on the first call.
        return localIp;
    }

    public AppInfo() {

        getIpAdress();

        // Each lookup has its own try, so a failure leaves only that field null and the rest are
        // still filled.
        try {
            clientName = android.os.Build.MANUFACTURER;
        }catch (Exception e){
        }

        try {
            clientModel = Build.MODEL;
        }catch (Exception e){
        }

        clientSystem =  "Android";

        try {
            clientVersion = Build.VERSION.RELEASE;
        }catch (Exception e){
        }

        try {
            java.util.TimeZone tz = Calendar.getInstance().getTimeZone();
            clientTimeZone = tz.getID();
        }catch (Exception e){
        }

        try {
            clientLanguage = Locale.getDefault().getLanguage();
        }catch (Exception e){
        }

        // The map is filled last so that it holds the values collected above.
        devInfos.put("appVersion",appVersion);
        devInfos.put("appBuild",appBuild);

        devInfos.put("clientName",clientName);
        devInfos.put("clientModel",clientModel);
        devInfos.put("clientSystem",clientSystem);
        devInfos.put("clientVersion",clientVersion);
        devInfos.put("clientTimeZone",clientTimeZone);
        devInfos.put("clientLanguage",clientLanguage);



    }

}
