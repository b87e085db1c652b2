/*
 * Draws a fixed-width clickable product card with an image and optional discount badge, a two-line
 * name, the price with a struck-through UVP when higher, and the base price. ProductImage loads
 * the picture asynchronously over https, showing one drawable while loading and on error, and
 * ProductCard passes it the largest available image URL.
 */
package features.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.models.ProductSummary
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppFontSizes
import com.selvaria.apotheke.ui.theme.AppTextStyle
import java.util.Locale

@Composable
fun ProductCard(
    product: ProductSummary,
    onClick: () -> Unit = {}
) {
    // The whole card is the click target, and the 160 dp width keeps cards the same width
    // regardless of content.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .width(160.dp)
            .clickable { onClick() },
        colors = CardDefaults.cardColors(containerColor = AppColors.myWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            // The Box lets the badge overlay the image's top-left corner.
            Box(modifier = Modifier.height(100.dp)) {
                // Prefers image200 and falls back to image100, then to an empty URL.
                ProductImage(
                    imageUrl = product.image200 ?: product.image100 ?: "",
                    contentDescription = product.name,
                    modifier = Modifier.fillMaxWidth().height(100.dp)
                )
                // Percentage saved relative to the UVP
                val discount = (product.uvp != null && product.uvp > product.price && product.uvp > 0)
                    .let { if (it) ((1 - (product.price / (product.uvp ?: 1.0))) * 100).toInt() else 0 }
                // The discount is truncated, not rounded: price 7.50 and UVP 10.00 give (1 - 0.75)
                // * 100 = 25, shown as -25%*; price 9.95 against 10.00 gives 0.5, truncated to 0,
                // so no badge appears. Missing, lower or non-positive UVPs also yield 0.
                if (discount > 0) {
                    Text(
                        "-$discount%*",
                        modifier = Modifier
                            .background(AppColors.discountBadge, RoundedCornerShape(2.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .align(Alignment.TopStart),
                        color = AppColors.textOnPrimary,
                        fontSize = AppFontSizes.discount
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // A fixed 40 dp height with at most two lines keeps names of different lengths from
            // shifting the price rows between cards.
            Text(
                text = product.name,
                style = AppTextStyle.body14Bold,
                modifier = Modifier.height(40.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.height(4.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // Locale.GERMANY gives a comma decimal separator, so 7.5 renders as 7,50 €.
                Text(
                    text = String.format(Locale.GERMANY, "%.2f", product.price) + " €",
                    style = AppTextStyle.body14BoldRed
                )
                // The UVP appears, struck through, only when strictly above the price; unlike the
                // badge it does not need the truncated discount to reach 1%.
                product.uvp?.takeIf { it > product.price }?.let { uvp ->
                    Text(
                        text = String.format(Locale.GERMANY, "%.2f", uvp) + " €",
                        color = AppColors.blackTransparent50,
                        fontSize = 14.sp,
                        textDecoration = TextDecoration.LineThrough
                    )
                }
            }

            Spacer(Modifier.height(4.dp))

            // basePrice is shown as the given string, and as an empty text when null.
            Text(
                text = product.basePrice ?: "",
                modifier = Modifier.padding(top = 2.dp),
                color = AppColors.blackTransparent50,
                fontSize = 11.sp
            )
        }
    }
}

@Composable
fun ProductImage(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl.replace("http://", "https://"))
            .crossfade(true)
            .build(),
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(R.drawable.nopicbig),
        error = painterResource(R.drawable.nopicbig),
        contentScale = ContentScale.Fit
    )
}
