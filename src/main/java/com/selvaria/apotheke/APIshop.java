/*
 * Client for the shop's XML command API. Request methods build an XML Command string, sendRequest
 * posts it over HTTPS as a form field, and this same object parses the reply as SAX handler. The
 * parse fills fields and maps that the method returns or checks through isSuccess. connectToAPI
 * runs first: its getid reply supplies the ID that setSecureSessionId hashes into the token sent
 * with later requests, along with ApothekeMain.JWT whenever verifyJWT accepts it. Parsed results
 * sit in shared fields and static ApothekeMain maps that no document start clears, so one result
 * must be read before the next request overwrites it; getReadLock and releaseReadLock offer a
 * one-permit semaphore for that.
 */
package com.selvaria.apotheke;

import android.net.Uri;
import android.util.Base64;
import android.util.Xml;

import com.selvaria.apotheke.DataModel.shopCustNoteItem;
import com.selvaria.apotheke.Helper.AppInfo;
import com.selvaria.apotheke.Helper.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler so that Xml.parse in parsXMLData can feed a reply straight into this
 * instance. The handler callbacks and the request methods share every parsing field below, so one
 * instance must not parse two replies at the same time.
 */
public class APIshop extends DefaultHandler {

    /**
     * Holds one permit: getReadLock blocks until it is free and releaseReadLock hands it back.
     * Semaphore does not track which thread owns the permit, so every acquire needs exactly one
     * release, and an extra release raises the count above one.
     */
    private Semaphore readLock = new Semaphore(1);
    /**
     * Lowercase hex MD5 of the session ID plus secretCode, set by setSecureSessionId. It is sent
     * as the token parameter, and isConnected only checks its length.
     */
    String secureSessionId;
    /**
     * Read through getSecretCode, which turns null into an empty string. The secret is appended to
     * the session ID before hashing and is never placed in a request body by the shown code.
     */
    String secretCode;
    /**
     * Read through getClientCode with the same null-to-empty rule; it fills the Client element of
     * the getid, checkorder, placeorder and getorders commands.
     */
    String clientCode;

    /**
     * Text buffers for CustLoyaltyBonus and the BonusProgram children. startElement clears each
     * one, characters appends to it, and endElement copies the results into ApothekeMain.
     */
    private String custLoyaltyActiveStr;
    private String custBonusProgName;
    private String custBonusProgPercentageDisc;
    private String custBonusProgFreeDelivery;
    /**
     * Collects the JWT element text. endElement stores it in ApothekeMain.JWT through setJWT, and
     * verifyJWT reads it back from there before it is attached to requests.
     */
    private String apiJWT;

    /**
     * Chooses the Test attribute value written into the checkorder and placeorder commands.
     */
    boolean TEST = false;
    /**
     * Gates the console traces. The exception messages in the send methods and the customer and
     * address prints in endElement are printed regardless of this flag.
     */
    boolean DEBUG = false;
    /**
     * Readable error of the last failed step, written by isSuccess, connectToAPI and the input
     * checks of the request methods. changeCustData and sendRegister clear it to an empty string
     * before they start.
     */
    public String lastErr;

    /**
     * Length of each slice that logLongXml cuts a long XML string into.
     */
    private static final int LOG_CHUNK = 3000;

    int log;

    /**
     * Command-level results of a reply. type and status come from the Command element's
     * attributes, message and sid from its Message and ID children, and endElement copies them
     * into command when the Command closes.
     */
    String message;
    String type;
    String status;
    String sid;
    /**
     * Maps each XML element local name to an integer code. The three SAX callbacks switch on that
     * code, and names missing from the map fall to code 0 and the default branch.
     */
    HashMap<String,Object> tags = new HashMap<String, Object>();
    /**
     * Result map of the last parsed Command element, holding type, message, status, sid and
     * customer. startElement replaces it at every Command start, so a map handed out earlier keeps
     * its old contents.
     */
    HashMap<String,Object> command = new HashMap<String, Object>();
    /**
     * Customer data of the reply, rebuilt at each Customer start and attached to command when the
     * Command ends. If a reply has no Customer element, the map from an earlier parse is attached
     * again.
     */
    HashMap<String,Object> customer = new HashMap<String, Object>();
    /**
     * Holds contactAddress and deliveryAddress entries, filled at each Address end and put into
     * customer when the Customer ends.
     */
    HashMap<String,Object> addresses = new HashMap<String, Object>();
    /**
     * Address being assembled. endElement replaces it with a fresh map at each Address end before
     * filling it, so the maps stored in addresses are separate objects.
     */
    HashMap<String,Object> address = new HashMap<String, Object>();
    /**
     * Order entry being filled. It is null until the first OrderStatusData start, which is why the
     * InvoiceAddress and DeliveryAddress ends check it before attaching.
     */
    HashMap<String, Object> orderStatusData;
    HashMap<String, Object> orderPostition;
    /**
     * Positions of the current order, replaced at each OrderStatusData start and stored under
     * OrderPositions when that element ends.
     */
    ArrayList<HashMap<String, Object>> orderPostitions = new ArrayList<HashMap<String, Object>>();
    /**
     * List that getOrders returns. It is created when a Command of type getorders starts and gains
     * one entry at each OrderStatusData end.
     */
    ArrayList<HashMap<String, Object>> orderStatusDatas;
    /**
     * Per-order address maps built at the InvoiceAddress and DeliveryAddress ends from the same
     * text buffers the Address element uses.
     */
    HashMap<String,Object> statusDeliveryAddress = new HashMap<String, Object>();
    HashMap<String,Object> statusInvoiceAddress = new HashMap<String, Object>();
    /**
     * Notepad items of the last getcustnotes reply. getCustNotes clears this list before sending
     * and returns this same instance, so a later call empties a list a caller may still hold.
     */
    ArrayList<shopCustNoteItem> shopCustNotesList = new ArrayList<shopCustNoteItem>();
    shopCustNoteItem shopCustNotesItem = new shopCustNoteItem();

    /**
     * Customer text buffers. Each is set to empty at its own start tag and extended in characters;
     * a field whose element is absent keeps its value from an earlier element.
     */
    String customerId;
    String webLogin;
    String dateOfBirth;
    String email;

    /**
     * Address text buffers shared by Address, InvoiceAddress and DeliveryAddress. They are cleared
     * only at their own start tags, so a field absent from one address carries over the value of
     * the previous address.
     */
    String salutation;
    String title;
    String firstName;
    String lastName;
    String company;
    String name;
    String name2;
    String name3;
    String addressAddition;
    String street;
    String streetNumber;
    String zipCode;
    String city;
    String countryCode;

    /**
     * Address kind: first taken from the AddressType attribute, then replaced by any AddressType
     * child element. endElement files the value 1 as deliveryAddress and 2 as contactAddress.
     */
    String addrType;

    /**
     * Order-status buffers. The OrderStatusData start clears all of them except shopOrderId, and
     * its end copies the non-empty ones into orderStatusData.
     */
    String ERPOrderId;
    String shopOrderId;
    String ERPCustAccountNum;
    String orderDateTime;
    String deliveryZipCode;
    String paid;
    String paidAmount;
    String orderStatus;
    String statusInfotext;
    String deliveryMode;
    String deliveryModeService;
    String paymentKind;
    String paymentData;
    String subTotalAmount;
    String shippingCoast;
    String totalAmount;
    String totalTaxAmount;
    String shopCustAccountNum;
    String packageNum;

    String phone;

    /**
     * Item buffers shared by NotepadItem and OrderPosition replies. ShopItemiid, ItemName and qty
     * feed order positions, and the five item fields feed shopCustNoteItem.
     */
    String qty;
    String ShopItemiid;
    String ItemName;
    String ItemManufacturer;
    String PharmaFormUnit;
    String ItemPrice;

    /**
     * Totals of a checkorder reply. verifyOrder clears them before sending, and the OrderTotals
     * end copies them into ApothekeMain.orderVerifyData.
     */
    String orderSubTotal;
    String orderDeliveryCost;
    String orderPurchCost;
    String orderTotalDiscounts;
    String orderTotalPrice;
    String orderNet;
    String redeemableBonusPoints;

    /**
     * These start as empty strings, so a HeartBonusProgram that lacks some child still stores text
     * rather than null on its first parse.
     */
    String PointsTotal="";
    String PointsTotalAvailable="";
    String PointsTotalUnconfirmed="";
    String PointsTotalExpired="";

    /**
     * Text of the MycarePlus element; only the exact text true sets the flag in ApothekeMain.
     */
    String mycarePlus;

    /**
     * Local name of the most recently started element; characters uses it to pick the buffer. It
     * is not reset in endElement, so text that follows a closing tag before the next start tag,
     * such as line breaks between elements, is appended to that element's buffer.
     */
    String currentElement;


    /**
     * Sets the secret and client codes through their setters and fills tags with the element codes
     * the SAX switches use. TEST is set to false here and log to 1.
     */
    public APIshop() {
        setSecretCode("SECRET_CODE_PLACEHOLDER");
        setClientCode("CLIENT_CODE_PLACEHOLDER");

        TEST = false;
        log = 1;

        // These codes must match the case labels in startElement, endElement and characters. Codes
        // 0, 45, 46, 66 and 72 have no case in any of them, so those elements are recognised but
        // store nothing.
        tags.clear();
        tags.put("WebPassword", 0);
        tags.put("Command", 1);
        tags.put("Message", 2);
        tags.put("ID", 3);
        tags.put("Customer", 4);
        tags.put("CustomerID",5);
        tags.put("WebLogin", 6);
        tags.put("DateOfBirth", 7);
        tags.put("EMail", 8);
        tags.put("Addresses", 9);
        tags.put("Address", 10);
        tags.put("Salutation", 11);
        tags.put("Title", 12);
        tags.put("FirstName", 13);
        tags.put("LastName", 14);
        tags.put("Name", 15);
        tags.put("Name2", 16);
        tags.put("Name3", 17);
        tags.put("Street", 18);
        tags.put("StreetNum", 19);
        tags.put("AddressAddition", 20);
        tags.put("ZipCode", 21);
        tags.put("City", 22);
        tags.put("CountryCode", 23);
        tags.put("AddressType", 24);
        tags.put("OrderStatusData", 25);
        tags.put("ERPOrderId", 26);
        tags.put("ShopOrderId", 27);
        tags.put("ERPCustAccountNum", 28);
        tags.put("OrderDateTime", 29);
        tags.put("DeliveryZipCode", 30);
        tags.put("Paid", 31);
        tags.put("PaidAmount", 32);
        tags.put("StatusInfotext", 33);
        tags.put("DeliveryMode", 34);
        tags.put("DeliveryModeService", 35);
        tags.put("PaymentKind", 36);
        tags.put("PaymentData", 37);
        tags.put("SubTotalAmount", 38);
        tags.put("ShippingCost", 39);
        tags.put("TotalAmount", 40);
        tags.put("TotalTaxAmount", 41);
        tags.put("ShopCustAccountNum", 42);
        tags.put("Status", 43);
        tags.put("PackageNum", 44);
        tags.put("custBonus", 45);
        tags.put("trackingNumber", 46);
        tags.put("NotepadItem", 47);
        tags.put("ShopItemId", 48);
        tags.put("ItemName", 49);
        tags.put("ItemManufacturer", 50);
        tags.put("PharmaFormUnit", 51);
        tags.put("ItemPrice", 52);
        tags.put("CustLoyaltyBonus", 53);
        tags.put("CustBonusProgram", 54);
        tags.put("BonusProgram", 55);
        tags.put("PercentageDisc", 56);
        tags.put("FreeDelivery", 57);
        tags.put("Phone1", 58);
        tags.put("OrderTotals", 59);
        tags.put("subTotal", 60);
        tags.put("deliveryCost", 61);
        tags.put("purchCost", 62);
        tags.put("totalDiscounts", 63);
        tags.put("totalPrice", 64);
        tags.put("net", 65);
        tags.put("OrderPositions", 66);
        tags.put("OrderPosition", 67);
        tags.put("Qty", 68);
        tags.put("InvoiceAddress", 69);
        tags.put("DeliveryAddress", 70);
        tags.put("HeartBonusProgram", 71);
        tags.put("PointsTransactions", 72);
        tags.put("PointsTotal", 73);
        tags.put("PointsTotalAvailable", 74);
        tags.put("PointsTotalUnconfirmed", 75);
        tags.put("PointsTotalExpired", 76);
        tags.put("redeemableBonusPoints", 77);
        tags.put("MycarePlus", 78);
        tags.put("JWT", 79);
        tags.put("Company", 80);

    }

    /**
     * Blocks on the semaphore until the permit is free. An interrupt while waiting throws
     * InterruptedException without taking the permit.
     */
    public void getReadLock() throws InterruptedException
    {
        readLock.acquire();
    }

    /**
     * Returns the permit. Call it once per successful getReadLock, because the semaphore accepts
     * releases from any thread.
     */
    public void  releaseReadLock()
    {
        readLock.release();
    }

    /**
     * Replaces a null secretCode with an empty string before returning, so setSecureSessionId
     * always gets a non-null secret from here.
     */
    public String getSecretCode() {
        if(secretCode==null) secretCode = "";
        return secretCode;
    }

    /**
     * Null becomes an empty string, so getSecretCode does not have to handle a null secret.
     */
    public void setSecretCode(String secret) {
        if(secret != null ) this.secretCode = secret;
        else this.secretCode = "";
    }

    public String getClientCode() {
        if(clientCode==null) clientCode = "";
        return clientCode;
    }

    /**
     * Same null-to-empty rule as setSecretCode. The value is sent unescaped in the getid command
     * and escaped in the order commands.
     */
    public void setClientCode(String code) {
        if(code != null ) this.clientCode = code;
        else this.clientCode = "";
    }

