/*
 * Maps a product's delivery days and orderable flag to an AvailabilityUi holding a localized
 * label, a color and a flag. The cases are checked in a fixed order, so an unorderable product
 * wins over any day count.
 */
package com.selvaria.apotheke.features.productdetails.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.selvaria.apotheke.R;

public final class AvailabilityKt {
   @Composable
   public static final AvailabilityUi availabilityOf(Integer deliveryDays, boolean notOrderable, Composer $composer, int $changed) {
      // Tracing start and end are both gated on isTraceInProgress, so they stay paired.
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1122615492, $changed, -1, "com.selvaria.apotheke.features.productdetails.ui.availabilityOf (Availability.kt:15)");
      }

      AvailabilityUi availability;
      // Only this branch sets the third AvailabilityUi argument to true, and deliveryDays is not
      // read here.
      if (notOrderable) {
         $composer.startReplaceGroup(-796692754);
         String label = StringResources_androidKt.stringResource(R.string.productdetails_availability_not_orderable, $composer, 6);
         long color = ColorKt.Color(4294901760L);
         availability = new AvailabilityUi(label, color, true, null);
         $composer.endReplaceGroup();
      } else if (deliveryDays != null && deliveryDays >= 0 && deliveryDays < 3) {
         $composer.startReplaceGroup(-796685207);
         String label = StringResources_androidKt.stringResource(R.string.productdetails_availability_instock, $composer, 6);
         long color = ColorKt.Color(4278224896L);
         availability = new AvailabilityUi(label, color, false, null);
         $composer.endReplaceGroup();
      } else if (deliveryDays == null) {
         $composer.startReplaceGroup(-796685207);
         String label = StringResources_androidKt.stringResource(R.string.productdetails_availability_instock, $composer, 6);
         long color = ColorKt.Color(4278224896L);
         availability = new AvailabilityUi(label, color, false, null);
         $composer.endReplaceGroup();
      } else if (deliveryDays < 0) {
         $composer.startReplaceGroup(-796678707);
         String label = StringResources_androidKt.stringResource(R.string.productdetails_availability_unavailable, $composer, 6);
         long color = ColorKt.Color(4294901760L);
         availability = new AvailabilityUi(label, color, false, null);
         $composer.endReplaceGroup();
      } else {
         $composer.startReplaceGroup(-796672405);
         String label = StringResources_androidKt.stringResource(R.string.productdetails_availability_delivery_time, new Object[]{deliveryDays}, $composer, 6);
         long color = ColorKt.Color(4292708352L);
         availability = new AvailabilityUi(label, color, false, null);
         $composer.endReplaceGroup();
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      return availability;
   }
}
