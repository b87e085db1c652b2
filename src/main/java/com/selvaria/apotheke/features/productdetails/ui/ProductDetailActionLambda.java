/*
 * Binds a ProductDetailViewModel and the two cart summary states into a no-argument action. The
 * screen can then pass a single Function0 to a button or effect while the view model and states
 * stay captured.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel;

import kotlin.jvm.functions.Function0;

// Cart action of the product detail screen; kind 0 refreshes the cart summary, any other adds to the cart.
public final class ProductDetailActionLambda implements Function0 {
   public final int kind;
   public final ProductDetailViewModel viewModel;
   public final MutableState cartItemCountState;
   public final MutableState cartTotalPriceState;

   @Override
   public final Object invoke() {
      // Both branches pass the same view model and states, so the count and total states given to
      // the constructor are what either function receives.
      switch(this.kind) {
      case 0:
         return ProductDetailScreenKt.refreshCartSummary(this.viewModel, this.cartItemCountState, this.cartTotalPriceState);
      default:
         return ProductDetailScreenKt.addToCartAndShow(this.viewModel, this.cartItemCountState, this.cartTotalPriceState);
      }
   }

   public ProductDetailActionLambda(ProductDetailViewModel viewModel, MutableState cartItemCountState, MutableState cartTotalPriceState, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.cartItemCountState = cartItemCountState;
      this.cartTotalPriceState = cartTotalPriceState;
   }
}
