package com.selvaria.apotheke.features.home.ui;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import base.NoResult;

import com.selvaria.apotheke.HotlineBannerUpdateScope;
import com.selvaria.apotheke.R;

import image.ImageComposables;

import modifier.Modifiers;

import painter.PainterResources;

import scaling.ImageScaling;

public final class GratisVersandBannerKt {
  @Composable
  @ComposableTarget(
      applier = "androidx.compose.ui.UiComposable"
  )
  public static final void GratisVersandBanner(Composer $composer, final int $changed) {
    // The restart group lets the banner recompose by itself. Its key must stay equal to the one
    // passed to traceEventStart.
    Composer groupComposer = $composer.startRestartGroup(-702640563);
    // The banner has no parameters, so only a nonzero $changed can force the body to run.
    // Otherwise the composer may skip it.
    if (groupComposer.shouldExecute($changed != 0, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-702640563, $changed, -1, "com.selvaria.apotheke.features.home.ui.GratisVersandBanner (GratisVersandBanner.kt:12)");
      }
      // Padding is 20 at start and end, 10 on top and 0 at the bottom. The German text is the
      // image's accessibility description.
      ImageComposables.Image(PainterResources.painterResource(R.drawable.n2022gratisversandbanner, groupComposer, 6), "Gratis Versand ab 10 Euro \u2013 jetzt bestellen", PaddingKt.padding(SizeKt.fillMaxWidth(Modifiers.base, 1.0F), 20.0F, 10.0F, 20.0F, 0.0F, 8), null, ImageScaling.standard, 0.0F, null, groupComposer, 24624, 104);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      groupComposer.skipToGroupEnd();
    }
    // When the scope is null there is nothing to restart, so no update lambda is registered.
    ScopeUpdateScope scope = groupComposer.endRestartGroup();
    if (scope != null) {
      scope.updateScope(new HotlineBannerUpdateScope($changed, 14));
    }
  }

  private static final NoResult updateGratisVersandBanner(final int $changed, Composer $composer, final int invalidationGroup) {
    // ORing in 1 sets the bit that shouldExecute receives, so the restarted call runs the body.
    GratisVersandBanner($composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
    return NoResult.INSTANCE;
  }

  public static NoResult invokeGratisVersandBanner(final int arg0, Composer arg1, final int arg2) {
    return updateGratisVersandBanner(arg0, arg1, arg2);
  }
}
