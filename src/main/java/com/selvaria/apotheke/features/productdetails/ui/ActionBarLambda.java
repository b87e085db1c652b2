/*
 * Defers a composable call until Compose invokes it with a Composer and changed flags. The
 * constructors capture the arguments, and invoke forwards them to one of three bar functions
 * chosen by kind.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.common.ui.AppBarsKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda for the quantity and cart bar (kinds 0 and 1) or the app bar (kind 2).
public final class ActionBarLambda implements Function2 {
   public final int kind;
   public final int count;
   public final Function callback;
   public final boolean enabled;
   public final String text;
   public final Function0 action;
   public final int flags;

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Kinds 0 and 1 cast callback to Function1, while kind 2 and any other value cast it to
      // Function0, so a lambda built with the wrong callback type throws ClassCastException here.
      switch(this.kind) {
      case 0:
         return QuantityAndCartBarKt.quantityAndCartBar(this.count, (Function1)this.callback, this.enabled, this.text, this.action, this.flags, (Composer)p1, ((Integer)p2).intValue());
      case 1:
         return QuantityAndCartBarKt.quantityAndCartBarAlt(this.count, (Function1)this.callback, this.enabled, this.text, this.action, this.flags, (Composer)p1, ((Integer)p2).intValue());
      default:
         return AppBarsKt.recomposeMyAppBar(this.text, this.action, this.enabled, (Function0)this.callback, this.count, this.flags, (Composer)p1, ((Integer)p2).intValue());
      }
   }

   /**
    * Takes kind from the caller, where 0 and 1 pick the two cart bar variants. Count, callback and
    * flags are passed through unchanged.
    */
   public ActionBarLambda(int count, Function1 callback, boolean enabled, String text, Function0 action, int flags, int kind) {
      this.kind = kind;
      this.count = count;
      this.callback = callback;
      this.enabled = enabled;
      this.text = text;
      this.action = action;
      this.flags = flags;
   }

   /**
    * Fixes kind at 2, so callback is the Function0 that the app bar branch casts to. Count and
    * flags go to recomposeMyAppBar in its fifth and sixth places.
    */
   public ActionBarLambda(String text, Function0 action, boolean enabled, Function0 callback, int count, int flags) {
      this.kind = 2;
      this.text = text;
      this.action = action;
      this.enabled = enabled;
      this.callback = callback;
      this.count = count;
      this.flags = flags;
   }
}
