/*
 * Builds XML command strings for a remote product and shop API, posts each one over HTTPS and
 * parses the XML reply with a SAX handler into instance fields, which the request methods then
 * return. Most public methods follow one pattern: a worker method ending in 2 sends the command,
 * checkSession looks for an expired-session error, and after a successful reconnect through
 * connectToAPI the worker runs once more. Parsing runs through startElement, characters and
 * endElement, which turn element names into integer codes via tags, reset scratch fields when an
 * element opens, append text, and assemble maps when it closes. All requests share one set of
 * mutable fields, so an instance can only serve one request at a time, and readLock is there for
 * callers to enforce that. The sid sent with each command is an MD5 of the server's timeId plus
 * the secret code, computed while the connect reply is parsed.
 */
package com.selvaria.apotheke;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.selvaria.apotheke.Helper.AppInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The object is its own SAX content handler: sendRequest hands this to Xml.parse, so the parse
 * callbacks write straight into the fields the request methods read back after sendRequest
 * returns.
 */
public class APIexchange extends DefaultHandler implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Gates every debug print and log call below; with false, nothing about requests or replies is
	 * written out.
	 */
	boolean DEBUG = false;

	/**
	 * A single permit, so getReadLock blocks while another caller holds it. No method here
	 * acquires it; callers pair getReadLock with releaseReadLock around a request, because every
	 * request overwrites the same shared fields.
	 */
	private Semaphore readLock = new Semaphore(1);

	protected String result = "";
	protected String type = "";
	protected String cid = "";
	protected String clientName = "";
	protected String clientModel = "";
	protected String clientSystem = "";
	protected String clientVersion = "";
	protected String clientLanguage = "";
	protected String clientTimeZone = "";
	protected String appVersion = "";
	protected String appBuild = "";
	protected String timeID = "";
	protected String secretCode = "";
	protected String secureSessionId = "";
	protected String imageURL  = "";

	/**
	 * Maps XML element local names to the integer codes that the three parse callbacks switch on.
	 * A name missing from the map yields code 0, which no case handles, so that element and its
	 * text are ignored.
	 */
	protected HashMap<String, Object> tags = new HashMap<>();
	/**
	 * Tells the parser which kind of list the current listItem and some shared child elements
	 * belong to, such as pznlist, toplist or paymentList. It is set when a list or a result type
	 * opens and stays until another one replaces it.
	 */
	protected String itemkind = "";
	/**
	 * The result list most product and error requests return; the endElement cases for errorData,
	 * searchPZNData, searchManufacturerData, getManufacturerPZNData, getPZNData and getBarcodeData
	 * append the current item to it.
	 */
	protected ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	/**
	 * Scratch map for the entry being parsed. Several start cases replace it with a new map, so an
	 * entry already appended to items keeps its own map, but item.clear() also empties the entry
	 * last added.
	 */
	protected HashMap<String, Object> item = new HashMap<>();
	protected String errorCode = "";
	protected String errorText = "";
	protected ArrayList<HashMap<String, Object>> pznList = new ArrayList<>();
	protected HashMap<String, Object> pznListItem = new HashMap<>();
	protected String pzn = "";
	protected String name = "";
	protected ArrayList<HashMap<String, Object>> manufacturerList = new ArrayList<>();
	protected HashMap<String, Object> manufacturerListItem = new HashMap<>();
	protected String manufacturerID = "";
	protected String manufacturerName = "";
	protected String shortDescription = "";
	protected String longDescription = "";
	protected String famID = "";
	protected String blisterStatus = "";
	protected String packageSizeValue = "";
	protected String packageSizeUnit = "";
	protected String normPackageSize = "";
	protected String consultation = "";
	protected String pharmaObl = "";
	protected String prescriptionMedicine = "";
	protected String reImport = "";
	protected String directOrder = "";
	protected String pharmaFormID = "";
	protected String pharmaForm = "";
	protected String exemptFormCoPayment = "";
	protected String medicament = "";
	protected String outOfTrade = "";
	protected String narcotic = "";
	/**
	 * Starts as null, unlike its neighbours. The getPZNData/getBarcodeData start case sets it to
	 * an empty string before any pdf text is appended, which stops the first append from producing
	 * the text null.
	 */
	protected String pdf;
	protected String pdfSize = "";
	protected String infoText = "";
	protected String displayName = "";
	protected String name2 = "";
	protected String name3 = "";
	protected String itemPurchCost = "";
	protected String manuId = "";
	protected ArrayList<HashMap<String, Object>> toplistArray = new ArrayList<>();
	protected HashMap<String, Object> toplistDict = new HashMap<>();
	protected String rank = "";
	protected String packageSizeText = "";
	protected String image50x50 = "";
	protected String image100x100 = "";
	protected String image200x200 = "";
	protected String shopBlocked = "";
	protected String shopBlockedText = "";
	protected String deliveryTime = "";
	protected String taxCode = "";

	protected ArrayList<HashMap<String, Object>> packageSizeList = new ArrayList<>();
	protected HashMap<String, Object> packageSizeItem = new HashMap<>();
	protected String articlePZN = "";
	protected String amount = "";
	protected String unit = "";

	protected String price = "";
	protected String basePrice = "";
	protected String uvp = "";
	/**
	 * Local name of the most recently opened element; characters looks it up in tags to decide
	 * which field receives the text.
	 */
	protected String currentElement = "";

	protected String version = "";
	protected String text = "";
	protected String md5Hash = "";

	protected ArrayList<HashMap<String, Object>> deliveryArray = new ArrayList<>();
	protected HashMap<String, Object> deliveryItemDict = new HashMap<>();
	protected String deliveryMode = "";
	protected String deliveryModeService = "";
	protected String shippingCost = "";
	protected String freeAmount = "";
	protected String DescriptionDE = "";
	protected String DescriptionEN = "";

	protected HashMap<String, Object> paymentItemDict = new HashMap<>();
	protected String paymentTypeid = "";
	protected String timestamp = "";
	protected String serialNumber = "";
	protected String keyword = "";
	protected String paymentName = "";
	protected String paymentPrice = "";
	protected HashMap<String, String> ppDetails = new HashMap<>();
	protected String ppStatus = "";
	protected String ppTransactionID = "";
	protected String ppError = "";
	protected String ppIsError = "";

	protected String ppToken = "";

	protected ArrayList<HashMap<String, Object>> CSProducts = new ArrayList<>();
	protected HashMap<String, Object> CSProductDict = new HashMap<>();
	protected String maintenanceStatus = "";
	protected String mcPlusStatus = "";
	protected String iacStatus = "";
	protected String iacActiveStatus = "";
	protected String cname = "";
	protected String groupID = "";
	protected String shopID = "";
	protected String parentID = "";
	protected String btClientToken = "";
	protected String biocideText = "";
	protected String minAppVersionCheck = "";


	/**
	 * These three start out null. paymentArray must be assigned before a payment reply is parsed,
	 * because the result start case calls clear on it; getPaymentData and getSpecialPaymentData do
	 * that assignment first, getCategoriesData2 and getTopCategoriesData2 create categoriesArray,
	 * and each category element creates category.
	 */
	protected ArrayList<HashMap<String, Object>> paymentArray;
	protected ArrayList<HashMap<String, String>> categoriesArray;
	protected HashMap<String, String> category;


	/**
	 * Fills the device and app fields, installs the secret code and registers every element name
	 * the parser understands. No network call is made here; the session starts empty until
	 * connectToAPI runs.
	 */
	public APIexchange(){

		// Must run before setSecretCode, because setDeviceInfos clears secretCode; in the other
		// order the session id would be hashed without the secret.
		setDeviceInfos();

		// Secret code used to derive the secure session id
		setSecretCode("SECRET_CODE_PLACEHOLDER");

		// The numbers are only switch labels shared by the parse callbacks. image100x100 is put
		// twice, so the later put (41) is the one kept; characters treats 18 and 41 alike.
		tags.put("errorData", 1);
		tags.put("searchPZNData", 2);
		tags.put("pznList", 3);
		tags.put("searchManufacturerData", 4);
		tags.put("manufacturerList", 5);
		tags.put("getManufacturerPZNData", 6);
		tags.put("getPZNData", 7);
		tags.put("timeId", 8);
		tags.put("imageURL", 9);
		tags.put("errorCode", 10);
		tags.put("errorText", 11);
		tags.put("pzn", 12);
		tags.put("name", 13);
		tags.put("manufacturerId", 14);
		tags.put("manufacturerName", 15);
		tags.put("shortDescription", 16);
		tags.put("longDescription", 17);
		tags.put("image100x100", 18);
		tags.put("famId", 19);
		tags.put("blisterStatus", 20);
		tags.put("pdf", 21);
		tags.put("packageSizeValue", 22);
		tags.put("packageSizeUnit", 23);
		tags.put("consultation", 24);
		tags.put("pharmaObl", 25);
		tags.put("prescriptionMedicine", 26);
		tags.put("reImport", 27);
		tags.put("directOrder", 28);
		tags.put("pharmaFormId", 29);
		tags.put("pharmaForm", 30);
		tags.put("exemptFromCoPayment", 31);
		tags.put("medicament", 32);
		tags.put("outOfTrade", 33);
		tags.put("narcotic", 34);
		tags.put("listItem", 35);
		tags.put("packageSizeList", 36);
		tags.put("amount", 37);
		tags.put("unit", 38);
		tags.put("image200x200", 39);
		tags.put("image50x50", 40);
		tags.put("image100x100", 41);
		tags.put("webBlocked", 42);
		tags.put("statusText", 43);
		tags.put("deliveryTime", 44);
		tags.put("taxCode", 45);
		tags.put("connectData", 46);
		tags.put("getBarcodeData", 47);
		tags.put("pdfSize", 50);
		tags.put("infoText", 51);
		tags.put("displayName", 52);
		tags.put("name2", 53);
		tags.put("name3", 54);
		tags.put("result", 55);
		tags.put("item", 56);
		tags.put("id", 57);
		tags.put("prices", 60);
		tags.put("price", 61);
		tags.put("basePrice", 62);
		tags.put("uvp", 63);
		tags.put("toplist", 70);
		tags.put("rank", 71);
		tags.put("packageSizeText", 72);
		tags.put("version", 80);
		tags.put("text", 81);
		tags.put("md5Hash", 82);

		tags.put("type", 101);
		tags.put("cid", 100);

		tags.put("order", 110);

		tags.put("deliveryMode", 111);
		tags.put("deliveryModeService", 112);
		tags.put("shippingCost", 113);
		tags.put("freeAmount", 114);
		tags.put("descriptionDE", 115);
		tags.put("descriptionEN", 116);

		tags.put("itemPurchCost", 117);

		tags.put("timestamp", 118);
		tags.put("serialNumber", 119);
		tags.put("keyword", 120);

		tags.put("ppStatus", 124);
		tags.put("ppError", 125);
		tags.put("ppTransID", 126);

		tags.put("ppToken", 127);
		tags.put("ppisError", 128);
		tags.put("ppPayerID", 129);

		tags.put("maintenanceStatus", 130);
		tags.put("mcPlusStatus", 131);
		tags.put("iacStatus", 132);
		tags.put("iacActiveStatus", 133);
		tags.put("category", 134);
		tags.put("cname", 135);
		tags.put("groupID", 136);
		tags.put("shopID", 137);
		tags.put("parentID", 138);
		tags.put("clientToken", 139);
		tags.put("biocideText", 140);
		tags.put("androidVersion", 141);

	}

	// Escapes user supplied text before it is embedded into the XML request
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so values can go into
		// element text or double-quoted attributes. A null input returns null, and string
		// concatenation then writes the text null into the request.
		return TextUtils.htmlEncode(value);
	}

	/**
	 * Sends getCategories once; if the reply was a session-expired error and the reconnect worked,
	 * it sends it a second time. categoriesArray is read after the last attempt, so the retry's
	 * list is the one returned.
	 */
	public ArrayList<HashMap<String, String>> getCategoriesData() {
		getCategoriesData2();
		if (checkSession() == 1) {
			getCategoriesData2();
		}
		return categoriesArray;
	}

	private ArrayList<HashMap<String, String>> getCategoriesData2() {

		// A fresh list for every attempt; category endElement appends to it, and without this the
		// retry would add onto the first attempt's entries.
		this.categoriesArray = new ArrayList<HashMap<String, String>>();
		String xmlString = "";

		xmlString = "<azdbAPI><command cid=\"1\" type=\"getCategories\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">";
		xmlString = xmlString + "</command></azdbAPI>";

		sendRequest(xmlString);

		return this.categoriesArray;
	}

	/**
	 * Same retry pattern as getCategoriesData, but for the getTopCategories command; both fill the
	 * shared categoriesArray, so results of one call are lost when the other runs.
	 */
	public ArrayList<HashMap<String, String>> getTopCategoriesData() {
		getTopCategoriesData2();
		if (checkSession() == 1) {
			getTopCategoriesData2();
		}
		return categoriesArray;
	}

	private ArrayList<HashMap<String, String>> getTopCategoriesData2() {

		this.categoriesArray = new ArrayList<HashMap<String, String>>();

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getTopCategories\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">";
		xmlString = xmlString + "</command></azdbAPI>";

		sendRequest(xmlString);

		return this.categoriesArray;
	}

	public ArrayList<HashMap<String, Object>> getDeliveryData() {
		getDeliveryData2();
		if (checkSession() == 1) {
			getDeliveryData2();
		}
		return deliveryArray;
	}

	/**
	 * The reply's result element of type getDeliveryMode clears deliveryArray and sets itemkind to
	 * deliveryList, and each listItem close adds one map with deliveryMode, deliveryModeService,
	 * shippingCost, freeAmount, DescriptionDE and DescriptionEN.
	 */
	public ArrayList<HashMap<String, Object>> getDeliveryData2() {

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getDeliveryMode\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">" + "</command></azdbAPI>";

		sendRequest(xmlString);

		return this.deliveryArray;
	}

	/**
	 * Single-article lookup with one session retry. It returns the shared items field, not
	 * getData2's return value, so whatever the last attempt parsed is what comes back.
	 */
	private ArrayList<HashMap<String, Object>> getData(String pzn, int getAll) {
		getData2(pzn, getAll);
		if (checkSession() == 1) {
			getData2(pzn, getAll);
		}
		return items;
	}

	/**
	 * getAll equal to 1 sends a getBarcodeData command with the input as barcodeItem; any other
	 * value sends getPZNData with the input as pzn. The toplist attribute carries countToToplist
	 * as set by the caller.
	 */
	private ArrayList<HashMap<String, Object>> getData2(String pzn, int getAll) {

		items = new ArrayList();

		errorCode = "";
		errorText = "";

		if (DEBUG) {
			Log.e("Suche nach ", "Suche: " + pzn);
		}

		String xmlInput;

		if (getAll != 1) {
			xmlInput = "<azdbAPI><command cid=\"3\" type=\"getPZNData\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">"
					+ "<getPZNData toplist=\"" + this.countToToplist + "\">"
					+ "<pzn>" + escapeXml(pzn) + "</pzn>"
					+ "</getPZNData></command></azdbAPI>";
		} else {
			xmlInput = "<azdbAPI><command cid=\"1\" type=\"getBarcodeData\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">"
					+ "<getBarcodeData toplist=\"" + this.countToToplist + "\">"
					+ "<barcodeItem>" + escapeXml(pzn) + "</barcodeItem>"
					+ "</getBarcodeData></command></azdbAPI>";
		}

		errorCode = "";
		errorText = "";
		// Cleared so that after the reply an empty pzn shows that no article element delivered
		// one.
		this.pzn  = "";

		if (DEBUG) {
			System.out.println("XML: " + xmlInput);
		}

		sendRequest(xmlInput);

		// On a server error, items may hold an errorData map carrying errorCode and errorText.
		if (!this.errorCode.equals("") && this.errorCode.length() > 0) {
			return this.items;
		}
		// The item just cleared is the same map that endElement put into items, so items now holds
		// one empty map; getAllData tests retDict.size() > 0 to skip such entries.
		if (this.pzn.length() <= 0) {
			this.item.clear();
			return this.items;
		}
		return this.items;
	}

	/**
	 * Compares both version strings as decimals, for example appVersion 2.5 against minimum 3.0
	 * gives true. An empty minimum, or either string failing to parse as a double, gives false, so
	 * no update is demanded then.
	 */
	public boolean isAppUpdateNecessary() {


		if(minAppVersionCheck.isEmpty()){
			return false;
		}

		double appv;
		double mav;
		try{
			appv = Double.parseDouble(appVersion);
			mav = Double.parseDouble(minAppVersionCheck);
			if(appv < mav){
				return true;
			}
		}catch(Exception e){
			if(DEBUG){
				System.out.println("appUpdate "+e.getLocalizedMessage());
			}
			return false;
		}
		return false;
	}

	/**
	 * Requests a client token for the given customer, retrying once after a reconnect.
	 * btClientToken is reset by the reply's result element and filled from clientToken text, so an
	 * empty string means none arrived.
	 */
	public String getBTClientToken(String customerID) {
		getBTClientToken2(customerID);
		if (checkSession() == 1) {
			getBTClientToken2(customerID);
		}
		return this.btClientToken;
	}

	public String getBTClientToken2(String customerID) {

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getBTClientToken\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\" customerID=\"" + escapeXml(customerID) + "\">";
		xmlString = xmlString + "</command></azdbAPI>";

		if (DEBUG) {
			System.out.println("Sende Request: " + xmlString);
		}
		sendRequest(xmlString);


		return this.btClientToken;
	}

	public String getBTNonceResult(String pzn, String devData, String nonce, String amount, HashMap<String, String> customersData) {
		getBTNonceResult2(pzn, devData, nonce, amount, customersData);
		if (checkSession() == 1) {
			getBTNonceResult2(pzn, devData, nonce, amount, customersData);
		}
		return this.btClientToken;
	}
	/**
	 * Posts a payment nonce together with address fields and the amount, and returns btClientToken
	 * as filled from the reply. The first parameter, named pzn, is sent as the customerID
	 * attribute.
	 */
	public String getBTNonceResult2(String pzn,String devData, String nonce, String amount, HashMap<String, String> customersData) {

		String correlation_id;
		// Anything of two characters or fewer, such as an empty string or {}, is taken as no
		// device data. Otherwise the JSON's correlation_id is sent, and a parse error or missing
		// key falls back to an empty string.
		if (devData.length() > 2) {
			try {
				JSONObject deviceData = new JSONObject(devData);
				correlation_id = deviceData.getString("correlation_id");
			} catch (Exception e) {
				correlation_id = "";
			}
		} else {
			correlation_id = "";
		}

		StringBuilder xmlString = new StringBuilder("<azdbAPI><command cid=\"1\" type=\"postBTPayment\" sid=\"");
		xmlString.append(this.secureSessionId).append("\" appVersion=\"").append(this.appVersion).append("\" appBuild=\"").append(this.appBuild);
		xmlString.append("\" customerID=\"").append(escapeXml(pzn)).append("\" devData=\"").append(escapeXml(correlation_id)).append("\" nonce=\"").append(escapeXml(nonce));
		// customersData.get returns null for a missing key, and StringBuilder.append then writes
		// the text null into that attribute.
		xmlString.append("\" channel=\"demoshop Shopping Android\" firstName=\"").append(escapeXml(customersData.get("firstName")));
		xmlString.append("\" lastName=\"").append(escapeXml(customersData.get("lastName"))).append("\" streetAdress=\"").append(escapeXml(customersData.get("streetAdress")));
		xmlString.append("\" city=\"").append(escapeXml(customersData.get("city"))).append("\" zipCode=\"").append(escapeXml(customersData.get("zipCode"))).append("\" country=\"").append(escapeXml(customersData.get("country")));
		xmlString.append("\" amount=\"").append(escapeXml(amount)).append("\">");
		String xmlStr = xmlString.toString();

		xmlStr = xmlStr + "</command></azdbAPI>";
		sendRequest(xmlStr);
		return this.btClientToken;
	}

	/**
	 * Like getAllData but with getAll="true" sent and the toplist flag at 0. It returns null when
	 * nothing came back, the raw items on a server error, and otherwise a list whose index 0 is an
	 * empty placeholder, followed by the first article and one entry per further package-size
	 * article.
	 */
	public ArrayList<HashMap<String, Object>> getBlockedData(String pzn, int getAll) {

		this.items = new ArrayList();

		this.errorText = "";
		this.errorCode = "";
		// The first lookup and every follow-up lookup send toplist 0; the field is set back to 1
		// before returning.
		this.countToToplist = 0;

		ArrayList<HashMap<String, Object>> result = getBlockedDataInt(pzn, getAll);

		if ((this.errorCode != null) && (this.errorCode.length() > 0)) {
			return result;
		}

		// result is the shared items list, so this covers a reply that produced no entries at all.
		if (result.size() < 1) {
			return null;
		}

		// A shallow copy, so a later item.clear() in getBlockedData2 cannot empty the entry kept
		// here.
		HashMap<String, Object> firstItem = ( HashMap < String, Object > ) ( (HashMap)result.get(0) ).clone();

		ArrayList<HashMap<String, Object>> tmpResult = new ArrayList();
		// Placeholder at index 0; the duplicate check below starts at index 1 to skip it.
		tmpResult.add(new HashMap());

		if ((firstItem != null) && (firstItem.size() > 0)) {
			tmpResult.add(firstItem);
		}

		// A snapshot is taken because each follow-up request reassigns packageSizeList when its
		// getPZNData element opens. For example, an article A listing package sizes A, B and B
		// yields placeholder, A, B: A is already present and the second B is found at index 2.
		ArrayList<HashMap<String, Object>> newArticles = (ArrayList)this.packageSizeList.clone();
		for (int i = 0; i < newArticles.size(); i++)
		{
			String myPzn = ( String ) ((HashMap)    newArticles.get(i)).get("articlePZN");

			boolean alreadyInList = false;
			for (int k = 1; k < tmpResult.size(); k++)
			{
				String tmpPzn;
				// Entries without a pzn count as an empty string, so they never match a real
				// article number.
				if (((HashMap)tmpResult.get(k)).get("pzn") == null) {
					tmpPzn = "";
				} else {
					tmpPzn = ( String ) ((HashMap)tmpResult.get(k)).get("pzn");
				}
				if (tmpPzn.equals(myPzn)) {
					alreadyInList = true;
					break;
				}
			}

			if (!alreadyInList)
			{
				this.countToToplist = 0;
				this.items = new ArrayList();
				// Passing 0 forces a getPZNData lookup by article number, even when the first
				// search was by barcode.
				ArrayList<HashMap<String,Object>> tmpArray = getBlockedDataInt(myPzn, 0);
				if (tmpArray.size() > 0)
				{
					HashMap<String,Object> retDict = (HashMap<String,Object>)tmpArray.get(0);
					if (retDict.size() > 0)
					{
						if (DEBUG) {
							System.out.println("Added::: " + retDict.get("pzn"));
						}
						tmpResult.add((HashMap)retDict.clone());
					}
				}
			}
		}
		this.countToToplist = 1;
		return tmpResult;
	}

	/**
	 * Differs from getData2 only in the extra getAll="true" attribute on the inner element. The
	 * return paths are all the same list; an empty pzn after the reply also clears the item that
	 * the reply added to items.
	 */
	public ArrayList<HashMap<String, Object>> getBlockedData2(String pzn, int getAll) {

		items = new ArrayList();

		errorCode = "";
		errorText = "";

		if (DEBUG) {
			Log.e("Suche nach ", "Suche: " + pzn);
		}

		String xmlString = "";

        if (getAll != 1) {
			xmlString = "<azdbAPI><command cid=\"3\" type=\"getPZNData\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">"
					+ "<getPZNData toplist=\"" + this.countToToplist + "\" getAll=\"true\">"
					+ "<pzn>" + escapeXml(pzn) + "</pzn>"
					+ "</getPZNData></command></azdbAPI>";
        } else {
			xmlString = "<azdbAPI><command cid=\"1\" type=\"getBarcodeData\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">"
					+ "<getBarcodeData toplist=\"" + this.countToToplist + "\" getAll=\"true\">"
					+ "<barcodeItem>" + escapeXml(pzn) + "</barcodeItem>"
					+ "</getBarcodeData></command></azdbAPI>";
        }

		this.errorCode = "";
		this.errorText = "";

		this.pzn = "";

		if (DEBUG) {
			System.out.println("XML: " + xmlString);
		}
		sendRequest(xmlString);

		if (DEBUG) {
			System.out.println("XML: " + xmlString);
		}

		if(!this.errorCode.equals("") && this.errorCode.length() > 0){
			return this.items;
		}else if(this.pzn.length() <= 0){
			this.item.clear();
			return this.items;
		}else{
			return this.items;
		}
	}

	/**
	 * Runs getBlockedData2, then retries once if checkSession reports a successful reconnect after
	 * an expired session.
	 */
	public ArrayList<HashMap<String, Object>> getBlockedDataInt(String pzn, int getAll) {
		getBlockedData2(pzn, getAll);

		int connResult = checkSession();
		if (connResult == 1) {
			getBlockedData2(pzn, getAll);
		}
		return this.items;
	}

	/**
	 * Fetches products for the given article number with one session retry; CSProducts is cleared
	 * when the reply's getCSProducts result element opens and gets one map per listItem.
	 */
	public ArrayList<HashMap<String, Object>> getCSProducts(String addPZN) {
		getCSProducts2(addPZN);
		if (checkSession() == 1) {
			getCSProducts2(addPZN);
		}
		return this.CSProducts;
	}

	public ArrayList<HashMap<String, Object>> getCSProducts2(String addPZN) {

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getCSProducts\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\" " + "PZN=\"" + escapeXml(addPZN) + "\">";
		xmlString = xmlString + "</command></azdbAPI>";

		sendRequest(xmlString);
		return this.CSProducts;
	}

	/**
	 * The first map created here is replaced by getOrderInfos2's result; the retry's map replaces
	 * it again when a reconnect happened.
	 */
	public HashMap<String, Object> getOrderInfos() {

		HashMap<String, Object> retVal = new HashMap();
		retVal = getOrderInfos2();
		if (checkSession() == 1) {
			retVal = getOrderInfos2();
		}
		return retVal;
	}

	/**
	 * Clears the error fields first, so after sendRequest any non-empty value comes from this
	 * reply. The returned map holds errorCode and errorText only when they are non-empty, and an
	 * empty map means the reply carried neither.
	 */
	public HashMap<String, Object> getOrderInfos2() {

		errorCode = "";
		errorText = "";

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getOrderInfos\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">" + "</command></azdbAPI>";

		sendRequest(xmlString);

		HashMap<String, Object> retDict = new HashMap();

		if (errorCode.length() > 0) {
			retDict.put("errorCode", errorCode);
		}
		if (errorText.length() > 0) {
			retDict.put("errorText", errorText);
		}
		return retDict;
	}

	/**
	 * Creates paymentArray before the request because the reply's result start case clears it and
	 * listItem closes append to it; on retry the same list is cleared again.
	 */
	public ArrayList<HashMap<String, Object>> getPaymentData() {
		this.paymentArray = new ArrayList();
		getPaymentData2();
		if (checkSession() == 1) {
			getPaymentData2();
		}
		return paymentArray;
	}

	public ArrayList<HashMap<String, Object>> getPaymentData2() {
		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getAllPaymentTypes\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">";
		xmlString = xmlString + "</command></azdbAPI>";

		sendRequest(xmlString);
		return this.paymentArray;
	}

	public ArrayList<HashMap<String, Object>> getSpecialPaymentData() {
		this.paymentArray = new ArrayList();
		getSpecialPaymentData2();
		if (checkSession() == 1) {
			getSpecialPaymentData2();
		}
		return paymentArray;
	}

	public ArrayList<HashMap<String, Object>> getSpecialPaymentData2() {
		// Same as getPaymentData2 except for the command type and the platform attribute ANDROID.
		String xmlString = "<azdbAPI><command cid=\"1\" type=\"getAllSpecialPaymentTypes\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\" platform=\"ANDROID\">";
		xmlString = xmlString + "</command></azdbAPI>";

		sendRequest(xmlString);
		return this.paymentArray;
	}



	/**
	 * Fetches one of the text pages with a session retry and returns the shared item map, which
	 * holds text, md5Hash and version once a matching result element has closed.
	 */
	public HashMap<String, Object> getText(String type, String md5) {
		getText2(type, md5);
		if (checkSession() == 1) {
			getText2(type, md5);
		}
		return this.item;
	}

	public HashMap<String, Object> getText2(String type, String md5) {

		// Returns null before any request is sent; getText still runs checkSession afterwards and
		// then returns the item as the previous request left it.
		if (type == null) {
			return null;
		}
		// Short keys are translated to command types, for example terms becomes getTerms and
		// shipment becomes getDelivery. Any other string is sent as the command type unchanged.
		if (type.equals("terms")) {
			type = "getTerms";
		} else if (type.equals("imprint")) {
			type = "getImprint";
		} else if (type.equals("disclaimer")) {
			type = "getDisclaimer";
		} else if (type.equals("shipment")) {
			type = "getDelivery";
		} else if (type.equals("help")) {
			type = "getHelp";
		} else if (type.equals("healthdata")) {
			type = "getHealthdataText";
		} else if (type.equals("emailcommunication")) {
			type = "getEmailCommunicationText";
		} else if (type.equals("dataprotection")) {
			type = "getDataprotectionText";
		}

		// The hash is sent as an attribute of the text element, so null becomes an empty attribute
		// value.
		if (md5 == null) {
			md5 = "";
		}

		// Cleared before the request, so a failed reply leaves an empty map instead of the
		// previous page's text.
		this.item.clear();

		String xmlString = "<azdbAPI><command cid=\"1\" type=\"" + type + "\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">"
				+ "<text md5Hash=\"" + escapeXml(md5) + "\"></text>"
				+ "</command></azdbAPI>";

		sendRequest(xmlString);

		return this.item;
	}




	/**
	 * Returns 1 only when the last reply carried error code 2 with the exact text Session expired
	 * #06 and a fresh connect succeeded; the error fields are cleared so the caller's retry starts
	 * clean. Every other case, including an error with different text, returns 0 and keeps the
	 * error.
	 */
	public int checkSession() {

		if (this.errorCode.length() <= 0) {
			return 0;
		}
		if ((this.errorCode.equals("2")) && (this.errorText.equals("Session expired #06")) && connectToAPI()) {
			this.errorCode = "";
			this.errorText = "";
			return 1;
		}
		return 0;
	}

	/**
	 * Sends the connect command with the device and app details and no sid. While the reply is
	 * parsed, the timeId text is hashed into secureSessionId as a side effect. It succeeds only
	 * when a timeId arrived and the maintenance flag is not 1; on failure lastError holds a
	 * message.
	 */
	public boolean connectToAPI()
	{
		String xmlString = "";
		String tmpXmlString = "<azdbAPI><command cid=\"1\" type=\"connect\"><connectData>"
				+ "<clientName>"		+ this.clientName		+ "</clientName>"
				+ "<clientModel>"		+ this.clientModel		+ "</clientModel>"
				+ "<clientSystem>"		+ this.clientSystem		+ "</clientSystem>"
				+ "<clientLanguage>"	+ this.clientLanguage	+ "</clientLanguage>"
				+ "<clientVersion>"		+ this.clientVersion	+ "</clientVersion>"
				+ "<clientTimeZone>"	+ this.clientTimeZone	+ "</clientTimeZone>"
				+ "<appVersion>"		+ this.appVersion		+ "</appVersion>"
				+ "<appBuild>"			+ this.appBuild			+ "</appBuild>"
				+ "</connectData>";

		tmpXmlString = tmpXmlString + "</command></azdbAPI>";
		xmlString = tmpXmlString;

		// Cleared so the checks below reflect only this reply; a stale timeId or maintenance flag
		// would otherwise decide the outcome.
		this.timeID = "";
		maintenanceStatus = "";
		mcPlusStatus = "";
		imageURL = "";
		iacActiveStatus = "";

		sendRequest(xmlString);

		if (this.timeID.length() <= 0) {
			this.lastError = "No Connect to Server";
			return false;
		}

		if (isMaintenance()) {
			this.lastError = "Application Server is under Maintenance. Please try again later. App will be closed.";
			return false;
		}

		return true;
	}

	/**
	 * Message from the most recent failed connectToAPI; a later successful connect leaves it
	 * unchanged.
	 */
	String lastError = "";

	public String getLastError() {
		return this.lastError;
	}

	/**
	 * Full article lookup by number, including the other package sizes; see getAllData.
	 */
	public ArrayList<HashMap<String, Object>> getAllPZNData(String pzn) {
		return getAllData(pzn,0);
	}

	/**
	 * Sent as the toplist attribute of getPZNData and getBarcodeData commands. getAllData sets it
	 * to 1 for the first lookup and 0 for follow-up lookups, and getBlockedData uses 0 for all of
	 * them; both set it back to 1 at the end.
	 */
	int countToToplist;
	int log = 1;

	/**
	 * Looks up one article, then fetches each package-size article listed in its reply that is not
	 * yet in the result. It returns null when nothing was found, items when the error code is set,
	 * and otherwise a list whose index 0 is an empty placeholder and index 1 is the first article,
	 * followed by further articles in packageSizeList order.
	 */
	public ArrayList<HashMap<String, Object>> getAllData(String pzn, int getAll) {

		if (DEBUG) {
			System.out.println("getAllPZNData " + pzn);
		}

		this.items = new ArrayList();
		this.countToToplist = 1;
		ArrayList<HashMap<String, Object>> result = getData(pzn, getAll);
		if (DEBUG) {
			System.out.println("Nach 1. getData .....................");
		}

		// Either test passes exactly when errorCode is empty, so an empty code is what leads to
		// the merge below.
		if (( this.errorCode.equals("") ) || ( this.errorCode.length() <= 0 ) ) {

			if (result.size() < 1) {
				return null;
			}

			// Copied so that item.clear() in a later getData2 call cannot empty the stored entry.
			HashMap<String, Object> firstItem = (HashMap <String, Object> ) result.get(0).clone();

			ArrayList<HashMap<String, Object>> tmpResult = new ArrayList();
			tmpResult.add(new HashMap());
			tmpResult.add(firstItem);
			String tmpPzn;

			// Snapshot, because each nested getData reassigns packageSizeList when its reply's
			// article element opens.
			ArrayList<HashMap<String, Object>> newArticles = (ArrayList)this.packageSizeList.clone();
			for (int i = 0; i <newArticles.size(); i++)
			{
				String myPzn = (String)((HashMap)newArticles.get(i)).get("articlePZN");

				boolean alreadyInList = false;
				for (int k = 1; k < tmpResult.size(); k++)
				{
					if (((HashMap)tmpResult.get(k)).get("pzn") == null) {
						tmpPzn = "";
					} else {
						tmpPzn = ( String ) ((HashMap)tmpResult.get(k)).get("pzn");
					}
					if (DEBUG) {
						System.out.println("Size: ................ " + tmpResult.size() + " myPzn: " + myPzn + " tmpPzn: " + tmpPzn + " K " + k);
					}
					if (tmpPzn.equals(myPzn)) {
						alreadyInList = true;
						break;
					}
				}

				// Each nested lookup starts a new items list with toplist 0, and only a non-empty
				// first entry is added, which skips the map that getData2 cleared for a reply
				// without a pzn.
				if (!alreadyInList)
				{
					this.countToToplist = 0;
					this.items = new ArrayList();
					ArrayList<HashMap<String, Object>> tmpArray = getData(myPzn, 0);
					if (tmpArray.size() > 0)
					{
						HashMap<String, Object> retDict = (HashMap <String,Object>)tmpArray.get(0);
						if (retDict.size() > 0)
						{
							if (DEBUG) {
								System.out.println("Added::: " + retDict.get("pzn"));
							}
							tmpResult.add((HashMap<String,Object>)retDict.clone());
						}
					}
				}
			}
			this.countToToplist = 1;
			return tmpResult;
		}
		return this.items;
	}

	/**
	 * A single lookup without the package-size merge; the toplist attribute uses whatever
	 * countToToplist currently holds.
	 */
	public ArrayList<HashMap<String, Object>> getPZNData(String pzn) {
		this.items = new ArrayList();
		return getData(pzn, 0);
	}

	/**
	 * Null is stored as an empty string, so the hash in setSecureSessionId always has a string to
	 * concatenate.
	 */
	public void setSecretCode(String secretCode) {
		if (secretCode != null) {
			this.secretCode = secretCode;
		}else{
			this.secretCode = "";
		}
	}

	public String getSecretCode() {
		if (this.secretCode == null) {
			this.secretCode = "";
		}
		return this.secretCode;
	}

	/**
	 * Text search with one session retry; the reply's searchPZNData element gets one map per
	 * listItem with pzn, name, images, price, price2 (the uvp value) and deliveryTime.
	 */
	public ArrayList<HashMap<String, Object>> searchAllPZNData(String searchText) {
		searchAllPZNData2(searchText);
		if (checkSession() == 1) {
			searchAllPZNData2(searchText);
		}
		return this.pznList;
	}

	public ArrayList<HashMap<String, Object>> searchAllPZNData2(String searchText) {

		String xmlString = "<azdbAPI><command cid=\"3\" type=\"searchPZN\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">" + "<searchPZNData getAll=\"true\">";
		xmlString = xmlString + "<inputString>" + escapeXml(searchText) + "</inputString></searchPZNData></command></azdbAPI>";

		// When searchPZNData opens, the reply replaces pznList with a new list; the return below
		// reads the field after parsing and so gets that new list.
		this.pznList.clear();

		sendRequest(xmlString);


		return this.pznList;
	}



	/**
	 * Copies the client and app descriptions from AppInfo. These are sent with connectToAPI, and
	 * appVersion and appBuild go into every command.
	 */
	private void setDeviceInfos() {

		AppInfo appInfo = new AppInfo();
		this.clientName = appInfo.getClientName();
		this.clientModel = appInfo.getClientModel();
		this.clientSystem = appInfo.getClientSystem();
		this.clientVersion = appInfo.getClientVersion();
		this.clientLanguage = appInfo.getClientLanguage();
		this.clientTimeZone = appInfo.getClientTimeZone();
		this.appVersion = appInfo.getAppVersion();
		this.appBuild = appInfo.getAppBuild();

		if (DEBUG) {
			System.out.println(this.clientName);
		}
		if (DEBUG) {
			System.out.println(this.clientModel);
		}
		if (DEBUG) {
			System.out.println(this.clientSystem);
		}
		if (DEBUG) {
			System.out.println(this.clientVersion);
		}
		if (DEBUG) {
			System.out.println(this.clientLanguage);
		}
		if (DEBUG) {
			System.out.println(this.clientTimeZone);
		}
		if (DEBUG) {
			System.out.println(this.appVersion);
		}

		// Leaves the instance with no session; a connect must run and its timeId must be parsed
		// before commands carry a usable sid.
		this.timeID = "";
		this.secretCode = "";

		this.secureSessionId = "";
	}

	/**
	 * Only the exact text 1 counts; the field is cleared by connectToAPI and filled from
	 * maintenanceStatus text.
	 */
	public boolean isMaintenance() {
		return (maintenanceStatus != null) && (maintenanceStatus.equals("1"));
	}

	/**
	 * Set from the imageURL element, which connectToAPI clears before each connect.
	 */
	public String getImageUrl() {
		return this.imageURL;
	}

	/**
	 * True only for the exact text 1 from the iacActiveStatus element; connectToAPI clears it
	 * before each connect.
	 */
	public boolean isIACActive() {
		return (iacActiveStatus != null) && (iacActiveStatus.equals("1"));
	}

	/**
	 * Products for a category within the from–to range, with one session retry. The jsonH text is
	 * placed as the content of categoryData exactly as given, and results arrive through the
	 * pznList listItems.
	 */
	public ArrayList<HashMap<String, Object>> getProductsInCategory(String jsonH, int from, int to) {
		this.pznList = new ArrayList();
		getProductsInCategory2(jsonH, from, to);
		if (checkSession() == 1) {
			getProductsInCategory2(jsonH, from, to);
		}
		return this.pznList;
	}

	public ArrayList<HashMap<String, Object>> getProductsInCategory2(String jsonH, int from, int to) {

		String xmlStr = "<azdbAPI><command cid=\"3\" type=\"getProductsForCategory\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\" from=\"" + from + "\" to=\"" + to + "\">" + "<categoryData>" + jsonH + "</categoryData>" + "</command></azdbAPI>";

		this.pznList.clear();

		sendRequest(xmlStr);
		return this.pznList;
	}

	public ArrayList<HashMap<String, Object>> getToparticles(Date fromDate, Date toDate, int amount) {
		getToparticles2(fromDate, toDate, amount);
		if (checkSession() == 1) {
			getToparticles2(fromDate, toDate, amount);
		}
		return toplistArray;
	}

	/**
	 * Builds a getToparticles command for the date range and amount. The toplist element in the
	 * reply starts a new toplistArray and sets itemkind to toplist, and each listItem close adds
	 * rank, pzn, name, three image sizes, packageSizeText, price, price2 (uvp) and price3
	 * (basePrice).
	 */
	public ArrayList<HashMap<String, Object>> getToparticles2(Date fromDate, Date toDate, int amount) {
		this.toplistArray = new ArrayList();

		// A fixed pattern with a four-digit year and two-digit month and day; the German locale
		// keeps the digits Western regardless of the device locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
		String fromDateStr = formatter.format(fromDate);
		String toDateStr = formatter.format(toDate);

		String xmlStr = "<azdbAPI><command cid=\"1\" type=\"getToparticles\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">";

		xmlStr = xmlStr + "<toplist type=\"apiCall\" fromDate=\"" + fromDateStr + "\" toDate=\"" + toDateStr + "\">";
		xmlStr = xmlStr + "<amount>" + amount + "</amount>";
		xmlStr = xmlStr + "</toplist>";
		xmlStr = xmlStr + "</command></azdbAPI>";

		sendRequest(xmlStr);
		return toplistArray;
	}

	public ArrayList<HashMap<String, Object>> getToplist(Date fromDate, Date toDate, int amount) {
		getToplist2(fromDate, toDate, amount);
		if (checkSession() == 1) {
			getToplist2(fromDate, toDate, amount);
		}
		return toplistArray;
	}

	/**
	 * Identical to getToparticles2 apart from the getToplist command type; both fill the shared
	 * toplistArray.
	 */
	public ArrayList<HashMap<String, Object>> getToplist2(Date fromDate, Date toDate, int amount) {
		this.toplistArray = new ArrayList();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
		String fromDateStr = formatter.format(fromDate);
		String toDateStr = formatter.format(toDate);

		String xmlStr = "<azdbAPI><command cid=\"1\" type=\"getToplist\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\">";

		xmlStr = xmlStr + "<toplist type=\"apiCall\" fromDate=\"" + fromDateStr + "\" toDate=\"" + toDateStr + "\">" + "<amount>" + amount + "</amount>" + "</toplist>" + "</command></azdbAPI>";

		sendRequest(xmlStr);
		return toplistArray;
	}

	public String getTimeID() {
		return this.timeID;
	}

	/**
	 * iacStatus is cleared before the first attempt only, and its text from the reply is what gets
	 * returned.
	 */
	public String getInteractionCheckData(String[] pznList) {
		this.iacStatus = "";
		getInteractionCheckData2(pznList);
		if (checkSession() == 1) {
			getInteractionCheckData2(pznList);
		}
		return this.iacStatus;
	}

	public String getInteractionCheckData2(String[] pznList) {

		String pzns = "<azdbAPI><command cid=\"1\" type=\"getInteractionsForProducts\" sid=\"" + this.secureSessionId + "\" appVersion=\"" + this.appVersion + "\" appBuild=\"" + this.appBuild + "\" " + "PZNList=\"";
		// Joins the escaped article numbers with commas and no trailing comma, for example
		// {"1","2","3"} gives 1,2,3; an empty array sends an empty PZNList attribute.
		for (int i = 0; i < pznList.length; i++) {
			if (i < pznList.length - 1) {
				pzns = pzns + escapeXml(pznList[i]) + ",";
			} else {
				pzns = pzns + escapeXml(pznList[i]);
			}
		}
		pzns = pzns + "\">" + "</command></azdbAPI>";

		sendRequest(pzns);
		return this.iacStatus;
	}

	/**
	 * Reads the whole reply into one string, keeping line breaks as \n, and parses it with this
	 * object as handler. It returns 0 on success and 2 on any read or parse exception; fields
	 * filled before a parse error keep their values.
	 */
	public int parsXMLData(InputStream data) {
		if (DEBUG) {
			System.out.println("Parsing......");
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(data));

			StringBuilder result = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
			if (DEBUG) {
				System.out.println("Input...... " + result.toString());
			}
			Xml.parse(result.toString(), this);
			return 0;
		} catch (Exception e) {
			if (DEBUG) {
				System.out.println("Parsing......error " + e);
			}
		}
		return 2;
	}

	/**
	 * Blocks until the single permit is free; each successful call must be matched by one
	 * releaseReadLock, or later callers wait forever.
	 */
	public void getReadLock() throws InterruptedException {
		this.readLock.acquire();
	}

	public void releaseReadLock() {
		this.readLock.release();
	}

	/**
	 * The session id is the MD5 hex of timeId followed by the secret code. characters calls this
	 * after each chunk of timeId text, so when the text arrives in pieces the last call, made with
	 * the complete value, is the one that counts.
	 */
	public void setSecureSessionId(String timeID) {
		this.secureSessionId = md5(timeID + getSecretCode());
		if (DEBUG) {
			System.out.println("SET SESSID: " + this.secureSessionId);
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns lowercase hex, or an
	 * empty string if MD5 is unavailable.
	 */
	public String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] md5bytes = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<md5bytes.length; i++) {

				// Bytes 0 to 15 get a leading 0; negative bytes, masked to 128–255, already give
				// two digits, so the result is always 32 hex characters.
				if(md5bytes[i] <= 0xF && md5bytes[i] >= 0x0){
					hexString.append("0");
				}


				hexString.append(Integer.toHexString(0xFF & md5bytes[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

	/**
	 * Posts one command and parses the reply into the fields. It returns 0 on success and 2 on any
	 * failure, but no caller in this class looks at the value; they inspect errorCode, timeID and
	 * the result collections instead.
	 */
	private int sendRequest(String submitString) {
		HttpsURLConnection conn = null;
		InputStream is = null;

		int result = 0;

		try {
			// The endpoint comes from the system property apotheke.exchangeApiUrl when set,
			// otherwise from the built-in default. The cast requires an https URL, and any other
			// scheme fails here and ends in the catch.
			conn = (HttpsURLConnection) new URL(System.getProperty("apotheke.exchangeApiUrl", "https://www.api-host.example/api.php")).openConnection();
			// Allows 135 seconds to read and 137 seconds to connect.
			conn.setReadTimeout(135000);
			conn.setConnectTimeout(137000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			if (DEBUG) {
				System.out.println("sent xml: " + submitString);
			}
			// The XML is form-encoded as the single field request, so the server receives
			// request=… with the XML percent-escaped.
			String str = new Uri.Builder().appendQueryParameter("request", submitString).build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(str);

			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			// The status is only logged; for error statuses, getInputStream throws and the catch
			// below returns 2 without parsing anything.
			int connAnsw = conn.getResponseCode();
			if (DEBUG) {
				System.out.println("Status Post: " + connAnsw);
			}
			is = conn.getInputStream();

			result = parsXMLData(is);
			return result;
		} catch (Exception e) {
			System.out.println("Exception e " + e.getLocalizedMessage());
			result = 2;
		} finally {
			// Runs on success and on failure, closing the reply stream and dropping the
			// connection; close errors are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception localException1) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception localException4) {
				}
			}
		}
		return result;
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	/**
	 * Resets the scratch fields for the element being opened, so text from an earlier entry cannot
	 * leak into the next, and prepares the target collection. Which fields are reset depends on
	 * the element code and, for listItem, on itemkind.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {

		this.currentElement = localName;
		int element = 0;
		// An unregistered element still becomes currentElement, so its text is later looked up and
		// ignored as code 0.
		if (this.tags.get(localName) == null) {
			element = 0;
		} else {
			element = ((Integer)this.tags.get(localName)).intValue();
		}

		switch (element) {
			// A result element carries the reply's type attribute, and a missing type is treated
			// as empty. Depending on the type it clears the matching collection or fields and sets
			// itemkind, so a list reply starts empty even if the same list was filled before.
			case 55:
				this.type = (attrs.getValue("type") == null ? "" : attrs.getValue("type"));
				this.cid = attrs.getValue("cid");
				if ((this.type.equals("getAllManufacturer")) || (this.type.equals("searchManufacturerData"))) {
					this.manufacturerList.clear();
					if (DEBUG) {
						System.out.println("Manufacturerlist cleared...");
					}
				}
				if ((this.type.equals("getImprint")) || (this.type.equals("getHealthdataText")) || (this.type.equals("getEmailCommunicationText")) || (this.type.equals("getDataprotectionText")) || (this.type.equals("getTerms")) || (this.type.equals("getDisclaimer")) || (this.type.equals("getDelivery")) || (this.type.equals("getHelp"))) {
					this.item.clear();
					this.version = "";
					this.text = "";
					this.md5Hash = "";
				}
				if (this.type.equals("getDeliveryMode")) {
					this.itemkind = "deliveryList";
					this.deliveryArray.clear();
				}
				if ((this.type.equals("getAllPaymentTypes")) || (this.type.equals("getAllSpecialPaymentTypes"))) {
					this.itemkind = "paymentList";
					this.paymentArray.clear();
				}
				if (this.type.equals("getCSProducts")) {
					this.itemkind = "CSProductList";
					this.CSProducts.clear();
				}
				if (this.type.equals("getPayPalTransactionID")) {
					this.ppDetails.clear();
					this.ppStatus = "";
					this.ppTransactionID = "";
					this.ppError = "";
					this.ppIsError = "";
				}
				if ((this.type.equals("getBTClientToken")) || (this.type.equals("postBTPayment"))) {
					this.btClientToken = "";
				}
				break;
			// Starts a manufacturer entry; endElement stores manuId and name in it and appends it
			// to manufacturerList.
			case 56:
				this.item = new HashMap();
				this.manuId = "";
				this.name = "";
				break;
			// One listItem opens; the fields reset here are the ones endElement copies for the
			// same itemkind. An itemkind not listed here resets nothing.
			case 35:
				if (this.itemkind.equals("pznlist")) {
					this.pznListItem = new HashMap();
					this.pzn = "";
					this.name = "";
					this.image50x50 = "";
					this.image100x100 = "";
					this.name2 = "";
					this.name3 = "";
					this.price = "";
					this.deliveryTime = "";
					this.uvp = "";
				} else if (this.itemkind.equals("manufacturerlist")) {
					this.manufacturerListItem = new HashMap();
					this.manufacturerID = "";
					this.manufacturerName = "";
				} else if (this.itemkind.equals("packageSizeList")) {
					this.packageSizeItem = new HashMap();
					this.articlePZN = "";
					this.amount = "";
					this.unit = "";
				} else if (this.itemkind.equals("toplist")) {
					this.toplistDict = new HashMap();
					this.rank = "";
					this.pzn = "";
					this.name = "";
					this.image50x50 = "";
					this.image100x100 = "";
					this.image200x200 = "";
					this.packageSizeText = "";
					this.price = "";
					this.uvp = "";
					this.basePrice = "";
				} else if (this.itemkind.equals("deliveryList")) {
					this.deliveryItemDict = new HashMap();
					this.deliveryMode = "";
					this.deliveryModeService = "";
					this.shippingCost = "";
					this.freeAmount = "";
					this.DescriptionDE = "";
					this.DescriptionEN = "";
				} else if (this.itemkind.equals("paymentList")) {
					this.paymentItemDict = new HashMap();
					this.paymentTypeid = "";
					this.timestamp = "";
					this.serialNumber = "";
					this.keyword = "";
					this.paymentName = "";
					this.paymentPrice = "";
				} else if (this.itemkind.equals("CSProductList")) {
					this.CSProductDict = new HashMap();
					this.pzn = "";
					this.name = "";
					this.image100x100 = "";
					this.image200x200 = "";
					this.name2 = "";
					this.name3 = "";

				}
				break;
			// Price fields are cleared at their own tags as well as at listItem, so a price of the
			// current element never carries an earlier value.
			case 62:
				this.basePrice = "";
				break;
			case 63:
				this.uvp = "";
				break;
			case 61:
				this.price = "";
				break;
			// A toplist opens a new array, so each toplist reply starts from zero entries.
			case 70:
				this.toplistArray = new ArrayList();
				this.itemkind = "toplist";
				break;
			case 80:
				this.version = "";
				break;
			case 81:
				this.text = "";
				break;
			case 82:
				this.md5Hash = "";
				break;
			// From here on, pzn text goes into articlePZN and listItem closes add to
			// packageSizeList.
			case 36:
				this.itemkind = "packageSizeList";
				break;
			case 10:
				errorCode = "";
				break;
			// An order element puts its errcode attribute into errorCode; a missing attribute
			// gives null from getValue. Its text content is appended to errorText.
			case 110:
				try {
					errorCode = attrs.getValue("errcode");
					errorText = "";
				} catch (Exception localException) {
				}
				break;
			case 6:
				this.item = new HashMap();
				this.pznList = new ArrayList();
				this.manufacturerID = "";
				this.manufacturerName = "";
				break;
			// Both single-article replies reset every article field, the error fields and
			// itemkind, and start a new packageSizeList, so fields the reply leaves out end up
			// empty.
			case 7:
			case 47:
				this.item = new HashMap();
				this.pzn = "";
				this.name = "";
				this.shortDescription = "";
				this.longDescription = "";
				this.image50x50 = "";
				this.image100x100 = "";
				this.image200x200 = "";
				this.famID = "";
				this.pdf = "";
				this.packageSizeValue = "";
				this.packageSizeUnit = "";
				this.normPackageSize = "";
				this.blisterStatus = "";
				this.consultation = "";
				this.pharmaObl = "";
				this.prescriptionMedicine = "";
				this.reImport = "";
				this.directOrder = "";
				this.pharmaFormID = "";
				this.pharmaForm = "";
				this.exemptFormCoPayment = "";
				this.medicament = "";
				this.outOfTrade = "";
				this.narcotic = "";
				this.manufacturerID = "";
				this.manufacturerName = "";
				this.packageSizeList = new ArrayList();
				this.pdfSize = "";
				this.infoText = "";
				this.displayName = "";
				this.name2 = "";
				this.name3 = "";
				this.errorCode = "";
				this.errorText = "";
				this.shopBlocked = "";
				this.shopBlockedText = "";
				this.deliveryTime = "";
				this.taxCode = "";
				this.itemkind = "";
				this.itemPurchCost = "";
				this.biocideText = "";
				break;
			// The manufacturer list elements set the list kind and start a new item and
			// manufacturerList.
			case 5:
				this.itemkind = "manufacturerlist";
				break;
			case 4:
				this.item = new HashMap();
				this.manufacturerList = new ArrayList();
				break;
			case 3:
				this.itemkind = "pznlist";
				break;
			// A search reply starts a new item and pznList; the searchPZNData close adds pznList
			// to the item and the item to items.
			case 2:
				this.item = new HashMap();
				this.pznList = new ArrayList();
				break;
			// An errorData block starts a clean item and clears the error fields; the closing tag
			// stores the error code and text in it.
			case 1:
				this.item = new HashMap();
				this.errorCode = "";
				this.errorText = "";
				this.itemkind = "";
				break;
			// A fresh map per category, so each entry appended to categoriesArray stays separate.
			case 134:
				this.category = new HashMap();

				cname = "";
				groupID = "";
				shopID = "";
				parentID = "";
				break;
			// Cleared so the minimum-version text of this reply replaces any earlier one.
			case 141:
				minAppVersionCheck = "";
				break;
		}
	}

	/**
	 * Turns the accumulated fields into maps and appends them to the list for the closing element.
	 * The keys used here are the names callers read, for example price2 for uvp and price3 for
	 * basePrice.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		int element = 0;
		if (this.tags.get(localName) == null) {
			element = 0;
		} else {
			element = ((Integer)this.tags.get(localName)).intValue();
		}
		switch (element) {
			case 35:
				if (this.itemkind.equals("pznlist")) {
					// Seven-character article numbers get a leading zero, for example 1234567
					// becomes 01234567; other lengths are kept unchanged.
					if (this.pzn.length() == 7) {
						this.pzn = ("0" + this.pzn);
					}
					this.pznListItem.put("pzn", this.pzn);
					this.pznListItem.put("name", this.name);
					this.pznListItem.put("image50x50", this.image50x50);
					this.pznListItem.put("image100x100", this.image100x100);
					this.pznListItem.put("name2", this.name2);
					this.pznListItem.put("name3", this.name3);
					this.pznListItem.put("price", this.price);
					this.pznListItem.put("price2", this.uvp);
					this.pznListItem.put("deliveryTime", this.deliveryTime);
					this.pznList.add(this.pznListItem);
				} else if (this.itemkind.equals("manufacturerlist")) {
					this.manufacturerListItem.put("manufacturerID", this.manufacturerID);
					this.manufacturerListItem.put("manufacturerName", this.manufacturerName);
					this.manufacturerList.add(this.manufacturerListItem);
				} else if (this.itemkind.equals("packageSizeList")) {
					if (this.articlePZN.length() == 7) {
						this.articlePZN = ("0" + this.articlePZN);
					}
					this.packageSizeItem.put("articlePZN", this.articlePZN);
					this.packageSizeItem.put("amount", this.amount);
					this.packageSizeItem.put("unit", this.unit);
					this.packageSizeList.add(this.packageSizeItem);
				} else if (this.itemkind.equals("toplist")) {
					if (this.pzn.length() == 7) {
						this.pzn = ("0" + this.pzn);
					}
					this.toplistDict.clear();
					this.toplistDict.put("rank", this.rank);
					this.toplistDict.put("pzn", this.pzn);
					this.toplistDict.put("name", this.name);
					this.toplistDict.put("image50x50", this.image50x50);
					this.toplistDict.put("image100x100", this.image100x100);
					this.toplistDict.put("image200x200", this.image200x200);
					this.toplistDict.put("packageSizeText", this.packageSizeText);
					this.toplistDict.put("price", this.price);
					this.toplistDict.put("price2", this.uvp);
					this.toplistDict.put("price3", this.basePrice);
					this.toplistArray.add(this.toplistDict);
				} else if (this.itemkind.equals("deliveryList")) {
					this.deliveryItemDict.put("deliveryMode", this.deliveryMode);
					this.deliveryItemDict.put("deliveryModeService", this.deliveryModeService);
					this.deliveryItemDict.put("shippingCost", this.shippingCost);
					this.deliveryItemDict.put("freeAmount", this.freeAmount);
					this.deliveryItemDict.put("DescriptionDE", this.DescriptionDE);
					this.deliveryItemDict.put("DescriptionEN", this.DescriptionEN);
					this.deliveryArray.add(this.deliveryItemDict);
				} else if (this.itemkind.equals("paymentList")) {
					this.paymentItemDict.put("id", this.paymentTypeid);
					this.paymentItemDict.put("ts", this.timestamp);
					this.paymentItemDict.put("serialnumber", this.serialNumber);
					this.paymentItemDict.put("keyword", this.keyword);
					this.paymentItemDict.put("name", this.paymentName);
					this.paymentItemDict.put("price", this.paymentPrice);

					this.paymentArray.add(this.paymentItemDict);
				} else if (this.itemkind.equals("CSProductList")) {
					this.CSProductDict.put("pzn", this.pzn);
					this.CSProductDict.put("name", this.name);
					this.CSProductDict.put("image100x100", this.image100x100);
					this.CSProductDict.put("image200x200", this.image200x200);
					this.CSProductDict.put("name2", this.name2);
					this.CSProductDict.put("name3", this.name3);
					this.CSProductDict.put("price", this.price);
					this.CSProducts.add(this.CSProductDict);
				}
				break;
			// Stores the manufacturer and the pznList collected under it, then appends the item to
			// items.
			case 6:
				this.item.put("manufacturerID", this.manufacturerID);
				this.item.put("manufacturerName", this.manufacturerName);
				this.item.put("pznList", this.pznList);

				if (this.item != null) {
					this.items.add(this.item);
				}
				break;
			case 4:
				this.item.put("manufacturerList", this.manufacturerList);
				if (this.item != null) {
					this.items.add(this.item);
				}
				break;
			case 2:
				this.item.put("pznList", this.pznList);
				if (this.item != null) {
					this.items.add(this.item);
				}
				break;
			case 1:
				this.item.put("errorCode", this.errorCode);
				this.item.put("errorText", this.errorText);
				if (this.item != null) {
					this.items.add(this.item);
				}
				break;
			// Copies every article field into the item and appends it to items. The
			// packageSizeList put here is the same list the caller later snapshots for the
			// follow-up lookups.
			case 7:
			case 47:
				if (this.pzn.length() == 7) {
					this.pzn = ("0" + this.pzn);
				}
				this.item.put("pzn", this.pzn);
				this.item.put("name", this.name);
				this.item.put("shortDescription", this.shortDescription);
				this.item.put("longDescription", this.longDescription);
				this.item.put("image50x50", this.image50x50);
				this.item.put("image100x100", this.image100x100);
				this.item.put("image200x200", this.image200x200);
				this.item.put("famID", this.famID);
				this.item.put("blisterStatus", this.blisterStatus);
				this.item.put("pdf", this.pdf);
				this.item.put("packageSizeValue", this.packageSizeValue);
				this.item.put("packageSizeUnit", this.packageSizeUnit);
				this.item.put("normPackageSize", this.normPackageSize);
				this.item.put("consultation", this.consultation);
				this.item.put("pharmaObl", this.pharmaObl);
				this.item.put("prescriptionMedicine", this.prescriptionMedicine);
				this.item.put("reImport", this.reImport);
				this.item.put("directOrder", this.directOrder);
				this.item.put("pharmaFormID", this.pharmaFormID);
				this.item.put("pharmaForm", this.pharmaForm);
				this.item.put("exemptFormCoPayment", this.exemptFormCoPayment);
				this.item.put("medicament", this.medicament);
				this.item.put("outOfTrade", this.outOfTrade);
				this.item.put("narcotic", this.narcotic);
				this.item.put("manufacturerID", this.manufacturerID);
				this.item.put("manufacturerName", this.manufacturerName);

				this.item.put("packageSizeList", this.packageSizeList);
				this.item.put("pdfSize", this.pdfSize);
				this.item.put("infoText", this.infoText);
				this.item.put("displayName", this.displayName);
				this.item.put("name2", this.name2);
				this.item.put("name3", this.name3);
				this.item.put("itemPurchCost", this.itemPurchCost);
				this.item.put("biocideText", this.biocideText);
				try
				{
					this.item.put("shopBlocked", this.shopBlocked);
					this.item.put("shopBlockedText", this.shopBlockedText);
				}
				catch (Exception localException) {}
				try
				{
					this.item.put("deliveryTime", this.deliveryTime);
				}
				catch (Exception localException1) {}
				try
				{
					this.item.put("taxCode", this.taxCode);
				}
				catch (Exception localException2) {}
				try
				{
					this.item.put("price", this.price);
					this.item.put("price2", this.uvp);
					this.item.put("price3", this.basePrice);
				}
				catch (Exception e)
				{
					if (DEBUG) {
						System.out.println(e.getMessage());
					}
				}
				this.item.put("errorCode", this.errorCode);
				this.item.put("errorText", this.errorText);

				if (this.item != null) {
					this.items.add(this.item);
				}
				break;
			// For the text page types, the item is rebuilt from text, md5Hash and version. For the
			// pp result type, ppDetails receives Status, TranscationID, Error and isError.
			case 55:
				if ((this.type.equals("getTerms")) || (this.type.equals("getHealthdataText")) || (this.type.equals("getEmailCommunicationText")) || (this.type.equals("getDataprotectionText")) || (this.type.equals("getImprint")) || (this.type.equals("getDisclaimer")) || (this.type.equals("getDelivery")) || (this.type.equals("getHelp"))) {
					if (DEBUG) {
						System.out.println("Type:" + this.type + " Text:" + this.text);
					}
					this.item.clear();
					try {
						this.item.put("text", this.text);
					} catch (Exception localException3) {
					}
					try {
						this.item.put("md5Hash", this.md5Hash);
					} catch (Exception localException4) {
					}
					try {
						this.item.put("version", this.version);
					} catch (Exception localException5) {
					}
				}
				if (this.type.equals("getPayPalTransactionID")) {
					this.ppDetails.put("Status", this.ppStatus);
					this.ppDetails.put("TranscationID", this.ppTransactionID);
					this.ppDetails.put("Error", this.ppError);
					this.ppDetails.put("isError", this.ppIsError);
				}
				break;
			// Sets the application-wide flag on ApothekeMain from this reply's mcPlusStatus; only
			// the exact text 1 makes it true.
			case 131:
				ApothekeMain.isMCPlusActive = this.mcPlusStatus.equals("1");
				break;
			// Manufacturer entries take their id from the id element and their name from the name
			// element.
			case 56:
				this.item.put("manufacturerID", this.manuId);
				this.item.put("manufacturerName", this.name);
				this.manufacturerList.add(this.item);
				break;
			// Completes a category map with name, groupID, shopID and parentID and adds it to
			// categoriesArray.
			case 134:
				this.category.put("name", this.cname);
				this.category.put("groupID", this.groupID);
				this.category.put("shopID", this.shopID);
				this.category.put("parentID", this.parentID);

				this.categoriesArray.add(this.category);
				break;
		}
	}

	/**
	 * Text can arrive in several chunks for one element, so every case appends to its field
	 * instead of assigning; the start callbacks and request methods clear the fields first. The
	 * target follows currentElement, and for a few shared names it also follows itemkind.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		int element = 0;
		if (this.tags.get(this.currentElement) == null) {
			element = 0;
		} else {
			element = ((Integer)this.tags.get(this.currentElement)).intValue();
		}
		switch (element) {
			// Within a package-size list, pzn text is the article number of that size, not of the
			// main article.
			case 12:
				if (this.itemkind.equals("packageSizeList")) {
					this.articlePZN = this.articlePZN + new String(ch, start, length);
				} else {
					this.pzn = this.pzn + new String(ch, start, length);
				}
				break;
			// Payment entries keep their name apart from article names, so a payment list cannot
			// overwrite name.
			case 13:
				if (this.itemkind.equals("paymentList")) {
					this.paymentName = this.paymentName + new String(ch, start, length);
				} else {
					this.name = this.name + new String(ch, start, length);
				}
				break;
			case 16:
				this.shortDescription = this.shortDescription + new String(ch, start, length);
				break;
			case 17:
				this.longDescription = this.longDescription + new String(ch, start, length);
				break;
			case 19:
				this.famID = this.famID + new String(ch, start, length);
				break;
			case 20:
				this.blisterStatus = this.blisterStatus + new String(ch, start, length);
				break;
			case 21:
				this.pdf = this.pdf + new String(ch, start, length);
				break;
			case 22:
				this.packageSizeValue = this.packageSizeValue + new String(ch, start, length);
				break;
			case 23:
				this.packageSizeUnit = this.packageSizeUnit + new String(ch, start, length);
				break;
			case 24:
				this.consultation = this.consultation + new String(ch, start, length);
				break;
			case 25:
				this.pharmaObl = this.pharmaObl + new String(ch, start, length);
				break;
			case 26:
				this.prescriptionMedicine = this.prescriptionMedicine + new String(ch, start, length);
				break;
			case 27:
				this.reImport = this.reImport + new String(ch, start, length);
				break;
			case 28:
				this.directOrder = this.directOrder + new String(ch, start, length);
				break;
			case 29:
				this.pharmaFormID = this.pharmaFormID + new String(ch, start, length);
				break;
			case 30:
				this.pharmaForm = this.pharmaForm + new String(ch, start, length);
				break;
			case 31:
				this.exemptFormCoPayment = this.exemptFormCoPayment + new String(ch, start, length);
				break;
			case 32:
				this.medicament = this.medicament + new String(ch, start, length);
				break;
			case 33:
				this.outOfTrade = this.outOfTrade + new String(ch, start, length);
				break;
			case 34:
				this.narcotic = this.narcotic + new String(ch, start, length);
				break;
			// Both codes point to image100x100; since the later tags entry wins, text arrives
			// under 41.
			case 18:
			case 41:
				this.image100x100 = this.image100x100 + new String(ch, start, length);
				break;
			case 37:
				this.amount = this.amount + new String(ch, start, length);
				break;
			case 38:
				this.unit = this.unit + new String(ch, start, length);
				break;
			case 40:
				this.image50x50 = this.image50x50 + new String(ch, start, length);
				break;
			case 39:
				this.image200x200 = this.image200x200 + new String(ch, start, length);
				break;
			// The id element holds a payment type id in payment lists and a manufacturer id
			// otherwise.
			case 57:
				if (this.itemkind.equals("paymentList")) {
					this.paymentTypeid = this.paymentTypeid + new String(ch, start, length);
				} else {
					this.manuId = this.manuId + new String(ch, start, length);
				}
				break;
			// timeId text is what makes a connect count as successful in connectToAPI, and each
			// chunk recomputes the session id from the text collected so far.
			case 8:
				this.timeID = this.timeID + new String(ch, start, length);

				setSecureSessionId(this.timeID);
				break;
			case 9:
				this.imageURL = this.imageURL + new String(ch, start, length);
				break;
			case 42:
				this.shopBlocked = this.shopBlocked + new String(ch, start, length);
				break;
			case 43:
				this.shopBlockedText = this.shopBlockedText + new String(ch, start, length);
				break;
			case 44:
				this.deliveryTime = this.deliveryTime + new String(ch, start, length);
				break;
			case 45:
				this.taxCode = this.taxCode + new String(ch, start, length);
				break;
			case 61:
				if (this.itemkind.equals("paymentList")) {
					this.paymentPrice = this.paymentPrice + new String(ch, start, length);
				} else {
					this.price = this.price + new String(ch, start, length);
				}
				break;
			case 63:
				this.uvp = this.uvp + new String(ch, start, length);
				break;
			case 62:
				this.basePrice = this.basePrice + new String(ch, start, length);
				break;
			case 51:
				this.infoText = this.infoText + new String(ch, start, length);
				break;
			case 52:
				this.displayName = this.displayName + new String(ch, start, length);
				break;
			case 53:
				this.name2 = this.name2 + new String(ch, start, length);
				break;
			case 54:
				this.name3 = this.name3 + new String(ch, start, length);
				break;
			// Text placed directly inside connectData is appended to errorCode.
			case 46:
				this.errorCode = this.errorCode + new String(ch, start, length);
				break;
			case 50:
				this.pdfSize = this.pdfSize + new String(ch, start, length);
				break;
			// The errorCode element clears the field when it opens, so this holds only the current
			// reply's code.
			case 10:
				this.errorCode = this.errorCode + new String(ch, start, length);
				break;
			case 11:
				this.errorText = this.errorText + new String(ch, start, length);
				break;
			case 71:
				this.rank = this.rank + new String(ch, start, length);

				break;
			case 72:
				this.packageSizeText = this.packageSizeText + new String(ch, start, length);
				break;
			case 80:
				this.version = this.version + new String(ch, start, length);
				break;
			case 81:
				this.text = this.text + new String(ch, start, length);
				break;
			case 82:
				this.md5Hash = this.md5Hash + new String(ch, start, length);
				break;
			// Text of an order element becomes the error text that belongs to the errcode
			// attribute read in startElement.
			case 110:
				this.errorText = this.errorText + new String(ch, start, length);
				break;
			case 111:
				this.deliveryMode = this.deliveryMode + new String(ch, start, length);
				break;
			case 112:
				this.deliveryModeService = this.deliveryModeService + new String(ch, start, length);
				break;
			case 113:
				this.shippingCost = this.shippingCost + new String(ch, start, length);
				break;
			case 114:
				this.freeAmount = this.freeAmount + new String(ch, start, length);
				break;
			case 115:
				this.DescriptionDE = this.DescriptionDE + new String(ch, start, length);
				break;
			case 116:
				this.DescriptionEN = this.DescriptionEN + new String(ch, start, length);
				break;
			case 117:
				this.itemPurchCost = this.itemPurchCost + new String(ch, start, length);
				break;
			case 118:
				this.timestamp = this.timestamp + new String(ch, start, length);
				break;
			case 119:
				this.serialNumber = this.serialNumber + new String(ch, start, length);
				break;
			case 120:
				this.keyword = this.keyword + new String(ch, start, length);
				break;
			// The pp fields are appended here and are cleared only when a result of the
			// transaction-id type opens, and ppToken is never cleared in this class.
			case 124:
				ppStatus = this.ppStatus + new String(ch, start, length);
				break;
			case 125:
				ppError = this.ppError + new String(ch, start, length);
				break;
			case 126:
				ppTransactionID = this.ppTransactionID + new String(ch, start, length);
				break;

			case 127:
				ppToken = this.ppToken + new String(ch, start, length);
				break;
			case 128:
				ppIsError = this.ppIsError + new String(ch, start, length);
				break;
			case 130:
				this.maintenanceStatus = this.maintenanceStatus + new String(ch, start, length);
				break;
			case 131:
				this.mcPlusStatus = this.mcPlusStatus + new String(ch, start, length);
				break;
			case 133:
				this.iacActiveStatus = this.iacActiveStatus + new String(ch, start, length);
				break;
			case 132:
				this.iacStatus = this.iacStatus + new String(ch, start, length);
				break;
			case 135:
				this.cname = this.cname + new String(ch, start, length);
				break;
			case 136:
				this.groupID = this.groupID + new String(ch, start, length);
				break;
			case 137:
				this.shopID = this.shopID + new String(ch, start, length);
				break;
			case 138:
				this.parentID = this.parentID + new String(ch, start, length);
				break;
			case 139:
				this.btClientToken = this.btClientToken + new String(ch, start, length);
				break;
			case 140:
				this.biocideText = this.biocideText + new String(ch, start, length);
				break;
			case 141:
				this.minAppVersionCheck = this.minAppVersionCheck + new String(ch, start, length);
				break;
			case 14:
				this.manufacturerID = this.manufacturerID + new String(ch, start, length);
				break;
			case 15:
				this.manufacturerName = this.manufacturerName + new String(ch, start, length);
				break;
		}
	}
}
