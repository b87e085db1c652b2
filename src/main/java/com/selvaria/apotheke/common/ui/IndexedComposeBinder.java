/*
 * A single two-argument composable content object serves three screens: the app bar actions, the
 * order confirmation content and the search results content. The constructors store two
 * ActionHandlers and two untyped arguments. invoke uses selector to pick the target, casts the
 * stored arguments to what that target takes, and passes the Composer and changed value through.
 */
package com.selvaria.apotheke.common.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState;
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreenKt;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;

import functions.ActionHandler;
import functions.ComposableContent;
import functions.ComposeFunction1;

public final class IndexedComposeBinder implements ComposableContent {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final ActionHandler supplier;
   public final Object firstArg;
   public final ActionHandler secondSupplier;
   public final Object secondArg;

   /**
    * Used for selectors 0 and 1, where firstArg and secondArg are a pair of Strings (0) or an
    * OrderConfirmationUiState and a Context (1).
    */
   public IndexedComposeBinder(ActionHandler supplier, Object firstArg, ActionHandler secondSupplier, Object secondArg, int selector) {
      this.selector = selector;
      this.supplier = supplier;
      this.firstArg = firstArg;
      this.secondSupplier = secondSupplier;
      this.secondArg = secondArg;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Object result;
      // Casts happen only here, so an argument that does not fit the selector is caught by a
      // ClassCastException at invoke time, not at construction.
      switch(this.selector) {
      case 0:
         result = AppBarsKt.actionBarContent(this.supplier, (String)this.firstArg, this.secondSupplier, (String)this.secondArg, (Composer)composerArg, (Integer)changedArg);
         break;
      case 1:
         result = OrderConfirmationScreenKt.confirmationContent(this.supplier, (OrderConfirmationUiState)this.firstArg, this.secondSupplier, (Context)this.secondArg, (Composer)composerArg, (Integer)changedArg);
         break;
      default:
         // Every selector other than 0 or 1 reaches this branch; a selector of 5 acts like 2.
         result = SearchResultsScreenKt.resultsContent((ComposeFunction1)this.firstArg, (ComposeFunction1)this.secondArg, this.supplier, this.secondSupplier, (Composer)composerArg, (Integer)changedArg);
      }

      return result;
   }

   /**
    * Fixes selector 2 so the two ComposeFunction1 values always pair with the search results
    * branch that casts them back.
    */
   public IndexedComposeBinder(ComposeFunction1 firstArg, ComposeFunction1 secondArg, ActionHandler supplier, ActionHandler secondSupplier) {
      this.selector = 2;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
      this.supplier = supplier;
      this.secondSupplier = secondSupplier;
   }
}
