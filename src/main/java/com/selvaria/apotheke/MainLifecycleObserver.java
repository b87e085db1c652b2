package com.selvaria.apotheke;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Stateless observer that forwards every lifecycle event, with its owner, to
 * MainActivityKt.onLifecycleEvent.
 */
public final class MainLifecycleObserver implements LifecycleEventObserver {
    public MainLifecycleObserver() {
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        MainActivityKt.onLifecycleEvent(source, event);
    }



}
