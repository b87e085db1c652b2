/*
 * Wraps one of two static ErezeptMlkitFragment camera steps as a Runnable. It is bound to a
 * fragment and to that fragment's ProcessCameraProvider future.
 */
package com.selvaria.apotheke;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class ErezeptRunnable implements Runnable {
    /**
     * 0 binds the camera use cases. Any other value releases the camera provider, so only kind 0
     * sets the camera up.
     */
    public final int kind;
    public final ErezeptMlkitFragment fragment;
    public final ListenableFuture<ProcessCameraProvider> result;

    public ErezeptRunnable(ErezeptMlkitFragment fragment, ListenableFuture<ProcessCameraProvider> result, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ErezeptMlkitFragment.bindCameraUseCases(fragment, result);
                break;
            default:
                ErezeptMlkitFragment.releaseCameraProvider(fragment, result);
        }
    }


}
