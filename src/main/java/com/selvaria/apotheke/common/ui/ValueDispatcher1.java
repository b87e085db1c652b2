/*
 * Binds an int value and a kind. On invoke it either passes the value and a Context to
 * inflateLayout (kind 0) or sets it as the drawable resource of an image view (any other kind).
 */
package com.selvaria.apotheke.common.ui;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvaria.apotheke.features.account.AccountScreenKt;

import vg.c_2;

// Applies a resource id to the given view or context; kind selects how.
public final class ValueDispatcher1 implements c_2 {
    public final int kind;
    public final int value;

    /**
     * The value comes first and the kind second; the object given to invoke must be a Context for
     * kind 0 and an AppCompatImageView for anything else, or the cast throws.
     */
    public ValueDispatcher1(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object c) {
        switch (this.kind) {
            case 0: return LegacyXmlFullScreenDialogKt.inflateLayout(this.value, (Context) c);

            default: return AccountScreenKt.setDrawableResource(this.value, (AppCompatImageView) c);
        }
    }
}
