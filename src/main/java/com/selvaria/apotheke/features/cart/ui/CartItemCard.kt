/*
 * Renders one cart entry as a white card with a 72 dp thumbnail, name lines, PZN, stock status, a
 * quantity picker, a remove button, the line total and an optional discount badge. The card holds
 * no state of its own. Every value comes from the CartItemUi, and user actions go straight back
 * through the onClick, onRemove and onQuantityChanged callbacks, so the caller must update the
 * item for any change to show. The isERezept flag switches to a prescription layout. It swaps the
 * item image for a fixed QR drawable and drops the second name line, the stock status, the price
 * and the discount badge. Two previews render one card in each mode.
 */
package com.selvaria.apotheke.features.cart.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.cart.CartItemUi
import com.selvaria.apotheke.ui.theme.ApothekeTheme
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.utils.normalizePzn8
import java.util.Locale

/**
 * A null onClick leaves the card itself not clickable. qtyEnabled goes only to the quantity
 * picker, so the remove button stays active even when it is false.
 */
@Composable
fun CartItemCard(
    item: CartItemUi,
    onClick: (() -> Unit)? = null,
    onRemove: () -> Unit,
    onQuantityChanged: (Int) -> Unit = {},
    qtyEnabled: Boolean = true,
    // when true the card shows the E-Rezept layout (QR image, no status, price or discount)
    isERezept: Boolean = false
) {
    val dims = AppDimens
    val type = AppTextStyle

    val rounding = RoundedCornerShape(12.dp)
    // The clickable modifier, with a button role for accessibility, is added only when a handler
    // exists. With null, the card gets no click handling and no ripple.
    val click = if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier

    Surface(
        shape = rounding,
        color = AppColors.myWhite,
        tonalElevation = 0.dp,
        shadowElevation = 1.dp,
        modifier = Modifier
            .fillMaxWidth()
            .then(click)
    ) {
        // The Box wraps the content row so that the discount badge, placed last, is drawn over the
        // top-start corner and takes no space in the row.
        Box {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(dims.mediumSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Image
                if (isERezept) {
                    // Prescription entries always show the bundled QR drawable in the same 72 dp
                    // rounded frame, with a thin border added. item.imgData is not read in this
                    // mode.
                    Image(
                        painter = painterResource(id = R.drawable.qrcode),
                        contentDescription = "E-Rezept Bild",
                        modifier = Modifier
                            .size(72.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(AppColors.myWhite)
                            .border(1.dp, AppColors.blackTransparent12, RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    val data = item.imgData
                    // Decoding is keyed on the imgData array reference, so it runs once per array
                    // instance, not on every recomposition. Null data, bytes that decodeByteArray
                    // cannot decode (it returns null) and any exception caught by runCatching all
                    // give null, which leads to the grey placeholder.
                    val bmp = remember(data) {
                        data?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
                    }
                    if (bmp != null) {
                        Image(
                            bitmap = bmp.asImageBitmap(),
                            contentDescription = item.name,
                            modifier = Modifier
                                .size(72.dp)
                                .clip(RoundedCornerShape(8.dp))
                        )
                    } else {
                        // The placeholder has the same 72 dp size and clipping as a real image, so
                        // the text column keeps its position whether or not a bitmap is available.
                        Box(
                            modifier = Modifier
                                .size(72.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(AppColors.myGrey2),
                            contentAlignment = Alignment.Center
                        ) { Text("Kein Bild", style = type.caption) }
                    }
                }

                // The fixed 72 dp image plus this spacer leave all remaining width to the details
                // column, which has weight 1f.
                Spacer(Modifier.width(dims.mediumSpacing))

                // Details
                Column(Modifier.weight(1f)) {
                    Text(ui@ item.name, style = type.itemName, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // isBlank also hides a name3 that holds only whitespace, so no empty line
                    // appears under the name.
                    if (!item.name3.isBlank() && !isERezept) {
                        Text(item.name3, style = type.metaSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // The PZN goes through normalizePzn8 before display and is not shown raw.
                    Text("PZN: ${normalizePzn8(item.pzn)}", style = type.meta)

                    // status line
                    if (!isERezept) {
                        // Only a deliveryTime of exactly 0 counts as in stock. Any other value,
                        // such as -1 or 3, shows the unavailable text in the negative style.
                        val ok = item.deliveryTime == 0
                        Text(
                            text = stringResource(
                                if (ok) R.string.cart_status_instock else R.string.cart_status_unavailable
                            ),
                            style = if (ok) type.statusPositive else type.statusNegative
                        )
                    }

                    Spacer(Modifier.height(dims.smallSpacing))

                    // Quantity controls
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // qty
                        QtyDropdown(
                            value = item.count,
                            onValueChange = onQuantityChanged,
                            enabled = qtyEnabled,
                        )
                        Spacer(Modifier.width(dims.smallSpacing))

                        // remove
                        OutlinedButton(
                            onClick = onRemove,
                            modifier = Modifier
                                .height(40.dp)
                                .width(48.dp),
                            shape = RoundedCornerShape(8.dp),
                            border = ButtonDefaults.outlinedButtonBorder,
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_delete_black_24dp),
                                contentDescription = stringResource(R.string.remove),
                                modifier = Modifier.padding(0.dp)
                            )
                        }

                        if (!isERezept) {
                            // The weighted spacer pushes the price to the right edge of the row.
                            // In E-Rezept mode it is skipped along with the price.
                            Spacer(Modifier.weight(1f))
                            // Locale.GERMANY gives a comma decimal separator and two decimals, so
                            // a lineTotal of 3.456 renders as "3,46 €". lineTotal is shown as
                            // given and is not recomputed from unitPrice and count here.
                            Text("%.2f €".format(Locale.GERMANY, item.lineTotal), style = type.priceEmphasis)
                        }
                    }
                }
            }

            // Discount (optional)
            if (!isERezept) {
                val dp = item.discountPercent
                // The badge shows only when toInt gives a value above 0, so a null, zero or
                // negative discount hides it, while 20 renders as "-20%*".
                if (dp != null && dp.toInt() > 0) {
                    Box(
                        Modifier
                            .align(Alignment.TopStart)
                            .padding(dims.smallSpacing)
                            .clip(RoundedCornerShape(6.dp))
                            .background(AppColors.myRed2)
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    ) { Text("-${dp.toInt()}%*", style = type.discountBadge) }
                }
            }
        }
    }
}


/**
 * This preview exercises the normal layout: the name3 line, the in-stock status, the price and the
 * discount badge all appear.
 */
@Preview(showBackground = true, name = "CartItemCard • Normal")
@Composable
private fun PreviewCartItemCardNormal() {
    ApothekeTheme {
        // Fake image bytes
        val fakeImg = ByteArray(0) // empty so it shows "Kein Bild" â€“ or insert some base64

        // With the empty imgData the placeholder is shown, the discount 5 shows "-5%*", and the
        // price renders as "12,98 €".
        val sampleItem = CartItemUi(
            pzn = "1234567",
            name = "Ace Verband 6m elastisch",
            name2 = "",
            name3 = "Gr. 2 â€“ breit",
            unitPrice = 12.98,
            price2 = 0.0,
            accessCode = "",
            taskID = "",
            imgData = fakeImg,
            count = 1,
            deliveryTime = 0, // lieferbar ab Lager
            lineTotal = 12.98,
            discountPercent = 5
        )

        // All callbacks are no-ops, so tapping in the preview changes nothing.
        CartItemCard(
            item = sampleItem,
            isERezept = false,
            onClick = {},
            onRemove = {},
            onQuantityChanged = {}
        )
    }
}

@Preview(showBackground = true, name = "CartItemCard • E-Rezept")
@Composable
private fun PreviewCartItemCardERx() {
    ApothekeTheme {
        // In E-Rezept mode the card never reads imgData, deliveryTime, lineTotal or
        // discountPercent. This sample therefore only shows the name, the PZN line and a quantity
        // of 2.
        val sampleRx = CartItemUi(
            pzn = "七七七七七七七",
            name = "E-Rezept Ñ‚ÐµÑÑ‚",
            name2 = "",
            name3 = "",
            unitPrice = 0.0,
            price2 = 0.0,
            accessCode = "",
            taskID = "",
            imgData = null,
            count = 2,
            deliveryTime = -1,
            lineTotal = 0.0,
            discountPercent = null
        )

        CartItemCard(
            item = sampleRx,
            isERezept = true,
            onClick = {},
            onRemove = {},
            onQuantityChanged = {}
        )
    }
}
