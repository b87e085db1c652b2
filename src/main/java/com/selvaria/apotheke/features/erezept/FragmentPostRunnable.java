/*
 * Wraps a screen change as a Runnable so it can be posted and run later: kinds 0 and 1 open phone
 * verify from the CAN input or code verify fragment, and other kinds open code verify from phone
 * verify.
 */
package com.selvaria.apotheke.features.erezept;

/** Posted runnable that opens the next legacy screen, dispatching by kind. */
public final class FragmentPostRunnable implements Runnable {
    public final int kind;
    public final BaseLegacyFragment fragment;
    public FragmentPostRunnable(BaseLegacyFragment fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void run() {
        // The field is typed BaseLegacyFragment and each case casts it, so the fragment must match
        // its kind.
        switch (kind) {
            case 0: EGKCanInputFragmentV2.openPhoneVerify((EGKCanInputFragmentV2) fragment); break;
            case 1: EGKCodeVerifyFragment.openPhoneVerify((EGKCodeVerifyFragment) fragment); break;
            default: EGKPhoneVerifyFragmentV2.openCodeVerify((EGKPhoneVerifyFragmentV2) fragment); break;
        }
    }
}
