/*
 * Keeps the shared CartCounter singleton current by reacting to the event stream of whichever
 * lifecycle owner it is registered with.
 */
package com.selvaria.apotheke;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selvaria.apotheke.common.cart.CartCounter;

/**
 * Stateless observer of MainScreen: each ON_START refreshes the cart count.
 */
public final class MainLifecycleObserver implements LifecycleEventObserver {
    public MainLifecycleObserver() {
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START also fires again when the owner comes back from the stopped state. ON_RESUME
        // and all other events are ignored.
        if (event == Lifecycle.Event.ON_START) {
            CartCounter.INSTANCE.refresh();
        }
    }



}
