/*
 * Lets one listener class drive all nine buttons of the MLKit scan screen; each instance holds the
 * fragment and a kind, and a click forwards to the matching static handler along with the clicked
 * view.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the MLKit scan screen, dispatching by kind. */
public final class MlkitClickListener implements View.OnClickListener {
    public final int kind;
    public final ErezeptMlkitFragmentV2 fragment;
    public MlkitClickListener(ErezeptMlkitFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        // Kinds 0 to 7 map one-to-one onto back, help, flash, gallery, manual input, close, retry
        // and confirm; kind 8 and any out-of-range value fall through to the info handler.
        switch (kind) {
            case 0: ErezeptMlkitFragmentV2.onBackClick(fragment, v); break;
            case 1: ErezeptMlkitFragmentV2.onHelpClick(fragment, v); break;
            case 2: ErezeptMlkitFragmentV2.onFlashClick(fragment, v); break;
            case 3: ErezeptMlkitFragmentV2.onGalleryClick(fragment, v); break;
            case 4: ErezeptMlkitFragmentV2.onManualInputClick(fragment, v); break;
            case 5: ErezeptMlkitFragmentV2.onCloseClick(fragment, v); break;
            case 6: ErezeptMlkitFragmentV2.onRetryClick(fragment, v); break;
            case 7: ErezeptMlkitFragmentV2.onConfirmClick(fragment, v); break;
            default: ErezeptMlkitFragmentV2.onInfoClick(fragment, v); break;
        }
    }
}
