/*
 * Deferred getter that resolves the first type argument of its list when invoked; both modes do
 * the same.
 */
package app.serial;

import functions.ActionHandler;

import java.util.List;

import reflect.TypeArgument;

import reflectimpl.TypeArgumentImpl;

public final class ListElementGetter implements ActionHandler {
    public final int mode;
    public final List list;

    public ListElementGetter(List list, int i) {
        this.mode = i;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        List list = this.list;
        switch (mode) {
            case 0:
                // The list must be non-empty and hold TypeArgumentImpl values, or get or the cast
                // throws.
                return ((TypeArgumentImpl) (TypeArgument) list.get(0)).resolve();
            default:
                return ((TypeArgumentImpl) (TypeArgument) list.get(0)).resolve();
        }
    }
}
