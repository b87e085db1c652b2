/*
 * Wraps one captured object in a zero-argument action, and the type the object must have depends
 * on the selector. With 0 and 1 it is cast to a RegisterViewModel for selectFrau or selectHerr;
 * any other value casts it to a_2 for invokeAction.
 */
package com.selvaria.apotheke.features.register;

import vg.a_2;

// Shared lambda class; the selector picks which action runs.
public final class ViewModelAction implements a_2 {
    public final int selector;
    public final Object value;

    public ViewModelAction(Object target, int selector) {
        this.selector = selector;
        this.value = target;
    }

    @Override
    public final Object invoke() {
        // A selector that does not match the stored object's type fails only when invoke runs,
        // with ClassCastException.
        Object target = this.value;
        switch (this.selector) {
            case 0:
                return RegisterScreenKt.selectFrau((RegisterViewModel) target);
            case 1:
                return RegisterScreenKt.selectHerr((RegisterViewModel) target);
            default:
                return RegisterScreenKt.invokeAction((a_2) target);
        }
    }
}
