/*
 * Captures a ProductDetail and, when invoked with a layout scope, Composer and flags, draws the
 * selected variant button's content from it in plain or tinted form.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.common.models.ProductDetail;

import kotlin.jvm.functions.Function3;

import layout.LayoutScope;

// Scoped content lambda of the selected variant button; kind selects the plain or tinted content.
public final class TitleAndVariantRowLambda implements Function3 {
   public final int kind;
   public final ProductDetail detail;

   @Override
   public final Object invoke(Object p1, Object p2, Object p3) {
      int kind = this.kind;
      LayoutScope scope = (LayoutScope)p1;
      Composer composer = (Composer)p2;
      int changedFlags = ((Integer)p3).intValue();
      ProductDetail detail = this.detail;
      // Kind 0 gives the plain content and any other kind gives the tinted one. The casts above
      // run first, so a wrong argument type fails whatever the kind.
      switch(kind) {
      case 0:
         return TitleAndVariantRowKt.selectedVariantButtonContent(detail, scope, composer, changedFlags);
      default:
         return TitleAndVariantRowKt.selectedVariantButtonContentTinted(detail, scope, composer, changedFlags);
      }
   }

   public TitleAndVariantRowLambda(ProductDetail detail, int kind) {
      this.kind = kind;
      this.detail = detail;
   }
}
