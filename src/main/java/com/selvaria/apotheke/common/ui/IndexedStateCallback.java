/*
 * A no-argument ActionHandler that captures one ComposeFunction1 and hands it to one of seven
 * functions in the app bar, order confirmation, home search bar and profile screens. invoke reads
 * the selector and the callback once, then returns the target's result directly.
 */
package com.selvaria.apotheke.common.ui;

import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.mydata.ProfileScreenKt;

import functions.ActionHandler;
import functions.ComposeFunction1;

public final class IndexedStateCallback implements ActionHandler {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final ComposeFunction1 callback;

   public IndexedStateCallback(ComposeFunction1 callback, int selector) {
      this.selector = selector;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      int selector = this.selector;
      ComposeFunction1 callback = this.callback;
      // Selectors 1 to 3 all go to the order confirmation screen and 5 upward go to the profile
      // screen. Any value of 6 or more, or below 0, takes the Alt profile variant.
      switch(selector) {
      case 0:
         return AppBarsKt.invokeSearchCallback(callback);
      case 1:
         return OrderConfirmationScreenKt.invokeCallback(callback);
      case 2:
         return OrderConfirmationScreenKt.invokeCallbackAlt(callback);
      case 3:
         return OrderConfirmationScreenKt.invokeCallbackOther(callback);
      case 4:
         return HomeSearchBarInlineKt.invokeSearchCallback(callback);
      case 5:
         return ProfileScreenKt.invokeProfileCallback(callback);
      default:
         return ProfileScreenKt.invokeProfileCallbackAlt(callback);
      }
   }
}
