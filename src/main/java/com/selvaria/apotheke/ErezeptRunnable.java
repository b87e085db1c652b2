package com.selvaria.apotheke;

import futures.ResultFuture;

/**
 * Same dispatch as the barcode runnable: kind 0 applies the future to the fragment, any other
 * value consumes it.
 */
public final class ErezeptRunnable implements Runnable {
    public final int kind;
    public final ErezeptMlkitFragment fragment;
    public final ResultFuture result;

    public ErezeptRunnable(ErezeptMlkitFragment fragment, ResultFuture result, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ErezeptMlkitFragment.applyFuture(fragment, result);
                break;
            default:
                ErezeptMlkitFragment.consumeFuture(fragment, result);
        }
    }


}
