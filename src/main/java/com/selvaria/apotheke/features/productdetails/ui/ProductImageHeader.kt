package com.selvaria.apotheke.features.productdetails.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppFontSizes
import com.selvaria.apotheke.ui.theme.AppTextStyle
import java.io.ByteArrayOutputStream

/**
 * The product image with the discount badge over its top-left corner (only for a discount above
 * 0). Once the image has loaded, its bytes (PNG) go to [onCacheImageBytes], so that the cart and
 * the wishlist can store the picture with the item.
 */
@Composable
fun ProductImageHeader(
    imageUrl: String?,
    discountPct: Int?,
    onCacheImageBytes: (ByteArray) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(200.dp)) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl?.replace("http://", "https://"))
                    // A software bitmap, so that its pixels can be read for the cache below.
                    .allowHardware(false)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(200.dp),
                placeholder = painterResource(R.drawable.nopicbig),
                error = painterResource(R.drawable.nopicbig),
                onSuccess = { state ->
                    val bitmap = (state.result.drawable as? BitmapDrawable)?.bitmap
                    if (bitmap != null) {
                        val out = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        onCacheImageBytes(out.toByteArray())
                    }
                },
                contentScale = ContentScale.Fit
            )
            if (discountPct != null && discountPct > 0) {
                Text(
                    "-$discountPct%*",
                    modifier = Modifier
                        .background(AppColors.discountBadge, RoundedCornerShape(2.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                        .align(Alignment.TopStart),
                    color = AppColors.textOnPrimary,
                    fontSize = AppFontSizes.discount
                )
            }
        }
        Text(
            stringResource(R.string.productdetails_label_image_similar),
            style = AppTextStyle.body12,
            color = AppColors.blackTransparent50
        )
    }
}
