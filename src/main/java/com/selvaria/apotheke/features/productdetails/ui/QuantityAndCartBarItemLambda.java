/*
 * Supplies per-index item content to a lazy list in the quantity bar. The change callback, state
 * and value are captured once, and each call passes them along with the item scope, index,
 * Composer and flags.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

// Indexed item content lambda of the quantity bar list.
public final class QuantityAndCartBarItemLambda implements Function4 {
   public final Function1 onChange;
   public final MutableState state;
   public final int value;

   @Override
   public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
      // All four arguments are cast before the call, so a non-Integer index or flags value throws
      // ClassCastException, and a null one throws NullPointerException.
      LazyItemScope scope = (LazyItemScope)p1;
      int index = ((Integer)p2).intValue();
      Composer composer = (Composer)p3;
      int changedFlags = ((Integer)p4).intValue();
      return QuantityAndCartBarKt.quantityAndCartBarItem(this.onChange, this.state, this.value, scope, index, composer, changedFlags);
   }

   public QuantityAndCartBarItemLambda(Function1 onChange, int value, MutableState state) {
      this.onChange = onChange;
      this.state = state;
      this.value = value;
   }
}
