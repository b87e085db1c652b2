/*
 * Shows an XML layout resource inside a full-screen Compose dialog, with a fixed title row and a
 * close glyph, and renders nothing while hidden. AndroidView's factory inflates the layout, and
 * ensureFillViewport then walks the inflated tree so that ScrollViews stretch over the whole area
 * below the header. Back presses and outside taps do not close the dialog. The close glyph calls
 * onDismiss, and the caller must then set isVisible to false.
 */
package com.selvaria.apotheke.common.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Legacy-XML Embedding.
 *
 * - Das XML läuft als eigenes "Full screen" Fenster (Dialog) mit Titelzeile und Schließen-Button.
 * - Angezeigt wird nur, solange [isVisible] true ist.
 */
@Composable
fun LegacyXmlFullScreenDialog(
    isVisible: Boolean,
    layoutResId: Int,
    title: String,
    onDismiss: () -> Unit,
) {
    // Returning early drops the Dialog from composition, which closes its window, so hiding
    // depends entirely on the caller flipping isVisible.
    if (!isVisible) return

    // usePlatformDefaultWidth = false lets the dialog window span the full screen width instead of
    // the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = AppColors.backgroundLight,
            shape = RoundedCornerShape(0.dp),
        ) {
            // systemBarsPadding and imePadding keep the header and content clear of the system
            // bars and the on-screen keyboard.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .imePadding(),
            ) {
                // Minimal fixed header
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppDimens.screenPadding, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        style = AppTextStyle.title20Bold,
                        color = AppColors.textPrimary,
                    )
                    // The weighted spacer takes all leftover row width, which pushes the close
                    // glyph to the right edge.
                    Spacer(Modifier.weight(1f))
                    // The 999.dp radius clips the glyph to a pill shape, so the click ripple is
                    // rounded. Because padding comes after clickable, the padded area also counts
                    // as the touch target.
                    Text(
                        text = "✕",
                        style = AppTextStyle.title20Bold,
                        color = AppColors.textPrimary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .clickable(onClick = { onDismiss() })
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    )
                }

                Divider()

                // weight(1f) gives the inflated view all the height that remains below the header
                // row and the divider.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                ) {
                    // Only the factory reads layoutResId, so a later change to it does not
                    // re-inflate the view that is already shown.
                    AndroidView(
                        factory = { ctx ->
                            // Inflate without attaching (root LayoutParams)
                            LayoutInflater.from(ctx).inflate(layoutResId, null, false).apply {
                                // Make sure scroll containers fill the full dialog area
                                ensureFillViewport(this)
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

/**
 * A ScrollView is also a ViewGroup, so its children are visited too. For example, a LinearLayout
 * holding a ScrollView that wraps another ScrollView ends with both ScrollViews set.
 */
private fun ensureFillViewport(view: View) {
    // Sets fillViewport on every ScrollView in the hierarchy.
    when (view) {
        is ScrollView -> view.isFillViewport = true
    }

    if (view is ViewGroup) {
        for (index in 0 until view.childCount) {
            ensureFillViewport(view.getChildAt(index))
        }
    }
}
