/*
 * Implements both ValueListener and FailureListener over one Object target: onValue forwards
 * card-read results to the CAN input or code verify fragment, or a Boolean to the MLKit fragment,
 * and onFailure forwards the exception to ErezeptMlkitFragmentV2$1.
 */
package com.selvaria.apotheke.features.erezept;

import androidx.activity.result.ActivityResult;

import callback.ValueListener;

import camera.AnalysisTask;

import tasks.FailureListener;

/** Result and failure callback. kind: 1=CanInput card-read result,
 *  2=CodeVerify card-read result, otherwise a Boolean result for the MLKit fragment. */
public final class ResultCallback implements FailureListener, ValueListener {
    public final int kind;
    public final Object target;
    public ResultCallback(Object target, int method) { this.target = target; kind = method; }
    @Override public void onValue(Object v) {
        // Kind 0 and every value other than 1 or 2 take the default branch, which expects a
        // Boolean value and an ErezeptMlkitFragmentV2 target.
        switch (kind) {
            case 1: EGKCanInputFragmentV2.onCardReadResult(
                    (EGKCanInputFragmentV2) target, (ActivityResult) v); break;
            case 2: EGKCodeVerifyFragment.onCardReadResult(
                    (EGKCodeVerifyFragment) target, (ActivityResult) v); break;
            default: ErezeptMlkitFragmentV2.onPermissionResult(
                    (ErezeptMlkitFragmentV2) target, (Boolean) v); break;
        }
    }
    /**
     * onFailure ignores kind and casts the target to AnalysisTask, so only instances built with
     * such a target can receive failures without a ClassCastException.
     */
    @Override public void onFailure(Exception e) {
        ErezeptMlkitFragmentV2$1.reportFailure((AnalysisTask) target, e);
    }
}
