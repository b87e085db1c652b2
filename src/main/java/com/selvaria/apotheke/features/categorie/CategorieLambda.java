/*
 * Implements a one-argument function whose behaviour depends on kind. The kinds build category
 * list content, register a result in a snapshot list inside a disposable effect, or dispatch an
 * event to one of three optional callbacks by its subtype. Any remaining kind swaps the painter
 * carried by an event. The three stored objects mean different things per kind and are cast on
 * every call, so callers must pair kind with matching arguments.
 */
package com.selvaria.apotheke.features.categorie;

import a9.m_2;

import aa.d0_2;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import m6.j;

import app.ui.overlay.cj_2;

import n6.q_2;

import q8.e_2;
import q8.f_2;
import q8.g_2;
import q8.h_2;
import q8.i_2;

import y1.w_2;

// One-argument lambda bodies of several screens, selected by kind.
public final class CategorieLambda implements vg.c_2 {

    public final Object first, second, third;
    public final int kind;

    public CategorieLambda(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p) {
        switch (kind) {
            case 0:
                return CategorieComposeKt.categoryListContent((State) first, (vg.e_2) second,
                        (CategoriesViewModel) third, (w_2) p);
            case 1: {
                SnapshotStateList snapshotStateList = (SnapshotStateList) first;
                j result = (j) second;
                q_2 lifecycle = (q_2) third;
                DisposableEffectScope disposableEffectScope = (DisposableEffectScope) p;
                // The result is added before the returned cj_2 is built, and cj_2 receives the
                // same list instance.
                snapshotStateList.add(result);
                return new cj_2(lifecycle, result, snapshotStateList, 1);
            }
            case 2: {
                vg.c_2 c_2Var = (vg.c_2) this.first;
                vg.c_2 c_2Var2 = (vg.c_2) this.second;
                vg.c_2 c_2Var3 = (vg.c_2) this.third;
                i_2 event = (i_2) p;
                // g_2, h_2 and f_2 events go to the first, second and third callback, and a null
                // callback drops its event. An e_2 is accepted and ignored, while any other i_2
                // subtype throws d0_2.
                if (event instanceof g_2) {
                    if (c_2Var != null) {
                        c_2Var.invoke(event);
                    }
                } else if (event instanceof h_2) {
                    if (c_2Var2 != null) {
                        c_2Var2.invoke(event);
                    }
                } else if (event instanceof f_2) {
                    if (c_2Var3 != null) {
                        c_2Var3.invoke(event);
                    }
                } else {
                    if (!(event instanceof e_2)) {
                        throw new d0_2();
                    }
                }
                // Returns ig.w_2.a for every event that does not throw, whichever callback ran.
                return ig.w_2.a;
            }
        }
        // Reached for every kind other than 0, 1 and 2: rewrites an event so it carries a
        // replacement painter, leaving it unchanged when the matching painter is null.
        b3.c_2 painter = (b3.c_2) this.first;
        b3.c_2 painter2 = (b3.c_2) this.second;
        b3.c_2 painter3 = (b3.c_2) this.third;
        i_2 event = (i_2) p;
        // A g_2 event is replaced by a new one built only from the first painter; the original
        // event's contents are not carried over.
        if (event instanceof g_2) {
            if (painter != null) {
                event = new g_2(painter);
            }
        } else if (event instanceof f_2) {
            f_2 f_2Var = (f_2) event;
            a9.e_2 e_2Var = f_2Var.b;
            event = f_2Var;
            // An m_2 in b.c selects the second painter and anything else the third, and b is kept
            // in the new event. For example, with painter2 null and an m_2, the original event is
            // returned.
            if (e_2Var.c instanceof m_2) {
                if (painter2 != null) {
                    event = new f_2(painter2, e_2Var);
                }
            } else if (painter3 != null) {
                event = new f_2(painter3, e_2Var);
            }
        }
        // Events of any other type, such as h_2 or e_2, pass through unmodified.
        return event;
    }
}
