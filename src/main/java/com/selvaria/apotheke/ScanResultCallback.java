/*
 * Acts as both the success and the failure listener for a scan task on one CameraFrame. Results go
 * to BarcodeScanRouteKt.onScanResult whatever the kind. Failures go to BarcodeScanMLkitFragment
 * for kind 0 and to ErezeptMlkitFragment for any other kind.
 */
package com.selvaria.apotheke;

import app.camera.capture.CameraFrame;

import com.selvaria.apotheke.features.barcode.BarcodeScanRouteKt;

import tasks.FailureListener;
import tasks.ResultListener;
import tasks.TaskResult;

public final class ScanResultCallback implements ResultListener, FailureListener {
    /**
     * Read only in onFailure, so it changes where errors are reported but never where results go.
     */
    public final int kind;

    public final CameraFrame target;
    public ScanResultCallback(CameraFrame target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(TaskResult taskResult) {
        BarcodeScanRouteKt.onScanResult(target, taskResult);
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.kind) {
            case 0:
                BarcodeScanMLkitFragment.onScanFailure(target, e);
                break;
            default:
                ErezeptMlkitFragment.onScanFailure(target, e);
                break;
        }
    }

}
