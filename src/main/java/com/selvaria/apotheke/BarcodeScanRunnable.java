/*
 * Wraps one of two static BarcodeScanMLkitFragment callbacks as a Runnable. The kind chosen at
 * construction decides which callback receives the fragment and the result future when run
 * executes.
 */
package com.selvaria.apotheke;

import futures.ResultFuture;

public final class BarcodeScanRunnable implements Runnable {
    /**
     * 0 selects applyFuture, and any other value selects consumeFuture.
     */
    public final int kind;

    public final BarcodeScanMLkitFragment fragment;
    public final ResultFuture result;
    public BarcodeScanRunnable(BarcodeScanMLkitFragment fragment, ResultFuture result, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BarcodeScanMLkitFragment.applyFuture(fragment, result);
                break;
            default:
                BarcodeScanMLkitFragment.consumeFuture(fragment, result);
                break;
        }
    }


}
