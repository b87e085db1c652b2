/*
 * Runs one of four BarcodeScanRouteKt handlers on the captured BarcodeScanViewModel. The int
 * stored at construction picks the handler, so every invoke() on one instance repeats the same
 * call on the same view model.
 */
package com.selvaria.apotheke.features.barcode;

import functions.ActionHandler;

public final class BarcodeScanRouteCall implements ActionHandler {
    public final int I$0;
    public final BarcodeScanViewModel L$0;

    public BarcodeScanRouteCall(BarcodeScanViewModel vm, int flags) {
        this.I$0 = flags;
        this.L$0 = vm;
    }

    @Override
    public final Object invoke() {
        int flags = this.I$0;
        BarcodeScanViewModel vm = this.L$0;
        switch (flags) {
            case 0:
                return BarcodeScanRouteKt.resumeScanning(vm);
            case 1:
                return BarcodeScanRouteKt.onTorchButtonClick(vm);
            case 2:
                return BarcodeScanRouteKt.onTorchLabelClick(vm);
            // Any value other than 0, 1 or 2, negatives included, reaches onTorchIconClick.
            default:
                return BarcodeScanRouteKt.onTorchIconClick(vm);
        }
    }
}
