/*
 * Shows a modal bottom sheet confirming that an item was added to the cart. It has a heading row
 * with a close button, the product's image, name and pack label, a divider, then two label and
 * value rows for the cart count and total, and a full-width button. Every text value arrives
 * preformatted from the caller. The sheet holds no state of its own: the caller owns visibility
 * and must clear it through onDismiss or onGoToCart. Two private helpers supply the close icon and
 * the button label.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Confirmation shown once an item is in the cart: product, pack size, the cart's item count and
 * total, and a button that leads on to the cart. Nothing is composed while [visible] is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddToCartConfirmSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    productName: String,
    packLabel: String,
    imageUrl: String?,
    itemCountText: String,
    totalText: String,
    onGoToCart: () -> Unit
) {
    // Returning before ModalBottomSheet means a false flag removes the sheet from composition
    // entirely. Closing therefore only takes effect once the caller turns visible to false,
    // typically inside onDismiss.
    if (!visible) return
    // A swipe down or a tap on the scrim calls onDismiss, the same callback the close icon uses,
    // so every dismissal path reaches the caller the same way.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // navigationBarsPadding keeps the bottom button clear of the system navigation bar when
        // the sheet is drawn edge to edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
        ) {
            // The heading gets weight 1f, so it takes all leftover width and the close icon stays
            // pinned to the row's right end, even when the text is long.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.productdetails_message_added_to_cart),
                    modifier = Modifier.weight(1f),
                    style = AppTextStyle.bodyBigBold16
                )
                IconButton(onClick = onDismiss) { closeIconLambda() }
            }
            Row(
                modifier = Modifier.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Loading and failed loads both show the same fallback drawable, so the 64 dp slot
                // is filled either way. The image has a null content description because the
                // product name is printed right beside it.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    placeholder = painterResource(R.drawable.nopicbig),
                    error = painterResource(R.drawable.nopicbig),
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.size(64.dp)
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(productName, style = AppTextStyle.body14Bold)
                    // The pack label is drawn in a half-transparent black, so it reads as
                    // secondary to the product name above it.
                    Text(packLabel, style = AppTextStyle.body14, color = AppColors.blackTransparent50)
                }
            }
            Divider()
            // SpaceBetween pins each label to the left edge and its value to the right edge across
            // the full width; the total row below does the same.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(stringResource(R.string.productdetails_label_cart), style = AppTextStyle.body14)
                Text(itemCountText, style = AppTextStyle.body14)
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(stringResource(R.string.productdetails_label_total), style = AppTextStyle.bodyBigBold16)
                // The total uses the same red as the button's container, which ties the amount
                // visually to the action below it.
                Text(totalText, style = AppTextStyle.bodyBigBold16, color = AppColors.myRed1)
            }
            Spacer(Modifier.height(12.dp))
            // The button only calls onGoToCart. Hiding the sheet is left to that callback, as with
            // onDismiss.
            Button(
                onClick = onGoToCart,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(2.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.myRed1)
            ) { addToCartButtonLabel() }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * This is the close glyph for the heading's IconButton. Its accessibility description is a fixed
 * literal rather than a string resource.
 */
@Composable
private fun closeIconLambda() {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Schließen"
    )
}

/**
 * The RowScope receiver lets this be called inside Button's content lambda, which runs in a
 * RowScope. The text comes from a string resource, is white and centred, and uses the same bold 16
 * style as the heading.
 */
@Composable
private fun RowScope.addToCartButtonLabel() {
    val textId = R.string.productdetails_button_add_to_cart
    Text(
        stringResource(textId),
        color = AppColors.myWhite,
        textAlign = TextAlign.Center,
        style = AppTextStyle.bodyBigBold16
    )
}
