/*
 * Renders one checkout item as a row: a 60 dp picture, a weighted middle column with name, pack,
 * PZN and quantity, and the line total on the right. The picture is picked in order: a QR icon
 * when the item has both a task ID and an access code, otherwise the decoded product bytes,
 * otherwise a placeholder.
 */
package com.selvaria.apotheke.features.checkout.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.checkout.model.ArticleSummary
import com.selvaria.apotheke.features.checkout.model.formatEuro
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.ui.theme.AppTypography
import com.selvaria.apotheke.utils.normalizePzn8

@Composable
fun ArticleRow(item: ArticleSummary) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .background(AppColors.myWhite)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Always render a fixed-size box; choose between image, QR, or placeholder
        val imgModifier = Modifier
            .size(60.dp)
            .clip(MaterialTheme.shapes.small)

        // Both taskId and accessCode must be non-empty; if either is null or empty, the row falls
        // back to the product image path.
        if (!item.taskId.isNullOrEmpty() && !item.accessCode.isNullOrEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.qrcode),
                contentDescription = null,
                modifier = imgModifier
            )
        } else {
            // Keyed on imgData, so the bytes are decoded once per array instead of on every
            // recomposition; a new array instance triggers a new decode.
            val bmp = remember(item.imgData) {
                item.imgData?.let { bytes ->
                    try {
                        // decodeByteArray returns null for data it cannot decode, and any thrown
                        // error also becomes null, so bad bytes end at the placeholder.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } catch (_: Throwable) {
                        null
                    }
                }
            }
            if (bmp != null) {
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = item.name,
                    modifier = imgModifier,
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.dummy50x50),
                    contentDescription = null,
                    modifier = imgModifier
                )
            }
        }

        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(item.name, maxLines = 2, style = AppTextStyle.bodyBig16)
            // The pack line appears only when pack is non-null and not blank, so whitespace-only
            // values leave no empty line.
            item.pack?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = AppTextStyle.body14)
            }
            Text("PZN ${normalizePzn8(item.pzn)}", style = AppTextStyle.body14)
            // The quantity is inserted into a format string resource, so its wording and placement
            // come from that resource.
            Text(context.getString(R.string.checkout_quantity, item.qty), style = AppTextStyle.body14)
        }
        // The total sits outside the weighted column, so it keeps its natural width and the middle
        // column takes the rest.
        Text(formatEuro(item.lineTotal), style = AppTypography.titleSmall)
    }
}