    /**
     * Two-digit month of date, such as 03 for a March date. A null date makes format throw and
     * yields an empty string, which the card-data builders treat as no month.
     */
    public String getMonth(final Date date) {
        String res = "";
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.GERMANY);
            res = sdf.format(date);
        } catch (final Exception e0) {
            res = "";
        }
        return res;
    }

    /**
     * Four-digit year, such as 2027. Like getMonth, a null date yields an empty string.
     */
    public String getYear(final Date date) {
        String res = "";
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.GERMANY);
            res = sdf.format(date);
        } catch (final Exception e0) {
            res = "";
        }
        return res;
    }

    /**
     * Formats as yyyy-MM-dd, so 25 May 2000 becomes 2000-05-25. A null date gives an empty string,
     * which changeCustData and sendRegister read as no birth date.
     */
    public String date2xmlFormat(final Date date) {
        String res = "";
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
            res = sdf.format(date);
        } catch (final Exception e0) {
            res = "";
        }
        return res;
    }

    /**
     * Same pattern as date2xmlFormat plus 24-hour time, for example 2000-05-25 09:00:00.
     */
    public String date2logFormat(final Date date) {
        String res = "";
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
            res = sdf.format(date);
        } catch (final Exception e0) {
            res = "";
        }
        return res;
    }

    /**
     * Parses the two date shapes the API sends. An input of any other length, including the empty
     * string, returns the current date, while a matching length that fails to parse returns null.
     * cDate must not be null.
     */
    public Date xmlFormat2Date(String cDate) {
        Date mDate = new Date();
        Date aDate = null;

        // A length of 19 or more is taken as a timestamp. Only the first 19 characters are parsed,
        // so 2000-05-25T09:00:00+02:00 becomes 2000-05-25T09:00:00 in the device's default time
        // zone, and the offset is dropped.
        if (cDate.length() > 18) {
            //Format: "2000-05-25T09:00:00+02:00";
            cDate = cDate.substring(0,19);
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
                aDate = sdf.parse(cDate);
            } catch (final Exception e0) {
                aDate = null;
            }
        }
        else {
            // Exactly ten characters is a plain date, so 2000-05-25 is parsed as midnight; lengths
            // 11 to 18 fall to the current date below.
            if (cDate.length() == 10) {
                //Format: "2000-05-25";
                cDate = cDate.substring(0,10);
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
                    aDate = sdf.parse(cDate);
                } catch (final Exception e0) {
                    aDate = null;
                }
            }
            else {
                // unknown format: current date
                return mDate;
            }
        }
        return aDate;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of s, or an empty string if the digest algorithm
     * is unavailable.
     */
    public String md5(final String s) {
        try {
            // Create MD5 Hash
            final MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(s.getBytes());
            final byte[] a = digest.digest();
            final int len = a.length;
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; ++i) {
                // Bytes 0 to 15 would print as a single hex digit, so a zero is prepended: 0x0a
                // gives 0a. Negative bytes need no padding, because masking maps them to 128 to
                // 255; for example, -1 gives ff.
                if ((a[i] <= 0xf) && (a[i] >= 0x0)) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(a[i] & 0xff));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Derives the request token by concatenating the getid session ID with the secret code and
     * hashing the result, so the same ID and secret always give the same token. connectToAPI calls
     * it once the getid reply reports success.
     */
    public void setSecureSessionId(final String sid) {
        final String keyCode = sid+getSecretCode();
        if (DEBUG) System.out.println("used Key: "+ keyCode);
        // Integer.toHexString already yields lowercase digits, so the lowercase call leaves the
        // md5 result unchanged.
        this.secureSessionId = md5(keyCode).toLowerCase(Locale.GERMANY);
    }

    /**
     * Wraps non-empty text in a CDATA section so that markup characters pass as plain text; an
     * empty string is returned unwrapped. exp must not be null.
     */
    public String incl2CData(final String exp) {
        if (exp.length() > 0) {
            return "<![CDATA[" + exp + "]]>";
        }
        return exp;
    }

    /**
     * Escapes the five XML special characters so that user values can sit between the tags of the
     * hand-built commands. exp must not be null, because length is called outside the try.
     */
    public String replSpecChars(String exp) {
        if (exp.length() > 0) {
            try {
                // The ampersand goes first. For a<b & c this yields a&lt;b &amp; c, whereas
                // replacing it last would turn the &lt; already produced into &amp;lt;.
                exp = exp.replace("&", "&amp;");
                exp = exp.replace("'", "&apos;");
                exp = exp.replace("<", "&lt;");
                exp = exp.replace(">", "&gt;");
                exp = exp.replace("\"", "&quot;");
            } catch (final Exception e0) {
                // nothing
            }
        }
        return exp;
    }

    /**
     * Returns the shared JWT, or an empty string when none is stored.
     */
    private String getJWTToken() {
        if (ApothekeMain.JWT != null) return ApothekeMain.JWT;
        return "";
    }

    /**
     * Older JWT check. It decodes the header and payload parts and requires algorithm HS256, a
     * fixed issuer and an expiry after now, with no time margin. A parse failure, a missing part
     * or a missing claim throws inside the try and yields false.
     */
    public boolean dp_verifyJWT() {

        if (ApothekeMain.JWT == null || ApothekeMain.JWT.isEmpty()) {
            if (DEBUG) System.out.println("JWT is empty or null");
            return false;
        }

        try {
            // JWT in Teile aufteilen
            String[] jwtParts = ApothekeMain.JWT.split("\\.");
            // With fewer than two parts, the array index throws and the catch returns false.
            String header = new String(Base64.decode(jwtParts[0], Base64.URL_SAFE), "UTF-8");
            String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE), "UTF-8");

            // JSON-Token erstellen
            JSONObject jwtHeader = new JSONObject(header);
            JSONObject jwtPayload = new JSONObject(payload);

            // Ablaufdatum des Tokens überprüfen
            Date now = new Date();
            // exp is in seconds since the epoch while Date takes milliseconds, so 1700000000
            // becomes 1700000000000. A non-numeric exp fails the cast and yields false.
            Date expirationDate = new Date(((Number) jwtPayload.get("exp")).longValue() * 1000L);

            // Überprüfen, ob das JWT gültig ist
            if (DEBUG) System.out.println("JWT verified alg + " + jwtHeader.get("alg").equals("HS256"));
            if (DEBUG) System.out.println("JWT verified issuer + " + jwtPayload.get("iss").equals("https://www.pharmacy-shop.example"));
            if (DEBUG) System.out.println("JWT verified exp + " + expirationDate.after(now) + " expirationDate: " + expirationDate.toString()+ " now:" + now.toString());
            // JSONObject.get throws for a missing alg or iss, so those cases also return false
            // through the catch.
            return jwtHeader.get("alg").equals("HS256") && jwtPayload.get("iss").equals("https://www.pharmacy-shop.example") && expirationDate.after(now);
        } catch (Exception e) {
            if (DEBUG) System.out.println("JWT not verified "+e );
            return false;
        }
    }

    /**
     * The send methods use this to decide whether to attach ApothekeMain.JWT. It decodes the first
     * two dot-separated parts as URL-safe Base64 JSON and accepts the token only if alg is HS256,
     * iss matches the fixed issuer and exp lies more than two minutes ahead. Anything unparsable
     * returns false.
     */
    public boolean verifyJWT() {
        // Prüfe, ob mindestens Header und Payload vorhanden sind

        if (ApothekeMain.JWT == null || ApothekeMain.JWT.isEmpty()) {
            if (DEBUG) System.out.println("JWT is empty or null");
            return false;
        }

        try {
                String[] jwtParts = ApothekeMain.JWT.split("\\.");
                // Rejects a token without a payload part before indexing, such as a string with no
                // dot.
                if (jwtParts.length < 2) {
                    return false; // JWT besteht aus weniger als 2 Teilen -> ungültig
                }

                // Teile Base64-dekodieren
                String header = new String(Base64.decode(jwtParts[0], Base64.URL_SAFE), "UTF-8");
                String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE), "UTF-8");

                // JSON-Token erstellen
                JSONObject jwtHeader = new JSONObject(header);
                JSONObject jwtPayload = new JSONObject(payload);

                // Aktuelle Zeit und Ablaufdatum extrahieren
                Date now = new Date();
                // Adds 120000 ms to now, so a token that expires within two minutes already counts
                // as expired and is not sent; an exp 90 seconds away fails this check.
                Date nowBuffered = new Date(System.currentTimeMillis() + (2 * 60 * 1000)); // 2-Min puffer
                // exp is in seconds, hence the factor 1000. A missing exp makes get throw and a
                // non-number fails the cast; both end in false.
                Date expirationDate = new Date(((Number) jwtPayload.get("exp")).longValue() * 1000L);

                // Validierungsregeln
                boolean isAlgValid = jwtHeader.optString("alg", "").equals("HS256");
                boolean isIssuerValid = jwtPayload.optString("iss", "").equals("https://www.pharmacy-shop.example");
                boolean isExpValid = expirationDate.after(nowBuffered);

                if(DEBUG) System.out.println("JWT verified alg: " + isAlgValid);
                if(DEBUG) System.out.println("JWT verified issuer: " + isIssuerValid);
                if(DEBUG) System.out.println("JWT verified exp (with 2min buffer): " + isExpValid + " | Exp: " + expirationDate.toString() + " | Now: " + now.toString());

                // Überprüfung aller Bedingungen
                return isAlgValid && isIssuerValid && isExpValid;

            } catch (Exception e) {
                if(DEBUG) System.out.println("JWT not verified: " + e);
                return false;
            }
    }

    /**
     * Opens a session by sending a getid command that carries the client code; on a success reply
     * it stores the hashed token. Returns 0 on success and 1 when the request fails or the reply
     * is not success, with lastErr set.
     */
    public int connectToAPI() {
        int aError;
        try {
            String xml = "<Command Type=\"getid\">";
            xml += "<Client>" + getClientCode() + "</Client>";
            xml += "</Command>";
            // sendRequest recognises Type="getid" and sends this body without a token or JWT.
            aError = sendRequest(xml);
        } catch (Exception e0) {
            return 1;
        }
        try {
            // sendRequest returns 2 for transport or parse failures, and this method reports them
            // as 1.
            if (aError != 0) {
                lastErr = "Verbindungsfehler";
                return 1;
            }
            // The sid entry is the ID element text that endElement copied into command when the
            // Command closed.
            String aSid = (String) command.get("sid");
            if (DEBUG) System.out.println("aSid " + aSid);
            // isSuccess sets its own lastErr on failure, but that message is replaced below.
            if (isSuccess(command)) {
                setSecureSessionId(aSid);
                return 0;
            }
            if (DEBUG) System.out.println("Command no success");
        } catch (Exception e0) {
            return aError;
        }
        lastErr= "No Connect to Server";
        return 1;
    }

    /**
     * Alias for connectToAPI with the same 0 or 1 result.
     */
    public int getId() {
        int aError = connectToAPI();
        return aError;
    }

    /**
     * Reports whether a token is held. A successful connectToAPI stores a 32-character hash, while
     * a failed MD5 lookup stores an empty string and so gives false.
     */
    public boolean isConnected() {
        // Am besten bei isConnected()== false neue ID anfordern...

        if (secureSessionId == null)
            return false;

        if (secureSessionId.length()>=3)
            return true;
        else
            return false;
    }

    /**
     * Reads the whole stream line by line, adding a newline after each line, then hands the text
     * to Xml.parse with this object as handler, which fires the callbacks below. Returns 0 when
     * parsing finishes and 2 on any read or parse exception, including exceptions thrown from the
     * callbacks.
     */
    public int parsXMLData(InputStream inStream) {
        BufferedReader reader;
        int aError;
        String line;

        if (DEBUG) System.out.println("Parsing......");
        try {
            reader= new BufferedReader(new InputStreamReader(inStream));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            if (DEBUG) System.out.println("Input...... "+sb.toString());
            Xml.parse(sb.toString(), this);
            // Reached only after a successful parse, so a reply that fails to parse is not passed
            // on.
            logLongXml("APIshop XML", "Input XML >> ", sb.toString());
            aError = 0;
        } catch (final Exception e0) {
            if (DEBUG) System.out.println("Parsing......error "+e0.getLocalizedMessage());
            aError = 2;
        }
        return aError;
    }

    /**
     * Copies the stream into memory in 8192-byte chunks until read returns -1, then returns the
     * collected bytes. The caller closes the stream.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;

        while ((n = is.read(chunk, 0, chunk.length)) != -1) {
            bos.write(chunk, 0, n);
        }

        return bos.toByteArray();
    }

    /**
     * Cuts xml into LOG_CHUNK-sized pieces; a null string returns at once.
     */
    private static void logLongXml(String tag, String prefix, String xml) {
        if (xml == null) {
            return;
        }
        int len = xml.length();
        // For 7000 characters the pieces run from 0 to 3000, 3000 to 6000 and 6000 to 7000, with
        // Math.min keeping the last end within the length.
        for (int i = 0; i < len; i += LOG_CHUNK) {
            int end = Math.min(len, i + LOG_CHUNK);
            String part = xml.substring(i, end);
        }
    }


    /**
     * Posts xml as a form-encoded body to the shop API and parses the reply into this object's
     * fields. Returns 0 when a body was read and parsed, and 2 when there was no body, the parse
     * failed or any exception occurred. Callers then read command and the other fields for the
     * answer.
     */
    private int sendRequest(String xml) {
        int aError;
        InputStream myInStream = null;
        HttpsURLConnection myConn = null;
        boolean getToken = false;

        // getid requests run before a session exists, so they are sent with the xml parameter
        // alone.
        if(xml!=null && xml.contains("Type=\"getid\"")) getToken = true;

        try {
            if(DEBUG) System.out.println("xml: "+xml);

            // The system property apotheke.shopApiUrl can override the endpoint; otherwise the
            // built-in shop address is used.
            URL url = new URL(System.getProperty("apotheke.shopApiUrl", "https://www.pharmacy-shop.example/shop-api/"));
            myConn = (HttpsURLConnection)url.openConnection();
            // Set connection parameters.
            myConn.setUseCaches(false);
            // Caching is turned off in the request headers and on the connection so that replies
            // are not served from a cache.
            myConn.setRequestProperty("Cache-Control", "no-cache, no-store, max-age=0");
            myConn.setRequestProperty("Pragma", "no-cache");
            myConn.setRequestProperty("Connection", "close");
            // Redirects are not followed. A 3xx reply goes to the non-2xx branch below, where
            // HttpURLConnection gives no error stream for codes under 400, so the result is 2.
            myConn.setInstanceFollowRedirects(false);
            // The read timeout is 30 s and the connect timeout 35 s; a timeout raises an exception
            // that the catch turns into 2.
            myConn.setReadTimeout(30000);
            myConn.setConnectTimeout(35000);
            myConn.setRequestMethod("POST");
            myConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            myConn.setDoInput(true);
            myConn.setDoOutput(true);
            myConn.setSSLSocketFactory(new TLSSocketFactory());

            Uri.Builder builder;

            if(getToken == true) {
               builder = new Uri.Builder().appendQueryParameter("xml", xml);
            }
            else {
                // The token goes first when a session exists; without one, only xml is sent.
                if (secureSessionId != null && secureSessionId.length() > 0) {
                    if (DEBUG) System.out.println("token: " + this.secureSessionId);
                    builder = new Uri.Builder()
                            .appendQueryParameter("token", secureSessionId)
                            .appendQueryParameter("xml", xml);
                } else builder = new Uri.Builder()
                        .appendQueryParameter("xml", xml);

                // The JWT is appended only while verifyJWT accepts it, so an expired or nearly
                // expired token is simply left out.
                if (verifyJWT()) builder.appendQueryParameter("jwt", ApothekeMain.JWT);
            }

            // getEncodedQuery percent-encodes names and values and joins them with &. For example,
            // token=ab and xml=<A/> become token=ab&xml=%3CA%2F%3E, which is the form body written
            // below.
            String query = builder.build().getEncodedQuery();

            // Writing the body before connect works because getOutputStream opens the connection
            // itself; closing the writer completes the request body.
            OutputStream os = myConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            if (DEBUG) {
                String decodeStr = URLDecoder.decode(query, "UTF-8");
            }

            // Connect Request
            myConn.connect();

            // Need the response code to get the stream.
            int aResponse = myConn.getResponseCode();

            // A 2xx status reads the normal stream; any other status reads the error stream, which
            // may be null.
            if (aResponse >= 200 && aResponse < 300){
                myInStream = myConn.getInputStream();
            }else{
                myInStream = myConn.getErrorStream();
            }

            if (DEBUG) {
                String aContent = myConn.getHeaderField("Content-Type");
                String aLocation = myConn.getHeaderField("Location");
            }

            // A reply without a readable body counts as failure 2.
            if (myInStream == null) {
                aError = 2;
            }
            else {
                // The whole body is buffered first and parsed from memory, and parsXMLData's 0 or
                // 2 becomes the result.
                byte[] data = readAllBytes(myInStream);
                if (DEBUG) {
                    String inStr = new String(data, StandardCharsets.UTF_8);
                }
                aError = parsXMLData(new ByteArrayInputStream(data));
            }

        } catch (Exception e0) {
            // Printed even without DEBUG. Every exception in the request, including connect and
            // read timeouts, yields 2.
            System.out.println("Exception e "+e0.getLocalizedMessage());
            aError = 2;
        }

        finally{
            // Closing the stream and disconnecting are guarded separately, so a failing close
            // still lets the connection be released; errors here are ignored.
            try{
                if(myInStream != null){
                    myInStream.close();
                    myInStream = null;
                }
            }catch(Exception e0){}
            try{
                if(myConn != null){
                    myConn.disconnect();
                    myConn = null;
                }
            }catch(Exception e0){}
        }

        return aError;
    }

    /**
     * Variant of sendRequest with the fixed endpoint that parses the response stream directly
     * instead of buffering it. The request parameters, return codes and cleanup are the same.
     */
    private int dp2_sendRequest(String xml) {
        int aError;
        InputStream myInStream = null;
        HttpsURLConnection myConn = null;
        boolean getToken = false;

        if(xml!=null && xml.contains("Type=\"getid\"")) getToken = true;

        try {
            if(DEBUG) System.out.println("xml: "+xml);

            URL url = new URL("https://www.pharmacy-shop.example/shop-api/");
            myConn = (HttpsURLConnection)url.openConnection();
            // Set connection parameters.
            myConn.setUseCaches(false);
            myConn.setRequestProperty("Cache-Control", "no-cache, no-store, max-age=0");
            myConn.setRequestProperty("Pragma", "no-cache");
            myConn.setRequestProperty("Connection", "close");
            myConn.setInstanceFollowRedirects(false);
            myConn.setReadTimeout(30000);
            myConn.setConnectTimeout(35000);
            myConn.setRequestMethod("POST");
            myConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            myConn.setDoInput(true);
            myConn.setDoOutput(true);
            myConn.setSSLSocketFactory(new TLSSocketFactory());

            Uri.Builder builder;

            if(getToken == true) {
               builder = new Uri.Builder().appendQueryParameter("xml", xml);
            }
            else {
                if (secureSessionId != null && secureSessionId.length() > 0) {
                    if (DEBUG) System.out.println("token: " + this.secureSessionId);
                    builder = new Uri.Builder()
                            .appendQueryParameter("token", secureSessionId)
                            .appendQueryParameter("xml", xml);
                } else builder = new Uri.Builder()
                        .appendQueryParameter("xml", xml);

                if (verifyJWT()) builder.appendQueryParameter("jwt", ApothekeMain.JWT);
            }

            String query = builder.build().getEncodedQuery();

            OutputStream os = myConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            if (DEBUG) {
                String decodeStr = URLDecoder.decode(query, "UTF-8");
            }

            // Connect Request
            myConn.connect();

            // Need the response code to get the stream.
            int aResponse = myConn.getResponseCode();

            if (aResponse >= 200 && aResponse < 300){
                myInStream = myConn.getInputStream();
            }else{
                myInStream = myConn.getErrorStream();
            }

            if (DEBUG) {
                String aContent = myConn.getHeaderField("Content-Type");
                String aLocation = myConn.getHeaderField("Location");
            }

            if (DEBUG) {
                // In DEBUG mode the stream is read whole using the \A regex delimiter, which
                // matches only at the start of input, so next returns everything; the text is then
                // parsed from a new stream.
                Scanner s = (new Scanner(myInStream, "UTF-8")).useDelimiter("\\A");
                String inStr = (s.hasNext())? s.next() : "";
                InputStream myInStream2 = new ByteArrayInputStream(inStr.getBytes("UTF-8"));
                aError = parsXMLData(myInStream2);
                myInStream2.close();
            }
            else {
                aError = parsXMLData(myInStream);
            }

        } catch (Exception e0) {
            System.out.println("Exception e "+e0.getLocalizedMessage());
            aError = 2;
        }

        finally{
            try{
                if(myInStream != null){
                    myInStream.close();
                    myInStream = null;
                }
            }catch(Exception e0){}
            try{
                if(myConn != null){
                    myConn.disconnect();
                    myConn = null;
                }
            }catch(Exception e0){}
        }

        return aError;
    }

    /**
     * Variant that always sends the token when one is held, with no getid special case, and reads
     * getInputStream whatever the status. For a 4xx or 5xx status that call throws IOException,
     * which becomes 2. It sets neither the no-cache headers nor the redirect option.
     */
    private int dp_sendRequest(String xml) {
        int aError;

        InputStream myInStream = null;

        try {

            if (DEBUG) System.out.println("xml: " + xml);

            URL url = new URL("https://www.pharmacy-shop.example/shop-api/");
            HttpsURLConnection myConn = (HttpsURLConnection) url.openConnection();
            myConn.setReadTimeout(30000);
            myConn.setConnectTimeout(35000);
            myConn.setRequestMethod("POST");
            myConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            myConn.setDoInput(true);
            myConn.setDoOutput(true);
            myConn.setSSLSocketFactory(new TLSSocketFactory());

            Uri.Builder builder;

            if (secureSessionId != null && secureSessionId.length() > 0) {
                if (DEBUG) System.out.println("token: " + this.secureSessionId);
                builder = new Uri.Builder()
                        .appendQueryParameter("token", secureSessionId)
                        .appendQueryParameter("xml", xml);
            } else builder = new Uri.Builder()
                        .appendQueryParameter("xml", xml);

            if(verifyJWT()) builder.appendQueryParameter("jwt", ApothekeMain.JWT);

            String query = builder.build().getEncodedQuery();

            OutputStream os = myConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            if (DEBUG) {
                String decodeStr = URLDecoder.decode(query, "UTF-8");
            }

            // Connect Request
            myConn.connect();

            // Need the response code to get the stream.
            int aResponse = myConn.getResponseCode();
            myInStream = myConn.getInputStream();

            if (DEBUG) {
                Scanner s = (new Scanner(myInStream, "UTF-8")).useDelimiter("\\A");
                String inStr = (s.hasNext()) ? s.next() : "";
                InputStream myInStream2 = new ByteArrayInputStream(inStr.getBytes("UTF-8"));
                aError = parsXMLData(myInStream2);
                myInStream2.close();
            } else {
                aError = parsXMLData(myInStream);
            }
        } catch (Exception e0) {
            System.out.println("Exeption e "+e0.getLocalizedMessage()+ " - "+e0.getStackTrace());
            aError = 2;
        } finally {
                try {
                    if (myInStream != null) {
                        myInStream.close();
                        myInStream = null;
                    }
                } catch (Exception e0) {}
        }
        return aError;
    }

    /**
     * Nothing is reset per document, so fields keep what earlier replies left until their own
     * start tags clear them.
     */
    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    /**
     * Prepares state for each opened element. Container elements get new maps or lists, text
     * elements get their buffer set to an empty string so that characters can append, and
     * currentElement is updated for characters.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        int case1;

        if (DEBUG) System.out.println("Elem start " + localName+"  -   "+tags.get(localName));

        if (localName != null) {
            // A name missing from tags maps to 0 and reaches the default branch.
            if (tags.get(localName) == null) case1 = 0;
            else case1 = (int) tags.get(localName);
            currentElement = localName;
            switch (case1) {
                // A Command without a Type attribute leaves type null, so the equals below throws;
                // parsXMLData catches that and returns 2.
                case 1:
                    command = new HashMap<String, Object>();
                    type = atts.getValue("Type");
                    if (DEBUG) System.out.println("Type "+type);
                    status = atts.getValue("Status");
                    if (DEBUG) System.out.println("Status "+status);
                    // Only a getorders reply starts a new orderStatusDatas list, and getOrders
                    // returns that list.
                    if(type.equals("getorders")) orderStatusDatas = new ArrayList<HashMap<String, Object>> ();
                    break;
                case 2:
                    message = "";
                    break;
                case 3:
                    sid = "";
                    break;
                case 4:
                    customer = new HashMap<String, Object>();
                    break;
                case 5:
                    customerId = "";
                    break;
                case 6:
                    webLogin = "";
                    break;
                case 7:
                    dateOfBirth = "";
                    break;
                case 8:
                    email = "";
                    break;
                case 9:
                    addresses = new HashMap<String, Object>();
                    break;
                case 10:
                    address = new HashMap<String, Object>();
                    if (DEBUG) System.out.println("setType to "+atts.getValue("AddressType"));
                    // Concatenating with an empty string turns a missing attribute into the text
                    // null, which matches neither 1 nor 2 when the Address ends unless an
                    // AddressType child replaces it.
                    addrType =""+ atts.getValue("AddressType");
                    break;
                case 11:
                    salutation = "";
                    break;
                case 12:
                    title = "";
                    break;
                case 13:
                    firstName = "";
                    break;
                case 14:
                    lastName = "";
                    break;
                case 15:
                    name = "";
                    break;
                case 16:
                    name2 = "";
                    break;
                case 17:
                    name3 = "";
                    break;
                case 80:
                    company = "";
                    break;
                case 18:
                    street = "";
                    break;
                case 19:
                    streetNumber = "";
                    break;
                case 20:
                    addressAddition = "";
                    break;
                case 21:
                    zipCode = "";
                    break;
                case 22:
                    city = "";
                    break;
                case 23:
                    countryCode = "";
                    break;
                case 24:
                    addrType = "";
                    break;
                case 25:
                    // Starts a new order with a fresh map and position list and resets every order
                    // field except shopOrderId, so values from the previous order do not leak into
                    // this one.
                    orderStatusData = new HashMap<String, Object>();
                    orderPostitions = new ArrayList<HashMap<String, Object>> ();
                    ERPOrderId = "";
                    ERPCustAccountNum = "";
                    orderDateTime = "";
                    deliveryZipCode = "";
                    paid = "";
                    paidAmount = "";
                    orderStatus = "";
                    statusInfotext = "";
                    deliveryMode = "";
                    deliveryModeService = "";
                    paymentKind = "";
                    paymentData = "";
                    subTotalAmount = "";
                    shippingCoast = "";
                    totalAmount = "";
                    totalTaxAmount = "";
                    shopCustAccountNum = "";
                    packageNum = "";
                    break;
                case 26:
                    ERPOrderId = "";
                    break;
                case 27:
                    shopOrderId = "";
                    break;
                case 28:
                    ERPCustAccountNum = "";
                    break;
                case 29:
                    orderDateTime = "";
                    break;
                case 30:
                    deliveryZipCode = "";
                    break;
                case 31:
                    paid = "";
                    break;
                case 32:
                    paidAmount = "";
                    break;
                case 33:
                    statusInfotext = "";
                    break;
                case 34:
                    deliveryMode = "";
                    break;
                case 35:
                    deliveryModeService = "";
                    break;
                case 36:
                    paymentKind = "";
                    break;
                case 37:
                    paymentData = "";
                    break;
                case 38:
                    subTotalAmount = "";
                    break;
                case 39:
                    shippingCoast = "";
                    break;
                case 40:
                    totalAmount = "";
                    break;
                case 41:
                    totalTaxAmount = "";
                    break;
                case 42:
                    shopCustAccountNum = "";
                    break;
                case 43:
                    orderStatus = "";
                    break;
                case 44:
                    packageNum = "";
                    break;
                case 47:
                    // The real item is built when NotepadItem ends; this only replaces the
                    // previous reference.
                    shopCustNotesItem = new shopCustNoteItem();
                    break;
                case 48:
                    ShopItemiid = "";
                    break;
                case 49:
                    ItemName = "";
                    break;
                case 50:
                    ItemManufacturer = "";
                    break;
                case 51:
                    PharmaFormUnit = "";
                    break;
                case 52:
                    ItemPrice = "";
                    break;
                case 53:
                    custLoyaltyActiveStr = "";
                    if (DEBUG) System.out.println("setze custLoyaltyActiveStr0 "+custLoyaltyActiveStr);
                    break;
                case 55:
                    custBonusProgName = "";
                    break;
                case 56:
                    custBonusProgPercentageDisc = "";
                    break;
                case 57:
                    custBonusProgFreeDelivery = "";
                    break;
                case 58:
                    phone = "";
                    break;
                case 60:
                    orderSubTotal = "";
                    break;
                case 61:
                    orderDeliveryCost = "";
                    break;
                case 62:
                    orderPurchCost = "";
                    break;
                case 63:
                    orderTotalDiscounts = "";
                    break;
                case 64:
                    orderTotalPrice = "";
                    break;
                case 65:
                    orderNet = "";
                    break;
                case 68:
                    qty = "";
                    break;
                case 73:
                    PointsTotal = "";
                    break;
                case 74:
                    PointsTotalAvailable = "";
                    break;
                case 75:
                    PointsTotalUnconfirmed = "";
                    break;
                case 76:
                    PointsTotalExpired = "";
                    break;
                case 77:
                    redeemableBonusPoints = "";
                    break;
                case 78:
                    mycarePlus = "";
                    break;
                case 79:
                    apiJWT = "";
                    break;
                default:
            }
        }
    }

    /**
     * Assembles results when an element closes. It copies text buffers into the command, customer,
     * address and order maps, appends order entries, positions and notepad items, and writes
     * bonus, totals, MycarePlus and JWT data into static fields of ApothekeMain.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        int case1;

        if (DEBUG) System.out.println("Elem end - " + localName);

        // Unlike startElement, this does not check localName for null; HashMap.get(null) returns
        // null here, which leads to code 0.
        if (tags.get(localName) == null) case1 = 0;
        else case1 = (int) tags.get(localName);
        switch (case1) {
            case 1:
                if (type != "")
                    command.put("type", type);
                if (message != "")
                    command.put("message", message);
                if (status != "")
                    command.put("status", status);
                if (sid != "")
                    command.put("sid", sid);
                // customer is never null after construction, so every Command result carries a
                // customer map, possibly one from an earlier reply.
                if (customer != null) {
                    System.out.println("Add Customer: " + customer);
                    command.put("customer", customer);
                }

                if (DEBUG) System.out.println("Statusmessage: " + status);
                break;
            case 4:
                if ((customerId != null) && (customerId != ""))
                    customer.put("customerId", customerId);
                if ((webLogin != null) && (webLogin != ""))
                    customer.put("webLogin", webLogin);
                // The birth date text goes through xmlFormat2Date, so a value of an unexpected
                // length becomes today's date and an unparsable one becomes null.
                if ((dateOfBirth != null) && (dateOfBirth != "")) {
                    final Date aDate = xmlFormat2Date(dateOfBirth);
                    customer.put("dateOfBirth", aDate);
                }
                if ((email != null) && (email != ""))
                    customer.put("email", email);
                if (addresses != null)
                    customer.put("addresses", addresses);
                break;
            case 10:
                // A fresh map for each Address keeps contactAddress and deliveryAddress from
                // sharing one object.
                address = new HashMap<String, Object>();
                if (salutation != "")
                    address.put("salutation", salutation);
                if (title != "")
                    address.put("title", title);
                if (firstName != "")
                    address.put("firstName", firstName);
                if (lastName != "")
                    address.put("lastName", lastName);
                if (name != "")
                    address.put("name", name);
                if (name2 != "")
                    address.put("name2", name2);
                if (name3 != "")
                    address.put("name3", name3);
                if (street != "")
                    address.put("street", street);
                if (streetNumber != "")
                    address.put("streetNumber", streetNumber);
                if (addressAddition != "")
                    address.put("addressAddition", addressAddition);
                if (zipCode != "")
                    address.put("zipCode", zipCode);
                if (city != "")
                    address.put("city", city);
                if (countryCode != "")
                    address.put("countryCode", countryCode);
                if (phone != "")
                    address.put("phone", phone);
                if (company != "")
                    address.put("company", company);

                if (addresses != null) {
                    if (DEBUG) System.out.println("Addresses not null " + addrType);
                    // Type 2 files the address as contactAddress and type 1 as deliveryAddress; a
                    // later address of the same type replaces the earlier entry.
                    if ((addrType=="") || (addrType.equals("2"))) {
                        addresses.put("contactAddress", address);
                        if (DEBUG) System.out.println("Added ContactADR");
                        System.out.println("ContactAdress:" + address.toString());
                    }
                    if (addrType.equals("1")) {
                        addresses.put("deliveryAddress", address);
                        if (DEBUG) System.out.println("Added DelivADR");
                        System.out.println("DeliveryAdress:" + address.toString());
                    }
                }
                else {
                    if (DEBUG) System.out.println("Addresses null");
                }
                break;
            // Closes one order. Only non-empty text fields are copied, the order's Status element
            // text is stored under status, and the shipping cost is stored under the key
            // shippingCoast.
            case 25:
                if (ERPOrderId != null && ERPOrderId.length() > 0)
                    orderStatusData.put("ERPOrderId", ERPOrderId);
                if (shopOrderId != null && shopOrderId.length() > 0)
                    orderStatusData.put("shopOrderId", shopOrderId);
                if (ERPCustAccountNum != null && ERPCustAccountNum.length() > 0)
                    orderStatusData.put("ERPCustAccountNum", ERPCustAccountNum);
                if (orderDateTime != null && orderDateTime.length() > 0)
                    orderStatusData.put("orderDateTime", orderDateTime);
                if (deliveryZipCode != null && deliveryZipCode.length() > 0)
                    orderStatusData.put("deliveryZipCode", deliveryZipCode);
                if (paid != null && paid.length() > 0)
                    orderStatusData.put("paid", paid);
                if (paidAmount != null && paidAmount.length() > 0)
                    orderStatusData.put("paidAmount", paidAmount);
                if (orderStatus != null && orderStatus.length() > 0)
                    orderStatusData.put("status", orderStatus);
                if (statusInfotext != null && statusInfotext.length() > 0)
                    orderStatusData.put("statusInfotext", statusInfotext);
                if (deliveryMode != null && deliveryMode.length() > 0)
                    orderStatusData.put("deliveryMode", deliveryMode);
                if (deliveryModeService != null && deliveryModeService.length() > 0)
                    orderStatusData.put("deliveryModeService", deliveryModeService);
                if (paymentKind != null && paymentKind.length() > 0)
                    orderStatusData.put("paymentKind", paymentKind);
                if (paymentData != null && paymentData.length() > 0)
                    orderStatusData.put("paymentData", paymentData);
                if (subTotalAmount != null && subTotalAmount.length() > 0)
                    orderStatusData.put("subTotalAmount", subTotalAmount);
                if (shippingCoast != null && shippingCoast.length() > 0)
                    orderStatusData.put("shippingCoast", shippingCoast);
                if (totalAmount != null && totalAmount.length() > 0)
                    orderStatusData.put("totalAmount", totalAmount);
                if (totalTaxAmount != null && totalTaxAmount.length() > 0)
                    orderStatusData.put("totalTaxAmount", totalTaxAmount);
                if (shopCustAccountNum != null && shopCustAccountNum.length() > 0)
                    orderStatusData.put("shopCustAccountNum", shopCustAccountNum);
                if (packageNum != null && packageNum.length() > 0)
                    orderStatusData.put("packageNum", packageNum);
                // The position list is stored even when it is empty.
                orderStatusData.put("OrderPositions", orderPostitions);
                // paymentKind is stored again without a length check, so the key is present even
                // when its text is empty.
                orderStatusData.put("paymentKind", paymentKind);
                // This needs the orderStatusDatas list created at a getorders Command start;
                // entries are appended in document order.
                orderStatusDatas.add(orderStatusData);
                break;
            case 47:
                // Built from the five item buffers; a field missing from this item keeps the value
                // of the previous item.
                shopCustNotesItem = new shopCustNoteItem(ShopItemiid, ItemName, ItemManufacturer,PharmaFormUnit,ItemPrice);
                shopCustNotesList.add(shopCustNotesItem);
                break;
            case 53:
                // Only the exact text true counts, so True or text with surrounding spaces gives
                // false.
                ApothekeMain.custHasLoyaltybonus = custLoyaltyActiveStr.equals("true");
                break;
            case 54:
                // Writes into the map that checkAccount created before sending, so the keys name,
                // disc and freedelivery reflect this reply.
                ApothekeMain.custBonusProgInfos.put("name",custBonusProgName);
                ApothekeMain.custBonusProgInfos.put("disc",custBonusProgPercentageDisc);
                ApothekeMain.custBonusProgInfos.put("freedelivery",custBonusProgFreeDelivery);
                break;
            case 59:
                // The seven totals go into the map that verifyOrder created. verifyOrder cleared
                // the fields before sending, so a missing child stores an empty string.
                ApothekeMain.orderVerifyData.put("subTotal",orderSubTotal);
                ApothekeMain.orderVerifyData.put("deliveryCost",orderDeliveryCost);
                ApothekeMain.orderVerifyData.put("purchCost",orderPurchCost);
                ApothekeMain.orderVerifyData.put("totalDiscounts",orderTotalDiscounts);
                ApothekeMain.orderVerifyData.put("totalPrice",orderTotalPrice);
                ApothekeMain.orderVerifyData.put("net",orderNet);
                ApothekeMain.orderVerifyData.put("redeemableBonusPoints",redeemableBonusPoints);
                break;

            case 67:
                // The shop item id is stored under pzn, next to name and qty.
                orderPostition = new HashMap<String, Object>();
                orderPostition.put("pzn", ShopItemiid);
                orderPostition.put("name", ItemName);
                orderPostition.put("qty", qty);
                orderPostitions.add(orderPostition);
                break;

            case 69:
                // Built from the shared address buffers at the InvoiceAddress end, so the address
                // children must come before this closing tag; the phone is stored under Phone1.
                statusInvoiceAddress = new HashMap<String, Object>();
                statusInvoiceAddress.put("salutation", salutation);
                statusInvoiceAddress.put("firstName", firstName);
                statusInvoiceAddress.put("lastName", lastName);
                statusInvoiceAddress.put("street", street);
                statusInvoiceAddress.put("streetNumber", streetNumber);
                statusInvoiceAddress.put("addressAddition",addressAddition);
                statusInvoiceAddress.put("zipCode", zipCode);
                statusInvoiceAddress.put("city", city);
                statusInvoiceAddress.put("countryCode", countryCode);
                statusInvoiceAddress.put("Phone1", phone);
                // Attached only when an order entry is open.
                if (orderStatusData != null) orderStatusData.put("InvoiceAddress", statusInvoiceAddress);
                break;

            case 70:
                // Same construction as the invoice address, attached under DeliveryAddress.
                statusDeliveryAddress = new HashMap<String, Object>();
                statusDeliveryAddress.put("salutation", salutation);
                statusDeliveryAddress.put("firstName", firstName);
                statusDeliveryAddress.put("lastName", lastName);
                statusDeliveryAddress.put("street", street);
                statusDeliveryAddress.put("streetNumber", streetNumber);
                statusDeliveryAddress.put("addressAddition",addressAddition);
                statusDeliveryAddress.put("zipCode", zipCode);
                statusDeliveryAddress.put("city", city);
                statusDeliveryAddress.put("countryCode", countryCode);
                statusDeliveryAddress.put("Phone1", phone);
                if (orderStatusData != null) orderStatusData.put("DeliveryAddress", statusDeliveryAddress);
                break;
            case 71:
                // A new map replaces the old one each time, holding the four point totals as text.
                ApothekeMain.HeartBonusProgram = new HashMap<String, Object>();
                ApothekeMain.HeartBonusProgram.put("PointsTotal",PointsTotal);
                ApothekeMain.HeartBonusProgram.put("PointsTotalAvailable",PointsTotalAvailable);
                ApothekeMain.HeartBonusProgram.put("PointsTotalUnconfirmed",PointsTotalUnconfirmed);
                ApothekeMain.HeartBonusProgram.put("PointsTotalExpired",PointsTotalExpired);
                break;
            case 78:
                // Control then continues into the JWT case, so ApothekeMain.JWT is set to whatever
                // apiJWT holds. That is null, or an earlier JWT, when no JWT element has been
                // parsed before this point.
                ApothekeMain.setMycarePlus(mycarePlus.equals("true"));
                // falls through: the JWT is set as well
            case 79:
                setJWT(apiJWT);
                break;
            default:
        }
    }

    /**
     * Stores the parsed token in the static field that verifyJWT and the send methods read.
     */
    private void setJWT(String jwt) {
        ApothekeMain.JWT = jwt;
    }

    /**
     * SAX may deliver one text node in several calls, so each known buffer is extended rather than
     * replaced. The buffer is chosen by currentElement, not by the enclosing element.
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        int case1;

        if (DEBUG) System.out.println(currentElement + " : " + new String(ch, start, length));

        if (ch != null) {
            // Same lookup as in startElement; an unknown element name gives 0 and its text is
            // ignored.
            if (tags.get(currentElement) == null) case1 = 0;
            else case1 = (int) tags.get(currentElement);
            switch (case1) {
                case 2:
                    // Each buffer was set to an empty string at its start tag, so the first append
                    // does not produce a leading null.
                    message = message + new String(ch, start, length);
                    break;
                case 3:
                    sid = sid + new String(ch, start, length);
                    break;
                case 5:
                    customerId = customerId + new String(ch, start, length);
                    break;
                case 6:
                    webLogin = webLogin + new String(ch, start, length);
                    break;
                case 7:
                    dateOfBirth = dateOfBirth + new String(ch, start, length);
                    break;
                case 8:
                    email = email + new String(ch, start, length);
                    break;
                case 11:
                    salutation = salutation + new String(ch, start, length);
                    break;
                case 12:
                    title = title + new String(ch, start, length);
                    break;
                case 13:
                    firstName = firstName + new String(ch, start, length);
                    break;
                case 14:
                    lastName = lastName + new String(ch, start, length);
                    break;
                case 15:
                    name = name + new String(ch, start, length);
                    break;
                case 16:
                    name2 = name2 + new String(ch, start, length);
                    break;
                case 17:
                    name3 = name3 + new String(ch, start, length);
                    break;
                case 80:
                    company = company + new String(ch, start, length);
                    break;
                case 18:
                    street = street + new String(ch, start, length);
                    break;
                case 19:
                    streetNumber = streetNumber + new String(ch, start, length);
                    break;
                case 20:
                    addressAddition = addressAddition + new String(ch, start, length);
                    break;
                case 21:
                    zipCode = zipCode + new String(ch, start, length);
                    break;
                case 22:
                    city = city + new String(ch, start, length);
                    break;
                case 23:
                    countryCode = countryCode + new String(ch, start, length);
                    break;
                case 24:
                    addrType = addrType + new String(ch, start, length);
                    break;
                case 26:
                    ERPOrderId = ERPOrderId + new String(ch, start, length);
                    break;
                case 27:
                    shopOrderId = shopOrderId + new String(ch, start, length);
                    break;
                case 28:
                    ERPCustAccountNum = ERPCustAccountNum + new String(ch, start, length);
                    break;
                case 29:
                    orderDateTime = orderDateTime + new String(ch, start, length);
                    break;
                case 30:
                    deliveryZipCode = deliveryZipCode + new String(ch, start, length);
                    break;
                case 31:
                    paid = paid + new String(ch, start, length);
                    break;
                case 32:
                    paidAmount = paidAmount + new String(ch, start, length);
                    break;
                case 33:
                    statusInfotext = statusInfotext + new String(ch, start, length);
                    break;
                case 34:
                    deliveryMode = deliveryMode + new String(ch, start, length);
                    break;
                case 35:
                    deliveryModeService = deliveryModeService + new String(ch, start, length);
                    break;
                case 36:
                    paymentKind = paymentKind + new String(ch, start, length);
                    break;
                case 37:
                    paymentData = paymentData + new String(ch, start, length);
                    break;
                case 38:
                    subTotalAmount = subTotalAmount + new String(ch, start, length);
                    break;
                case 39:
                    shippingCoast = shippingCoast + new String(ch, start, length);
                    break;
                case 40:
                    totalAmount = totalAmount + new String(ch, start, length);
                    break;
                case 41:
                    totalTaxAmount = totalTaxAmount + new String(ch, start, length);
                    break;
                case 42:
                    shopCustAccountNum = shopCustAccountNum + new String(ch, start, length);
                    break;
                case 43:
                    orderStatus = orderStatus + new String(ch, start, length);
                    break;
                case 44:
                    packageNum = packageNum + new String(ch, start, length);
                    break;
                case 48:
                    ShopItemiid = ShopItemiid + new String(ch, start, length);
                    break;
                case 49:
                    ItemName = ItemName + new String(ch, start, length);
                    break;
                case 50:
                    ItemManufacturer = ItemManufacturer + new String(ch, start, length);
                    break;
                case 51:
                    PharmaFormUnit = PharmaFormUnit + new String(ch, start, length);
                    break;
                case 52:
                    ItemPrice = ItemPrice + new String(ch, start, length);
                    break;
                case 53:
                    custLoyaltyActiveStr = custLoyaltyActiveStr + new String(ch, start, length);
                    if (DEBUG) System.out.println("setze custLoyaltyActiveStr1 "+ custLoyaltyActiveStr);
                    break;
                case 55:
                    custBonusProgName = custBonusProgName + new String(ch, start, length);
                    break;
                case 56:
                    custBonusProgPercentageDisc = custBonusProgPercentageDisc + new String(ch, start, length);
                    break;
                case 57:
                    custBonusProgFreeDelivery = custBonusProgFreeDelivery + new String(ch, start, length);
                    break;
                case 58:
                    phone = phone + new String(ch, start, length);
                    break;
                case 60:
                    orderSubTotal = orderSubTotal + new String(ch, start, length);
                    break;
                case 61:
                    orderDeliveryCost = orderDeliveryCost + new String(ch, start, length);
                    break;
                case 62:
                    orderPurchCost = orderPurchCost + new String(ch, start, length);
                    break;
                case 63:
                    orderTotalDiscounts = orderTotalDiscounts + new String(ch, start, length);
                    break;
                case 64:
                    orderTotalPrice = orderTotalPrice + new String(ch, start, length);
                    break;
                case 65:
                    orderNet = orderNet + new String(ch, start, length);
                    break;
                case 68:
                    qty = qty + new String(ch, start, length);
                    break;
                case 73:
                    PointsTotal = PointsTotal + new String(ch, start, length);
                    break;
                case 74:
                    PointsTotalAvailable = PointsTotalAvailable + new String(ch, start, length);
                    break;
                case 75:
                    PointsTotalUnconfirmed = PointsTotalUnconfirmed + new String(ch, start, length);
                    break;
                case 76:
                    PointsTotalExpired = PointsTotalExpired + new String(ch, start, length);
                    break;
                case 77:
                    redeemableBonusPoints = redeemableBonusPoints + new String(ch, start, length);
                    break;
                case 78:
                    mycarePlus = mycarePlus + new String(ch, start, length);
                    break;
                case 79:
                    apiJWT = apiJWT + new String(ch, start, length);
                    break;
                default:
            }
        }
    }

    /**
     * Returns the message left by the last failing step, or null if none has been set yet.
     */
    public String getLastErr() {
        return lastErr;
    }

    /**
     * Checks the shape of the address, then asks the server to reset the password for it. Returns
     * -1 for a malformed address, 1 when the reply status is success and 0 otherwise.
     */
    public int requestResetPasswort(String mail) {
        //Check if Mail-Address is valid
        int res;

        String regex = ".+@.+\\.[a-z]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mail);
        boolean matchFound = matcher.matches();
        if (!matchFound) return -1; //invalid email
        //Request new password
        String xmlString = "";
        xmlString = "<Command Type=\"resetCustPassword\">";
        xmlString+="<CustomerID>"+replSpecChars(mail)+"</CustomerID>";
        xmlString+="</Command>";
        // The return code is not checked here; isSuccess reads command, which changes only when a
        // new Command element is parsed.
        sendRequest(xmlString);
        if (isSuccess(command) ) {
            res = 1;
        }
        else {
            res = 0;
        }
        return res;
    }

    /**
     * Looks only at the status key of the given map, which must equal success exactly. On failure
     * lastErr becomes Error: followed by the message held in command, not in the map passed in; a
     * missing message gives the text null.
     */
    public boolean isSuccess(final HashMap<String,Object> anAnswerTab) {
        String aStatus = (anAnswerTab.get("status") != null) ? ((String) anAnswerTab.get("status")) : "";
        if (aStatus.equals("success")) {
            return(true);
        }
        String err = "Error: ";
        err += (String) command.get("message");
        lastErr = err;
        return (false);
    }

    /**
     * Sends a changecustdata command with the customer ID, birth date and contact address from
     * aUserData. Returns command on a success reply, or null with lastErr set. The address keys
     * read are salutation, firstName, lastName, company, street, number, zipCode, city,
     * countryCode and phone.
     */
    public HashMap<String,Object> changeCustData(final HashMap<String,Object> aUserData) {

        String xmlString = "";
        HashMap<String,Object> cAdr;

        lastErr = "";

        if (aUserData == null) {
            lastErr = "No Data Present";
            return null;
        }

        // A missing customerID becomes empty and is rejected below.
        final String aCustomerID = (aUserData.get("customerID") == null) ? "" : (String) aUserData.get("customerID");
        final Date aBirthDate = (Date) aUserData.get("dateOfBirth");
        // A missing dateOfBirth makes date2xmlFormat return an empty string, so no DateOfBirth
        // element is sent.
        final String aBirthDateXml = date2xmlFormat(aBirthDate);
        cAdr = (HashMap<String, Object>)aUserData.get("contactAddress");
        // contactAddress must be present and non-empty; this check runs before the customer ID
        // check.
        if (cAdr.size()<=0) {
            lastErr = "No Address Data present";
            return null;
        }
        if (aCustomerID.length() < 1) {
            lastErr = "No CustomerID present";
            return null;
        }
        final String aNamePrefix = (cAdr.get("salutation") == null) ? "" : (String) cAdr.get("salutation");
        final String aFirstName = (cAdr.get("firstName") == null) ? "" : (String) cAdr.get("firstName");
        final String aLastName = (cAdr.get("lastName") == null) ? "" : (String) cAdr.get("lastName");
        final String aCompany = (cAdr.get("company") == null) ? "" : (String) cAdr.get("company");
        final String aStreet = (cAdr.get("street") == null) ? "" : (String) cAdr.get("street");
        // The house number is read from the key number and sent as StreetNum.
        final String aHouseNum = (cAdr.get("number") == null) ? "" : (String) cAdr.get("number");
        final String aZipcode = (cAdr.get("zipCode") == null) ? "" : (String) cAdr.get("zipCode");
        final String aCity = (cAdr.get("city") == null) ? "" : (String) cAdr.get("city");
        final String aCountry = (cAdr.get("countryCode") == null) ? "" : (String) cAdr.get("countryCode");
        final String aPhone = (cAdr.get("phone") == null) ? "" : (String) cAdr.get("phone");

        if (aCustomerID.length() > 0)
            xmlString = "<Command Type=\"changecustdata\"><Customer><CustomerID>" + replSpecChars(aCustomerID) + "</CustomerID>";
        else xmlString = "<Command Type=\"changecustdata\"><Customer>";
        if (aBirthDateXml.length() > 0)
            xmlString += "<DateOfBirth>" + replSpecChars(aBirthDateXml) + "</DateOfBirth>";
        xmlString += "<Addresses><Address>";
        if (aNamePrefix.length() > 0)
            xmlString += "<Salutation>" + replSpecChars(aNamePrefix) + "</Salutation>";
        if (aFirstName.length() > 0)
            xmlString += "<FirstName>" + replSpecChars(aFirstName) + "</FirstName>";
        if (aLastName.length() > 0)
            xmlString += "<LastName>" + replSpecChars(aLastName) + "</LastName>";
        if (aCompany.length() > 0)
            xmlString += "<Company>" + replSpecChars(aCompany) + "</Company>";
        if (aStreet.length() > 0)
            xmlString += "<Street>" + replSpecChars(aStreet) + "</Street>";
        if (aHouseNum.length() > 0)
            xmlString += "<StreetNum>" + replSpecChars(aHouseNum) + "</StreetNum>";
        if (aZipcode.length() > 0)
            xmlString += "<ZipCode>" + replSpecChars(aZipcode) + "</ZipCode>";
        if (aCity.length() > 0)
            xmlString += "<City>" + replSpecChars(aCity) + "</City>";
        if (aCountry.length() > 0)
            xmlString += "<CountryCode>" + replSpecChars(aCountry) + "</CountryCode>";
        if (aPhone.length() > 0) {
            // Dots, hyphens and slashes are removed, so 030-123/45.6 is sent as 030123456.
            String cleanPhone = aPhone.replace(".", "");
            cleanPhone = cleanPhone.replace("-", "");
            cleanPhone = cleanPhone.replace("/", "");
            xmlString += "<Phone1>" + replSpecChars(cleanPhone) + "</Phone1>";
        }
        // Empty PhoneCode and PhoneNumber elements are always included.
        xmlString += "<PhoneCode></PhoneCode>";
        xmlString += "<PhoneNumber></PhoneNumber>";
        xmlString += "</Address></Addresses></Customer></Command>";
        // The send result is not checked; the return value depends on isSuccess reading command.
        sendRequest(xmlString);
        if (isSuccess(command)) {
            return command;
        }
        return null;
    }

    /**
     * Sends resetcustpassword for the given customer ID, which must have at least two characters,
     * and returns whether the reply status is success.
     */
    public boolean resetCustPassword(String custID) {

        if (custID == null) return false;
        else {
            if (custID.length() < 2) return false;
        }

        String aCustId = custID;
        String xmlString;
        aCustId = replSpecChars(aCustId);
        xmlString = "<Command Type=\"resetcustpassword\"><Customer><CustomerID>"+aCustId+"</CustomerID></Customer></Command>";
        sendRequest(xmlString);
        return isSuccess(command);
    }

    /**
     * Adds an item to the customer's notepad. Both IDs must be non-null and at least two
     * characters long; otherwise it returns false without sending a request.
     */
    public boolean addCustNoteItem(String custID, String shopItemIID) {
        if (custID == null) return false;
        else {
            if (custID.length() < 2) return false;
        }

        if (shopItemIID == null) return false;
        else {
            if (shopItemIID.length() < 2) return false;
        }

        String xmlString="";
        xmlString = "<Command Type=\"addcustnoteitem\"><Customer><CustomerID>"+replSpecChars(custID)+"</CustomerID></Customer><ShopItemId>"+replSpecChars(shopItemIID)+"</ShopItemId></Command>";
        sendRequest(xmlString);
        return isSuccess(command);
    }

    /**
     * Removes an item from the notepad with the same input checks as addCustNoteItem; returns true
     * only on a success reply.
     */
    public boolean delCustNoteItem(String custID, String shopItemIID) {

        if (custID == null) return false;
        else {
            if (custID.length() < 2) return false;
        }

        if (shopItemIID == null) return false;
        else {
            if (shopItemIID.length() < 2) return false;
        }
        String xmlString;
        xmlString = "<Command Type=\"delcustnoteitem\"><Customer><CustomerID>"+replSpecChars(custID)+"</CustomerID></Customer><ShopItemId>"+replSpecChars(shopItemIID)+"</ShopItemId></Command>";
        sendRequest(xmlString);
        return isSuccess(command);
    }

    /**
     * Fetches the customer's notepad: clears shopCustNotesList, sends getcustnotes, and lets the
     * NotepadItem ends refill the list. Returns that shared list on success, or null for an ID
     * shorter than two characters or a failed reply.
     */
    public ArrayList<shopCustNoteItem> getCustNotes(String custID) {

        if (custID == null) return null;
        else {
            if (custID.length() < 2) return null;
        }

        String aCustId = custID;
        String xmlString;
        aCustId = replSpecChars(aCustId);
        xmlString = "<Command Type=\"getcustnotes\"><Customer><CustomerID>"+aCustId+"</CustomerID></Customer></Command>";
        // Clearing before sending keeps items from an earlier call out of this result.
        shopCustNotesList.clear();
        sendRequest(xmlString);
        if (isSuccess(command)){
            return shopCustNotesList;
        }
        return null;
    }

    /**
     * Logs in with email and webPassword. It resets the static bonus state and the bonus buffers,
     * sends checkaccount, and during parsing the CustLoyaltyBonus and CustBonusProgram ends refill
     * ApothekeMain. Returns command on success and null otherwise.
     */
    public HashMap<String,Object> checkAccount(final HashMap<String,Object> checkAccountData) {

        String xmlString="";
        String aWebLogin;
        String aPwd;
        // Reset before the request so that a customer without bonus data does not inherit the
        // previous customer's values.
        ApothekeMain.custBonusProgInfos = new HashMap<String, Object>();
        ApothekeMain.custHasLoyaltybonus = false;
        if (DEBUG) System.out.println("setze custLoyaltyActiveStr-- "+custLoyaltyActiveStr);
        custBonusProgFreeDelivery = "";
        custBonusProgPercentageDisc = "";
        custBonusProgName= "";

        try {
            aWebLogin = (String)checkAccountData.get("email");
            aPwd = (String)checkAccountData.get("webPassword");
            // A missing email or password makes trim throw, and the catch turns that into null
            // with an error message.
            aWebLogin = aWebLogin.trim();
            aPwd = aPwd.trim();
            aWebLogin = replSpecChars(aWebLogin);
            aPwd = replSpecChars(aPwd);
        }
        catch (final Exception e0) {
            lastErr = "Error: email or password not present";
            if (DEBUG) System.out.println("Error: email or password not present");
            return null;
        }

        xmlString = "<Command Type=\"checkaccount\"><Customer><WebLogin>"+aWebLogin+"</WebLogin><WebPassword>"+aPwd+"</WebPassword></Customer></Command>";
        sendRequest(xmlString);
        if (isSuccess(command)) {
            return command;
        }
        return null;
    }

    /**
     * Sends a checkorder command built from orderData so the server can price the order before it
     * is placed. Returns command on success, with shopOrderId added when the reply had one, and
     * null on connection or reply failure. The reply's OrderTotals land in
     * ApothekeMain.orderVerifyData.
     */
    public HashMap<String,Object> verifyOrder(final HashMap<String,Object> orderData) {

        String xmlString="";
        HashMap<String,Object> cAdr;
        HashMap<String,Object> dAdr;
        HashMap<String,Object> cardData;
        HashMap<String,Object> bankData;
        String aCartType;
        String aCardNumber;
        String aEComCheckNumber;
        String aPayerName;
        String month;
        String year;
        String aCustAccountNum;
        String aOrderNote;
        String aDeliveryKeyword;
        String aDeliveryKeywordService;
        String aPaymentKeyword;
        String aPPTransID;
        String aPPStatus;
        String aCouponId;

        // A fresh map for each check; endElement fills it when OrderTotals closes.
        ApothekeMain.orderVerifyData = new HashMap<String, String>();

        // Cleared so that a reply without some total stores an empty string rather than the
        // previous check's value.
        orderSubTotal = "";
        orderDeliveryCost = "";
        orderPurchCost = "";
        orderTotalDiscounts = "";
        orderTotalPrice = "";
        orderNet = "";
        redeemableBonusPoints = "";

        // The Test attribute sets the server's test mode from TEST.
        if (TEST) xmlString = "<Command Type=\"checkorder\" Test=\"true\">";
        else xmlString = "<Command Type=\"checkorder\" Test=\"false\">";
        // sid is the ID text of the last parsed reply, normally from connectToAPI. It must not be
        // null, because replSpecChars calls length on it.
        xmlString += "<ID>"+replSpecChars(sid)+"</ID>";
        xmlString += "<Client>" + replSpecChars(getClientCode()) + "</Client>";
        xmlString += "<OrderData>";
        aCustAccountNum = (orderData.get("shopCustAccountNum")==null) ?"" : (String)orderData.get("shopCustAccountNum");
        if (aCustAccountNum.length()>0) xmlString += "<ShopCustAccountNum>"+replSpecChars(aCustAccountNum)+"</ShopCustAccountNum>";
        aOrderNote = (orderData.get("orderNote")==null) ?"" : (String)orderData.get("orderNote");
        if (aOrderNote.length()>0) xmlString += "<OrderNote>"+replSpecChars(aOrderNote)+"</OrderNote>";
        aPaymentKeyword = (orderData.get("paymentKeyword")==null) ?"" : (String) orderData.get("paymentKeyword");
        aPPTransID = (orderData.get("ppTransID")==null) ?"" : (String) orderData.get("ppTransID");
        aPPStatus = (orderData.get("ppStatus")==null) ?"" : (String) orderData.get("ppStatus");
        // The mapping happens before the branch checks below, which look only at 1, 2, 6 and 7.
        if (aPaymentKeyword.equals("4")) aPaymentKeyword = "5"; // PayPal is sent as payment kind 5
        if (aPaymentKeyword.length()>0) xmlString += "<PaymentKind>"+replSpecChars(aPaymentKeyword)+"</PaymentKind>";
        if (aPPTransID.length()>0) xmlString += "<PaypalTransactionId>"+replSpecChars(aPPTransID)+"</PaypalTransactionId>";
        if (aPPStatus.length()>0) xmlString += "<PaypalPaymentStatus>"+replSpecChars(aPPStatus)+"</PaypalPaymentStatus>";
        aDeliveryKeyword = (orderData.get("deliveryKeyword")==null) ?"" : (String) orderData.get("deliveryKeyword");
        aDeliveryKeywordService = (orderData.get("deliveryKeywordService")==null) ?"" : (String) orderData.get("deliveryKeywordService");
        if (aDeliveryKeyword.length()>0) xmlString += "<DeliveryMode>"+replSpecChars(aDeliveryKeyword)+"</DeliveryMode>";
        if (aDeliveryKeywordService.length()>0) xmlString += "<DeliveryModeService>"+replSpecChars(aDeliveryKeywordService)+"</DeliveryModeService>";
        // contactAddress and deliveryAddress must be present; an empty map leaves out the whole
        // InvoiceAddress or DeliveryAddress element.
        cAdr = (HashMap<String, Object>)orderData.get("contactAddress");
        if (cAdr.size() > 0) {
            String aNamePrefix = (cAdr.get("salutation") == null) ? "" : (String) cAdr.get("salutation");
            String aTitleSurfix = (cAdr.get("title") == null) ? "" : (String) cAdr.get("title");
            String aFirstName = (cAdr.get("firstName") == null) ? "" : (String) cAdr.get("firstName");
            String aLastName = (cAdr.get("lastName") == null) ? "" : (String) cAdr.get("lastName");
            String aCompany = (cAdr.get("company") == null) ? "" : (String) cAdr.get("company");
            String aName = (cAdr.get("name") == null) ? "" : (String) cAdr.get("name");
            String aName2 = (cAdr.get("name2") == null) ? "" : (String) cAdr.get("name2");
            String aName3 = (cAdr.get("name3") == null) ? "" : (String) cAdr.get("name3");
            String aAddressAddition = (cAdr.get("addressAddition") == null) ? "" : (String) cAdr.get("addressAddition");
            String aStreet = (cAdr.get("street") == null) ? "" : (String) cAdr.get("street");
            // The house number key is number, sent as StreetNum.
            String aHouseNum = (cAdr.get("number") == null) ? "" : (String) cAdr.get("number");
            String aZipcode = (cAdr.get("zipCode") == null) ? "" : (String) cAdr.get("zipCode");
            String aCity = (cAdr.get("city") == null) ? "" : (String) cAdr.get("city");
            String aCountry = (cAdr.get("countryCode") == null) ? "" : (String) cAdr.get("countryCode");
            xmlString += "<InvoiceAddress>";
            if (aNamePrefix.length() > 0)
                xmlString+="<Salutation>"+replSpecChars(aNamePrefix)+"</Salutation>";
            if (aTitleSurfix.length() > 0)
                xmlString+="<Title>"+replSpecChars(aTitleSurfix)+"</Title>";
            if (aFirstName.length() > 0)
                xmlString+="<FirstName>"+replSpecChars(aFirstName)+"</FirstName>";
            if (aLastName.length() > 0)
                xmlString+="<LastName>"+replSpecChars(aLastName)+"</LastName>";
            if (aCompany.length() > 0)
                xmlString+="<Company>"+replSpecChars(aCompany)+"</Company>";
            if (aName.length() > 0)
                xmlString+="<Name>"+replSpecChars(aName)+"</Name>";
            if (aName2.length() > 0)
                xmlString+="<Name2>"+replSpecChars(aName2)+"</Name2>";
            if (aName3.length() > 0)
                xmlString+="<Name3>"+replSpecChars(aName3)+"</Name3>";
            if (aAddressAddition.length() > 0)
                xmlString+="<AddressAddition>"+replSpecChars(aAddressAddition)+"</AddressAddition>";
            if (aStreet.length() > 0)
                xmlString+="<Street>"+replSpecChars(aStreet)+"</Street>";
            if (aHouseNum.length() > 0)
                xmlString+="<StreetNum>"+replSpecChars(aHouseNum)+"</StreetNum>";
            if (aZipcode.length() > 0)
                xmlString+="<ZipCode>"+replSpecChars(aZipcode)+"</ZipCode>";
            if (aCity.length() > 0)
                xmlString+="<City>"+replSpecChars(aCity)+"</City>";
            if (aCountry.length() > 0)
                xmlString+="<CountryCode>"+replSpecChars(aCountry)+"</CountryCode>";
            xmlString+="</InvoiceAddress>";
        }
        dAdr = (HashMap<String, Object>)orderData.get("deliveryAddress");
        if (dAdr.size() > 0) {
            String aNamePrefix = (dAdr.get("salutation") == null) ? "" : (String) dAdr.get("salutation");
            String aTitleSurfix = (dAdr.get("title") == null) ? "" : (String) dAdr.get("title");
            String aFirstName = (dAdr.get("firstName") == null) ? "" : (String) dAdr.get("firstName");
            String aLastName = (dAdr.get("lastName") == null) ? "" : (String) dAdr.get("lastName");
            String aCompany = (dAdr.get("company") == null) ? "" : (String) dAdr.get("company");
            String aName = (dAdr.get("name") == null) ? "" : (String) dAdr.get("name");
            String aName2 = (dAdr.get("name2") == null) ? "" : (String) dAdr.get("name2");
            String aName3 = (dAdr.get("name3") == null) ? "" : (String) dAdr.get("name3");
            String aAddressAddition = (dAdr.get("addressAddition") == null) ? "" : (String) dAdr.get("addressAddition");
            String aStreet = (dAdr.get("street") == null) ? "" : (String) dAdr.get("street");
            String aHouseNum = (dAdr.get("number") == null) ? "" : (String) dAdr.get("number");
            String aZipcode = (dAdr.get("zipCode") == null) ? "" : (String) dAdr.get("zipCode");
            String aCity = (dAdr.get("city") == null) ? "" : (String) dAdr.get("city");
            String aCountry = (dAdr.get("countryCode") == null) ? "" : (String) dAdr.get("countryCode");
            xmlString += "<DeliveryAddress>";
            if (aNamePrefix.length() > 0)
                xmlString+="<Salutation>"+replSpecChars(aNamePrefix)+"</Salutation>";
            if (aTitleSurfix.length() > 0)
                xmlString+="<Title>"+replSpecChars(aTitleSurfix)+"</Title>";
            if (aFirstName.length() > 0)
                xmlString+="<FirstName>"+replSpecChars(aFirstName)+"</FirstName>";
            if (aLastName.length() > 0)
                xmlString+="<LastName>"+replSpecChars(aLastName)+"</LastName>";
            if (aCompany.length() > 0)
                xmlString+="<Company>"+replSpecChars(aCompany)+"</Company>";
            if (aName.length() > 0)
                xmlString+="<Name>"+replSpecChars(aName)+"</Name>";
            if (aName2.length() > 0)
                xmlString+="<Name2>"+replSpecChars(aName2)+"</Name2>";
            if (aName3.length() > 0)
                xmlString+="<Name3>"+replSpecChars(aName3)+"</Name3>";
            if (aAddressAddition.length() > 0)
                xmlString+="<AddressAddition>"+replSpecChars(aAddressAddition)+"</AddressAddition>";
            if (aStreet.length() > 0)
                xmlString+="<Street>"+replSpecChars(aStreet)+"</Street>";
            if (aHouseNum.length() > 0)
                xmlString+="<StreetNum>"+replSpecChars(aHouseNum)+"</StreetNum>";
            if (aZipcode.length() > 0)
                xmlString+="<ZipCode>"+replSpecChars(aZipcode)+"</ZipCode>";
            if (aCity.length() > 0)
                xmlString+="<City>"+replSpecChars(aCity)+"</City>";
            if (aCountry.length() > 0)
                xmlString+="<CountryCode>"+replSpecChars(aCountry)+"</CountryCode>";
            xmlString+="</DeliveryAddress>";
        }
        cardData = (HashMap<String, Object>)orderData.get("creditCardData");
        // Payment kind 7 with card data sends a fixed CardType and TransactionId for the check,
        // not values from cardData.
        if (aPaymentKeyword.equals("7") && cardData != null && cardData.size() > 0) {
            // fixed card type and transaction id for the order check
            xmlString += "<IPaymentData>";
            xmlString += "<CardType>" + replSpecChars("2") + "</CardType>";
            xmlString += "<TransactionId>" + replSpecChars("1-111111111") + "</TransactionId>";
            xmlString += "</IPaymentData>";
        }
        // Payment kind 2 sends the card fields. Month and year come from expiryDate, so a March
        // 2027 date gives 03 and 2027, and a missing date drops both elements.
        if (aPaymentKeyword.equals("2") && cardData != null && cardData.size() > 0) {
            aCartType = (cardData.get("creditInstitutionId") == null) ? "" : (String) cardData.get("creditInstitutionId");
            aCardNumber = (cardData.get("cardNumber") == null) ? "" : (String) cardData.get("cardNumber");
            aEComCheckNumber = (cardData.get("checkNumber") == null) ? "" : (String) cardData.get("checkNumber");
            aPayerName = (cardData.get("cardHolder") == null) ? "" : (String) cardData.get("cardHolder");
            final Date aExpiryDate = (Date) cardData.get("expiryDate");
            month = getMonth(aExpiryDate);
            year = getYear(aExpiryDate);
            xmlString += "<CCData>";
            if (aCartType.length()>0) xmlString+="<CardType>"+replSpecChars(aCartType)+"</CardType>";
            if (aCardNumber.length()>0) xmlString+="<CardNum>"+replSpecChars(aCardNumber)+"</CardNum>";
            if (aEComCheckNumber.length()>0) xmlString+="<CVV2>"+replSpecChars(aEComCheckNumber)+"</CVV2>";
            if (aPayerName.length()>0) xmlString+="<OwnerName>"+replSpecChars(aPayerName)+"</OwnerName>";
            if (month.length()>0) xmlString+="<ValidToMonth>"+replSpecChars(month)+"</ValidToMonth>";
            if (year.length()>0) xmlString+="<ValidToYear>"+replSpecChars(year)+"</ValidToYear>";
            xmlString+="</CCData>";
        }
        bankData = (HashMap<String, Object>)orderData.get("bankData");
        // Kind 1 sends account-number bank data and kind 6 sends owner and IBAN; accountNumber
        // feeds AccountNum in the first case and IBAN in the second.
        if (bankData != null && bankData.size() > 0 && aPaymentKeyword.equals("1")) {
            String aBankAccountHolder = (bankData.get("accountHolder") == null) ? "" : (String) bankData.get("accountHolder");
            String aBankCode = (bankData.get("bankCode") == null) ? "" : (String) bankData.get("bankCode");
            String aBAN = (bankData.get("accountNumber") == null) ? "" : (String) bankData.get("accountNumber");
            String aBankName = (bankData.get("bankName") == null) ? "" : (String) bankData.get("bankName");
            xmlString += "<BankData>";
            if (aBankAccountHolder.length()>0) xmlString+="<OwnerName>"+replSpecChars(aBankAccountHolder)+"</OwnerName>";
            if (aBankCode.length()>0) xmlString+="<RegistrationNum>"+replSpecChars(aBankCode)+"</RegistrationNum>";
            if (aBAN.length()>0) xmlString+="<AccountNum>"+replSpecChars(aBAN)+"</AccountNum>";
            if (aBankName.length()>0) xmlString+="<BankName>"+replSpecChars(aBankName)+"</BankName>";
            xmlString+="</BankData>";
        }
        if (bankData != null && bankData.size() > 0 && aPaymentKeyword.equals("6")) {
            String aBankAccountHolder = (bankData.get("accountHolder") == null) ? "" : (String) bankData.get("accountHolder");
            String aBAN = (bankData.get("accountNumber") == null) ? "" : (String) bankData.get("accountNumber");
            xmlString += "<BankData>";
            if (aBankAccountHolder.length()>0) xmlString+="<OwnerName>"+replSpecChars(aBankAccountHolder)+"</OwnerName>";
            if (aBAN.length()>0) xmlString+="<IBAN>"+replSpecChars(aBAN)+"</IBAN>";
            xmlString+="</BankData>";
        }
        final ArrayList<HashMap<String, Object>> orderPositions= (ArrayList<HashMap<String, Object>>)orderData.get("orderPositions");
        if (orderPositions != null && orderPositions.size() > 0) {
            xmlString+="<OrderPositions>";
            for (int i1 = 0; i1 < orderPositions.size(); i1++) {
                String aPZN = (orderPositions.get(i1).get("pzn")==null) ?"" : (String)orderPositions.get(i1).get("pzn");
                String aQuantity = (orderPositions.get(i1).get("quantity")==null) ?"" : (String)orderPositions.get(i1).get("quantity");
                String aPrice = (orderPositions.get(i1).get("price")==null) ?"" : (String)orderPositions.get(i1).get("price");
                // Decimal commas become points, so 4,99 is sent as 4.99.
                aPrice = aPrice.replace(',','.');
                String aTaskID= (orderPositions.get(i1).get("taskID")==null) ?"" : (String)orderPositions.get(i1).get("taskID");
                String aAccessCode= (orderPositions.get(i1).get("accessCode")==null) ?"" : (String)orderPositions.get(i1).get("accessCode");
                // pad the PZN with leading zeros to 7 digits
                if (aPZN.length()>0) {
                    String head = "";
                    // Prepends seven minus the length in zeros, so 123456 becomes 0123456 and 12
                    // becomes 0000012. A PZN of seven or more digits stays unchanged, because the
                    // loop does not run.
                    for (int x = 0; x < 7 - aPZN.length(); x++) head+="0";
                    aPZN = head+aPZN;
                }
                xmlString+="<OrderPosition>";
                if (aPZN.length()>0) xmlString+="<ShopItemId>"+replSpecChars(aPZN)+"</ShopItemId>";
                if (aQuantity.length()>0) xmlString+="<Qty>"+replSpecChars(aQuantity)+"</Qty>";
                if (aPrice.length()>0) xmlString+="<Price>"+replSpecChars(aPrice)+"</Price>";
                if (aTaskID.length()>0) xmlString+="<TaskId>"+replSpecChars(aTaskID)+"</TaskId>";
                if (aAccessCode.length()>0) xmlString+="<AccessCode>"+replSpecChars(aAccessCode)+"</AccessCode>";
                xmlString+="</OrderPosition>";
            }
            xmlString+="</OrderPositions>";
        }
        // Add CouponId to Order if present
        aCouponId = (orderData.get("couponId")==null) ?"" : (String) orderData.get("couponId");
        if (aCouponId.length() > 0) {
            xmlString+="<CustCoupon>";
            xmlString+="<CouponId>"+replSpecChars(aCouponId)+"</CouponId>";
            xmlString+="</CustCoupon>";
        }

        // The IPAddress element is added only when AppInfo returns non-empty text.
        String serverIP = new AppInfo().getIpAdress();
        if(serverIP.length() > 0) xmlString += "<IPAddress>"+replSpecChars(serverIP)+"</IPAddress>";

        xmlString+="</OrderData>";
        xmlString+="</Command>";

        // Cleared so that only a ShopOrderId element in this reply can fill it.
        shopOrderId = null;
        if (sendRequest(xmlString) != 0) {
            lastErr = "Verbindungsfehler";
            return null;
        }
        if (isSuccess(command) ) {
            // shopOrderId is added to command only when the reply contained a ShopOrderId.
            if (shopOrderId != null) command.put("shopOrderId", shopOrderId);
            return command;
        }
        return null;
    }

    /**
     * Places the order with a placeorder command built like verifyOrder's, plus bonus points
     * cashed, the real transaction id for kind 7 and three consent values. Returns command on
     * success, with shopOrderId if one was parsed, and null with lastErr on validation, connection
     * or reply failure.
     */
    public HashMap<String,Object> sendOrder(final HashMap<String,Object> orderData) {

        HashMap<String,Object> cAdr;
        HashMap<String,Object> dAdr;
        HashMap<String,Object> cardData;
        HashMap<String,Object> bankData;
        String aCartType;
        String aCardNumber;
        String aEComCheckNumber;
        String aPayerName;
        String aTransID;
        String month;
        String year;
        String aPaymentKeyword;
        String aCustAccountNum;
        String aOrderNote;
        String aDeliveryKeyword;
        String aDeliveryKeywordService;
        String aPPTransID;
        String aPPStatus;
        String aCouponId;
        String aBonusPointsCashed;

        aCustAccountNum = (orderData.get("shopCustAccountNum")==null) ?"" : (String)orderData.get("shopCustAccountNum");
        aOrderNote = (orderData.get("orderNote")==null) ?"" : (String)orderData.get("orderNote");
        aPaymentKeyword = (orderData.get("paymentKeyword")==null) ?"" : (String) orderData.get("paymentKeyword");
        aPPTransID = (orderData.get("ppTransID")==null) ?"" : (String) orderData.get("ppTransID");
        aPPStatus = (orderData.get("ppStatus")==null) ?"" : (String) orderData.get("ppStatus");
        aBonusPointsCashed = (orderData.get("cashedBonusPoints")==null) ?"" : (String) orderData.get("cashedBonusPoints");

        // Kind 4 needs ppTransID or ppStatus of at least two characters, and fails only when both
        // are shorter; an id of AB with an empty status passes.
        if (aPaymentKeyword.equals("4") && aPPTransID.length() < 2 && aPPStatus.length() < 2) {
            lastErr = "Missing paypal transaction code or transaction status!";
            return null;
        }
        if (aPaymentKeyword.equals("4")) aPaymentKeyword = "5"; // PayPal is sent as payment kind 5

        aDeliveryKeyword = (orderData.get("deliveryKeyword")==null) ?"" : (String) orderData.get("deliveryKeyword");
        aDeliveryKeywordService = (orderData.get("deliveryKeywordService")==null) ?"" : (String) orderData.get("deliveryKeywordService");
        // contactAddress and deliveryAddress must both be present, because their fields are read
        // before any size check.
        cAdr = (HashMap<String, Object>)orderData.get("contactAddress");
        final String aNamePrefix = (cAdr.get("salutation") == null) ? "" : (String) cAdr.get("salutation");
        final String aTitleSurfix = (cAdr.get("title") == null) ? "" : (String) cAdr.get("title");
        final String aFirstName = (cAdr.get("firstName") == null) ? "" : (String) cAdr.get("firstName");
        final String aLastName = (cAdr.get("lastName") == null) ? "" : (String) cAdr.get("lastName");
        final String aCompany = (cAdr.get("company") == null) ? "" : (String) cAdr.get("company");
        final String aName = (cAdr.get("name") == null) ? "" : (String) cAdr.get("name");
        final String aName2 = (cAdr.get("name2") == null) ? "" : (String) cAdr.get("name2");
        final String aName3 = (cAdr.get("name3") == null) ? "" : (String) cAdr.get("name3");
        final String aAddressAddition = (cAdr.get("addressAddition") == null) ? "" : (String) cAdr.get("addressAddition");
        final String aStreet = (cAdr.get("street") == null) ? "" : (String) cAdr.get("street");
        final String aHouseNum = (cAdr.get("number") == null) ? "" : (String) cAdr.get("number");
        final String aZipcode = (cAdr.get("zipCode") == null) ? "" : (String) cAdr.get("zipCode");
        final String aCity = (cAdr.get("city") == null) ? "" : (String) cAdr.get("city");
        final String aCountry = (cAdr.get("countryCode") == null) ? "" : (String) cAdr.get("countryCode");
        dAdr = (HashMap<String, Object>)orderData.get("deliveryAddress");
        final String daNamePrefix = (dAdr.get("salutation") == null) ? "" : (String) dAdr.get("salutation");
        final String daTitleSurfix = (dAdr.get("title") == null) ? "" : (String) dAdr.get("title");
        final String daFirstName = (dAdr.get("firstName") == null) ? "" : (String) dAdr.get("firstName");
        final String daLastName = (dAdr.get("lastName") == null) ? "" : (String) dAdr.get("lastName");
        final String daCompany = (dAdr.get("company") == null) ? "" : (String) dAdr.get("company");
        final String daName = (dAdr.get("name") == null) ? "" : (String) dAdr.get("name");
        final String daName2 = (dAdr.get("name2") == null) ? "" : (String) dAdr.get("name2");
        final String daName3 = (dAdr.get("name3") == null) ? "" : (String) dAdr.get("name3");
        final String daAddressAddition = (dAdr.get("addressAddition") == null) ? "" : (String) dAdr.get("addressAddition");
        final String daStreet = (dAdr.get("street") == null) ? "" : (String) dAdr.get("street");
        final String daHouseNum = (dAdr.get("number") == null) ? "" : (String) dAdr.get("number");
        final String daZipcode = (dAdr.get("zipCode") == null) ? "" : (String) dAdr.get("zipCode");
        final String daCity = (dAdr.get("city") == null) ? "" : (String) dAdr.get("city");
        final String daCountry = (dAdr.get("countryCode") == null) ? "" : (String) dAdr.get("countryCode");

        // Without card data every card field is empty, which makes kind 7 fail the check below.
        cardData = (HashMap<String, Object>)orderData.get("creditCardData");
        if (cardData != null) {
            aCartType = (cardData.get("creditInstitutionId") == null) ? "" : (String) cardData.get("creditInstitutionId");
            aCardNumber = (cardData.get("cardNumber") == null) ? "" : (String) cardData.get("cardNumber");
            aEComCheckNumber = (cardData.get("checkNumber") == null) ? "" : (String) cardData.get("checkNumber");
            aPayerName = (cardData.get("cardHolder") == null) ? "" : (String) cardData.get("cardHolder");
            aTransID = (cardData.get("iPaymentTransId") == null) ? "" : (String) cardData.get("iPaymentTransId");
            final Date aExpiryDate = (Date) cardData.get("expiryDate");
            month = getMonth(aExpiryDate);
            year = getYear(aExpiryDate);
        }
        else {
            aCartType = "";
            aCardNumber = "";
            aEComCheckNumber = "";
            aPayerName = "";
            aTransID = "";
            month = "";
            year = "";
        }
        // Kind 7 requires an iPaymentTransId of at least two characters in creditCardData.
        if (aPaymentKeyword.equals("7") && aTransID.length() < 2) {
            lastErr = "Missing iPayment transaction id!";
            return null;
        }
        final String aBankAccountHolder;
        final String aBankCode;
        final String aBAN;
        final String aBankName;

        // The bank fields default to empty when bankData is absent; they are used only for kinds 1
        // and 6.
        bankData = (HashMap<String, Object>)orderData.get("bankData");
        if (bankData != null) {
            aBankAccountHolder = (bankData.get("accountHolder") == null) ? "" : (String) bankData.get("accountHolder");
            aBankCode = (bankData.get("bankCode") == null) ? "" : (String) bankData.get("bankCode");
            aBAN = (bankData.get("accountNumber") == null) ? "" : (String) bankData.get("accountNumber");
            aBankName = (bankData.get("bankName") == null) ? "" : (String) bankData.get("bankName");
        }
        else {
            aBankAccountHolder = "";
            aBankCode = "";
            aBAN = "";
            aBankName = "";
        }
        aCouponId = (orderData.get("couponId")==null) ?"" : (String) orderData.get("couponId");
        String serverIP = new AppInfo().getIpAdress();

        String strTest;
        if (TEST) strTest = "true"; else strTest = "false";
        // The element order follows verifyOrder's, with BonusPointsCashed after the delivery modes
        // and the consents at the end.
        StringBuilder xml = new StringBuilder("<Command Type=\"placeorder\" Test=\"").append(strTest).append("\">");
        // sid must be non-null here, as in verifyOrder.
        xml.append("<ID>").append(replSpecChars(sid)).append("</ID>");
        xml.append("<Client>").append(replSpecChars(getClientCode())).append("</Client>");
        xml.append("<OrderData>");
        if (aCustAccountNum.length()>0) xml.append("<ShopCustAccountNum>").append(replSpecChars(aCustAccountNum)).append("</ShopCustAccountNum>");
        if (aOrderNote.length()>0) xml.append("<OrderNote>").append(replSpecChars(aOrderNote)).append("</OrderNote>");
        if (aPaymentKeyword.length()>0) xml.append("<PaymentKind>").append(replSpecChars(aPaymentKeyword)).append("</PaymentKind>");
        if (aPPTransID.length()>0) xml.append("<PaypalTransactionId>").append(replSpecChars(aPPTransID)).append("</PaypalTransactionId>");
        if (aPPStatus.length()>0) xml.append("<PaypalPaymentStatus>").append(replSpecChars(aPPStatus)).append("</PaypalPaymentStatus>");
        if (aDeliveryKeyword.length()>0) xml.append("<DeliveryMode>").append(replSpecChars(aDeliveryKeyword)).append("</DeliveryMode>");
        if (aDeliveryKeywordService.length()>0) xml.append("<DeliveryModeService>").append(replSpecChars(aDeliveryKeywordService)).append("</DeliveryModeService>");
        if(aBonusPointsCashed.length()>0) xml.append("<BonusPointsCashed>").append(replSpecChars(aBonusPointsCashed)).append("</BonusPointsCashed>");
        if (cAdr.size() > 0) {
            xml.append("<InvoiceAddress>");
            if (aNamePrefix.length() > 0)
                xml.append("<Salutation>").append(replSpecChars(aNamePrefix)).append("</Salutation>");
            if (aTitleSurfix.length() > 0)
                xml.append("<Title>").append(replSpecChars(aTitleSurfix)).append("</Title>");
            if (aFirstName.length() > 0)
                xml.append("<FirstName>").append(replSpecChars(aFirstName)).append("</FirstName>");
            if (aLastName.length() > 0)
                xml.append("<LastName>").append(replSpecChars(aLastName)).append("</LastName>");
            if (aCompany.length() > 0)
                xml.append("<Company>").append(replSpecChars(aCompany)).append("</Company>");
            if (aName.length() > 0)
                xml.append("<Name>").append(replSpecChars(aName)).append("</Name>");
            if (aName2.length() > 0)
                xml.append("<Name2>").append(replSpecChars(aName2)).append("</Name2>");
            if (aName3.length() > 0)
                xml.append("<Name3>").append(replSpecChars(aName3)).append("</Name3>");
            if (aAddressAddition.length() > 0)
                xml.append("<AddressAddition>").append(replSpecChars(aAddressAddition)).append("</AddressAddition>");
            if (aStreet.length() > 0)
                xml.append("<Street>").append(replSpecChars(aStreet)).append("</Street>");
            if (aHouseNum.length() > 0)
                xml.append("<StreetNum>").append(replSpecChars(aHouseNum)).append("</StreetNum>");
            if (aZipcode.length() > 0)
                xml.append("<ZipCode>").append(replSpecChars(aZipcode)).append("</ZipCode>");
            if (aCity.length() > 0)
                xml.append("<City>").append(replSpecChars(aCity)).append("</City>");
            if (aCountry.length() > 0)
                xml.append("<CountryCode>").append(replSpecChars(aCountry)).append("</CountryCode>");
            xml.append("</InvoiceAddress>");
        }

        if (dAdr.size() > 0) {
                xml.append("<DeliveryAddress>");
                if (daNamePrefix.length() > 0)
                    xml.append("<Salutation>").append(replSpecChars(daNamePrefix)).append("</Salutation>");
                if (daTitleSurfix.length() > 0)
                    xml.append("<Title>").append(replSpecChars(daTitleSurfix)).append("</Title>");
                if (daFirstName.length() > 0)
                    xml.append("<FirstName>").append(replSpecChars(daFirstName)).append("</FirstName>");
                if (daLastName.length() > 0)
                    xml.append("<LastName>").append(replSpecChars(daLastName)).append("</LastName>");
                if (daCompany.length() > 0)
                    xml.append("<Company>").append(replSpecChars(daCompany)).append("</Company>");
                if (daName.length() > 0)
                    xml.append("<Name>").append(replSpecChars(daName)).append("</Name>");
                if (daName2.length() > 0)
                    xml.append("<Name2>").append(replSpecChars(daName2)).append("</Name2>");
                if (daName3.length() > 0)
                    xml.append("<Name3>").append(replSpecChars(daName3)).append("</Name3>");
                if (daAddressAddition.length() > 0)
                    xml.append("<AddressAddition>").append(replSpecChars(daAddressAddition)).append("</AddressAddition>");
                if (daStreet.length() > 0)
                    xml.append("<Street>").append(replSpecChars(daStreet)).append("</Street>");
                if (daHouseNum.length() > 0)
                    xml.append("<StreetNum>").append(replSpecChars(daHouseNum)).append("</StreetNum>");
                if (daZipcode.length() > 0)
                    xml.append("<ZipCode>").append(replSpecChars(daZipcode)).append("</ZipCode>");
                if (daCity.length() > 0)
                    xml.append("<City>").append(replSpecChars(daCity)).append("</City>");
                if (daCountry.length() > 0)
                    xml.append("<CountryCode>").append(replSpecChars(daCountry)).append("</CountryCode>");
                xml.append("</DeliveryAddress>");
            }

        if (aPaymentKeyword.equals("7") && cardData != null && cardData.size() > 0) {
            xml.append("<IPaymentData>");
            if (aCartType.length()>0) xml.append("<CardType>").append(replSpecChars(aCartType)).append("</CardType>");
            // Unlike verifyOrder, this sends the real transaction id from creditCardData, which
            // the earlier check guarantees is at least two characters.
            xml.append("<TransactionId>").append(replSpecChars(aTransID)).append("</TransactionId>");
            xml.append("</IPaymentData>");
        }
        if (aPaymentKeyword.equals("2") && cardData != null && cardData.size() > 0) {
            xml.append("<CCData>");
            if (aCartType.length()>0) xml.append("<CardType>").append(replSpecChars(aCartType)).append("</CardType>");
            if (aCardNumber.length()>0) xml.append("<CardNum>").append(replSpecChars(aCardNumber)).append("</CardNum>");
            if (aEComCheckNumber.length()>0) xml.append("<CVV2>").append(replSpecChars(aEComCheckNumber)).append("</CVV2>");
            if (aPayerName.length()>0) xml.append("<OwnerName>").append(replSpecChars(aPayerName)).append("</OwnerName>");
            if (month.length()>0) xml.append("<ValidToMonth>").append(replSpecChars(month)).append("</ValidToMonth>");
            if (year.length()>0) xml.append("<ValidToYear>").append(replSpecChars(year)).append("</ValidToYear>");
            xml.append("</CCData>");
        }
        if (bankData != null && bankData.size() > 0 && aPaymentKeyword.equals("1")) {
            xml.append("<BankData>");
            if (aBankAccountHolder.length()>0) xml.append("<OwnerName>").append(replSpecChars(aBankAccountHolder)).append("</OwnerName>");
            if (aBankCode.length()>0) xml.append("<RegistrationNum>").append(replSpecChars(aBankCode)).append("</RegistrationNum>");
            if (aBAN.length()>0) xml.append("<AccountNum>").append(replSpecChars(aBAN)).append("</AccountNum>");
            if (aBankName.length()>0) xml.append("<BankName>").append(replSpecChars(aBankName)).append("</BankName>");
            xml.append("</BankData>");
        }
        if (bankData != null && bankData.size() > 0 && aPaymentKeyword.equals("6")) {
            xml.append("<BankData>");
            if (aBankAccountHolder.length()>0) xml.append("<OwnerName>").append(replSpecChars(aBankAccountHolder)).append("</OwnerName>");
            if (aBAN.length()>0) xml.append("<IBAN>").append(replSpecChars(aBAN)).append("</IBAN>");
            xml.append("</BankData>");
        }
        final ArrayList<HashMap<String, Object>> orderPositions= (ArrayList<HashMap<String, Object>>)orderData.get("orderPositions");
        if (orderPositions != null && orderPositions.size() > 0) {
            xml.append("<OrderPositions>");
            for (int i1 = 0; i1 < orderPositions.size(); i1++) {
                String aPZN = (orderPositions.get(i1).get("pzn")==null) ?"" : (String)orderPositions.get(i1).get("pzn");
                String aQuantity = (orderPositions.get(i1).get("quantity")==null) ?"" : (String)orderPositions.get(i1).get("quantity");
                String aPrice = (orderPositions.get(i1).get("price")==null) ?"" : (String)orderPositions.get(i1).get("price");
                // Prices use a decimal point, so 12,50 becomes 12.50.
                aPrice = aPrice.replace(',','.');
                String aTaskID= (orderPositions.get(i1).get("taskID")==null) ?"" : (String)orderPositions.get(i1).get("taskID");
                String aAccessCode= (orderPositions.get(i1).get("accessCode")==null) ?"" : (String)orderPositions.get(i1).get("accessCode");
                // pad the PZN with leading zeros to 7 digits
                if (aPZN.length()>0) {
                    String head = "";
                    // Leading zeros pad the PZN to seven digits, so 42 becomes 0000042.
                    for (int x = 0; x < 7 - aPZN.length(); x++) head+="0";
                    aPZN = head+aPZN;
                }
                xml.append("<OrderPosition>");
                if (aPZN.length()>0) xml.append("<ShopItemId>").append(replSpecChars(aPZN)).append("</ShopItemId>");
                if (aQuantity.length()>0) xml.append("<Qty>").append(replSpecChars(aQuantity)).append("</Qty>");
                if (aPrice.length()>0) xml.append("<Price>").append(replSpecChars(aPrice)).append("</Price>");
                if (aTaskID.length()>0) xml.append("<TaskId>").append(replSpecChars(aTaskID)).append("</TaskId>");
                if (aAccessCode.length()>0) xml.append("<AccessCode>").append(replSpecChars(aAccessCode)).append("</AccessCode>");
                xml.append("</OrderPosition>");
            }
            xml.append("</OrderPositions>");
        }
        // Add CouponId to Order if present
        if (aCouponId.length()>0) {
            xml.append("<CustCoupon>");
            xml.append("<CouponId>"+replSpecChars(aCouponId)).append("</CouponId>");
            xml.append("</CustCoupon>");
        }
        if(serverIP.length() > 0)
            xml.append("<IPAddress>").append(replSpecChars(serverIP)).append("</IPAddress>");
        // Add Consents to Order
        xml.append("<ConsentTermsAndConditions>").append(orderData.get("ConsentTermsAndConditions")).append("</ConsentTermsAndConditions>");
        // In the consent lines, append(Object) writes String.valueOf of the map value, so a
        // missing consent key is sent as the text null.
        xml.append("<ConsentHealthData>").append(orderData.get("ConsentHealthData")).append("</ConsentHealthData>");
        xml.append("<ConsentEmail>").append(orderData.get("ConsentEmail")).append("</ConsentEmail>");
        xml.append("</OrderData>");
        xml.append("</Command>");

        if (DEBUG) System.out.println("xml: "+xml.toString());
        // A non-zero send result stops here with the connection-error text in lastErr.
        if (sendRequest(xml.toString()) != 0) {
            lastErr = "Verbindungsfehler";
            return null;
        }
        if (isSuccess(command) ) {
            // shopOrderId is the field filled by the last ShopOrderId element this instance
            // parsed.
            if (shopOrderId != null) command.put("shopOrderId", shopOrderId);
            return command;
        }
        return null;
    }



    /**
     * Fetches the customer's orders with a getorders command and returns orderStatusDatas on
     * success, or null otherwise. Each entry maps the order's non-empty fields and its
     * OrderPositions list, plus InvoiceAddress and DeliveryAddress maps when present.
     */
    public ArrayList<HashMap<String,Object>> getOrders(String custID) {

        String aCustomerId;
        String xmlString="";

        aCustomerId = custID;
        xmlString = "<Command Type=\"getorders\" Test=\"false\">";
        // sid is the session ID text from the last parsed ID element.
        xmlString += "<ID>"+sid+"</ID>";
        xmlString += "<Client>"+replSpecChars(getClientCode())+"</Client>";
        aCustomerId = replSpecChars(aCustomerId);

        xmlString += "<Customer><CustomerID>"+aCustomerId+"</CustomerID></Customer></Command>";
        // The Command start of the reply creates the new list, so after a successful parse the
        // returned list belongs to this reply.
        sendRequest(xmlString);
        if (isSuccess(command) ) {
            return orderStatusDatas;
        }
        return null;
    }


    /**
     * Registers a customer. The email serves as both WebLogin and Email, the password and birth
     * date are added, and the contact address is sent as one Address of type 2. Returns command on
     * a success reply, or null with lastErr set.
     */
    public HashMap<String,Object> sendRegister(final HashMap<String,Object> aRegisterata) {

        lastErr = "";
        String xmlString = "";
        HashMap<String,Object> cAdr;

        if (aRegisterata == null) {
            lastErr = "No Data Present";
            return null;
        }
        final String aEMail = (String) aRegisterata.get("email"); //email
        // email and webPassword must be present, since their lengths are read below.
        String aWebLogin = (String) aRegisterata.get("email"); //email
        String aPassw = (String) aRegisterata.get("webPassword"); //password
        final Date aBirthDate = (Date) aRegisterata.get("dateOfBirth");
        final String aBirthDateXml = date2xmlFormat(aBirthDate);
        cAdr = (HashMap<String, Object>)aRegisterata.get("contactAddress");
        // Returns before any request when contactAddress is empty.
        if (cAdr.size()<=0) {
            lastErr = "No Address Data present";
            return null;
        }
        final String aNamePrefix = (cAdr.get("salutation") == null) ? "" : (String) cAdr.get("salutation");
        final String aTitleSurfix = (cAdr.get("title") == null) ? "" : (String) cAdr.get("title");
        final String aFirstName = (cAdr.get("firstName") == null) ? "" : (String) cAdr.get("firstName");
        final String aLastName = (cAdr.get("lastName") == null) ? "" : (String) cAdr.get("lastName");
        final String aName = (cAdr.get("name") == null) ? "" : (String) cAdr.get("name");
        final String aName2 = (cAdr.get("name2") == null) ? "" : (String) cAdr.get("name2");
        final String aName3 = (cAdr.get("name3") == null) ? "" : (String) cAdr.get("name3");
        final String aAddressAddition = (cAdr.get("addressAddition") == null) ? "" : (String) cAdr.get("addressAddition");
        final String aStreet = (cAdr.get("street") == null) ? "" : (String) cAdr.get("street");
        final String aHouseNum = (cAdr.get("number") == null) ? "" : (String) cAdr.get("number");
        final String aZipcode = (cAdr.get("zipCode") == null) ? "" : (String) cAdr.get("zipCode");
        final String aCity = (cAdr.get("city") == null) ? "" : (String) cAdr.get("city");
        final String aCountry = (cAdr.get("countryCode") == null) ? "" : (String) cAdr.get("countryCode");
        final String aPhone = (cAdr.get("phone") == null) ? "" : (String) cAdr.get("phone");

        if (aWebLogin.length() > 0)
            xmlString = "<Command Type=\"register\"><Customer><WebLogin>" + replSpecChars(aWebLogin) + "</WebLogin>";
        else xmlString = "<Command Type=\"register\"><Customer>";
        if (aPassw.length() > 0)
            xmlString += "<WebPassword>" + replSpecChars(aPassw) + "</WebPassword>";
        if (aBirthDateXml.length() > 0)
            xmlString += "<DateOfBirth>" + replSpecChars(aBirthDateXml) + "</DateOfBirth>";
        if (aEMail.length() > 0)
            xmlString += "<Email>" + replSpecChars(aEMail) + "</Email>";
        xmlString += "<Addresses><Address>";
        // Type 2 is the value endElement files as contactAddress when such an address is read
        // back.
        xmlString += "<AddressType>2</AddressType>";
        if (aNamePrefix.length() > 0)
            xmlString += "<Salutation>" + replSpecChars(aNamePrefix) + "</Salutation>";
        if (aTitleSurfix.length() > 0)
            xmlString += "<Title>" + replSpecChars(aTitleSurfix) + "</Title>";
        if (aFirstName.length() > 0)
            xmlString += "<FirstName>" + replSpecChars(aFirstName) + "</FirstName>";
        if (aLastName.length() > 0)
            xmlString += "<LastName>" + replSpecChars(aLastName) + "</LastName>";
        if (aName.length() > 0)
            xmlString += "<Name>" + replSpecChars(aName) + "</Name>";
        if (aName2.length() > 0)
            xmlString += "<Name2>" + replSpecChars(aName2) + "</Name2>";
        if (aName3.length() > 0)
            xmlString += "<Name3>" + replSpecChars(aName3) + "</Name3>";
        if (aStreet.length() > 0)
            xmlString += "<Street>" + replSpecChars(aStreet) + "</Street>";
        if (aHouseNum.length() > 0)
            xmlString += "<StreetNum>" + replSpecChars(aHouseNum) + "</StreetNum>";
        if (aAddressAddition.length() > 0)
            xmlString += "<AddressAddition>" + replSpecChars(aAddressAddition) + "</AddressAddition>";
        if (aZipcode.length() > 0)
            xmlString += "<ZipCode>" + replSpecChars(aZipcode) + "</ZipCode>";
        if (aCity.length() > 0)
            xmlString += "<City>" + replSpecChars(aCity) + "</City>";
        if (aCountry.length() > 0)
            xmlString += "<CountryCode>" + replSpecChars(aCountry) + "</CountryCode>";
        // Cleans the phone number as changeCustData does, so 0171/23-45 becomes 01712345.
        if (aPhone.length() > 0) {
            String cleanPhone = aPhone.replace(".", "");
            cleanPhone = cleanPhone.replace("-", "");
            cleanPhone = cleanPhone.replace("/", "");
            xmlString += "<Phone1>" + replSpecChars(cleanPhone) + "</Phone1>";
        }
        xmlString += "</Address></Addresses></Customer></Command>";
        sendRequest(xmlString);
        if (isSuccess(command) ) {
            return command;
        }
        else return null;
    }

}
