/*
 * Binds one captured string to a one-argument callback whose target is chosen by kind. The targets
 * are the hotline semantics, one of eight ProfileForm field setters, an info-detail
 * disposable-effect handler, or, for any other kind, a description plus role on a semantics
 * receiver. The argument's expected type depends on kind, so a mismatch throws on the cast.
 */
package com.selvaria.apotheke.features.home.ui;

import androidx.compose.runtime.DisposableEffectScope;

import base.NoResult;

import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.mydata.ProfileForm;
import com.selvaria.apotheke.features.mydata.ProfileScreenKt;

import functions.ComposeFunction1;

import semantics.SemanticsReceiver;
import semantics.SemanticsSetters;

public final class ScreenFormLambda
    implements ComposeFunction1 {
    public final String title;
    public final int kind;

    public ScreenFormLambda(String title, int arity) {
        kind = arity;
        this.title = title;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                return HotlineBannerKt.setHotlineSemantics(this.title, ((SemanticsReceiver) p1));
            case 1:
                // Kinds 1 to 8 each pass the same string to a different ProfileForm setter; for
                // example, kind 4 routes it to setZipCode.
                return ProfileScreenKt.setPhone(this.title, ((ProfileForm) p1));
            case 2:
                return ProfileScreenKt.setCity(this.title, ((ProfileForm) p1));
            case 3:
                return ProfileScreenKt.setLastName(this.title, ((ProfileForm) p1));
            case 4:
                return ProfileScreenKt.setZipCode(this.title, ((ProfileForm) p1));
            case 5:
                return ProfileScreenKt.setFirstName(this.title, ((ProfileForm) p1));
            case 6:
                return ProfileScreenKt.setStreet(this.title, ((ProfileForm) p1));
            case 7:
                return ProfileScreenKt.setCompany(this.title, ((ProfileForm) p1));
            case 8:
                return ProfileScreenKt.setNumber(this.title, ((ProfileForm) p1));
            case 9:
                return InfoDetailScreenKt.disposeNoOpWithTitle(this.title, ((DisposableEffectScope) p1));
            default:
                // Sets the description from title first and then the role with code 5. It returns
                // NoResult rather than the setters' results.
                SemanticsReceiver receiver = (SemanticsReceiver) p1;
                SemanticsSetters.setDescription(this.title, receiver);
                SemanticsSetters.setRole(receiver, 5);
                return NoResult.INSTANCE;
        }
    }
}
