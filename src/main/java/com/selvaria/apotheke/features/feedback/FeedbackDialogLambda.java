/*
 * Holds an action handler, a feedback view model and a state. When invoked with a composer and
 * changed flags, it passes all five values to one of three FeedbackDialogKt functions, picked by
 * kind. One class thus fills the title, text and confirm-button slots of a dialog, and each
 * instance's slot is fixed when it is built.
 */
package com.selvaria.apotheke.features.feedback;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import functions.ActionHandler;
import functions.ComposableContent;

public final class FeedbackDialogLambda
    implements ComposableContent {
    public final ActionHandler action;
    public final FeedbackViewModel viewModel;
    public final State state;
    public final int kind;

    public FeedbackDialogLambda(ActionHandler fn, FeedbackViewModel vm, State state, int arity) {
        kind = arity;
        action = fn;
        viewModel = vm;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int selected = kind;
        Composer composer = (Composer) p1;
        int changed = ((Integer) p2).intValue();
        // A kind of 0 picks the title and 1 picks the text; any other value falls to the confirm
        // button, so kind 7 or -1 renders the button. A p2 that is not an Integer throws on the
        // cast.
        switch (selected) {
            case 0:
                return com.selvaria.apotheke.features.feedback.FeedbackDialogKt.feedbackDialogTitle(this.action, this.viewModel, this.state, composer, changed);
            case 1:
                return com.selvaria.apotheke.features.feedback.FeedbackDialogKt.feedbackDialogText(this.action, this.viewModel, this.state, composer, changed);
            default:
                return com.selvaria.apotheke.features.feedback.FeedbackDialogKt.feedbackDialogConfirmButton(this.action, this.viewModel, this.state, composer, changed);
        }
    }
}
