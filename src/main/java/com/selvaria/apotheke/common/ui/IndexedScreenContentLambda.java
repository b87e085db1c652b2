/*
 * A single composable content object stands in for four screen-level calls: the text action app
 * bar, the barcode scan route, the order success panel and the register screen. Each call takes
 * three objects, one ActionHandler and two ints. invoke uses selector to choose the target, casts
 * the stored objects to its parameter types, and appends the Composer and changed value. Each
 * constructor lists its parameters in the order its target receives them, so arguments keep their
 * order from construction to call.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.barcode.BarcodeScanRouteKt;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel;
import com.selvaria.apotheke.features.home.ui.OrderSuccessPanelKt;
import com.selvaria.apotheke.features.register.RegisterScreenKt;
import com.selvaria.apotheke.features.register.RegisterViewModel;

import functions.ActionHandler;
import functions.ComposableContent;
import functions.ComposeFunction1;
import nav.NavTarget;

public final class IndexedScreenContentLambda implements ComposableContent {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final Object firstArg;
   public final ActionHandler supplier;
   public final Object secondArg;
   public final Object thirdArg;
   public final int intArgA;
   public final int intArgB;

   /**
    * Selector 0: firstArg and secondArg are Strings and thirdArg an ActionHandler, passed on as
    * (firstArg, supplier, secondArg, thirdArg).
    */
   public IndexedScreenContentLambda(String firstArg, ActionHandler supplier, String secondArg, ActionHandler thirdArg, int intArgA, int intArgB) {
      this.selector = 0;
      this.firstArg = firstArg;
      this.supplier = supplier;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.intArgA = intArgA;
      this.intArgB = intArgB;
   }

   /**
    * Selector 1: parameter order (supplier, callback, String, view model) mirrors
    * updateBarcodeScanRoute.
    */
   public IndexedScreenContentLambda(ActionHandler supplier, ComposeFunction1 secondArg, String firstArg, BarcodeScanViewModel thirdArg, int intArgA, int intArgB) {
      this.selector = 1;
      this.supplier = supplier;
      this.secondArg = secondArg;
      this.firstArg = firstArg;
      this.thirdArg = thirdArg;
      this.intArgA = intArgA;
      this.intArgB = intArgB;
   }

   /**
    * Used for selectors 2 and 3. With (vm, a, b, c, x, y, 3), the register call receives (vm, a,
    * b, c, x, y), since thirdArg precedes secondArg in both places. Passing 0 or 1 here would
    * route the values into the String and view model casts of the other branches.
    */
   public IndexedScreenContentLambda(Object firstArg, ActionHandler supplier, ActionHandler thirdArg, Object secondArg, int intArgA, int intArgB, int selector) {
      this.selector = selector;
      this.firstArg = firstArg;
      this.supplier = supplier;
      this.thirdArg = thirdArg;
      this.secondArg = secondArg;
      this.intArgA = intArgA;
      this.intArgB = intArgB;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Object result;
      switch(this.selector) {
      case 0:
         // intArgA and intArgB pass through unchanged ahead of the Composer in every branch.
         result = AppBarsKt.recomposeTextActionAppBar((String)this.firstArg, this.supplier, (String)this.secondArg, (ActionHandler)this.thirdArg, this.intArgA, this.intArgB, (Composer)composerArg, (Integer)changedArg);
         break;
      case 1:
         result = BarcodeScanRouteKt.updateBarcodeScanRoute(this.supplier, (ComposeFunction1)this.secondArg, (String)this.firstArg, (BarcodeScanViewModel)this.thirdArg, this.intArgA, this.intArgB, (Composer)composerArg, (Integer)changedArg);
         break;
      case 2:
         // Here secondArg must be a NavTarget and thirdArg an ActionHandler.
         result = OrderSuccessPanelKt.invokeOrderSuccessPanel((String)this.firstArg, this.supplier, (ActionHandler)this.thirdArg, (NavTarget)this.secondArg, this.intArgA, this.intArgB, (Composer)composerArg, (Integer)changedArg);
         break;
      default:
         // Every selector other than 0 to 2 lands here, so firstArg must then be a
         // RegisterViewModel.
         result = RegisterScreenKt.updateRegisterScreen((RegisterViewModel)this.firstArg, this.supplier, (ActionHandler)this.thirdArg, (ActionHandler)this.secondArg, this.intArgA, this.intArgB, (Composer)composerArg, (Integer)changedArg);
      }

      return result;
   }
}
