package com.selvaria.apotheke.DataModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvaria.apotheke.Helper.crypter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SQLDatabase
{
  String sqlCmd;//SQL Command

  SQLiteDatabase myDB = null;
  boolean DEBUG=false;//Logout MSG

  private String defK;
  private String defK2;

  private static String quote(Object value)
  {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  private static String number(Object value)
  {
    if (value == null || value instanceof Number) return String.valueOf(value);
    return quote(value);
  }

  
  public int setLoginData(HashMap<String, Object> map)
  {
  
  
    String email=(String)map.get("email");
    String webPassword=(String)map.get("webPassword");
    String savePassword=(String)map.get("savePassword");
    
    try {

        webPassword=crypter.encrypt(defK, webPassword);
        email=crypter.encrypt(defK2, email);

    } catch (Exception e) {

      e.printStackTrace();

    }
    
    int counter=getCountOf("loginData");
    if (DEBUG)System.out.println("CountofLoginData "+counter);
    if (counter>0)
    {

      sqlCmd = "";
      sqlCmd += " UPDATE loginData SET email="+quote(email)+" ";
      sqlCmd += " ,webPassword="+quote(webPassword)+" ";
      sqlCmd += " ,savePassword="+quote(savePassword)+" ";
      sqlCmd += " where loginDataId = '1' ";
     
    } else {
      sqlCmd = "INSERT INTO loginData (loginDataId,email,webPassword,savePassword) "+
               "VALUES (1,"+quote(email)+","+quote(webPassword)+","+quote(savePassword)+")";
    }    
   
      if (DEBUG)System.out.println(sqlCmd);
      
      return exec(sqlCmd);
  
   
  }

    public boolean setPaymentTypes(ArrayList<HashMap<String, Object>> list) {
        try {
            sqlCmd = "delete from paymentTypes";
            exec(sqlCmd);

            for (HashMap<String, Object> item : list) {
                sqlCmd = "INSERT INTO paymentTypes (paymentTypeId,ts,serialNumber,keyword,name,price) VALUES (" +
                        number(item.get("id")) +
                        "," +
                        "0" +
                        "," +
                        number(item.get("serialnumber")) +
                        "," +
                        quote(item.get("keyword")) +
                        "," +
                        quote(item.get("name")) +
                        "," +
                        number(item.get("price")) +
                        ")";

                Log.e("SQLCOMMAND", sqlCmd);
                exec(sqlCmd);
            }

        } catch (Exception ex) {
            Log.e("Payment Insert", ex.getMessage());
            return false;
        }
        return true;
    }
      

    public int setPersonalData(HashMap<String, Object> map) {

        String table=(String)map.get("table");
        String key=(String)map.get("key");
        String value=(String)map.get("value");
    
        if (getCountOf(table)==0) {
          
            sqlCmd =  "INSERT INTO "+table+" ("+key+") "+
                          "VALUES ("+quote(value)+")";

        } else {

           sqlCmd =   "UPDATE "+table+" SET "+key+" = "+quote(value);
  
        }
        return exec(sqlCmd);

    }

    public int setPrivateData(HashMap<String, Object> map) {

        String customerId           = "";
        String salutationId         = "";
        String titleId              = "";
        String firstName            = "";
        String lastName             = "";
        String company              = "";
        Date   dateOfBirth          = null;
        String contactDataId        = "";
        String deliveryTypeId        = "";
        String deliveryDataId       = "";
        String paymentTypeId        = "";
        String bankDataId           = "";
        String creditCardDataId     = "";


        if (map == null || map.size() == 0 ) return 0;


        if (map.get("customerId") == null) {;
        } else {
            customerId           = (String)map.get("customerId");
        }

        if (map.get("salutationId") == null) {;
        } else {
            salutationId         = (String)map.get("salutationId");
        }

        if (map.get("titleId") == null) {;
        } else {
            titleId              = (String)map.get("titleId");
        }

        if (map.get("firstName") == null) {;
        } else {
            firstName            = (String)map.get("firstName");
        }

        if (map.get("lastName") == null) {;
        } else {
            lastName             = (String)map.get("lastName");
        }

        if (map.get("company") == null) {;
        } else {
            company             = (String)map.get("company");
        }

        dateOfBirth            = (Date)map.get("dateOfBirth");


        if (map.get("contactDataId") == null) {;
        } else {
            contactDataId            = (String)map.get("contactDataId");
        }

        if (map.get("deliveryTypeId") == null) {;
        } else {
            deliveryTypeId   = (String)map.get("deliveryTypeId");
        }

        if (map.get("deliveryDataId") == null) {;
        } else {
            deliveryDataId   = (String)map.get("deliveryDataId");
        }

        if (map.get("paymentTypeId") == null) {;
        } else {
            paymentTypeId   = (String)map.get("paymentTypeId");
        }

        if (map.get("bankDataId") == null) {;
        } else {
            bankDataId   = (String)map.get("bankDataId");
        }

        if (map.get("creditCardDataId") == null) {;
        } else {
            creditCardDataId   = (String)map.get("creditCardDataId");
        }



        if (getCountOf("privateData")>0) {

            sqlCmd =  "UPDATE privateData SET privateDataId = 1 ";

            if (customerId.length()>0) {
                sqlCmd+=" ,customerId=" + quote(customerId) + " ";
            }
            if (salutationId.length()>0) {
                sqlCmd+=" ,salutationId=" + quote(salutationId) + " ";
            }
            if (titleId.length() > 0) {
                sqlCmd+=" ,titleId=" + quote(titleId) + " ";
            }
            if (firstName.length()>0) {
                sqlCmd+=" ,firstName=" + quote(firstName) + " ";
            }
            if (lastName.length()>0) {
                sqlCmd+=" ,lastName=" + quote(lastName) + " ";
            }
            if (company.length()>0) {
                sqlCmd+=" ,company=" + quote(company) + " ";
            }
            if (dateOfBirth!=null) {
                sqlCmd+=" ,dateOfBirth=" + date2sec(dateOfBirth) +" ";
            }
            if (contactDataId.length()>0) {
                sqlCmd+=" ,contactDataId=" + quote(contactDataId) + " ";
            }
            if (deliveryTypeId.length()>0) {
                sqlCmd+=" ,deliveryTypeId=" + quote(deliveryTypeId) + " ";
            }
            if (deliveryDataId.length()>0) {
                sqlCmd+=" ,deliveryDataId=" + quote(deliveryDataId) + " ";
            }
            if (paymentTypeId.length()>0) {
                sqlCmd+=" ,paymentTypeId=" + quote(paymentTypeId) + " ";
            }
            if (bankDataId.length()>0) {
                sqlCmd+=" ,bankDataId=" + quote(bankDataId) + " ";
            }
            if (creditCardDataId.length()>0) {
                sqlCmd+=" ,creditCardDataId=" + quote(creditCardDataId) + " ";
            }

        } else {

            try {

                sqlCmd = "INSERT INTO privateData ";
                sqlCmd = "INSERT INTO privateData (privateDataId,customerId,salutationId,titleId ";
                sqlCmd += " ,firstName,lastName,company ";
                sqlCmd += " , dateOfBirth ,contactDataId, deliveryTypeId,deliveryDataId, paymentTypeId,bankDataId,creditCardDataId) ";
                sqlCmd += " VALUES ";
    
                sqlCmd += "(1,"+quote(customerId)+","+quote(salutationId)+","+quote(titleId)
                        + " ,"+quote(firstName)+","+quote(lastName)+","+quote(company)+","+date2sec(dateOfBirth)
                        + ","+quote(contactDataId)+","+quote(deliveryTypeId)+","+quote(deliveryDataId)+","+quote(paymentTypeId)+","+quote(bankDataId)+","+quote(creditCardDataId)+")";
    
            } catch (Exception e) {
    
              
    
            }
          

        }
   
    
        return exec(sqlCmd);

    }

    public void setProfileActive(String profileid)
    {
      sqlCmd="UPDATE profiles set active = '0'";
      exec(sqlCmd);
      sqlCmd="UPDATE profiles set active = '1' where id="+quote(profileid);
      exec(sqlCmd);

    }

    public int setText(HashMap<String, Object> map) {

        int res = 0;

        String version = (String) map.get("version");
        String md5Hash = (String) map.get("md5Hash");
        String text = (String) map.get("text");
        String type = (String) map.get("type");

        String sqlCommand = "SELECT COUNT (htmlTextId) FROM htmlText WHERE type=?";

        int counter = 0;
        Cursor cur = null;

        if (open() == 1) {

            try {
                cur = myDB.rawQuery(sqlCommand,new String[] { String.valueOf(type) });

                cur.moveToLast();
                counter = cur.getInt(0);
                cur.close();

            } catch (Exception e) {

                if (cur != null && cur.isClosed() == false) {
                    cur.close();
                }
            }

        }
        close();
    
            
        try {
                String textCmd;
                if (counter > 0) {
                    textCmd = "UPDATE htmlText SET version=" + quote(version) + ", md5Hash=" + quote(md5Hash) + ", text=" + quote(text) + " WHERE type=" + quote(type);
                } else {
                    textCmd = "INSERT INTO htmlText (htmlTextId,type,version,md5Hash,text) "+
                        "VALUES (" + (getNewKey("htmlText")) + "," + quote(type) + "," + quote(version) + "," + quote(md5Hash) + "," + quote(text) + ")";
                }

                res = exec(textCmd);

            } catch (Exception e) {
            /**
             *  Fehler Beim SQL Command
             *
             */

            }

        return res;
    }

    public int setVar(String name, String value) {
        int res = 0;

        if (name.length()>0 && value.length()>0 ) {

            int open = open();
            Cursor cur = null;

            sqlCmd = "SELECT COUNT (*) FROM variables WHERE name=?";

            cur = myDB.rawQuery(sqlCmd, new String[] { name });

            int counter = 0;

            if (open == 1) {

            try {

                cur.moveToLast();
                counter = cur.getInt(0);
                cur.close();

            } catch (Exception e) {

                if (cur != null && cur.isClosed() == false) {
                    cur.close();
                }
            }

        }
            
        close();
    
            
        try {
                if (counter <= 0) {
                    sqlCmd = "INSERT INTO variables (varId,name,value) "+
                        "VALUES (" + (getNewKey("variables")) + "," + quote(name) + "," + quote(value) + ")";;
                } else {
                    sqlCmd = "UPDATE variables SET value=" + quote(value) + " WHERE name =" + quote(name);
                }

                res = exec(sqlCmd);

            } catch (Exception e) {
            /**
             *  Fehler Beim SQL Command
             *
             */

            }

        }

        return res;
    }

    public void setcalcDate(String date, String profileid)
    {
      sqlCmd="UPDATE profiles set lastcalc = " +quote(date)+ " where id="+quote(profileid);
      exec(sqlCmd);
    }

  
    public int updateCountShoppingCart(String pzn, int count)
    {
      return exec("UPDATE shoppingcart SET count = "+count+" WHERE pzn = "+quote(pzn));
    }


    public void updateCustTaking(HashMap<String, Object> map) {


        String id = "";


        try {
            id = ""+((Integer)map.get("id")==null ? "" : (Integer)map.get("id") );
          } catch (Exception e) {

            try {
              id = ""+((String)map.get("id")==null ? "" : (String)map.get("id") );
            } catch (Exception e2) {

            }
          }

        if (id.length()<1) return;


        String profile = (String) (map.get("profile")==null ? "" : map.get("profile"));

        String profileid = (String) (map.get("profileid")==null ? "" : map.get("profileid"));

        String startdateday = (String) (map.get("startdateday")==null ? "" : map.get("startdateday"));
        String startdatemonth = (String) (map.get("startdatemonth")==null ? "" : map.get("startdatemonth"));
        String startdateyear = (String) (map.get("startdateyear")==null ? "" : map.get("startdateyear"));
        String enddateyear = (String) (map.get("enddateyear")==null ? "" : map.get("enddateyear"));
        String enddatemonth = (String) (map.get("enddatemonth")==null ? "" : map.get("enddatemonth"));
        String enddateday = (String) (map.get("enddateday")==null ? "" : map.get("enddateday"));
        String rythmid = (String) (map.get("rythmid")==null ? "" : map.get("rythmid"));
        String rythmname = (String) (map.get("rythmname")==null ? "" : map.get("rythmname"));
        String note = (String) (map.get("note")==null ? "" : map.get("note"));

        String active = "";

        try {
          active = ""+((Integer)map.get("active")==null ? 0 : (Integer)map.get("active") );
        } catch (Exception e) {
          try {
            active = ""+((String)map.get("active")==null ? "" : (String)map.get("active") );
          } catch (Exception e2) {

          }
        }


        String pzn = (String) (map.get("pzn")==null ? "" : map.get("pzn"));
        String packsize = (String) (map.get("packsize")==null ? "" : map.get("packsize"));
        String name = (String) (map.get("name")==null ? "" : map.get("name"));
        String booking = (String) (map.get("booking")==null ? "" : map.get("booking"));
        String alarm = (String) (map.get("alarm")==null ? "" : map.get("alarm"));

        String bookingamount = "";

        try {
          bookingamount = ""+((Integer)map.get("bookingamount")==null ? 0 : (Integer)map.get("bookingamount") );
        } catch (Exception e) {
          try {
            bookingamount = ""+((String)map.get("bookingamount")==null ? "" : (String)map.get("bookingamount") );
          } catch (Exception e2) {

          }
        }


        String bookingwarning = "";

        try {
          bookingwarning = ""+((Integer)map.get("bookingwarning")==null ? 0 : (Integer)map.get("bookingwarning") );
        } catch (Exception e) {
          try {
            bookingwarning = ""+((String)map.get("bookingwarning")==null ? "" : (String)map.get("bookingwarning") );
          } catch (Exception e2) {

          }
        }


      ContentValues newValue = new ContentValues();

      newValue.put("profile", profile);
      newValue.put("profileid", profileid);

      newValue.put("startdateday", startdateday);
      newValue.put("startdatemonth", startdatemonth);
      newValue.put("startdateyear", startdateyear);
      newValue.put("enddateyear", enddateyear);
      newValue.put("enddatemonth", enddatemonth);
      newValue.put("enddateday", enddateday);
      newValue.put("rythmid", rythmid);
      newValue.put("rythmname", rythmname);
      newValue.put("note", note);
      newValue.put("active", active);
      newValue.put("pzn", pzn);
      newValue.put("packsize", packsize);
      newValue.put("name", name);
      newValue.put("booking", booking);
      newValue.put("bookingamount", bookingamount);
      newValue.put("bookingwarning", bookingwarning);
      newValue.put("alarm", alarm);

      if (open() == 1) {
        myDB.update("takings",newValue, "id=?", new String[] { id });
      }
      close();

      ArrayList<HashMap<String, Object>> events = (ArrayList<HashMap<String, Object>>)map.get("events");
      if (events != null) {

        if (events.size() > 0) {

          for (int i = 0; i < events.size(); i++) {

            HashMap<String, Object> event  = (HashMap<String, Object>)events.get(i);

            String eventid = "";

            try {
              eventid = ""+(((Integer)event.get("id"))==null ? (-1) : (Integer)event.get("id") );
            } catch (Exception e) {
              try {
                eventid=""+(((String)event.get("id"))==null ? "" : (String)event.get("id"));
              } catch (Exception e2) {

              }
            }

            String daytime = (String) (event.get("daytime")==null ? "" : event.get("daytime"));
            String daytimeidx = (String) (event.get("daytimeidx")==null ? "" : event.get("daytimeidx"));
            String takingtimeh = (String) (event.get("takingtimeh")==null ? "" : event.get("takingtimeh"));
            String takingtimem = (String) (event.get("takingtimem")==null ? "" : event.get("takingtimem"));
            String takingtimeampm = (String) (event.get("takingtimeampm")==null ? "" : event.get("takingtimeampm"));
            String time = (String) (event.get("time")==null ? "" : event.get("time"));
            String timeidx = (String) (event.get("timeidx")==null ? "" : event.get("timeidx"));

            String amount = "";
            try {
              amount = ""+((Integer)event.get("amount")==null ? 0 : (Integer)event.get("amount") );
            } catch (Exception e) {
              try {
                amount=""+(((String)event.get("amount"))==null ? 0 : (String)event.get("amount"));
              } catch (Exception e2) {

              }
            }

            String partpill = (String) (event.get("partpill")==null ? "" : event.get("partpill"));
            String partpillidx = (String) (event.get("partpillidx")==null ? "" : event.get("partpillidx"));

            if (eventid.length()<1 || eventid.equals("-1")) {

              sqlCmd="INSERT INTO takingevents values (NULL,"+quote(id)+","+quote(daytime)+","+quote(daytimeidx)+","+quote(takingtimeh)+","+quote(takingtimem)+","+quote(takingtimeampm)+","+quote(time)+","+quote(timeidx)+","+quote(amount)+","+quote(partpill)+","+quote(partpillidx)+")";

            } else {

              sqlCmd="UPDATE takingevents set daytime="+quote(daytime)+", daytimeidx="+quote(daytimeidx)+", takingtimeh="+quote(takingtimeh)+", takingtimem="+quote(takingtimem)+",takingampm="+quote(takingtimeampm)+", time="+quote(time)+", timeidx="+quote(timeidx)+", amount="+quote(amount)+", partpill="+quote(partpill)+", partpillidx="+quote(partpillidx)+" where id="+quote(eventid);

            }

            exec(sqlCmd);
          }

        }

      }

    }

}
