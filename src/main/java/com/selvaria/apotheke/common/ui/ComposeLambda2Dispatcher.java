/*
 * Stores a label, a click callback and a flags value. When invoked with a Composer and a
 * changed-flags integer, it re-runs one of four label-with-click composables chosen by kind.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.account.AccountScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.DetailRowKt;

import vg.a_2;

import vg.e_2;

// Restart lambda for label/click composables; kind selects the target.
public final class ComposeLambda2Dispatcher implements e_2 {
    public final String label;
    public final a_2 onClick;
    public final int flags;
    /**
     * 0 and 1 pick the two legacy dialog parts, 2 the account chevron row, and any other value the
     * product detail row.
     */
    public final int kind;

    /**
     * Parameter order is flags, kind, label, onClick; the two ints are easy to swap, and a swap
     * silently picks another target since every kind is accepted.
     */
    public ComposeLambda2Dispatcher(int flags, int kind, String label, a_2 onClick) {
        this.kind = kind;
        this.label = label;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        int i = this.kind;
        Composer c = (Composer) a;
        // Both runtime arguments are unpacked once before the switch because every branch passes
        // them in the same trailing positions.
        int n = ((Integer) b).intValue();
        switch (i) {
            case 0: return LegacyXmlFullScreenDialogKt.renderDialogSurface(this.label,
                    this.onClick, this.flags, c, n);

            case 1: return LegacyXmlFullScreenDialogKt.renderDialogContent(this.label,
                    this.onClick, this.flags, c, n);

            case 2: return AccountScreenKt.chevronMenuRow(this.label,
                    this.onClick, this.flags, c, n);

            default: return DetailRowKt.detailRowContent(this.label,
                    this.onClick, this.flags, c, n);
        }
    }
}
