/*
 * Runs the app's start-up work on a background thread and reports each stage to the UI through a
 * Handler. When asked to, it tries up to three times to connect to the remote API. Then, while
 * holding the database read lock, it deducts the doses taken since the last calculation from each
 * booked medication's stock. If launch alarms are on, it also collects the takings due today and
 * those whose stock falls below the warning threshold. Next it reloads the stored categories from
 * the API when they are more than four days old. Three messages tagged with this class's name mark
 * progress: updateSpinner after a successful connect, updateSpinnerForCategories after the stock
 * work, and dismiss with the collected results at the end.
 */
package com.selvaria.apotheke.Threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.ApothekeMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * All results leave this thread only as Bundles sent to the handler, so the receiving side must
 * branch on the src and cmd keys.
 */
public class startThreadWithOptionalConnect extends Thread{


    /**
     * Receives all three progress messages; obtainMessage and sendMessage are called on it from
     * this worker thread.
     */
    Handler mHandler;
    /**
     * Shared API client, used only between its getReadLock and releaseReadLock calls, both for
     * connecting and for fetching categories.
     */
    APIexchange apiex;
    /**
     * When false, run skips the connect attempts entirely, and every message reports connected as
     * 0.
     */
    boolean haveToConnect;
    /**
     * Copied into the final dismiss message as loadFrag; nothing else in this class reads it.
     */
    boolean loadFragment;

    /**
     * Starts with loadFragment false; setLoadFragmentRequested can change it before run builds the
     * dismiss message.
     */
    public startThreadWithOptionalConnect(Handler mHandler, APIexchange apiex, boolean haveToConnect){

        this.mHandler = mHandler;

        this.apiex = apiex;
        this.haveToConnect = haveToConnect;
        this.loadFragment = false;
    }


