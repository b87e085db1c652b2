/*
 * Forwards each lifecycle event from an owner to one of four behaviours chosen by the integer
 * given at construction, casting the target to the type that behaviour expects. Kind 0 passes the
 * event to the cart screen's start-refresh routine, and kind 1 passes it to a one-argument
 * callback. Kind 2 copies the event's target state into a tracker and its entries. Any other kind
 * sets or clears a flag on start and stop.
 */
package com.selvaria.apotheke.features.cart.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;

import da.f_2;

import jg.r_2;

import m6.j;

import y6.a_2;

// Lifecycle observer that runs one of several handlers, selected by kind.
public final class LifecycleObserverAdapter implements LifecycleEventObserver {

    /**
     * Cast inside onStateChanged according to kind, so a target of the wrong type for its kind
     * fails with ClassCastException on the first event, not at construction.
     */
    public final Object target;
    public final int kind;

    public LifecycleObserverAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind) {
            case 0:
                ShoppingCartScreenKt.refreshOnStart((ShoppingCartViewModel) target, owner, event);
                return;
            case 1:
                ((vg.c_2) target).invoke(event);
                return;
            case 2: {
                p6.d_2 tracker = (p6.d_2) target;
                // The tracker's state is updated before the null check, so it follows the owner
                // even when c is null and no entries are touched.
                tracker.q = event.getTargetState();
                if (tracker.c != null) {
                    // Each entry's holder receives the same target state in two places before h()
                    // is called on it.
                    for (Object item : r_2.X(tracker.f)) {
                        j entry = (j) item;
                        f_2 holder = entry.h;
                        ((j) holder.c).d = event.getTargetState();
                        holder.f = event.getTargetState();
                        holder.h();
                    }
                }
                return;
            }
            default: {
                a_2 store = (a_2) target;
                // Only ON_START and ON_STOP change the flag; for example ON_RESUME or ON_DESTROY
                // leave h as it was.
                if (event == Lifecycle.Event.ON_START) {
                    store.h = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    store.h = false;
                }
                return;
            }
        }
    }
}
