package com.selvaria.apotheke.features.erezept;

import androidx.fragment.app.FragmentManager;

/** Runs a LegacyNav transaction: kind 0 shows phone verify, otherwise CAN input. */
public final class LegacyNavRunnable implements Runnable {
    public final int kind;
    public final FragmentManager fragmentManager;
    public LegacyNavRunnable(FragmentManager fm, int method) { fragmentManager = fm; kind = method; }
    @Override public void run() {
        // Calls the immediate variants without posting, so whoever posts this runnable decides
        // when it runs.
        if (kind == 0) LegacyNav.showPhoneVerifyDeferred(fragmentManager);
        else           LegacyNav.showCanInputDeferred(fragmentManager);
    }
}
