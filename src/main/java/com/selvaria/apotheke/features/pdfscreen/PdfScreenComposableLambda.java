/*
 * Sends a three-argument Compose call to one of four screen bodies, each given the same captured
 * MutableState: PDF route content, login, password reset and home list items. The first argument
 * is cast to a scope type that depends on kind. The caller must pass a RouteContentScope for kind
 * 0, a LayoutScope for kinds 1 and 2, and a LazyItemScope for any other kind.
 */
package com.selvaria.apotheke.features.pdfscreen;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.login.LoginComposeKt;
import com.selvaria.apotheke.features.login.ResetPasswordScreenKt;

import functions.ComposeFunction3;

import features.home.HomeScreenKt;

import layout.LayoutScope;
import layout.RouteContentScope;

// Shared three-argument composable lambda over a captured state; kind selects which body runs.
public final class PdfScreenComposableLambda implements ComposeFunction3 {
    public final int kind;
    public final MutableState state;

    public PdfScreenComposableLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override // functions.ComposeFunction3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The third argument is unboxed, so a null there throws NullPointerException
                // before the body runs.
                return PdfDetailScreenKt.routeContent(this.state, (RouteContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return LoginComposeKt.loginContent(this.state, (LayoutScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return ResetPasswordScreenKt.resetPasswordContent(this.state, (LayoutScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            // Every kind other than 0, 1 and 2 reaches this branch, including negative kinds.
            default:
                return HomeScreenKt.itemContent(this.state, (LazyItemScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
