/*
 * Stores a cross-sell item list, a callback and changed flags. On invoke it passes them, with the
 * Composer and p2's flags, to one of two row functions.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda for the cross-sell row; kind selects which composable body runs.
public final class ProductDetailsComposableLambda implements Function2 {
   public final int kind;
   public final List items;
   public final Function1 callback;
   public final int changed;

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p1 and p2 are cast before the switch, so a wrong type fails with ClassCastException
      // whatever the kind. Kind 0 calls the update function and any other kind calls the restart
      // function.
      int kind = this.kind;
      Composer composer = (Composer)p1;
      int changedFlags = ((Integer)p2).intValue();
      switch(kind) {
      case 0:
         return ProductDetailsComposablesKt.crossSellRowUpdate(this.items, this.callback, this.changed, composer, changedFlags);
      default:
         return ProductDetailsComposablesKt.crossSellRowRestart(this.items, this.callback, this.changed, composer, changedFlags);
      }
   }

   public ProductDetailsComposableLambda(List items, Function1 callback, int changed, int kind) {
      this.kind = kind;
      this.items = items;
      this.callback = callback;
      this.changed = changed;
   }
}
