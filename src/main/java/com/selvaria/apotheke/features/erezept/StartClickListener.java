/*
 * Routes clicks on the eRezept start screen: kind 0 goes to the back handler, 1 to
 * onEgkSecondClick, and other kinds to the MLKit handler, each given the fragment and view.
 */
package com.selvaria.apotheke.features.erezept;

import android.view.View;

/** Click listener for the eRezept start screen, dispatching by kind. */
public final class StartClickListener implements View.OnClickListener {
    public final int kind;
    public final ERezeptStartFragmentV2 fragment;
    public StartClickListener(ERezeptStartFragmentV2 fragment, int method) { this.fragment = fragment; kind = method; }
    /**
     * Because kind is final, an instance always calls the same handler for every click.
     */
    @Override public void onClick(View v) {
        switch (kind) {
            case 0: ERezeptStartFragmentV2.onBackClick(fragment, v); break;
            case 1: ERezeptStartFragmentV2.onEgkSecondClick(fragment, v); break;
            default: ERezeptStartFragmentV2.onMlkitClick(fragment, v); break;
        }
    }
}
