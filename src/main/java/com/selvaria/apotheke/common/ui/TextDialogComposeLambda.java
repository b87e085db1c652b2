/*
 * A composable content object for a search field's trailing actions. It captures the text, a
 * ComposeFunction1 callback, an ActionHandler and an int. Selector 0 renders the app bar version
 * and any other value the inline home bar version. Both receive the captured values in constructor
 * order, followed by the Composer and the unboxed changed value.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;

import functions.ActionHandler;
import functions.ComposableContent;
import functions.ComposeFunction1;

public final class TextDialogComposeLambda implements ComposableContent {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final String text;
   public final ComposeFunction1 callback;
   public final ActionHandler supplier;
   public final int intArg;

   public TextDialogComposeLambda(String text, ComposeFunction1 callback, ActionHandler supplier, int intArg, int selector) {
      this.selector = selector;
      this.text = text;
      this.callback = callback;
      this.supplier = supplier;
      this.intArg = intArg;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // The changed value is unboxed once here, and a null changedArg throws NullPointerException
      // before either target runs.
      int changed = (Integer)changedArg;
      Object result;
      switch(this.selector) {
      case 0:
         result = AppBarsKt.SearchTrailingActions(this.text, this.callback, this.supplier, this.intArg, composer, changed);
         break;
      default:
         result = HomeSearchBarInlineKt.trailingActionsContent(this.text, this.callback, this.supplier, this.intArg, composer, changed);
      }

      return result;
   }
}
