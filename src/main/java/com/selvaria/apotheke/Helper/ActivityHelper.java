/*
 * Lazily created singleton holding one Activity reference. getActivity returns null until
 * setActivity is called, and each call replaces the previous reference.
 */
package com.selvaria.apotheke.Helper;

import android.app.Activity;

public class ActivityHelper {

    private static ActivityHelper sInstance;

    private Activity myAct = null;

    public Activity getActivity() {
        return myAct;
    }

    public void setActivity(Activity act) {
        myAct = act;
    }


    public static ActivityHelper getInstance() {
        if (null == sInstance) {
            sInstance = new ActivityHelper();
        }
        return sInstance;
    }

    private ActivityHelper() {
    }

}
