/*
 * Replays one of two composable calls with saved arguments when Compose invokes it with a Composer
 * and changed flags. Each constructor fixes kind and stores its arguments in shared fields whose
 * names list both uses, and invoke casts each field back to the type its branch needs. The kind 0
 * branch calls productDetailRouteContent with p2's flags as given. The kind 1 branch calls NavHost
 * with the stored flags marked changed and returns Unit itself.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;
import androidx.navigation.compose.NavHostKt;

import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel;
import com.selvaria.apotheke.navigation.Routes;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restart lambda of the product detail route (kind 0) or of a NavHost (kind 1); the fields hold either call's arguments.
public final class ProductDetailNavHostLambda implements Function2 {
   public final int kind;
   public final String textOrStartDestination;
   public final Object sourceOrNavController;
   public final Object firstActionOrModifier;
   public final Function1 firstCallbackOrEnterTransition;
   public final Object secondActionOrAlignment;
   public final Object thirdActionOrRoute;
   /**
    * Typed as Function because the route uses it as a Function2 content block while NavHost uses
    * it as a Function1 pop-exit transition; the field two below is typed the same way for the same
    * reason.
    */
   public final Function contentOrPopExitTransition;
   public final Function1 secondCallbackOrExitTransition;
   public final Function fourthActionOrPopEnterTransition;
   /**
    * Declared as Object so it can hold either the view model or the NavHost builder; each branch
    * casts it back.
    */
   public final Object viewModelOrBuilder;
   public final int changed;
   public final int defaults;

   @Override
   public final Object invoke(Object p1, Object p2) {
      switch(this.kind) {
      case 0:
         // Arguments go out in the order the second constructor took them, so the first half of
         // each field name matches this call.
         return ProductDetailScreenKt.productDetailRouteContent(this.textOrStartDestination, (Routes.SourceParam)this.sourceOrNavController, (Function0)this.firstActionOrModifier, this.firstCallbackOrEnterTransition, (Function0)this.secondActionOrAlignment, (Function0)this.thirdActionOrRoute, (Function2)this.contentOrPopExitTransition, this.secondCallbackOrExitTransition, (Function0)this.fourthActionOrPopEnterTransition, (ProductDetailViewModel)this.viewModelOrBuilder, this.changed, this.defaults, (Composer)p1, ((Integer)p2).intValue());
      default:
         // The pop-enter and pop-exit transitions come from fourthActionOrPopEnterTransition and
         // contentOrPopExitTransition in that order, so swapping those fields in the constructor
         // would swap the transitions. Setting bit 0 of changed through updateChangedFlags forces
         // NavHost to run again.
         NavHostKt.NavHost((NavHostController)this.sourceOrNavController, this.textOrStartDestination, (Modifier)this.firstActionOrModifier, (Alignment)this.secondActionOrAlignment, (String)this.thirdActionOrRoute, this.firstCallbackOrEnterTransition, this.secondCallbackOrExitTransition, (Function1)this.fourthActionOrPopEnterTransition, (Function1)this.contentOrPopExitTransition, (Function1)this.viewModelOrBuilder, (Composer)p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
         return Unit.INSTANCE;
      }
   }

   /**
    * Fixes kind at 1; defaults is passed unchanged as NavHost's last argument.
    */
   public ProductDetailNavHostLambda(NavHostController navController, String startDestination, Modifier modifier, Alignment contentAlignment, String route, Function1 enterTransition, Function1 exitTransition, Function1 popEnterTransition, Function1 popExitTransition, Function1 builder, int changed, int defaults) {
      this.kind = 1;
      this.sourceOrNavController = navController;
      this.textOrStartDestination = startDestination;
      this.firstActionOrModifier = modifier;
      this.secondActionOrAlignment = contentAlignment;
      this.thirdActionOrRoute = route;
      this.firstCallbackOrEnterTransition = enterTransition;
      this.secondCallbackOrExitTransition = exitTransition;
      this.fourthActionOrPopEnterTransition = popEnterTransition;
      this.contentOrPopExitTransition = popExitTransition;
      this.viewModelOrBuilder = builder;
      this.changed = changed;
      this.defaults = defaults;
   }

   /**
    * Fixes kind at 0. Changed and defaults are passed to productDetailRouteContent as stored,
    * alongside the Composer and p2's flags.
    */
   public ProductDetailNavHostLambda(String text, Routes.SourceParam source, Function0 firstAction, Function1 firstCallback, Function0 secondAction, Function0 thirdAction, Function2 content, Function1 secondCallback, Function0 fourthAction, ProductDetailViewModel viewModel, int changed, int defaults) {
      this.kind = 0;
      this.textOrStartDestination = text;
      this.sourceOrNavController = source;
      this.firstActionOrModifier = firstAction;
      this.firstCallbackOrEnterTransition = firstCallback;
      this.secondActionOrAlignment = secondAction;
      this.thirdActionOrRoute = thirdAction;
      this.contentOrPopExitTransition = content;
      this.secondCallbackOrExitTransition = secondCallback;
      this.fourthActionOrPopEnterTransition = fourthAction;
      this.viewModelOrBuilder = viewModel;
      this.changed = changed;
      this.defaults = defaults;
   }
}
