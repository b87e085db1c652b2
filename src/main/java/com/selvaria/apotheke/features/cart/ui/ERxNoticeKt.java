/*
 * Renders a full-width text notice from the erezeptVersandtext string resource, plus a themed
 * preview of it. ERxNotice builds a dirty mask from $changed and $default, then composes or skips.
 * It then registers a kind-0 ComposableContentLambda, which calls restartERxNotice and re-enters
 * ERxNotice with the same modifier and flags. PreviewERxNotice follows the same pattern through a
 * HotlineBannerUpdateScope and wraps its content in ApothekeTheme.
 */
package com.selvaria.apotheke.features.cart.ui;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.selvaria.apotheke.HotlineBannerUpdateScope;
import com.selvaria.apotheke.R;
import com.selvaria.apotheke.ui.theme.ApothekeThemeKt;
import com.selvaria.apotheke.ui.theme.AppColors;
import com.selvaria.apotheke.ui.theme.AppTextStyle;

import lang.Unit;

import app.ui.overlay.TextKt;

import resources.StringResources_androidKt;

import ui.NavTarget;
import ui.NavTargets;

public final class ERxNoticeKt {

  @Composable
  @ComposableTarget(
    applier = "androidx.compose.ui.UiComposable"
  )
  public static final void ERxNotice(NavTarget modifier, Composer $composer, int $changed,
      int $default) {
    Composer $composer2;
    // The same key opens the group and tags the trace event. The group is closed by
    // endRestartGroup below on both the compose path and the skip path.
    $composer2 = $composer.startRestartGroup(125140117);
    int $dirty = $changed;
    // Bit 1 of $default means the modifier was omitted: the mask gains 6, and the modifier is
    // later replaced with NavTargets.DEFAULT.
    if (($default & 1) != 0) {
      $dirty |= 6;
    } else if (($changed & 6) == 0) {
      // The modifier is compared only when bits 6 of $changed are clear: a changed value adds 4
      // and an equal one adds 2. Example: $changed 0, $default 0 and the same modifier give $dirty
      // 2.
      $dirty |= $composer2.changed(modifier) ? 4 : 2;
    }
    // With $dirty 2, ($dirty & 3) equals 2, so false is passed and the composer may skip; with 4
    // or 6 the first argument is true and the body runs.
    if ($composer2.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
      if (($default & 1) != 0) {
        modifier = NavTargets.DEFAULT;
      }
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(125140117, $dirty, -1, "com.selvaria.apotheke.features.cart.ui.ERxNotice (ERxNotice.kt:17)");
      }
      String $this$ERxNotice_u24lambda_u241 = StringResources_androidKt.stringResource(R.string.erezeptVersandtext, $composer2, 6);
      // The text fills the modifier's width with padding of 16 and 12, and uses the
      // BlackTransparent90 color and the Body14 style.
      TextKt.Text__4IGK_g(
      $this$ERxNotice_u24lambda_u241, PaddingKt.padding(SizeKt.fillMaxWidth(modifier, 1.0f), 16, 12), AppColors.INSTANCE.getBlackTransparent90_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTextStyle.INSTANCE.getBody14(), $composer2, 384, 1572864, 65528);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      $composer2.skipToGroupEnd();
    }
    ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
    if (endRestartGroup != null) {
      // The original $changed and $default are captured rather than $dirty, so a restart
      // recomputes the mask from scratch.
      endRestartGroup.updateScope(new ComposableContentLambda($changed, $default, modifier,0));
    }
  }

  private static final Unit ERxNotice$lambda$0(NavTarget $modifier, int $changed, int $default, Composer $composer, int $changed0) {
    // $changed0 is not read: the captured $changed is OR'ed with 1 and passed through
    // updateChangedFlags before ERxNotice is re-entered.
    ERxNoticeKt.ERxNotice($modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
    return Unit.INSTANCE;
  }

  @Composable
  @ComposableTarget(
    applier = "androidx.compose.ui.UiComposable"
  )
  private static final void PreviewERxNotice(Composer $composer, int $changed) {
    Composer $composer2;
    $composer2 = $composer.startRestartGroup(-1411101152);
    // The preview has no parameters, so only $changed decides: a value of 0 passes false and lets
    // the composer skip.
    if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-1411101152, $changed, -1, "com.selvaria.apotheke.features.cart.ui.PreviewERxNotice (ERxNotice.kt:30)");
      }
      ApothekeThemeKt.ApothekeTheme(false, ComposableSingletons$ERxNoticeKt.INSTANCE.getLambda$1126476814$app_release(), $composer2, 48, 1);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      $composer2.skipToGroupEnd();
    }
    ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.updateScope(new HotlineBannerUpdateScope($changed, 8));
    }
  }

  private static final Unit PreviewERxNotice$lambda$0(int $changed, Composer $composer, int $changed0) {
    PreviewERxNotice($composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
    return Unit.INSTANCE;
  }

  // Entry points used by the recomposition lambdas to restart these composables.
  public static Unit restartPreviewERxNotice(int $changed, Composer $composer, int $changed0) {
    return PreviewERxNotice$lambda$0($changed, $composer, $changed0);
  }

  public static Unit restartERxNotice(NavTarget $modifier, int $changed, int $default, Composer $composer, int $changed0) {
    return ERxNotice$lambda$0($modifier, $changed, $default, $composer, $changed0);
  }
}
