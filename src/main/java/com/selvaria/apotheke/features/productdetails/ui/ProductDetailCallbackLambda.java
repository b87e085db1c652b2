/*
 * Wraps a view model call as a one-argument callback, casting the argument according to kind
 * before passing it on with the captured view model.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel;

import kotlin.jvm.functions.Function1;

// Single-argument callback of the product detail screen; kind selects the view model action.
public final class ProductDetailCallbackLambda implements Function1 {
   public final int kind;
   public final ProductDetailViewModel viewModel;

   @Override
   public final Object invoke(Object p) {
      // Kinds 0 and 1 expect an Integer, and any other kind expects a byte array. A mismatched
      // argument throws ClassCastException, and a null Integer throws NullPointerException on
      // unboxing.
      switch(this.kind) {
      case 0:
         return ProductDetailScreenKt.onVariantSelected(this.viewModel, ((Integer)p).intValue());
      case 1:
         return ProductDetailScreenKt.setQuantity(this.viewModel, ((Integer)p).intValue());
      default:
         return ProductDetailScreenKt.cacheDetailImage(this.viewModel, (byte[])p);
      }
   }

   public ProductDetailCallbackLambda(ProductDetailViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }
}
