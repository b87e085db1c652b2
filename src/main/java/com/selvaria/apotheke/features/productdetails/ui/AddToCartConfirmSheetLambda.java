package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Composable lambda shared by the two exits of AddToCartConfirmSheet; kind tells which exit made it.
public final class AddToCartConfirmSheetLambda implements Function2 {
   public final String confirmLabel;
   public final String cancelLabel;
   public final String productName;
   public final Function0 onConfirm;
   public final int count;
   public final Function0 onDismiss;
   public final String title;
   public final String subtitle;
   public final boolean isOpen;
   public final int kind;

   /**
    * p1 must be the Composer; another type throws ClassCastException. p2 is not read: count holds
    * the changed flags captured when the lambda was made.
    */
   @Override
   public final Object invoke(Object p1, Object p2) {
      // Both kinds rerun AddToCartConfirmSheet, as the restart lambdas of its two exits (the early
      // return and the end) do, with bit 0 of count set to force the rerun.
      AddToCartConfirmSheetKt.AddToCartConfirmSheet(this.isOpen, this.onDismiss, this.title, this.subtitle, this.confirmLabel, this.cancelLabel, this.productName, this.onConfirm, (Composer)p1, RecomposeScopeImplKt.updateChangedFlags(this.count | 1));
      return Unit.INSTANCE;
   }

   /**
    * All fields are final, so every invocation renders with the values captured here.
    */
   public AddToCartConfirmSheetLambda(boolean isOpen, Function0 onDismiss, String title, String subtitle, String confirmLabel, String cancelLabel, String productName, Function0 onConfirm, int count, int kind) {
      this.kind = kind;
      this.isOpen = isOpen;
      this.onDismiss = onDismiss;
      this.title = title;
      this.subtitle = subtitle;
      this.confirmLabel = confirmLabel;
      this.cancelLabel = cancelLabel;
      this.productName = productName;
      this.onConfirm = onConfirm;
      this.count = count;
   }
}
