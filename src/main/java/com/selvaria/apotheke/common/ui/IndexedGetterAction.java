/*
 * A no-argument ActionHandler that holds nothing but the selector, so one class stands in for
 * thirty parameterless callbacks across the app bar, account screen, cart item card and legal
 * notice section. invoke switches on selector and returns whatever the chosen target returns.
 * Because the object captures no state, two instances with the same selector behave the same.
 */
package com.selvaria.apotheke.common.ui;

import com.selvaria.apotheke.features.account.AccountScreenKt;
import com.selvaria.apotheke.features.account.ComposableSingletons$AccountScreenKt;
import com.selvaria.apotheke.features.cart.ui.ComposableSingletons$CartItemCardKt;
import com.selvaria.apotheke.features.cart.ui.LegalNoticeSectionKt;

import functions.ActionHandler;

public final class IndexedGetterAction implements ActionHandler {
   // Selects which of the merged lambda bodies runs.
   public final int selector;

   public IndexedGetterAction(int selector) {
      this.selector = selector;
   }

   @Override
   public final Object invoke() {
      Object result;
      // Case numbers do not follow the suffixes in the target names. For example 1 maps to
      // noOpAction0, 2 to noOpAction10 and 4 to noOpAction1, while 13 maps to noOpLambda5 and 18
      // to noOpLambda0. Check this table before choosing a selector.
      switch(this.selector) {
      case 0:
         // Only this branch reaches the app bar, and it returns the result of
         // createSearchTextState.
         result = AppBarsKt.createSearchTextState();
         break;
      case 1:
         result = AccountScreenKt.noOpAction0();
         break;
      case 2:
         result = AccountScreenKt.noOpAction10();
         break;
      case 3:
         result = AccountScreenKt.noOpAction11();
         break;
      case 4:
         result = AccountScreenKt.noOpAction1();
         break;
      case 5:
         result = AccountScreenKt.noOpAction2();
         break;
      case 6:
         result = AccountScreenKt.noOpAction3();
         break;
      case 7:
         result = AccountScreenKt.noOpAction4();
         break;
      case 8:
         result = AccountScreenKt.noOpAction5();
         break;
      case 9:
         result = AccountScreenKt.noOpAction6();
         break;
      case 10:
         result = AccountScreenKt.noOpAction7();
         break;
      case 11:
         result = AccountScreenKt.noOpAction8();
         break;
      case 12:
         result = AccountScreenKt.noOpAction9();
         break;
      case 13:
         result = ComposableSingletons$AccountScreenKt.noOpLambda5();
         break;
      case 14:
         result = ComposableSingletons$AccountScreenKt.noOpLambda6();
         break;
      case 15:
         result = ComposableSingletons$AccountScreenKt.noOpLambda7();
         break;
      case 16:
         result = ComposableSingletons$AccountScreenKt.noOpLambda8();
         break;
      case 17:
         result = ComposableSingletons$AccountScreenKt.noOpLambda9();
         break;
      case 18:
         result = ComposableSingletons$AccountScreenKt.noOpLambda0();
         break;
      case 19:
         result = ComposableSingletons$AccountScreenKt.noOpLambda10();
         break;
      case 20:
         result = ComposableSingletons$AccountScreenKt.noOpLambda11();
         break;
      case 21:
         result = ComposableSingletons$AccountScreenKt.noOpLambda12();
         break;
      case 22:
         result = ComposableSingletons$AccountScreenKt.noOpLambda1();
         break;
      case 23:
         result = ComposableSingletons$AccountScreenKt.noOpLambda2();
         break;
      case 24:
         result = ComposableSingletons$AccountScreenKt.noOpLambda3();
         break;
      case 25:
         result = ComposableSingletons$AccountScreenKt.noOpLambda4();
         break;
      case 26:
         // Selectors 26 to 28 belong to the cart item card.
         result = ComposableSingletons$CartItemCardKt.noOpCartAction();
         break;
      case 27:
         result = ComposableSingletons$CartItemCardKt.noOpQuantityAction();
         break;
      case 28:
         result = ComposableSingletons$CartItemCardKt.noOpEmptyAction();
         break;
      default:
         // Anything outside 0 to 28, negatives included, falls through to the legal notice lambda.
         result = LegalNoticeSectionKt.noOpUnitLambdaAlt();
      }

      return result;
   }
}
