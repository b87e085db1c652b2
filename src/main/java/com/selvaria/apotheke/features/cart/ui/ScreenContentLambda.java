/*
 * Replays one of four composable calls from five stored objects and two stored ints. switching3
 * picks the target: 0 is the cart summary section, 1 the order status screen, 2 the login screen,
 * and any other value NavHost. The eight-argument constructor stores its objects in order into L$0
 * to L$4. The two seven-argument constructors fix the kind at 1 or 3 and put each argument in the
 * slot that branch reads. Every slot is cast inside invoke(), so a kind paired with objects of the
 * wrong types throws ClassCastException.
 */
package com.selvaria.apotheke.features.cart.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.selvaria.apotheke.features.login.LoginComposeKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.myorders.OrderUiState;

import lang.Unit;

import navigation.NavHostHolder;

import navhost.NavHostFunctionsKt;

import ui.NavTarget;

import functions.ActionHandler;
import functions.ComposeFunction1;
import functions.ComposableContent;

public final class ScreenContentLambda implements ComposableContent {
    public final int I$0;
    public final int I$1;
    public final Object L$0;
    public final Object L$1;
    public final Object L$2;
    public final Object L$3;
    public final Object L$4;
    public final int switching3;

    /**
     * Kinds 0 and 2 can be reached only through this constructor, so the caller must pass objects
     * in the order the chosen branch casts them.
     */
    public ScreenContentLambda(Object orderUi, Object enterAction, Object exitAction, Object categoryDir, Object orderRoute, int changed, int changed1, int flags) {
        this.switching3 = flags;
        this.L$0 = orderUi;
        this.L$1 = enterAction;
        this.L$2 = exitAction;
        this.L$3 = categoryDir;
        this.L$4 = orderRoute;
        this.I$0 = changed;
        this.I$1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (switching3) {
            case 0:
                // Here L$0 to L$3 must all be Strings and L$4 a NavTarget; the boxed changed value
                // is passed on unchanged.
                Composer composer2 = (Composer) composer;
                int changed2 = (Integer) changed;
                return CartSummarySectionKt.invokeCartSummarySection(
                        (String) L$0,
                        (String) L$1,
                        (String) L$2,
                        (String) L$3,
                        (NavTarget) L$4,
                        I$0,
                        I$1,
                        composer2,
                        changed2);
            case 1:
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                // L$4 goes first here because the order-status constructor stores the modifier in
                // that slot.
                return OrderStatusRouteKt.orderStatusScreen(
                        (NavTarget) L$4,
                        (OrderUiState) L$0,
                        (ActionHandler) L$1,
                        (ActionHandler) L$2,
                        (ComposeFunction1) L$3,
                        I$0,
                        I$1,
                        $composer,
                        $changed
                );
            case 2:
                Composer $composer2 = (Composer) composer;
                int $changed2 = (Integer) changed;
                return LoginComposeKt.recomposeLoginScreen(
                        (Context) L$0,
                        (ActionHandler) L$1,
                        (ActionHandler) L$2,
                        (ActionHandler) L$3,
                        (ActionHandler) L$4,
                        I$0,
                        I$1,
                        $composer2,
                        $changed2
                );
            default:
                Composer $composer3 = (Composer) composer;
                ((Integer) changed).intValue();
                NavHostFunctionsKt.NavHost(
                        (NavHostHolder) L$2,
                        (String) L$0,
                        (NavTarget) L$4,
                        (String) L$1,
                        (ComposeFunction1) L$3,
                        $composer3,
                        RecomposeScopeImplKt.updateChangedFlags(I$0 | 1),
                        I$1
                );
                // The NavHost call's result is not used; this branch returns Unit itself.
                return Unit.INSTANCE;
        }
    }

    public ScreenContentLambda(NavHostHolder navHostHolder, String startDestination, NavTarget modifier, String route, ComposeFunction1 builder, int changed, int changed1) {
        // Kind 3 falls to the default branch, which reads the start destination from L$0, the
        // route from L$1, the holder from L$2 and the builder from L$3.
        this.switching3 = 3;
        this.L$2 = navHostHolder;
        this.L$0 = startDestination;
        this.L$4 = modifier;
        this.L$1 = route;
        this.L$3 = builder;
        this.I$0 = changed;
        this.I$1 = changed1;
    }

    public ScreenContentLambda(NavTarget modifier, OrderUiState uiState, ActionHandler enterAction, ActionHandler exitAction, ComposeFunction1 orderRoute, int changed, int changed1) {
        this.switching3 = 1;
        this.L$4 = modifier;
        this.L$0 = uiState;
        this.L$1 = enterAction;
        this.L$2 = exitAction;
        this.L$3 = orderRoute;
        this.I$0 = changed;
        this.I$1 = changed1;
    }
}
