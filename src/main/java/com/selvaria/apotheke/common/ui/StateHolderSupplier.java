/*
 * A no-argument ActionHandler that closes a search field using a captured FocusHandle and
 * MutableState. Selector 0 calls the app bar's dismissSearch, and any other value calls the inline
 * home bar's closeSearchFocus. Both targets take the same two arguments in the same order.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;

import focus.FocusHandle;
import functions.ActionHandler;

public final class StateHolderSupplier implements ActionHandler {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final FocusHandle holder;
   public final MutableState state;

   public StateHolderSupplier(FocusHandle holder, MutableState state, int selector) {
      this.selector = selector;
      this.holder = holder;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch(this.selector) {
      case 0:
         result = AppBarsKt.dismissSearch(this.holder, this.state);
         break;
      default:
         result = HomeSearchBarInlineKt.closeSearchFocus(this.holder, this.state);
      }

      return result;
   }
}
