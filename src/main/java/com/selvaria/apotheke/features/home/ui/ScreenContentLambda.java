/*
 * Packs three captured objects and a kind selector into one two-argument callable, so one class
 * covers five pieces of UI logic. Kinds 0 to 3 cast the captures and pass them, with a composer
 * and changed flags, to the order-success actions, a PDF row, a product-detail app bar or a
 * register date-picker confirm button. Any other kind treats the first argument as a float and
 * launches a value update. The cast types are fixed per kind, so a wrong capture throws
 * ClassCastException only when invoked.
 */
package com.selvaria.apotheke.features.home.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import base.FunctionType;
import base.NoResult;

import com.selvaria.apotheke.features.productdetails.ui.PdfRowKt;
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailScreenKt;
import com.selvaria.apotheke.features.register.RegisterScreenKt;
import com.selvaria.apotheke.features.register.RegisterViewModel;

import concurrency.Launcher;
import concurrency.Scope;

import effects.ValueUpdateTask;

import functions.ActionHandler;
import functions.ComposableContent;
import functions.ComposeFunction1;

import handles.Handle;

import material.DatePickerModel;

import state.StateHolder;

public final class ScreenContentLambda
    implements ComposableContent {
    public final Object primary;
    public final Object extra;
    public final int kind;
    public final Object secondary;

    public ScreenContentLambda(FunctionType function, String text, Object value, int arity) {
        kind = arity;
        primary = function;
        secondary = text;
        extra = value;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return OrderSuccessPanelKt.orderSuccessActions(((ActionHandler) this.primary), ((String) this.secondary), ((ActionHandler) this.extra), ((Composer) p1), ((Integer) p2));
            case 1:
                return PdfRowKt.pdfRowContent(((ComposeFunction1) this.primary), ((String) this.secondary), ((MutableState) this.extra), ((Composer) p1), ((Integer) p2));
            case 2:
                // Unlike kinds 0 and 1, this call passes extra as the second handler and casts
                // secondary to State.
                return ProductDetailScreenKt.appBarContent(((ActionHandler) this.primary), ((ActionHandler) this.extra), ((State) this.secondary), ((Composer) p1), ((Integer) p2));
            case 3:
                return RegisterScreenKt.datePickerConfirmButton(((DatePickerModel) this.primary), ((RegisterViewModel) this.extra), ((MutableState) this.secondary), ((Composer) p1), ((Integer) p2));
            default:
                // Launches the value update in the captured scope
                Scope scope = (Scope) this.primary;
                StateHolder holder = (StateHolder) this.extra;
                Handle handle = (Handle) this.secondary;
                // In this branch p1 must be a boxed Float and p2 is not read; for example 0.5f
                // goes straight into the update task.
                float floatValue = (Float) p1;
                Launcher.launch(scope, null, new ValueUpdateTask(floatValue, holder, handle, null, 3), 3);
                // Returns right after launching, without waiting for the update to finish.
                return NoResult.INSTANCE;
        }
    }

    /**
     * Fills the same fields in the same order as the first constructor but takes plain Objects, so
     * every kind's capture types fit.
     */
    public ScreenContentLambda(Object title, Object currentRoute, Object scrollPx, int arity) {
        kind = arity;
        primary = title;
        extra = currentRoute;
        secondary = scrollPx;
    }
}
