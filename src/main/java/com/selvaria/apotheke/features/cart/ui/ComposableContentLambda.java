/*
 * Restarts one of three composables from stored arguments: contentKind picks the target, content
 * carries its first argument, and the two flag fields are replayed on each invoke() together with
 * the new Composer. ERxNoticeKt registers kind 0 so that a restart re-enters ERxNotice.
 */
package com.selvaria.apotheke.features.cart.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.actionnotice.ActionNotesRowKt;
import com.selvaria.apotheke.features.erezept.ERezeptLegacyRouteKt;

import ui.NavTarget;

import functions.ActionHandler;
import functions.ComposableContent;

public final class ComposableContentLambda implements ComposableContent {
    public final int contentKind;
    public final Object content;
    public final int changedFlags;
    public final int defaultFlags;

    public ComposableContentLambda(int changedFlags, int defaultFlags, Object content, int contentKind) {
        this.contentKind = contentKind;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Kinds 0 and 1 expect content to be a NavTarget and every other kind an ActionHandler; a
        // mismatch throws ClassCastException.
        switch (this.contentKind) {
            case 0:
                // changedArg must be a boxed Integer and goes last, while changedFlags and
                // defaultFlags keep their registered values.
                int changed = (Integer) changedArg;
                return ERxNoticeKt.restartERxNotice((NavTarget) this.content, this.changedFlags, this.defaultFlags, composer, changed);
            case 1:
                int changed1 = (Integer) changedArg;
                return ERezeptLegacyRouteKt.ERezeptLegacyRouteContent((NavTarget) this.content, this.changedFlags, this.defaultFlags, composer, changed1);
            default:
                int changed2 = (Integer) changedArg;
                return ActionNotesRowKt.actionSectionWithFlags((ActionHandler) this.content, this.changedFlags, this.defaultFlags, composer, changed2);
        }
    }

}
