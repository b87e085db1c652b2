/*
 * Draws a full-width banner image from a drawable resource, padded and scaled to fit, with a fixed
 * content description. The composable wraps its body in a restart group and either emits the image
 * or skips to the group end. Afterwards it registers a callback, so Compose can rerun just this
 * function when it is invalidated.
 */
package com.selvaria.apotheke.features.home.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

import com.selvaria.apotheke.R;

public final class GratisVersandBannerKt {
  @Composable
  @ComposableTarget(
      applier = "androidx.compose.ui.UiComposable"
  )
  public static final void GratisVersandBanner(Composer $composer, final int $changed) {
    Composer groupComposer = $composer.startRestartGroup(-702640563);
    // With $changed equal to 0 the first argument is false, so whether the image is emitted rests
    // on shouldExecute.
    if (groupComposer.shouldExecute($changed != 0, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-702640563, $changed, -1, "com.selvaria.apotheke.features.home.ui.GratisVersandBanner (GratisVersandBanner.kt:12)");
      }
      // The padding values 20, 10, 20 and 0 apply to a modifier that already fills the full width.
      // ContentScale.Fit keeps the image's aspect ratio inside those bounds.
      ImageKt.Image(PainterResources_androidKt.painterResource(R.drawable.n2022gratisversandbanner, groupComposer, 6), "Gratis Versand ab 10 Euro \u2013 jetzt bestellen", DpPadding.padding(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), 20.0F, 10.0F, 20.0F, 0.0F, 8), null, ContentScale.Companion.getFit(), 0.0F, null, groupComposer, 24624, 104);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      groupComposer.skipToGroupEnd();
    }
    // When the group yields a scope, its lambda calls back into the banner through
    // invokeGratisVersandBanner, carrying the original $changed.
    ScopeUpdateScope scope = groupComposer.endRestartGroup();
    if (scope != null) {
      scope.updateScope((Composer c, Integer i) -> invokeGratisVersandBanner($changed, c, i));
    }
  }

  private static final Unit updateGratisVersandBanner(final int $changed, Composer $composer, final int invalidationGroup) {
    // Sets the lowest bit of $changed, so 0 becomes 1, and normalises it with updateChangedFlags
    // before composing the banner again.
    GratisVersandBanner($composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
    return Unit.INSTANCE;
  }

  /**
   * A public bridge that the scope lambda calls; it forwards its arguments to
   * updateGratisVersandBanner.
   */
  public static Unit invokeGratisVersandBanner(final int arg0, Composer arg1, final int arg2) {
    return updateGratisVersandBanner(arg0, arg1, arg2);
  }
}
