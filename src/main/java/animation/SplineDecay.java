/*
 * Supplies a remembered decay object for composition, built from the current density, plus the
 * platform scroll friction read once at class load.
 */
package animation;

import android.view.ViewConfiguration;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import p3.l1_2;

public abstract class SplineDecay {

  /**
   * Read from ViewConfiguration when the class initializes, not on each call.
   */
  public static final float SCROLL_FRICTION = ViewConfiguration.getScrollFriction();

  @Composable
  public static final <T> p1.u_2 rememberSplineBasedDecay(Composer $composer, int $changed) {
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(904445851, $changed, -1, "androidx.compose.animation.rememberSplineBasedDecay (SplineBasedFloatDecayAnimationSpec.android.kt:40)");
    }

    l4.c_2 localDensity = (l4.c_2) $composer.consume(l1_2.h);
    // The remembered object is rebuilt whenever the value of localDensity.c() changes or nothing
    // has been stored yet; otherwise the same instance is returned across recompositions.
    boolean invalid$iv = $composer.changed(localDensity.c());
    Object it$iv = $composer.rememberedValue();
    if (invalid$iv || it$iv == Composer.Companion_2.getEmpty()) {
      n9.d_2 splineBasedDecayFactory = new n9.d_2(localDensity);
      $composer.updateRememberedValue(it$iv = new p1.v_2(splineBasedDecayFactory));
    }
    p1.u_2 decay = (p1.u_2) it$iv;
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }

    return decay;
  }

}
