/*
 * Captures the change callback, state and value for the quantity bar's list builder, then passes
 * them with the ListBuilderScope it receives to quantityChangeContent.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import lists.ListBuilderScope;

// List content lambda of the quantity bar.
public final class QuantityChangeLambda implements Function1 {
   public final Function1 onChange;
   public final MutableState state;
   public final int value;

   @Override
   public final Object invoke(Object p) {
      int value = this.value;
      return QuantityAndCartBarKt.quantityChangeContent(this.onChange, this.state, value, (ListBuilderScope)p);
   }

   /**
    * The constructor takes value before state, while quantityChangeContent receives state before
    * value.
    */
   public QuantityChangeLambda(Function1 onChange, int value, MutableState state) {
      this.onChange = onChange;
      this.state = state;
      this.value = value;
   }
}
