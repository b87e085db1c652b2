/*
 * Delivers each EgkSessionViewModel event it receives to the onSessionEvent handler of one of four
 * screens, picked by kind, so one observer class serves the card read activity and three
 * verification fragments.
 */
package com.selvaria.apotheke.features.erezept;

import androidx.lifecycle.j0;

/** Observer for EgkSessionViewModel events, dispatched by kind. */
public final class EgkSessionEventObserver implements j0 {
    public final int kind;
    public final Object target;
    public EgkSessionEventObserver(Object target, int kind) { this.target = target; this.kind = kind; }
    @Override public void a(Object v) {
        // Kinds 0 to 2 return right after their handler, and every other value reaches the phone
        // verify fragment; the value is cast to EgkSessionViewModel.Event, so the source must emit
        // only that type.
        switch (kind) {
            case 0: CardReadActivity.onSessionEvent(
                    (CardReadActivity) target, (EgkSessionViewModel.Event) v); return;
            case 1: EGKCanInputFragmentV2.onSessionEvent(
                    (EGKCanInputFragmentV2) target, (EgkSessionViewModel.Event) v); return;
            case 2: EGKCodeVerifyFragment.onSessionEvent(
                    (EGKCodeVerifyFragment) target, (EgkSessionViewModel.Event) v); return;
            default: EGKPhoneVerifyFragmentV2.onSessionEvent(
                    (EGKPhoneVerifyFragmentV2) target, (EgkSessionViewModel.Event) v);
        }
    }
}
