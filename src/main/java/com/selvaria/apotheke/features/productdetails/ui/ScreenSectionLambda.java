/*
 * Replays one of three composables with saved arguments when invoked with a Composer and changed
 * flags. The two generic fields are cast back, according to kind, to the types that branch needs.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.compose.NavBackStackEntryProviderKt;

import com.selvaria.apotheke.common.models.ProductDetail;

import features.home.HomeScreenKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restart lambda for the title row (kind 0), a back stack entry's owners provider (kind 1) or a home section.
public final class ScreenSectionLambda implements Function2 {
   public final int kind;
   public final Object titleOrEntry;
   public final Object dataOrStateHolder;
   public final Function content;
   public final int changed;

   @Override
   public final Object invoke(Object p1, Object p2) {
      switch(this.kind) {
      case 0:
         // Kind 0 passes p2's flags through unchanged and returns the callee's result.
         return TitleAndVariantRowKt.updateTitleAndVariantRow((String)this.titleOrEntry, (ProductDetail)this.dataOrStateHolder, (Function1)this.content, this.changed, (Composer)p1, ((Integer)p2).intValue());
      case 1:
         // Kinds 1 and 2 ignore p2 and instead set bit 0 of the stored changed value so the callee
         // runs again, then return Unit.
         NavBackStackEntryProviderKt.LocalOwnersProvider((NavBackStackEntry)this.titleOrEntry, (SaveableStateHolder)this.dataOrStateHolder, (Function2)this.content, (Composer)p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
         return Unit.INSTANCE;
      // Any kind other than 0 and 1 reaches the home section, where titleOrEntry must be a String
      // and dataOrStateHolder must be a List.
      default:
         HomeScreenKt.Section((String)this.titleOrEntry, (List)this.dataOrStateHolder, (Function1)this.content, (Composer)p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
         return Unit.INSTANCE;
      }
   }

   /**
    * The constructor accepts any objects; their types are checked only when invoke casts them, so
    * a mismatch with kind surfaces as ClassCastException at composition time.
    */
   public ScreenSectionLambda(Object titleOrEntry, Object dataOrStateHolder, Function content, int changed, int kind) {
      this.kind = kind;
      this.titleOrEntry = titleOrEntry;
      this.dataOrStateHolder = dataOrStateHolder;
      this.content = content;
      this.changed = changed;
   }
}
