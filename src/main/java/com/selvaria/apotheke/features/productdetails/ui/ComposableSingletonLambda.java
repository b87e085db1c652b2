/*
 * Serves the fixed, argument-free content blocks of several screens through one Function3 type.
 * Each instance stores only a kind, and invoke casts the scope, Composer and changed flags it
 * receives, then forwards them to the function that kind picks. The product detail, login,
 * wishlist, legal and home screens all draw from it, so kind numbers are shared across them and
 * must match what the code constructing the instances expects.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.login.ComposableSingletons$LoginComposeKt;
import com.selvaria.apotheke.features.login.ComposableSingletons$ResetPasswordScreenKt;
import com.selvaria.apotheke.features.rechtlichhinweise.ComposableSingletons$LegalScreenKt;
import com.selvaria.apotheke.features.wishlist.ComposableSingletons$InteractionDialogHostKt;
import com.selvaria.apotheke.features.wishlist.ComposableSingletons$WishListRouteKt;

import features.home.HomeScreenComposables;

import kotlin.jvm.functions.Function3;

import layout.LayoutScope;

// Scoped composable lambda for the singleton contents of several screens; kind selects the content.
public final class ComposableSingletonLambda implements Function3 {
   public final int kind;

   @Override
   public final Object invoke(Object p1, Object p2, Object p3) {
      // Kinds 0 to 11 and 16 onward expect a LayoutScope as p1, while 12 to 15 expect a
      // LazyItemScope; passing the other scope throws ClassCastException.
      switch(this.kind) {
      case 0:
         // Kinds 0 to 3 are the product detail screen's own labels: a cancel label, an OK button,
         // the redeemErezept button label and the add-to-cart label.
         return ComposableSingletons$PdfRowKt.cancelButtonLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 1:
         return ComposableSingletons$ProductDetailScreenKt.okButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 2:
         return ComposableSingletons$ProductDetailScreenKt.redeemErezeptButtonLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 3:
         return ComposableSingletons$QuantityAndCartBarKt.addToCartFullButtonLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 4:
         // Kinds 4 to 7 serve the wishlist feature, and 8 to 11 serve the login and reset-password
         // screens.
         return ComposableSingletons$InteractionDialogHostKt.renderOkLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 5:
         return ComposableSingletons$WishListRouteKt.renderRetryLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 6:
         return ComposableSingletons$WishListRouteKt.renderAddToCartLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 7:
         return ComposableSingletons$WishListRouteKt.renderCheckButtonLabel((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 8:
         return ComposableSingletons$LoginComposeKt.registerButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 9:
         return ComposableSingletons$LoginComposeKt.forgotPasswordButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 10:
         return ComposableSingletons$LoginComposeKt.backButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 11:
         return ComposableSingletons$ResetPasswordScreenKt.backButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 12:
         // Kinds 12 to 15 are lazy list items: the legal header and three home screen items. Kind
         // 16 is the home OK button.
         return ComposableSingletons$LegalScreenKt.legalHeaderItem((LazyItemScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 13:
         return HomeScreenComposables.topAppBarItemContent((LazyItemScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 14:
         return HomeScreenComposables.gratisVersandBannerContent((LazyItemScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 15:
         return HomeScreenComposables.hotlineBannerContent((LazyItemScope)p1, (Composer)p2, ((Integer)p3).intValue());
      case 16:
         return HomeScreenComposables.okButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      // Any kind other than 0 to 16, including 17 or a negative value, falls through to the
      // update-now button content.
      default:
         return HomeScreenComposables.updateNowButtonContent((LayoutScope)p1, (Composer)p2, ((Integer)p3).intValue());
      }
   }

   public ComposableSingletonLambda(int kind) {
      this.kind = kind;
   }
}
