/*
 * Captures the arguments of a text-and-number composable and replays them when invoked with a
 * Composer and changed flags, routing to the PDF row or the product image header.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda for PdfRow (kind 0) or ProductImageHeader (any other kind).
public final class PdfRowOrImageHeaderLambda implements Function2 {
   public final String text;
   public final Integer value;
   public final Function1 onClick;
   public final int changed;
   public final int kind;

   public PdfRowOrImageHeaderLambda(String text, Integer value, Function1 onClick, int changed, int kind) {
      this.kind = kind;
      this.text = text;
      this.value = value;
      this.onClick = onClick;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Both calls get the same four captured values plus the Composer and p2's flags. p2 must be
      // an Integer or the cast fails.
      switch(this.kind) {
      case 0:
         return PdfRowKt.pdfRow(this.text, this.value, this.onClick, this.changed, (Composer)p1, ((Integer)p2).intValue());
      default:
         return ProductImageHeaderKt.invokeProductImageHeader(this.text, this.value, this.onClick, this.changed, (Composer)p1, ((Integer)p2).intValue());
      }
   }
}
