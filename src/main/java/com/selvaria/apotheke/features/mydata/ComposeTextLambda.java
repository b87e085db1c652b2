/*
 * Adapts a two-argument ComposableContent call to one of two text composables, chosen by kind and
 * given the stored info, subtitle and value.
 */
package com.selvaria.apotheke.features.mydata;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.productdetails.ui.KurzbeschreibungKt;

import functions.ComposableContent;

public final class ComposeTextLambda implements ComposableContent {
    public final int kind;
    public final String subtitle;
    public final int value;
    public final String info;

    /**
     * The parameter order (info, value, kind, subtitle) differs from the field order, so check
     * positions at call sites.
     */
    public ComposeTextLambda(String info, int value, int kind, String subtitle) {
        this.kind = kind;
        this.info = info;
        this.subtitle = subtitle;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only kind 0 goes to ProfileScreenKt; every other value, negative ones included, goes to
        // KurzbeschreibungKt.
        switch (this.kind) {
            case 0:
                Object labeledReadOnly = ProfileScreenKt.labeledReadOnlyUpdate(this.info, this.subtitle, this.value, (Composer) obj, (Integer) obj2);
                return labeledReadOnly;
            default:
                Object label = KurzbeschreibungKt.labelUpdate(this.info, this.subtitle, this.value, (Composer) obj, (Integer) obj2);
                return label;
        }
    }
}
