package com.selvaria.apotheke.DataModel;
import android.content.Context;

import com.selvaria.apotheke.Helper.AppInfo;
import com.selvaria.apotheke.R;

/**
 * Brings the SQL schema up to the app's build number. It runs every numbered group of statements,
 * in ascending order, from the stored database version up to the build number.
 */
public class SQLDatabase {

    // Update databse
    //
    // Schema changes from one build to another are put in groups seperated with version numbers. Only
    // schema changes that have a version number not lower than the database's version number get executed. It is
    // as if the update started without any data but only with a database version number. By jumping from
    // version number to the next all schema changes will be executed for every build, so there will never
    // be an update without any integrity. But if update starts with the right version number it will omit
    // all schema changes until its previous version number and executes the planned changes from that
    // position.

    int versionDB;
    /**
     * Build number of the running app, parsed during the last updateDB call. versionDB holds the
     * database version read in that same call.
     */
    int versionApp;
    /**
     * Holds only the most recent statement passed to exec. Each step overwrites it, so it carries
     * nothing from one step to the next.
     */
    String sqlCmd;
    private Context context;

    /**
     * Always returns 1, whether every group ran, none ran, or the database was already current. A
     * new schema change goes into a new case numbered with the first build that ships it. That
     * case may only use tables created by lower-numbered cases, because only those have run before
     * it.
     */
    public int updateDB() {

        AppInfo appInfo = new AppInfo();
        String appBuildStr = appInfo.getAppBuild();

        // Read once before any statement runs. The steps below never read it again, so it reflects
        // the state before this update.
        versionDB = getVersionDB();
        // Integer.parseInt throws NumberFormatException when the build string is not a plain
        // decimal integer. That happens before any statement runs, so the schema stays as it was.
        versionApp = Integer.parseInt(appBuildStr);

        // Nothing runs when the database is ahead of the app, meaning versionDB is greater than
        // versionApp and not 0. A version of 0 always enters the loop, even when versionApp is
        // also 0, so case 0 runs on such a database.
        if (versionApp > versionDB || versionDB == 0) {
            int dbLevelVersion = versionDB;
            // Both ends are inclusive and the counter steps by one, so the groups run strictly in
            // ascending order. For example, versionDB 135 and versionApp 141 walk from 135 to 141
            // and execute cases 136, 139 and 141. Numbers without a case, such as 135, do nothing.
            for (int ii = dbLevelVersion; ii <= versionApp; ii++) {

                // Every case ends in break. Falling through would run the next group now and then
                // run it again when the loop reaches its number.
                switch(ii)
                {
                    // Creates the version table. Every later group and the final version update
                    // rely on this case having run once.
                    case 0:
                     // dbVersion 0
                        sqlCmd = "CREATE TABLE note (pzn VARCHAR(10), name VARCHAR(64), name2 VARCHAR(64), name3 VARCHAR(64) ,imgData BLOB) "; exec(sqlCmd);
                        // The table is created as dbversion and used elsewhere as dbVersion.
                        // Unquoted SQL identifiers are case-insensitive, so both names refer to
                        // the same table.
                        sqlCmd = "CREATE TABLE dbversion (version INTEGER)"; exec(sqlCmd);
                        // This is the only row dbVersion ever gets. The UPDATE after the loop has
                        // no WHERE and rewrites this row to versionApp, so the value 1 lasts only
                        // until the current run ends.
                        sqlCmd = "INSERT INTO dbVersion(version) VALUES (1)"; exec(sqlCmd);
                    break;

                    case 12:
                    // dbVersion 12
                        sqlCmd = "CREATE TABLE manufacturer (mid VARCHAR(10), name VARCHAR(64) )"; exec(sqlCmd);
                    break;

                    // Here notepad replaces note in three steps: create the new table, copy the
                    // rows, then drop the old table. Dropping before the copy would lose the rows,
                    // and copying before the create would have no target.
                    case 34:
                    // dbVersion 34
                        sqlCmd = "CREATE TABLE notepad (pzn INTEGER PRIMARY KEY, ts TIMESTAMP,name VARCHAR(64),name2 VARCHAR(64),name3 VARCHAR(64),infoText TEXT,longDescription TEXT,pdf VARCHAR(64),pdfSize INT,count INTEGER,price DOUBLE,price2 DOUBLE,price3 DOUBLE,taxCode DOUBLE,deliveryTime INT,imgData BLOB)";
                        exec(sqlCmd);
                        // Only the five columns that note had are copied, and every other notepad
                        // column starts out NULL. pzn becomes an INTEGER PRIMARY KEY, so each pzn
                        // copied from note must be unique.
                        sqlCmd = "INSERT INTO notepad (pzn,name,name2,name3,imgData) SELECT pzn,name,name2,name3,imgData FROM note";
                        exec(sqlCmd);
                        sqlCmd = "DROP TABLE note";
                        exec(sqlCmd);
                        sqlCmd = "CREATE TABLE shoppingcart (pzn INTEGER PRIMARY KEY,ts TIMESTAMP,name VARCHAR(64),name2 VARCHAR(64),name3 VARCHAR(64),infoText TEXT,longDescription TEXT,pdf VARCHAR(64),pdfSize INT,count INTEGER,price DOUBLE,price2 DOUBLE,price3 DOUBLE,taxCode DOUBLE,deliveryTime INT,imgData BLOB)";
                        exec(sqlCmd);
                    break;

                    case 35:
                    // dbVersion 35
                        sqlCmd = "CREATE TABLE datId (col VARCHAR(32), lastId int)";            exec(sqlCmd);

                        sqlCmd = "CREATE TABLE privateData ("
                                + " privateDataId INTEGER PRIMARY KEY, "
                                + " ts TIMESTAMP, "
                                + " customerId VARCHAR(100), "
                                + " salutationId INTEGER, "
                                + " titleId INTEGER, "
                                + " firstName VARCHAR(50), "
                                + " lastName VARCHAR(50), "
                                + " company VARCHAR(100), "
                                + " dateOfBirth DOUBLE, "
                                + " contactDataId INTEGER, "
                                + " deliveryTypeId INTEGER, "
                                + " deliveryDataId INTEGER, "
                                + " paymentTypeId INTEGER, "
                                + " bankDataId INTEGER, "
                                + " creditCardDataId INTEGER "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE loginData ("
                                + " loginDataId INTEGER PRIMARY KEY, "
                                + " ts TIMESTAMP, "
                                + " privateDataId, "
                                + " email VARCHAR(150), "
                                + " webPassword VARCHAR(150),"
                                + " savePassword VARCHAR(3) "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE contactData ("
                                + "addrId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "contactDataId INTEGER,"
                                + "name VARCHAR(100),"
                                + "name2 VARCHAR(100),"
                                + "name3 VARCHAR(100),"
                                + "street VARCHAR(255),"
                                + "number VARCHAR(20),"
                                + "addressAddition VARCHAR(255),"
                                + "zipCode VARCHAR(20),"
                                + "city VARCHAR(100),"
                                + "countryId INTEGER,"
                                + "phone VARCHAR(100),"
                                + "phone2 VARCHAR(100),"
                                + "phone3 VARCHAR(100),"
                                + "fax VARCHAR(100),"
                                + "email VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE deliveryData ("
                                + "deliveryDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "privateDataId INTEGER, "
                                + "salutationId INTEGER, "
                                + "name VARCHAR(100),"
                                + "name2 VARCHAR(100),"
                                + "name3 VARCHAR(100),"
                                + "street VARCHAR(255),"
                                + "number VARCHAR(20),"
                                + "addressAddition VARCHAR(255),"
                                + "zipCode VARCHAR(20),"
                                + "city VARCHAR(100),"
                                + "countryId INTEGER"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE deliveryTypes("
                                + "deliveryTypeId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "serialNumber INTEGER,"
                                + "keyword VARCHAR(20),"
                                + "keywordService VARCHAR (30),"
                                + "name VARCHAR(200),"
                                + "price double "
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE paymentTypes("
                                + "paymentTypeId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "serialNumber INTEGER,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(100),"
                                + "price DOUBLE"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE bankData("
                                + "bankDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "accountHolder VARCHAR(100),"
                                + "accountNumber VARCHAR(20),"
                                + "bankCode VARCHAR(10),"
                                + "bankName VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE creditCardData("
                                + "creditCardDataId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "creditInstitutionId INTEGER,"
                                + "cardHolder VARCHAR(100),"
                                + "expiryDate DOUBLE,"
                                + "cardNumber VARCHAR(20),"
                                + "checkNumber VARCHAR(10)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE creditInstitutions("
                                + "creditInstitutionId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(100)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE salutations("
                                + "salutationId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(20)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE titles("
                                + "titleId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "keyword VARCHAR(20),"
                                + "name VARCHAR(50)"
                                + ")"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE countries("
                                + "countryId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "countryCode VARCHAR(2),"
                                + "countryName VARCHAR(100)"
                                + ")";
                        exec(sqlCmd);
                    break;

                    // Fills tables created in case 35, so this group depends on that case having
                    // run first.
                    case 36:
                    // dbVersion 36
                        sqlCmd = "INSERT INTO privateData (privateDataId) VALUES (1)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO contactData (contactDataId) VALUES (1)";      exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryData (deliveryDataId) VALUES (1)";    exec(sqlCmd);
                        // Each lookup table gets a row with id 0 and empty text next to its real
                        // entries, so an id column holding 0 still matches a row. All ids are
                        // given explicitly rather than generated.
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (0,0,0,'','','',0)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (1,0,1,'standard','','DHL Standard',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (2,0,2,'standard_noneighbour','keinNachbar','DHL Standard und keine Nachbarschaftsabgabe (Auslieferung nur an im Haushalt angetroffene Personen)',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO deliveryTypes (deliveryTypeId,ts,serialNumber,keyword,keywordService,name,price) VALUES (3,0,3,'standard_individual','eigenhaendig','DHL Standard und Eigenhändige Zustellung (Es wird nur an die benannte Person ausgeliefert. Ausweisung mittels Personaldokument notwendig)',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (0,0,0,'','',0)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (1,0,1,'0','Rechnung',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (2,0,2,'1','Lastschrift',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (3,0,3,'2','Kreditkarte',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (4,0,4,'3','Vorkasse',0.00)";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (1,0,'1','Visa')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (2,0,'2','MasterCard')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO creditInstitutions (creditInstitutionId,ts,keyword,name) VALUES (3,0,'3','American Express')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (1,0,'Mr','Herr')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (2,0,'Mrs','Frau')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO salutations (salutationId,ts,keyword,name) VALUES (3,0,'Co','Firma')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (0,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (1,0,'D','Dipl.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (2,0,'DI','Dipl.-Ing.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (3,0,'DK','Dipl.-Kfm.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (4,0,'DM','Dipl.-Med.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (5,0,'DR','Dr.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (6,0,'DM','Dr.med')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (7,0,'DE','Dres.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (8,0,'I','Ing.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (9,0,'PR','Prof.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (10,0,'PRDR','Prof. Dr.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO titles (titleId,ts,keyword,name) VALUES (11 ,0,'PRM','Prof. Dr.med.')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO countries (countryId,ts,countryCode,countryName) VALUES (0 ,0,'','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO countries (countryId,ts,countryCode,countryName) VALUES (1 ,0,'de','Deutschland')";    exec(sqlCmd);
                    break;

                    case 40:
                    // dbVersion 40
                        sqlCmd = "CREATE TABLE htmlText("
                                + "htmlTextId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "type VARCHAR(20),"
                                + "md5Hash VARCHAR(32),"
                                + "version VARCHAR(50),"
                                + "text VARCHAR(5000)"
                                + ")";
                            exec(sqlCmd);
                    break;

                    case 71:
                        // dbVersion 71
                        sqlCmd = "CREATE TABLE variables("
                                + "varId INTEGER PRIMARY KEY,"
                                + "ts TIMESTAMP,"
                                + "name VARCHAR(20),"
                                + "value VARCHAR(500)"
                                + ")";
                        exec(sqlCmd);
                        break;

                    // Cases 130 and 134 alter alarmsettings and takings, which are created here,
                    // so both depend on this group.
                    case 127:
                    // dbVersion 127
                        // Take Medication
                        sqlCmd = "CREATE TABLE profiles(Id INTEGER PRIMARY KEY,name VARCHAR(40),active VARCHAR(2),lastcalc VARCHAR(20))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE daytimes(Id INTEGER PRIMARY KEY,name VARCHAR(40),std VARCHAR(4),min VARCHAR(4),ampm VARCHAR(4))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE takingpoints(Id INTEGER PRIMARY KEY,name VARCHAR(40))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE alarmsettings(id INTEGER PRIMARY KEY,applaunch VARCHAR(3),notwarn VARCHAR(3),push VARCHAR(3),calender VARCHAR(3),warntime VARCHAR(3),calendarname VARCHAR(30),calendarid VARCHAR(10),calendareventids VARCHAR(200),alarmeventids VARCHAR(200))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE rythms(id INTEGER PRIMARY KEY,name VARCHAR(50),monthly VARCHAR(2),weekly VARCHAR(2),daily VARCHAR(2),activedays VARCHAR(3),inactivedays VARCHAR(3),days VARCHAR(30))";    exec(sqlCmd);

                        // Names are read from the app's string resources when this group runs. The
                        // stored text is therefore in the language the device resolves at that
                        // moment, and it stays that way if the language changes later.
                        sqlCmd = "INSERT INTO profiles (id,name,active) VALUES (0,'"                   +context.getString(R.string.DefaultProfile)+"','1')";    exec(sqlCmd);

                        // Hours are stored as 12-hour values with a separate AM/PM column. For
                        // example, id 4 is 12:00 PM and id 3 is 3:00 PM. The ids count down from 6
                        // to 0 as the time of day moves from earliest to latest.
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (6,'"             +context.getString(R.string.early)          +"','7','00','AM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (5,'"             +context.getString(R.string.morning)        +"','8','00','AM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (4,'"             +context.getString(R.string.lunch)          +"','12','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (3,'"             +context.getString(R.string.afterlunch)     +"','3','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (2,'"             +context.getString(R.string.evening)        +"','6','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (1,'"             +context.getString(R.string.startofnight)   +"','9','00','PM')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO daytimes (id,name,std,min,ampm) VALUES (0,'"             +context.getString(R.string.night)          +"','11','00','PM')";    exec(sqlCmd);

                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (4,'"                      +context.getString(R.string.Beforemeal)     +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (3,'"                      +context.getString(R.string.whilemeal)      +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (2,'"                      +context.getString(R.string.Aftermeal)      +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (1,'"                      +context.getString(R.string.no_eat)                 +"')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO takingpoints (id,name) VALUES (0,'"                      +context.getString(R.string.na)                 +"')";    exec(sqlCmd);

                        // Single settings row with id 0. warntime starts at '5', and warndays
                        // added in case 130 also defaults to '5'.
                        sqlCmd = "INSERT INTO alarmsettings (id,applaunch,notwarn,push,calender,warntime,calendarname,calendarid,calendareventids,alarmeventids) VALUES (0,'1','0','1','0','5','','','','')";    exec(sqlCmd);

                        // For the daily rows, activedays plus inactivedays gives 2, 3 and 7 for
                        // ids 4, 3 and 2, and 1 for id 5. Id 1 sets only the monthly flag and
                        // leaves both counts at 0. Id 0 uses 21 and 7, which is 28 days in total.
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (5,'"  +context.getString(R.string.EveryDay)          +"','0','0','1','1','0','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (4,'"  +context.getString(R.string.EverysecondDay)    +"','0','0','1','1','1','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (3,'"  +context.getString(R.string.EverythirdDay)     +"','0','0','1','1','2','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (2,'"  +context.getString(R.string.Onceaweek)         +"','0','0','1','1','6','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (1,'"  +context.getString(R.string.Onceamonth)          +"','1','0','0','0','0','')";    exec(sqlCmd);
                        sqlCmd = "INSERT INTO rythms (id,name,monthly,weekly,daily,activedays,inactivedays,days) VALUES (0,'"  +context.getString(R.string.Pill)                  +"','0','0','1','21','7','')";    exec(sqlCmd);

                        sqlCmd = "CREATE TABLE takingevents(id INTEGER PRIMARY KEY,takingid VARCHAR(10),daytime VARCHAR(20),daytimeidx VARCHAR(5),takingtimeh VARCHAR(3),takingtimem VARCHAR(3),takingampm VARCHAR(3),time VARCHAR(20),timeidx VARCHAR(5),amount VARCHAR(10),partpill VARCHAR(20),partpillidx VARCHAR(5))"; exec(sqlCmd);
                        sqlCmd = "CREATE TABLE takings(id INTEGER PRIMARY KEY,profile VARCHAR(20),profileid VARCHAR(5),startdateday VARCHAR(5),startdatemonth VARCHAR(5),startdateyear VARCHAR(5),enddateday VARCHAR(5),enddatemonth VARCHAR(5),enddateyear VARCHAR(5),rythmid VARCHAR(5),rythmname VARCHAR(20),note VARCHAR(300),active VARCHAR(2),pzn VARCHAR(10),packsize VARCHAR(10),name VARCHAR(25),booking VARCHAR(5),bookingamount VARCHAR(10),bookingwarning VARCHAR(10),image BLOB,alarm VARCHAR(5))"; exec(sqlCmd);
                    break;


                    // ADD with a default fills rows that already exist, so the alarmsettings row
                    // inserted in case 127 gets warndays '5'. The same applies to the later ADD
                    // steps on takings, shoppingcart, loginData and notepad.
                    case 130:
                        // dbVersion 130
                        // Take Medication
                        sqlCmd = "ALTER TABLE alarmsettings ADD warndays varchar(3) default '5'"; exec(sqlCmd);
                        break;

                    case 134:
                        // dbVersion 134
                        // Take Medication
                        sqlCmd = "ALTER TABLE takings ADD manufacturer varchar(40) default ''"; exec(sqlCmd);
                        break;

                    case 136:
                        // dbVersion 136
                        sqlCmd = "ALTER TABLE shoppingcart ADD itemPurchCost DOUBLE default '0'"; exec(sqlCmd);
                        break;

                    case 139:
                        // dbVersion 139
                        sqlCmd = "ALTER TABLE loginData ADD customerId varchar(20) default ''"; exec(sqlCmd);
                        break;

                    case 141:
                        // dbVersion 141
                        sqlCmd = "ALTER TABLE notepad ADD prescriptionMedicine varchar(3) default ''"; exec(sqlCmd);
                        sqlCmd = "ALTER TABLE shoppingcart ADD prescriptionMedicine varchar(3) default ''"; exec(sqlCmd);
                        break;

                    case 143:
                        // dbVersion 143
                        sqlCmd = "CREATE TABLE categories(id INTEGER PRIMARY KEY,groupID VARCHAR(70),shopID VARCHAR(70),name VARCHAR(70),parentID VARCHAR(70),ts VARCHAR(30))"; exec(sqlCmd);
                        break;

                    case 144:
                        // dbVersion 144
                        sqlCmd = "ALTER TABLE shoppingcart ADD taskID varchar(100) default ''"; exec(sqlCmd);
                        sqlCmd = "ALTER TABLE shoppingcart ADD accessCode varchar(100) default ''"; exec(sqlCmd);
                        break;

                    case 145:
                        // dbVersion 145
                        sqlCmd = "ALTER TABLE notepad ADD shopBlocked varchar(3) default ''"; exec(sqlCmd);
                        break;
                }

            }
            // the version will be set after all Updates are done
            exec("UPDATE dbVersion SET version = "+versionApp);

        }


        return 1;
    }
}