    // Whole calendar days from one date to another, ignoring the time of day.
    public static int daysBetween(Calendar from, Calendar to){
        // Works on clones so the caller's calendars keep their time of day; only the copies are
        // moved to midnight.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        a.set(Calendar.HOUR_OF_DAY, 0);
        a.set(Calendar.MINUTE, 0);
        a.set(Calendar.SECOND, 0);
        a.set(Calendar.MILLISECOND, 0);
        b.set(Calendar.HOUR_OF_DAY, 0);
        b.set(Calendar.MINUTE, 0);
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        // Rounding, rather than truncating, absorbs a 23- or 25-hour day at a daylight-saving
        // switch. From 30 Mar 22:00 to 31 Mar 08:00, both become midnight and the difference is 24
        // h or 23 h, which gives 1 in either case. The result is negative when to lies before
        // from.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    //berechnet falls nötig den Restbestand der einzelnen Präparate, aus dem tag-Wert Bookingamount
    private void calcAmount(){

        // Both values stay empty if no profile is marked active, and the date parse below then
        // fails.
        String lastCalcDate = "";
        String activeProfileId = "";

        ArrayList<HashMap<String, Object>> profilesdata = ApothekeMain.myDB.getProfiles();
        for (int i = 0; i < profilesdata.size(); i++){

            // If several profiles have active "1", the last one in the list wins.
            if (profilesdata.get(i).get("active").equals("1")){
                activeProfileId = (String) profilesdata.get(i).get("id");
                lastCalcDate = (String) profilesdata.get(i).get("lastcalc");
            }
        }

        // The same list is changed in place below and then written back one taking at a time.
        ArrayList<HashMap<String, Object>> takingdata = ApothekeMain.myDB.getActiveTakings(); //returns a list of takings

        //check current date vs lastcalcDate
        //use Calendar to loop threw days

        Date lastCalc = new Date();
        Date currentDate = new Date();

        Locale locale = Locale.GERMANY;
        // lastcalc is stored in this dd-MM-yyyy form, both when it is parsed and when setcalcDate
        // writes it.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", locale);
        // Compared as text with lastCalcDate, so a run on a day already calculated does nothing.
        String today = df.format(currentDate);

        Calendar currentC = Calendar.getInstance();
        Calendar unColMedC = Calendar.getInstance();

        // Reused for every taking and given only day, month and year; its time of day stays the
        // current time, which daysBetween ignores.
        Calendar tempstartDate = Calendar.getInstance();

        boolean showToast = true;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", locale);
            // An empty or malformed lastcalc throws here. This is the first-run path: the date is
            // only stamped and nothing is deducted.
            lastCalc = sdf.parse(lastCalcDate);

        } catch (Exception ex) {

            // Despite its name, this flag only gates whether any deduction happens on this run.
            showToast = false;

            //set calcdate to now
            ApothekeMain.myDB.setcalcDate(df.format(currentDate),activeProfileId);

        }


        if (showToast) {
            if (!today.equals(lastCalcDate)) {

                for (int i = 0; i < takingdata.size(); i++) {

                    // Reset per taking, because the daily and weekly loops below advance this
                    // calendar day by day up to today.
                    unColMedC.setTime(lastCalc);

                    String isBooking = (String) takingdata.get(i).get("booking");
                    double bookingAmount;


                    // Only takings with booking "1" have a stock to reduce; the others are neither
                    // touched nor written back.
                    if (isBooking.equals("1")) {

                        String idRythm = (String) takingdata.get(i).get("rythmid");
                        // Missing rhythm keys fall back to empty strings below, so no rhythm
                        // branch matches for them.
                        HashMap<String, Object> rythmdata = ApothekeMain.myDB.getRythmforId(idRythm);

                        //create an calendar for the start date which can be compared with the current date (today)
                        tempstartDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt((String) takingdata.get(i).get("startdateday")));
                        //Calendar.DAY_OF_MONTH = day of month (1-31)
                        tempstartDate.set(Calendar.MONTH, Integer.parseInt((String) takingdata.get(i).get("startdatemonth")) - 1);
                        //month-1 --> months starting at 0-11 not 1-12
                        tempstartDate.set(Calendar.YEAR, Integer.parseInt((String) takingdata.get(i).get("startdateyear")));
                        //Get details from rythm of unColMed
                        String dailyChecked = "";
                        String monthlyChecked = "";
                        String weeklyChecked = "";
                        String daysString = "";

                        //is checkbox daily in rythm checked, starting with 1 if checked
                        if (rythmdata.get("daily") != null) {
                            dailyChecked = (String) rythmdata.get("daily");
                        }

                        if (rythmdata.get("monthly") != null) {
                            monthlyChecked = (String) rythmdata.get("monthly");
                        }

                        if (rythmdata.get("weekly") != null) {
                            weeklyChecked = (String) rythmdata.get("weekly");
                        }

                        if (rythmdata.get("days") != null) {
                            daysString = (String) rythmdata.get("days");
                        }

                        try {
                            bookingAmount = Double.parseDouble((String) takingdata.get(i).get("bookingamount"));
                        } catch (Exception ex) {
                            // -1000 marks an unparsable stock; it skips both the deduction and the
                            // write-back for this taking.
                            bookingAmount = -1000;
                        }

                        if (bookingAmount != (-1000)) {

                            //used for all event types
                            double amountdoses = 0;

                            // Each event is one dose time of the day, so amountdoses becomes the
                            // total amount taken on one due day.
                            ArrayList<HashMap<String, String>> events = (ArrayList) takingdata.get(i).get("events");
                            for (int e = 0; e < events.size(); e++) {

                                double pillamount = 0;

                                // Whole units are read as an integer here, and the part-pill index
                                // adds a fraction on top.
                                pillamount = Integer.parseInt(((String) events.get(e).get("amount")));

                                // Index 1 adds 0.5, 2 adds 0.25, 3 adds 0.33 and 4 adds 0.75. An
                                // amount of "1" with index "1" counts 1.5, so two such events
                                // deduct 3.0 per due day; any other index adds nothing.
                                if ((events.get(e).get("partpillidx")).equals("1")) {
                                    pillamount = (pillamount + 0.5);
                                }

                                if ((events.get(e).get("partpillidx")).equals("2")) {
                                    pillamount = (pillamount + 0.25);
                                }

                                if ((events.get(e).get("partpillidx")).equals("3")) {
                                    pillamount = (pillamount + 0.33);
                                }

                                if ((events.get(e).get("partpillidx")).equals("4")) {
                                    pillamount = (pillamount + 0.75);
                                }

                                amountdoses = amountdoses + pillamount;
                            }

                            //Which Rythm is Checked

                            //Hier wird der Wert abgezogen - Täglich
                            if (dailyChecked.equals("1")) {

                                // These parse without a fallback, so a daily rhythm without
                                // numeric activedays and inactivedays throws here.
                                int daysActive = Integer.parseInt((String) rythmdata.get("activedays"));
                                int daysInactive = Integer.parseInt((String) rythmdata.get("inactivedays"));

                                // Walks from lastcalc up to, but not including, today by calendar
                                // date. Today is deducted on a later run, which starts from the
                                // lastcalc stamped below.
                                while (daysBetween(unColMedC, currentC) > 0) {

                                    // Days before the taking's start date are walked past without
                                    // any deduction.
                                    if (daysBetween(tempstartDate, unColMedC) >= 0) {

                                        // dayRelay is the offset from the start date; once it
                                        // passes a full cycle it is reduced modulo
                                        // activedays+inactivedays. The test below treats a day as
                                        // due when the offset is below activedays or equals the
                                        // cycle length. With 5 active and 2 inactive days, offsets
                                        // 0-4 and 7 are due and 5-6 are not; 8 becomes 1 (due) and
                                        // 12 becomes 5 (not due).
                                        int dayRelay = daysBetween(tempstartDate, unColMedC);

                                        if (dayRelay > daysActive) {

                                            int days2Start = daysActive + daysInactive;

                                            if (dayRelay > days2Start) {
                                                dayRelay = dayRelay % days2Start;
                                            }
                                        }

                                        //wenn ein wert zwischen active und (activ+inactiv) ist dann entspreched nicht
                                        //wenn er modulo von activ+inactiv ist dann wid er entsprechend
                                        boolean results = !(((dayRelay > daysActive && dayRelay < (daysActive + daysInactive)) || (dayRelay > daysActive && dayRelay > (daysActive + daysInactive))) || (dayRelay != (daysActive + daysInactive) && dayRelay >= daysActive));

                                        // With no inactive days, every day on or after the start
                                        // is due, whatever the cycle test gave.
                                        if (daysInactive == 0) {
                                            results = true;
                                        }

                                        //if the results var is true Rest Amount will be calculated
                                        if (results == true) {
                                            // The amount can go below zero; no lower bound is
                                            // applied.
                                            bookingAmount = bookingAmount - (amountdoses);
                                        }
                                    }
                                    // The calendar is lenient, so stepping past the last day of
                                    // the year rolls over into January of the next year.
                                    unColMedC.set(Calendar.DAY_OF_YEAR, unColMedC.get(Calendar.DAY_OF_YEAR) + 1);
                                }
                            }

                            if (monthlyChecked.equals("1")) {

                                int monthToday = (currentC.get(Calendar.MONTH)) + 1;
                                // For a taking without the daily flag, unColMedC still holds the
                                // lastcalc date here.
                                int monthStart = (unColMedC.get(Calendar.MONTH)) + 1;

                                // Deducts at most one day's dose per run, when lastcalc's month is
                                // earlier than this month and today's day of month has reached the
                                // start day.
                                if ((unColMedC.get(Calendar.YEAR) * 12 + monthStart) < (currentC.get(Calendar.YEAR) * 12 + monthToday) && currentC.get(Calendar.DAY_OF_MONTH) >= tempstartDate.get(Calendar.DAY_OF_MONTH)) {
                                    // Example: lastcalc 28-02, today 03-03 and start day 1. Month
                                    // index Feb < Mar and 3 >= 1, so one dose is deducted, however
                                    // many months have passed.
                                    bookingAmount = bookingAmount - (amountdoses);
                                }
                            }

                            if (weeklyChecked.equals("1")) {

                                // Walks the same range as the daily loop, from lastcalc up to but
                                // not including today.
                                while (daysBetween(unColMedC, currentC) > 0) {

                                    // The days string is matched with contains, so any separator
                                    // works. With "MON,THU", lastcalc on a Monday and today a
                                    // Friday, Monday to Thursday are visited and two doses are
                                    // deducted.
                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && daysString.contains("MON")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && daysString.contains("TUE")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && daysString.contains("WED")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && daysString.contains("THU")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && daysString.contains("FRI")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && daysString.contains("SAT")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    if (unColMedC.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && daysString.contains("SUN")) {

                                        bookingAmount = bookingAmount - (amountdoses);
                                    }

                                    unColMedC.set(Calendar.DAY_OF_YEAR, unColMedC.get(Calendar.DAY_OF_YEAR) + 1);
                                }
                            }

                        }

                        if (bookingAmount != (-1000)) {
                            // A double concatenated with "" is stored in Java's decimal form, for
                            // example "17.5" or "20.0".
                            takingdata.get(i).put("bookingamount", bookingAmount + "");

                            // Each changed taking is saved on its own; a failure on one does not
                            // undo the ones already saved.
                            ApothekeMain.myDB.updateCustTaking(takingdata.get(i));
                        }
                    }
                }
                // Stamped only after all takings are processed, so the next run starts its day
                // walks from today.
                ApothekeMain.myDB.setcalcDate(df.format(currentDate),activeProfileId);
            }
        }
    }


    /**
     * Builds the content of the launch reminder: the active profile name, the ids of takings due
     * today, and a shouldShow flag of "1" or "0". As side effects it fills
     * ApothekeMain.takinginfos with id-to-name pairs for due takings. It also fills reorderids,
     * reorderinfos and reorderpzn for takings whose remaining stock covers fewer days than the
     * warndays setting.
     */
    private HashMap<String,Object> calcOngoingTakings(){

        String activeProfileName = "";
        ArrayList<HashMap<String, Object>> data = ApothekeMain.myDB.getProfiles();
        for (int i = 0; i < data.size(); i++){

            // As in calcAmount, the last profile marked active supplies the name.
            if(data.get(i).get("active").equals("1")){
                activeProfileName = (String)data.get(i).get("name");
            }
        }

        // An id is appended once per matching rhythm flag, so a taking with several matching flags
        // appears more than once.
        ArrayList<String> ongoingTakings = new ArrayList<>();
        String idTakingToDrugName;

        // Only read inside the daily branch; it is set there before each use.
        boolean checkDayActive = true;

        ArrayList<HashMap<String, Object>> takingdata = ApothekeMain.myDB.getActiveTakings(); //returns a list of takings
        // warndays from these settings is parsed inside the reorder check, which sits inside a try
        // block.
        HashMap<String, Object> alarmsettings = ApothekeMain.myDB.getAlarmsettings();

        Calendar currentC = Calendar.getInstance();
        //tempstartDate is used inside the for loop
        Calendar tempstartDate = Calendar.getInstance();

        HashMap<String, Object> result = new HashMap<>();

        // A null list skips straight to the shouldShow "0" result.
        if (takingdata != null) {

            for (int i = 0; i < takingdata.size(); i++) {

                tempstartDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt((String) takingdata.get(i).get("startdateday")));
                //Calendar.DAY_OF_MONTH = day of month (1-31)
                tempstartDate.set(Calendar.MONTH, Integer.parseInt((String) takingdata.get(i).get("startdatemonth")) - 1);
                //month-1 --> months starting at 0-11 not 1-12
                tempstartDate.set(Calendar.YEAR, Integer.parseInt((String) takingdata.get(i).get("startdateyear")));

                //Get details from rythm of unColMed
                String dailyChecked = "";
                String monthlyChecked = "";
                String weeklyChecked = "";

                // The rhythm lookup result is dereferenced without a null check, both here and in
                // the reorder check.
                HashMap<String, Object> rythmdata = ApothekeMain.myDB.getRythmforId((String) takingdata.get(i).get("rythmid"));

                if (rythmdata.get("daily") != null) {
                    dailyChecked = (String) rythmdata.get("daily");
                }

                if (rythmdata.get("monthly") != null) {
                    monthlyChecked = (String) rythmdata.get("monthly");
                }

                if (rythmdata.get("weekly") != null) {
                    weeklyChecked = (String) rythmdata.get("weekly");
                }

                String daysString = "";

                if (rythmdata.get("days") != null) {
                    daysString = (String) rythmdata.get("days");
                }

                if (dailyChecked.equals("1")) {

                    int daysActive = 0, daysInactive = 0;

                    daysActive = Integer.parseInt((String) rythmdata.get("activedays"));
                    daysInactive = Integer.parseInt((String) rythmdata.get("inactivedays"));

                    // A start date in the future makes the offset negative, so the taking is not
                    // due.
                    if (daysBetween(tempstartDate, currentC) >= 0) {

                        // Same cycle rule as in calcAmount, applied only to today's offset from
                        // the start date.
                        int dayRelay = daysBetween(tempstartDate, currentC);

                        if (dayRelay > daysActive) {

                            int days2Start = daysActive + daysInactive;

                            if (dayRelay > days2Start) {
                                dayRelay = dayRelay % days2Start;
                            }
                        }

                        //wenn ein wert zwischen active und (activ+inactiv) ist dann entspreched nicht
                        //wenn er modulo von activ+inactiv ist dann wid er entsprechend
                        checkDayActive = !(((dayRelay > daysActive && dayRelay < (daysActive + daysInactive)) || (dayRelay > daysActive && dayRelay > (daysActive + daysInactive))) || (dayRelay != (daysActive + daysInactive) && dayRelay >= daysActive));

                        if (daysInactive == 0) {
                            checkDayActive = true;
                        }

                        if (checkDayActive == true) {

                            idTakingToDrugName = "" + takingdata.get(i).get("id");
                            ongoingTakings.add(idTakingToDrugName);

                            // Keyed by the id as a string; a repeated match overwrites the same
                            // entry with the same name.
                            ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));

                        }
                    }

                }

                if (monthlyChecked.equals("1")) {

                    int monthToday = (currentC.get(Calendar.MONTH)) + 1;
                    // Taken from the start date here, whereas calcAmount compares against
                    // lastcalc.
                    int monthStart = (tempstartDate.get(Calendar.MONTH)) + 1;

                    // Due only on the start day of the month, from the start month and year on.
                    if ((tempstartDate.get(Calendar.YEAR) * 12 + monthStart) <= (currentC.get(Calendar.YEAR) * 12 + monthToday) && tempstartDate.get(Calendar.DAY_OF_MONTH) == currentC.get(Calendar.DAY_OF_MONTH)) {

                        // Example: start 15-01-2024 and today 15-03-2024 gives a due taking, while
                        // 14-03 or 16-03 would not.
                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                }

                if (weeklyChecked.equals("1")) {

                    // Weekly takings are checked only against today's weekday and the days string;
                    // the start date is not consulted.
                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && daysString.contains("MON")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && daysString.contains("TUE")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && daysString.contains("WED")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && daysString.contains("THU")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && daysString.contains("FRI")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && daysString.contains("SAT")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                    if (currentC.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && daysString.contains("SUN")) {

                        idTakingToDrugName = "" + takingdata.get(i).get("id");
                        ongoingTakings.add(idTakingToDrugName);

                        ApothekeMain.takinginfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));
                    }

                }

                /*
                 * start reorder reminder code
                 */

                try {
                    // This reorder check runs for every taking, whether or not it is due today.
                    // Any exception inside it falls through to the retry in the catch block.
                    ArrayList<HashMap<String, String>> events = (ArrayList) takingdata.get(i).get("events");

                    if(events!=null) {
                        if (events.size() > 0) {

                            // The per-day sum starts at 1 and then adds each event's amount and
                            // fraction.
                            double amountdoses = 1;

                            for (int e = 0; e < events.size(); e++) {

                                float pillamount = 0;

                                // Unlike calcAmount, the amount is parsed as a float, so a decimal
                                // amount such as "1.5" is accepted here.
                                float took = Float.parseFloat((String) events.get(e).get("amount"));
                                pillamount = took;

                                if ((events.get(e).get("partpillidx")).equals("1")) {
                                    pillamount = (float) (pillamount + 0.5);
                                }

                                if ((events.get(e).get("partpillidx")).equals("2")) {
                                    pillamount = (float) (pillamount + 0.25);
                                }

                                if ((events.get(e).get("partpillidx")).equals("3")) {
                                    pillamount = (float) (pillamount + 0.33);
                                }

                                if ((events.get(e).get("partpillidx")).equals("4")) {
                                    pillamount = (float) (pillamount + 0.75);
                                }

                                amountdoses = amountdoses + pillamount;
                            }

                            double bookingamount = Double.parseDouble((String) takingdata.get(i).get("bookingamount"));
                            // Truncated toward zero. Example: bookingamount 20.0 with one event of
                            // amount "1" and index "0" gives amountdoses 2 and retval 10.
                            int retval = (int) (bookingamount / amountdoses);

                            // Continuing the example, with activedays 1 and inactivedays 0, days
                            // is 10. With warndays 14 the taking is flagged for reorder.
                            int days = (Integer.parseInt((String) rythmdata.get("activedays")) + Integer.parseInt((String) rythmdata.get("inactivedays"))) * retval;

                            if (days < Integer.parseInt((String) alarmsettings.get("warndays"))) {
                                // These static collections on ApothekeMain are only appended to
                                // here; this method never clears them.
                                ApothekeMain.reorderids.add("" + takingdata.get(i).get("id"));
                                ApothekeMain.reorderinfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));

                                ApothekeMain.reorderpzn.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("pzn"));
                            }
                        }
                    }
                } catch (Exception ex) {

                    // second attempt with an integer booking amount
                    try {
                        // Repeats the same computation, but parses bookingamount as an integer; a
                        // failure here is swallowed, so the taking is just not flagged.
                        ArrayList<HashMap<String, String>> events = (ArrayList) takingdata.get(i).get("events");

                        if(events!=null) {
                            if (events.size() > 0) {

                                double amountdoses = 1;

                                for (int e = 0; e < events.size(); e++) {

                                    float pillamount = Float.parseFloat((String) events.get(e).get("amount"));

                                    if ((events.get(e).get("partpillidx")).equals("1")) {
                                        pillamount = (float) (pillamount + 0.5);
                                    }

                                    if ((events.get(e).get("partpillidx")).equals("2")) {
                                        pillamount = (float) (pillamount + 0.25);
                                    }

                                    if ((events.get(e).get("partpillidx")).equals("3")) {
                                        pillamount = (float) (pillamount + 0.33);
                                    }

                                    if ((events.get(e).get("partpillidx")).equals("4")) {
                                        pillamount = (float) (pillamount + 0.75);
                                    }

                                    amountdoses = amountdoses + pillamount;
                                }

                                int retval = (int) (Integer.parseInt((String) takingdata.get(i).get("bookingamount")) / amountdoses);

                                int days = (Integer.parseInt((String) rythmdata.get("activedays")) + Integer.parseInt((String) rythmdata.get("inactivedays"))) * retval;

                                if (days < Integer.parseInt((String) alarmsettings.get("warndays"))) {
                                    ApothekeMain.reorderids.add("" + takingdata.get(i).get("id"));
                                    ApothekeMain.reorderinfos.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("name"));

                                    ApothekeMain.reorderpzn.put("" + takingdata.get(i).get("id"), "" + takingdata.get(i).get("pzn"));
                                }
                            }
                        }
                    } catch (Exception ex1) {
                        //nothing
                    }
                }
            }

            // reorderids is counted as a whole, so entries present before this call also make
            // shouldShow "1".
            if (ongoingTakings.size() > 0 || ApothekeMain.reorderids.size() > 0) {

                result.put("activeProfileName",activeProfileName);
                // Holds the ids of takings due today, with possible repeats; it can be empty when
                // only reorder entries triggered the result.
                result.put("takingids", ongoingTakings);
                result.put("shouldShow","1");
                return result;

            }
        }

        // Reached when the taking list is null, or when nothing is due and no reorder entry
        // exists.
        result.put("shouldShow","0");

        return result;
    }





    /**
     * Reloads the category table from the API, but only when the last update is more than four
     * days old. The existing rows are deleted only after the API returned a non-empty list. Each
     * database step takes the database read lock on its own, and the fetch holds the API read
     * lock.
     */
    private void checkForCategories(){

        // Stays 0 if acquiring the lock is interrupted, which makes the age test below fail and
        // skips the update.
        long diff = 0;
        try{

            ApothekeMain.myDB.getReadLock();
            diff = ApothekeMain.myDB.getTimeInSecLastUpdateCategories();
        }catch(InterruptedException ie){
            System.out.println("checkForCategories Exception get Readlock for DB "+ie.getLocalizedMessage());
        }finally{
            // The release runs even when getReadLock was interrupted.
            ApothekeMain.myDB.releaseReadLock();
        }

        // 4*24*60*60 is 345600 seconds, so a gap of exactly four days does not yet trigger a
        // reload.
        if(diff > 4*24*60*60){

            ArrayList<HashMap<String,String>> cats = null;

            try{

                apiex.getReadLock();
                // A null or empty result leaves the stored categories as they are.
                cats = apiex.getCategoriesData();//cat updating

            }catch(InterruptedException ie){
                System.out.println("Cats Exception get Readlock "+ie.getLocalizedMessage());
            }finally{
                apiex.releaseReadLock();
            }

            //Prepare categories
            if(cats != null && cats.size() > 0){

                // Deleting and re-adding are separate lock sections, so another reader can briefly
                // see an empty category table between them.
                try{

                    ApothekeMain.myDB.getReadLock();
                    // Old categories are deleted only after the fetch returned a non-empty list.
                    ApothekeMain.myDB.delAllCategories();//cat updating

                }catch(InterruptedException ie){
                    System.out.println("delAllCategories Exception get Readlock for DB "+ie.getLocalizedMessage());

                }finally{
                    ApothekeMain.myDB.releaseReadLock();
                }

                HashMap<String,String> cat;

                try{

                    ApothekeMain.myDB.getReadLock();
                    for(int i=0; i < cats.size(); i++){

                        cat = cats.get(i);
                        // Null entries in the fetched list are skipped; the other rows are stored
                        // with the values of groupID, shopID, name and parentID.
                        if(cat != null) {
                            ApothekeMain.myDB.addToCategories(cat.get("groupID"), cat.get("shopID"), cat.get("name"), cat.get("parentID"));
                        }
                    }

                }catch(InterruptedException ie){
                    System.out.println("Cats Exception get Readlock for DB "+ie.getLocalizedMessage());
                }finally{
                    ApothekeMain.myDB.releaseReadLock();
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: connect, stock deduction and reminder collection under the
     * database lock, the second message, the category refresh, and finally dismiss. The UI learns
     * of completion only from the last message.
     */
    @Override
    public void run(){

        // Stays "1" only when applaunch is on and calcOngoingTakings reported shouldShow "1".
        String shouldShowOngoingTakings = "1";
        String activePhName = "";
        // Kept as an int and sent as the text "0" or "1" in every message.
        int connected = 0;

        if(haveToConnect){
            // Up to three attempts, with no delay between them; the loop stops at the first
            // success.
            int count = 3;
            while(count > 0){

                try{

                    // An interruption while waiting for the lock counts as a failed attempt.
                    apiex.getReadLock();

                    if(apiex.connectToAPI()){
                        connected = 1;
                    }
                }catch(InterruptedException e){
                    //nothing
                }finally{
                    apiex.releaseReadLock();
                }

                if(connected == 1){
                    break;
                }

                count--;
            }

            // After three failures, no updateSpinner message is sent and the thread goes on
            // offline.
            if(connected == 1){

                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("src","startThreadWithOptionalConnect");
                b.putString("cmd","updateSpinner");
                b.putString("connected",connected+"");

                msg.setData(b);
                mHandler.sendMessage(msg);

                try{
                    // Wait 0,1 seconds
                    Thread.sleep(100L);
                }catch(Exception e){
                    //nothing
                }
            }
        }

        // Sent empty unless the reminder data says it should be shown.
        ArrayList<String> takingids = new ArrayList<>();

        try{

            // This read lock is held across both calcAmount and calcOngoingTakings, which
            // themselves use myDB without locking.
            ApothekeMain.myDB.getReadLock();

            HashMap<String, Object> alarmsettings = ApothekeMain.myDB.getAlarmsettings();

            // Runs before calcOngoingTakings, whose reorder check reads the bookingamount values
            // that calcAmount writes back through updateCustTaking.
            this.calcAmount();

            HashMap<String,Object> takingsdata;

            // A missing applaunch setting counts as off.
            if(alarmsettings.get("applaunch") != null && alarmsettings.get("applaunch").equals("1")){

                //get ongoing takings  //get active profile name
                takingsdata = calcOngoingTakings();

                String shouldShow = (takingsdata.get("shouldShow") == null)?"":(String)takingsdata.get("shouldShow");
                if(shouldShow.equals("1")){

                    // This is the list built in calcOngoingTakings, and it can contain repeated
                    // ids.
                    takingids = (ArrayList<String>)takingsdata.get("takingids");

                    activePhName = (takingsdata.get("activeProfileName") == null)?"":(String)takingsdata.get("activeProfileName");

                }else{
                    shouldShowOngoingTakings = "0";
                }
            }else{
                shouldShowOngoingTakings = "0";
            }

        }catch(InterruptedException ie){
            // An interrupted lock wait suppresses the reminder, but calcAmount and the reminder
            // collection are skipped too.
            shouldShowOngoingTakings = "0";
            System.out.println("ongoingTakings Exception get Readlock for DB "+ie.getLocalizedMessage());
        }finally{
            ApothekeMain.myDB.releaseReadLock();
        }

        Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("src","startThreadWithOptionalConnect");
        // Sent whether or not the connect succeeded, and before the category refresh starts.
        b.putString("cmd","updateSpinnerForCategories");
        b.putString("connected",connected+"");
        msg.setData(b);
        mHandler.sendMessage(msg);

        try{

            // Wait 0,1 seconds
            Thread.sleep(100L);

        }catch(Exception e){
            //nothing
        }

        // Runs outside the database lock taken above, because it acquires the locks it needs
        // itself.
        checkForCategories();//cat updating

        // Terminate waiting Screen
        Message msg_ = mHandler.obtainMessage();
        Bundle b_ = new Bundle();
        b_.putString("src","startThreadWithOptionalConnect");
        b_.putString("cmd","dismiss");
        // Sent as the text "1" or "0".
        b_.putString("shouldShowOngoingTakings",shouldShowOngoingTakings);
        b_.putString("connected",connected+"");
        b_.putString("activeProfileName",activePhName);
        b_.putBoolean("loadFrag",loadFragment);
        // ArrayList is Serializable, so the list travels in the Bundle as is.
        b_.putSerializable("takingids",takingids);

        msg_.setData(b_);
        mHandler.sendMessage(msg_);


    }


    /**
     * Only has an effect if called before run builds the dismiss message, which is where the flag
     * is read.
     */
    public void setLoadFragmentRequested(boolean loadFragment){
        this.loadFragment = loadFragment;
    }

}
