/*
 * Holds two composable lambdas, created once in the static initializer and reused on every
 * composition. The outer lambda applies ApothekeTheme with false as its first argument and the
 * inner lambda as its content, and the inner lambda draws MainScreen. Callers obtain both through
 * the two getters.
 */
package com.selvaria.apotheke;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.selvaria.apotheke.ui.theme.ApothekeThemeKt;

import common.UnitResult;

import functions.ComposableContent;

public final class ComposableSingletons$MainActivityKt {
   public static final ComposableSingletons$MainActivityKt INSTANCE = new ComposableSingletons$MainActivityKt();
   private static ComposableContent lambda$292697633;
   private static ComposableContent _lambda$_1182681649;

   static {
      // Each lambda is registered under a fixed integer key, the same key later passed to
      // traceEventStart.
      lambda$292697633 = ComposableLambdaKt.composableLambdaInstance(292697633, false,
              (ComposableContent) (composer, changed) -> lambda_292697633$lambda$0((Composer) composer, (Integer) changed));
      _lambda$_1182681649 = ComposableLambdaKt.composableLambdaInstance(-1182681649, false,
              (ComposableContent) (composer, changed) -> lambda__1182681649$lambda$0((Composer) composer, (Integer) changed));
   }

   @Composable
   @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
   private static final UnitResult lambda_292697633$lambda$0(Composer composer, int changed) {
      // The body runs only when the change flags or the composer require it; otherwise
      // skipToGroupEnd keeps the previous output.
      if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(292697633, changed, -1, "com.selvaria.apotheke.ComposableSingletons$MainActivityKt.lambda$292697633.<anonymous> (MainActivity.kt:66)");
         }

         MainActivityKt.MainScreen(composer, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }
      return UnitResult.INSTANCE;
   }

   @Composable
   @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
   private static final UnitResult lambda__1182681649$lambda$0(Composer composer, int changed) {
      if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1182681649, changed, -1, "com.selvaria.apotheke.ComposableSingletons$MainActivityKt.lambda$-1182681649.<anonymous> (MainActivity.kt:65)");
         }

         // The inner lambda field must already be set here, and the static initializer guarantees
         // this by assigning it first.
         ApothekeThemeKt.ApothekeTheme(false, lambda$292697633, composer, 48, 1);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }
      return UnitResult.INSTANCE;
   }

   public final ComposableContent getLambda$292697633$app_release() {
      return lambda$292697633;
   }

   public final ComposableContent getLambda$_1182681649$app_release() {
      return _lambda$_1182681649;
   }
}
