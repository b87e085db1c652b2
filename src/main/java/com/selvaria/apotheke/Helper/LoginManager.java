/*
 * Decides whether a user counts as logged in from the login row that ApothekeMain.myDB returns,
 * and reports the result through one of two LoginSuccessListener callbacks. handleLogin only
 * forwards to checkLoginStatus.
 */
package com.selvaria.apotheke.Helper;

import com.selvaria.apotheke.ApothekeMain;
import com.selvaria.apotheke.Interface.LoginSuccessListener;

import java.util.HashMap;

public class LoginManager {
    public void checkLoginStatus(LoginSuccessListener listener) {
        HashMap<String, Object> data = ApothekeMain.myDB.getLoginData();

        String Mail = (String) data.get("email");
        if (Mail == null) {
            Mail = "";
        }

        String password = (String) data.get("webPassword");
        if (password == null) {
            password = "";
        }


        String savePW = (String) data.get("savePassword");

        boolean getSavePW = false;

        // Only the exact string "1" turns on the saved-password flag; null or any other value
        // leaves it false.
        if (savePW != null) {
            if (savePW.equals("1")) {
                getSavePW = true;
            }
        }

        // isLogined is called only when the email is not empty, the password is not empty and the
        // password is marked as saved. Any missing part leads to notLogined.
        if (Mail.length() > 0 && password.length() > 0 && getSavePW) {
            listener.isLogined();
        } else {
            listener.notLogined();
        }
    }


    public void handleLogin(LoginSuccessListener listen) {
        checkLoginStatus(listen);
    }

}
