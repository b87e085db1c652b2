/*
 * Routes help pager clicks to static handlers: kind 0 calls the next handler and any other kind
 * calls the scanner button handler, each given the fragment and clicked view.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the help pager, dispatching by kind. */
public final class HelpPagerClickListener implements View.OnClickListener {
    public final int kind;
    public final HelpPagerFragmentV2 fragment;
    public HelpPagerClickListener(HelpPagerFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    @Override public void onClick(View v) {
        if (kind == 0) HelpPagerFragmentV2.onNextClick(fragment, v);
        else           HelpPagerFragmentV2.onScannerButtonClick(fragment, v);
    }
}
