/*
 * Replays a title, subtitle and action composable with stored arguments when invoked with a
 * Composer and changed flags, choosing either the not-found panel or the info detail screen.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Composable lambda for the product detail not-found panel (kind 0) or the info detail screen.
public final class ProductDetailScreenLambda implements Function2 {
   public final String title;
   public final String subtitle;
   public final Function0 action;
   public final int changed;
   public final int kind;

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Only kind 0 reaches the not-found panel; every other kind, negative values included, goes
      // to the info detail screen. Both the stored changed value and p2's flags are passed on.
      switch(this.kind) {
      case 0:
         return ProductDetailScreenKt.notFoundPanelContent(this.title, this.subtitle, this.action, this.changed, (Composer)p1, ((Integer)p2).intValue());
      default:
         return InfoDetailScreenKt.recomposeInfoDetailScreen(this.title, this.subtitle, this.action, this.changed, (Composer)p1, ((Integer)p2).intValue());
      }
   }

   public ProductDetailScreenLambda(String title, String subtitle, Function0 action, int changed, int kind) {
      this.kind = kind;
      this.title = title;
      this.subtitle = subtitle;
      this.action = action;
      this.changed = changed;
   }
}
