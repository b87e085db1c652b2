/*
 * Bundles unrelated utilities behind a lazily created singleton: receipt photo handling, a stored
 * recent-search list, German bank code checks, formatting, and network and dialog helpers. In the
 * receipt flow, getCameraImage points the camera at receipt.jpg in the files directory.
 * saveReceiptToFiles then turns that photo into a numbered grayscale receiptN.jpg plus a small
 * receiptN.thumb and deletes receipt.jpg. getCountOfReceipts, getReceiptThumbsFromFiles,
 * deleteReceiptWithName and clearReceiptImageFiles find or remove those files by the same naming.
 * addPZN2SearchList and getPznSearchList share one JSON string under "pznSearchList" in the same
 * preferences file.
 */
package com.selvaria.apotheke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.selvaria.apotheke.Helper.TLSSocketFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class CommonHelper {

    /**
     * Gates all diagnostic printing below; while false, failures in getImage and
     * saveReceiptToFiles pass silently.
     */
    private static boolean DEBUG = false;

    /**
     * Created on the first GetInstance call and reused afterwards; the class keeps no per-instance
     * state, so every caller shares the one object.
     */
    private static CommonHelper instance;

    private CommonHelper() {
        super();
    }

    public static CommonHelper GetInstance() {
        if (instance == null) {
            instance = new CommonHelper();
        }
        return instance;
    }

    /**
     * Picks the next receipt base name, or "" once five receipts exist. It counts .jpg files other
     * than the camera's receipt.jpg and tracks the highest single digit just before ".jpg", then
     * returns "receipt" plus the larger of the two values plus one. Example: receipt1.jpg and
     * receipt3.jpg give a count of 2 and a digit of 3, so the name is receipt4; an empty directory
     * gives receipt1.
     */
    private String getPossibleReceiptName(File filesDir) {
        String erg = "";
        String[] allFiles = filesDir.list();
        int erg1 = 0;
        int anzahlC = 0;
        if (allFiles != null) {
            String alternFile;
            String ending;
            int startpos, stoppos, erg2;
            for (String allFile : allFiles) {
                alternFile = allFile;
                if (alternFile != null) {
                    if ((alternFile.endsWith(".jpg")) && !alternFile.equals("receipt.jpg")) {
                        anzahlC += 1;
                        // Only the one character in front of ".jpg" is read, e.g. "7" from
                        // receipt7.jpg; a non-digit there is ignored.
                        startpos = alternFile.length() - 5;
                        stoppos = alternFile.length() - 4;
                        ending = alternFile.substring(startpos, stoppos);
                        if (TextUtils.isDigitsOnly(ending)) {
                            erg2 = Integer.parseInt(ending);
                            if (erg2 > erg1) {
                                erg1 = erg2;
                            }
                        }
                    }
                }
            }
        }
        // Five or more stored receipts means no free slot; the empty name tells saveReceiptToFiles
        // to discard the photo.
        if (anzahlC >= 5) {
            return erg;
        } else {
            if (erg1 > anzahlC) {
                anzahlC = erg1;
            }
        }
        erg = "receipt" + (anzahlC + 1);
        return erg;
    }

    /**
     * Remembers the first medicine whose "pzn" is a String longer than one character by appending
     * it to the stored recent-search list; later entries are ignored. Duplicates are detected with
     * HashMap equality, so an identical map is not stored twice. The list is capped at ten by
     * dropping the oldest entry at index 0. The preference is rewritten even when nothing was
     * added.
     */
    public void addPZN2SearchList(Context activity, ArrayList<HashMap<String, Object>> medikamente) {

        Gson jsonConverter = new Gson();
        SharedPreferences prefs = activity
                .getSharedPreferences(
                        activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor speichern = prefs.edit();
        String json = prefs.getString("pznSearchList", null);
        ArrayList<HashMap<String, Object>> pznsAll = new ArrayList<HashMap<String, Object>>();
        Type typeAll = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        // Gson yields null when nothing has been stored yet, hence the fallback below.
        pznsAll = (ArrayList<HashMap<String, Object>>) jsonConverter.fromJson(json, typeAll);
        //noinspection ConstantValue
        if (pznsAll == null) {
            pznsAll = new ArrayList<>();
        }

        HashMap<String, Object> toAdd = null;
        for (int i = 0; i < medikamente.size(); i++) {
            HashMap<String, Object> med = medikamente.get(i);
            if (med != null) {
                if (med.get("pzn") instanceof String) {
                    String pzn = (String) med.get("pzn");
                    if (pzn.length() > 1) {
                        toAdd = med;
                        break;
                    }
                }
            }
        }

        if (toAdd != null) {
            if (!pznsAll.contains(toAdd)) {
                pznsAll.add(toAdd);
                if (pznsAll.size() > 10) {
                    pznsAll.remove(0);
                }
            }
        }
        String listJSON = jsonConverter.toJson(pznsAll);
        speichern.putString("pznSearchList", listJSON);
        speichern.apply();
    }

    /**
     * Returns null when the BIC is accepted, otherwise a message. It requires exactly 11
     * characters after trimming, and characters 5 and 6 (the country code) must equal "de"
     * ignoring case, so only German 11-character BICs pass.
     */
    public String checkBIC(String toCheck) {
        if (toCheck == null) {
            return "Unknown Error concerning BIC";
        } else if (toCheck.trim().length() != 11) {
            return "BIC is not 11 characters long";
        }
        String daten = toCheck.substring(4, 6);
        daten = daten.toLowerCase(Locale.GERMAN);
        if (!daten.equals("de")) {
            return "BIC does not contain DE";
        }
        return null;
    }

    /**
     * Validates a German IBAN and returns a code: 0 valid, 1 null, 2 trimmed length not 22, 3 no
     * DE prefix, 4 check digits not numeric, 5 rest not numeric, 6 checksum wrong. It follows the
     * standard mod-97 scheme. The account part moves to the front, "DE" is replaced by its letter
     * values 13 and 14, and the two check digits follow. The resulting number must leave remainder
     * 1 when divided by 97.
     */
    public int checkIBAN(String toCheck) {
        if (toCheck == null) {
            return 1;
        } else if (toCheck.trim().length() != 22) {
            return 2;
        }
        String daten = toCheck.substring(0, 2);
        daten = daten.toLowerCase(Locale.GERMAN);
        if (!daten.equals("de")) {
            return 3;
        }
        daten = toCheck.substring(2, 4);
        int test2;
        try {
            test2 = Integer.parseInt(daten);
        } catch (Exception ex) {
            return 4;
        }
        String test1 = toCheck.substring(4);
        BigInteger bigint;
        String number;
        String test3;
        // Restores the two-digit form, since parsing "07" yields 7.
        if (test2 < 10) {
            number = "0" + test2;
        } else {
            number = "" + test2;
        }
        // Example: for DE07 followed by 18 digits B, the number built is B, then "1314", then
        // "07".
        test3 = "" + test1 + "1314" + number;
        try {
            bigint = new BigInteger(test3);
        } catch (Exception ex) {
            return 5;
        }
        bigint = bigint.mod(BigInteger.valueOf(97));
        if (!(bigint.toString(10).equals("1"))) {
            return 6;
        }
        return 0;
    }

    /**
     * Deletes every .thumb, .jpg and .zip file in the app's files directory, including a pending
     * receipt.jpg; other files stay, and failed deletions are not reported.
     */
    public void clearReceiptImageFiles(Activity activity) {
        File filesD = activity.getFilesDir();
        String[] allFiles = filesD.list();
        String temporaer = "";
        File file;
        if (allFiles != null) {
            for (int i = 0; i < allFiles.length; i++) {
                temporaer = allFiles[i];
                if (temporaer != null) {
                    if (temporaer.endsWith(".thumb") || temporaer.endsWith(".jpg")||temporaer.endsWith(".zip")) {
                        file = new File(filesD, temporaer);
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes name.jpg and name.thumb only when name.jpg is listed, returning true then and false
     * otherwise. Pass the base name without extension, e.g. "receipt2".
     */
    public boolean deleteReceiptWithName(File filesDir, String filenameWOExtension) {
        String[] allFiles = filesDir.list();
        if (allFiles != null) {
            String alternFile;
            for (int i = 0; i < allFiles.length; i++) {
                alternFile = allFiles[i];
                if (alternFile != null) {
                    if ((alternFile.equals(filenameWOExtension + ".jpg"))) {
                        File toDelete = new File(filesDir, filenameWOExtension + ".jpg");
                        toDelete.delete();
                        toDelete = new File(filesDir, filenameWOExtension + ".thumb");
                        toDelete.delete();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the byte size of a file in the private "bannerDir" directory, or 0 when the file is
     * missing, since File.length reports 0 then. getDir creates the directory if it is absent, and
     * the long result is narrowed to int.
     */
    public int getBannerInternalSize(Activity activity, String address) {
        long erg = 0;
        ContextWrapper cw = new ContextWrapper(activity);
        File directory = cw.getDir("bannerDir", Context.MODE_PRIVATE);
        try {
            File path = new File(directory, address);
            erg = path.length();
        } catch (Exception ex) {
            ex.printStackTrace();
            erg = 0;
        }
        return (int) erg;
    }

    /**
     * Launches the camera so it writes its full-size picture into receipt.jpg, the file
     * saveReceiptToFiles later reads. The URI comes from the FileProvider with the given
     * authority. Write permission is granted to each activity that can handle the capture intent.
     * The result reaches the calling activity's onActivityResult with request code 123, and any
     * failure here is only logged.
     */
    public void getCameraImage(Activity parent) {
        try {
            File receiptImagePath = new File(parent.getFilesDir(), "receipt.jpg");
            Uri imageUri = FileProvider.getUriForFile(parent,
                    "com.selvaria.Apotheke", receiptImagePath);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> resolvedIntentActivities = parent.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                parent.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            parent.startActivityForResult(cameraIntent, 123);
        } catch (Exception ex) {
            Log.e("Cameramist", "getCameraImage()", ex);
        }
        return;
    }

    /**
     * Counts stored receipts by the same rule getPossibleReceiptName uses: every .jpg except the
     * temporary receipt.jpg.
     */
    public int getCountOfReceipts(File filesDir) {
        int erg = 0;
        String[] allFiles = filesDir.list();
        String temporaer = "";
        if (allFiles != null) {
            for (int i = 0; i < allFiles.length; i++) {
                temporaer = allFiles[i];
                if (temporaer != null) {
                    if (temporaer.endsWith(".jpg") && !temporaer.equals("receipt.jpg")) {
                        erg += 1;
                    }
                }
            }
        }
        return erg;
    }

    /**
     * Formats a decimal string as a euro amount with two decimals and a comma, e.g. "3.5" becomes
     * "3,50 €". Unparseable or null input falls back to 0 and yields "0,00 €".
     */
    public String getFormattedPrice(String price) {
        double preis = 0;
        try {
            preis = Double.parseDouble(price);
        } catch (Exception ignored) {
        }
        String preis2 = String.format(Locale.GERMANY, "%1.2f" + " \u20AC", preis);
        preis2 = preis2.replace(".", ",");
        return preis2;
    }

    /**
     * Downloads and decodes an image over HTTPS with the custom TLSSocketFactory, a 15 s connect
     * timeout and a 10 s read timeout. It returns null on any failure, including error statuses,
     * since getInputStream throws for those and the exception is caught. The blocking network I/O
     * must stay off the main thread, where Android throws NetworkOnMainThreadException.
     */
    public Bitmap getImage(String address) {
        HttpsURLConnection verbindung = null;
        int statuscode;
        Bitmap bmp = null;
        InputStream is = null;

        try {
            // Plain http addresses are rewritten because the connection is cast to
            // HttpsURLConnection, and that cast fails for http.
            address = address.replace("http://", "https://");
            URL u = new URL(address);
            verbindung = (HttpsURLConnection) u.openConnection();
            verbindung.setReadTimeout(10000);
            verbindung.setConnectTimeout(15000);
            verbindung.setRequestMethod("GET");
            verbindung.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            verbindung.setDoInput(true);
            verbindung.setDoOutput(false);
            verbindung.setSSLSocketFactory(new TLSSocketFactory());
            verbindung.connect();
            statuscode = verbindung.getResponseCode();
            if (DEBUG) {
                System.out.println("Status Post: " + statuscode + " URL:" + address);
            }
            is = verbindung.getInputStream();
            bmp = BitmapFactory.decodeStream(is);

        } catch (Exception ex) {
            if (DEBUG) {
                Log.e("DEBUGTAG", "Remote Image Exception", ex);
            }
        } finally {
            // The stream and the connection are released even when decoding fails; errors on close
            // are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception bki) {
                }
            }
            if (verbindung != null) {
                try {
                    verbindung.disconnect();
                } catch (Exception vgh) {
                }
            }
        }
        return bmp;
    }

    /**
     * Reads the list written by addPZN2SearchList and never returns null. A null context, missing
     * or empty JSON, a parse failure or a null parse result all yield an empty list.
     */
    public ArrayList<HashMap<String, Object>> getPznSearchList(Context parent) {
        if (parent == null) {
            return new ArrayList<>();
        }
        SharedPreferences prefs = parent
                .getSharedPreferences(
                        parent.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String json = prefs.getString("pznSearchList", null);
        Type typeAll = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        ArrayList<HashMap<String, Object>> allePharmacies = new ArrayList<HashMap<String, Object>>();
        try {
            if (json != null) {
                if (!json.isEmpty()) {
                    allePharmacies = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(json, typeAll);
                }
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            allePharmacies = new ArrayList<HashMap<String, Object>>();
        } catch (Exception ex) {
            ex.printStackTrace();
            allePharmacies = new ArrayList<HashMap<String, Object>>();
        }
        if (allePharmacies == null) {
            return new ArrayList<>();
        }
        return allePharmacies;
    }

    /**
     * Decodes every .thumb file into a map holding "name" (the file name including ".thumb") and
     * "image". It returns null if a listed file no longer exists when checked. The order follows
     * File.list, which guarantees none.
     */
    public ArrayList<HashMap<String, Object>> getReceiptThumbsFromFiles(Activity activity) {
        File filesD = activity.getFilesDir();
        String[] allFiles = filesD.list();
        String temporaer = "";
        Bitmap bmp = null;
        File file;
        HashMap<String, Object> adden;
        ArrayList<HashMap<String, Object>> erg = new ArrayList<HashMap<String, Object>>();
        if (allFiles != null) {
            for (int i = 0; i < allFiles.length; i++) {
                temporaer = allFiles[i];
                if (temporaer != null) {
                    if (temporaer.endsWith(".thumb")) {
                        try {
                            file = new File(filesD, temporaer);
                        } catch (Exception ex) {
                            if (DEBUG) {
                                System.out.println("File Open Failed: " + ex.getMessage());
                            }
                            return null;
                        }
                        if (file.exists()) {
                            try {
                                bmp = BitmapFactory.decodeFile(file.getPath());
                            } catch (Exception ex) {
                            }
                            if (bmp != null) {
                                adden = new HashMap<String, Object>();
                                adden.put("name", temporaer);
                                adden.put("image", bmp);
                                erg.add(adden);
                            }
                        } else {
                            if (DEBUG) {
                                System.out.println("Data not exists");
                            }
                            return null;
                        }
                    }
                }
            }
        }
        return erg;
    }

    /**
     * Formats a date with the given SimpleDateFormat pattern in the German locale; a null date or
     * an invalid pattern gives null.
     */
    public String getStringFromDate(Date toConvert, String format) {
        String erg = null;
        if (toConvert == null) {
            return null;
        }
        SimpleDateFormat formatter = null;
        try {
            formatter = new SimpleDateFormat(format, Locale.GERMANY);
            erg = formatter.format(toConvert);
        } catch (Exception ex) {
        }
        return erg;
    }

    /**
     * True only when the text, with spaces removed, is non-empty and holds nothing but ASCII
     * digits (codes 48 to 57). Example: "12 34" passes; "12a" and "  " fail.
     */
    public boolean isCheckNumber(String toCheck) {
        boolean erg = true;
        char letter;
        toCheck = toCheck.replace(" ", "");
        for (int i = 0; i < toCheck.length(); i++) {
            letter = toCheck.charAt(i);
            if (letter < 48 || letter > 57) {
                erg = false;
                break;
            }
        }
        // Checked after the loop so that all-space input, reduced to "", is rejected.
        if (toCheck.length() == 0) {
            return false;
        }
        return erg;
    }

    /**
     * Treats a result map with a non-empty "errorCode" as an error: it shows a non-cancelable
     * dialog reading "code: text" and returns true. Otherwise it returns false without any UI. A
     * missing errorText appears as "null" after the colon.
     */
    public boolean isError(HashMap<String, Object> arzneimittel, Activity activity) {
        String errorCode = (String) arzneimittel.get("errorCode");
        String errorText = (String) arzneimittel.get("errorText");
        if (errorCode != null) {
            if (errorCode.length() > 0) {
                String titel = activity.getString(R.string.Error);
                errorText = errorCode + ": " + errorText;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setMessage(errorText);
                builder.setTitle(titel);
                builder.setNegativeButton(activity.getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
                builder.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the active network is connected; no active network, or any exception, gives
     * false.
     */
    public boolean isNetworkConnected(Activity activity) {
        boolean erg = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                erg = activeNetwork.isConnected();
            }
        } catch (Exception ex) {

        }
        return erg;
    }

    /**
     * True only when password saving is "1" and the stored email or password is non-empty.
     * loadLoginData always supplies all three keys with non-null values, so these lookups need no
     * null checks.
     */
    public boolean isUserLoggedIn() {
        HashMap<String, String> userLoginData;
        userLoginData = loadLoginData();
        String emailToLogin = userLoginData.get("email");
        String password = userLoginData.get("password");
        boolean compressPassword = userLoginData.get("savePassword").equals("1");
        if (emailToLogin.length() <= 0 && password.length() <= 0) {
            return false;
        } else if (!compressPassword) {
            return false;
        }
        return true;
    }

    /**
     * Decodes a bitmap from the private "bannerDir" directory, the same one getBannerInternalSize
     * measures. A missing file prints a message and yields null.
     */
    public Bitmap loadBannerFromStorage(Activity activity, String fileName) {
        Bitmap bmp;
        ContextWrapper cw = new ContextWrapper(activity);
        File directory = cw.getDir("bannerDir", Context.MODE_PRIVATE);
        File path = new File(directory, fileName);
        bmp = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            try {
                bmp = BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            System.out.println("Error load Banner " + e.getMessage());
        }
        return bmp;
    }

    /**
     * Normalises the stored login record. A missing email or "webPassword" becomes "", and
     * "savePassword" becomes "1" only for exactly "1", otherwise "0". The record comes from
     * ApothekeMain.myDB, which must be initialised before this is called.
     */
    public HashMap<String, String> loadLoginData() {
        HashMap<String, String> erg = new HashMap<String, String>();
        HashMap<String, Object> userLoginData = ApothekeMain.myDB.getLoginData();
        String emailToLogin = (String) userLoginData.get("email");
        if (emailToLogin == null) {
            emailToLogin = "";
        }
        String password = (String) userLoginData.get("webPassword");
        if (password == null) {
            password = "";
        }
        String comparePassword = (String) userLoginData.get("savePassword");
        boolean savePassword = false;
        if (comparePassword != null) {
            if (comparePassword.equals("1")) {
                savePassword = true;
            }
        }
        erg = new HashMap<String, String>();
        erg.put("email", emailToLogin);
        erg.put("password", password);
        erg.put("savePassword", savePassword == false ? "0" : "1");
        return erg;
    }

    /**
     * Turns the camera's receipt.jpg into a stored receipt and returns its base name, or "" when
     * no slot or no source file exists. It scales the photo to 1200 px wide, keeping the aspect
     * ratio, converts it to gray and saves name.jpg at JPEG quality 80. The gray image is then
     * scaled to 100 px wide and saved as name.thumb at quality 70, after which receipt.jpg is
     * deleted. Example: a 3000×4000 photo becomes 1200×1600 and a 100×133 thumbnail.
     */
    public String saveReceiptToFiles(Activity activity) {
        File filesD = activity.getFilesDir();
        String name = getPossibleReceiptName(filesD);
        if (DEBUG) {
            System.out.println("Name " + name);
        }
        Bitmap bmp = null;
        File file;
        try {
            file = new File(filesD, "receipt.jpg");

        } catch (Exception ex) {
            if (DEBUG) {
                System.out.println("File Open Failed: " + ex.getMessage());
            }
            return "";
        }
        if (file.exists()) {
            try {
                bmp = BitmapFactory.decodeFile(file.getPath());
                if (DEBUG) {
                    System.out.println("Path: " + file.getPath() + " dimens:" + ((double) bmp.getHeight() * 1200.0 / (double) bmp.getWidth()) + " height:" + bmp.getHeight() + " widht: " + bmp.getWidth());
                }
            } catch (Exception ex) {
            }
        } else {
            if (DEBUG) {
                System.out.println("Data not exists");
            }
            return "";
        }

        // With five receipts already stored, the new photo is discarded so the limit holds.
        if (name.equals("")) {
            if (file.exists()) {
                file.delete();
            }
            return "";
        }
        try {
            if (bmp != null) {
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                        bmp, 1200, (int) ((double) bmp.getHeight() * 1200.0 / (double) bmp.getWidth()), true);
                int actPixel = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int alpha = 0;
                int grayPixel = 0;
                for (int x = 0; x < resizedBitmap.getWidth(); x++) {
                    for (int y = 0; y < resizedBitmap.getHeight(); y++) {
                        actPixel = resizedBitmap.getPixel(x, y);
                        alpha = Color.alpha(actPixel);
                        red = Color.red(actPixel);
                        green = Color.green(actPixel);
                        blue = Color.blue(actPixel);

                        // Standard luma weights: red 200, green 100 and blue 50 give 59.8 + 58.7 +
                        // 5.7 = 124.2, stored as 124 in all three channels with alpha kept. A
                        // 1200×1600 image means about 1.9 million getPixel/setPixel pairs, so this
                        // loop is slow.
                        grayPixel = (int) (((double) red) * 0.299 + ((double) green) * 0.587 + ((double) blue) * 0.114);
                        resizedBitmap.setPixel(x, y, Color.argb(alpha, grayPixel, grayPixel, grayPixel));
                    }
                }
                // the thumbnail below is made from the grayscale image
                bmp = resizedBitmap;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                byte[] byteArray = bytes.toByteArray();
                File istDatenspeichernFileTCS = new File(filesD, name + ".jpg");
                FileOutputStream fos = new FileOutputStream(istDatenspeichernFileTCS);
                try {
                    fos.write(byteArray);
                } finally {
                    fos.flush();
                    fos.close();
                }
            }
        } catch (Exception ex) {
            if (DEBUG) {
                System.out.println("Image saving failed " + ex.getMessage());
            }
        }
        try {
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                    bmp, 100, (int) ((double) bmp.getHeight() * 100.0 / (double) bmp.getWidth()), true);
            bmp = resizedBitmap;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            byte[] byteArray = bytes.toByteArray();
            File istDatenspeichernFileTCS = new File(filesD, name + ".thumb");
            FileOutputStream fos = new FileOutputStream(istDatenspeichernFileTCS);
            try {
                fos.write(byteArray);
            } finally {
                fos.flush();
                fos.close();
            }
        } catch (Exception ex) {
            if (DEBUG) {
                System.out.println("Thumb saving failed " + ex.getMessage());
            }
        }
        // Frees the last bitmap assigned to bmp, which is the thumbnail when that step succeeded.
        if (bmp != null) {
            bmp.recycle();
        }
        // Removing the temporary capture lets the next camera shot start fresh.
        if (file.exists()) {
            file.delete();
        }
        return name;
    }

    public boolean sendZipToAZDB(String zipFileName, Context parent) {
        return false;
    }

    /**
     * Shows a non-cancelable dialog with the message, the given title and an OK button. It does
     * nothing when the message is null or empty or the activity is null, and it swallows any
     * exception.
     */
    public void showMsg(String Msg, Activity dataDisplayActivity, String entries) {

        try {
            if (Msg != null) {
                if (Msg.length() > 0 && dataDisplayActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dataDisplayActivity);
                    builder.setCancelable(false);
                    builder.setMessage(Msg);
                    builder.setTitle(entries);
                    builder.setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            }
        } catch (Exception hgyv) {
        }
    }

    /**
     * Converts an XML-style timestamp to "dd.MM.yyyy / HH:mm". Input of 19 or more characters is
     * cut to 19 and read as yyyy-MM-ddTHH:mm:ss, dropping fractions and zone. Input of exactly 10
     * characters is read as a date only and shows 00:00. Any other length, or a parse failure,
     * returns "".
     */
    public String xmlFormat2String(String rohString) {
        Date datum = null;
        SimpleDateFormat format = null;
        String erg = "";
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        if (rohString.length() > 18) {
            rohString = rohString.substring(0, 19);
            try {
                datum = format.parse(rohString);
            } catch (Exception ex) {
            }
        } else if (rohString.length() == 10) {
            rohString = rohString.substring(0, 10);
            try {
                datum = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(rohString);
            } catch (Exception ex) {

            }
        }
        if (datum == null) {
            return "";
        }
        try {
            erg = new SimpleDateFormat("dd.MM.yyyy / HH:mm", Locale.GERMANY).format(datum);
        } catch (Exception ex) {
        }
        return erg;
    }

}
