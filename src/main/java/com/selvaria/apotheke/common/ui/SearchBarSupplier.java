/*
 * A no-argument ActionHandler that submits a search for either the app bar search field (selector
 * 0) or the inline home search bar (any other selector). It captures the query text, the result
 * callback, a flag, a FocusHandle and a MutableState. Both targets receive all five in the same
 * order, so one set of captured values fits either bar.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;

import focus.FocusHandle;
import functions.ActionHandler;
import functions.ComposeFunction1;

public final class SearchBarSupplier implements ActionHandler {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final String text;
   public final ComposeFunction1 callback;
   public final boolean flag;
   public final FocusHandle holder;
   public final MutableState state;

   public SearchBarSupplier(String text, ComposeFunction1 callback, boolean flag, FocusHandle holder, MutableState state, int selector) {
      this.selector = selector;
      this.text = text;
      this.callback = callback;
      this.flag = flag;
      this.holder = holder;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch(this.selector) {
      case 0:
         result = AppBarsKt.onSearchSubmit(this.text, this.callback, this.flag, this.holder, this.state);
         break;
      default:
         // Any nonzero selector, including negatives, uses the home bar version.
         result = HomeSearchBarInlineKt.onSearchSubmit(this.text, this.callback, this.flag, this.holder, this.state);
      }

      return result;
   }
}
