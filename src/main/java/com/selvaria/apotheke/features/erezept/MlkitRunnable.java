package com.selvaria.apotheke.features.erezept;

import scanner.BarcodeResult;

/** Runnable that hands a scan result to the MLKit fragment, dispatching by kind. */
public final class MlkitRunnable implements Runnable {
    public final ErezeptMlkitFragmentV2 fragment;
    public final BarcodeResult barcode;
    public final int kind;
    public MlkitRunnable(ErezeptMlkitFragmentV2 f, BarcodeResult b, int k) {
        fragment = f; barcode = b; kind = k;
    }
    @Override
    public void run() {
        // Kind 0 uses handleBarcodeResult. Any other value uses processBarcodeResult with the same
        // barcode.
        if (kind == 0) ErezeptMlkitFragmentV2.handleBarcodeResult(fragment, barcode);
        else           ErezeptMlkitFragmentV2.processBarcodeResult(fragment, barcode);
    }
}
