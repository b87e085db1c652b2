/*
 * Shows a product title above a variant button and, when the product has more than one variant,
 * opens a modal bottom sheet that lists every variant with its image, label and prices. The local
 * flag sheetVisible controls the sheet. The enabled button sets it, and dismissing the sheet or
 * tapping a row clears it. A tapped row is mapped back to its position in detail.variants, and
 * that index goes to onSelectVariant. The caller owns the selection and passes it back through
 * detail.selected and detail.selectedIndex.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.models.ProductDetail
import com.selvaria.apotheke.ui.theme.AppColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitleAndVariantRow(
    title: String,
    detail: ProductDetail,
    onSelectVariant: (Int) -> Unit
) {
    // remember keeps the flag across recompositions only. It starts false, so the sheet is hidden
    // on first composition.
    var sheetVisible by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxWidth()) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 8.dp)
        )

        // The sheet can only be opened when there are at least two variants. With one or zero
        // variants the same label appears in a disabled grey button, and nothing ever sets
        // sheetVisible to true.
        if (detail.variants.size > 1) {
            OutlinedButton(
                onClick = { sheetVisible = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                shape = RoundedCornerShape(2)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // packageSize takes priority even when both amount and unit are null, which
                    // gives a lone space. name3 is used only when packageSize is null, and pzn
                    // only when name3 is null as well. For example, amount "50" and unit "ml" give
                    // "50 ml".
                    val variantText = detail.selected.packageSize?.let { "${it.amount ?: ""} ${it.unit ?: ""}" }
                        ?: detail.selected.name3
                        ?: detail.selected.pzn
                    Text(text = variantText)
                    Icon(
                        painter = painterResource(id = R.drawable.n2022chevronddown),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        } else {
            OutlinedButton(
                onClick = { /* no-op */ },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.myGrey1),
                enabled = false,
                shape = RoundedCornerShape(2)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the same label fallback as in the enabled branch, so a change to the
                    // label rule has to be made in both places.
                    val variantText = detail.selected.packageSize?.let { "${it.amount ?: ""} ${it.unit ?: ""}" }
                        ?: detail.selected.name3
                        ?: detail.selected.pzn
                    Text(text = variantText, color = Color(0xFF737373))
                    Icon(
                        painter = painterResource(id = R.drawable.n2022chevronddown),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }

    // The sheet sits outside the Column and is composed only while the flag is true. Its
    // onDismissRequest resets the flag so the button can reopen it.
    if (sheetVisible) {
        ModalBottomSheet(onDismissRequest = { sheetVisible = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
            ) {
                Text(
                    text = stringResource(id = R.string.productdetails_label_package_unit),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(16.dp)
                )
                Divider()
                // Sort by numeric package amount; variants without a parsable amount go last
                val sorted = detail.variants.sortedBy { it.packageSize?.amount?.toDoubleOrNull() ?: Double.MAX_VALUE }
                // getOrNull gives null when selectedIndex is out of range, and then no row gets
                // the outline.
                val selectedVariant = detail.variants.getOrNull(detail.selectedIndex)
                // Rows follow the sorted order and the position index is ignored. sortedBy is
                // stable, so amounts "10", "abc", "5" list as 5, 10, abc, and variants with equal
                // or unparsable amounts keep their original order.
                sorted.forEachIndexed { _, variant ->
                    val label = variant.packageSize?.let { ps -> "${ps.amount ?: ""} ${ps.unit ?: ""}" }
                        ?: variant.name3
                        ?: variant.pzn
                    // String.format uses the default locale, so 4.5 may show as "4.50 €" or "4,50
                    // €" depending on the device. A null price gives null, and no price text is
                    // drawn.
                    val price = variant.prices.price?.let { String.format("%.2f €", it.toDouble()) }
                    val uvp = variant.prices.uvp?.let { String.format("%.2f €", it.toDouble()) }
                    // The match uses equals, so any two variants that compare equal would both be
                    // outlined.
                    val isSelected = variant == selectedVariant
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(
                                // Show border only for the selected item
                                if (isSelected) 1.dp else 0.dp,
                                if (isSelected) AppColors.discountBadge else Color.Transparent,
                                shape = RoundedCornerShape(6)
                            )
                            .clickable {
                                // indexOf returns the position in the unsorted list, which is the
                                // index the caller expects. For example, with variants [100 ml, 50
                                // ml], tapping the first sorted row (50 ml) sends index 1. With
                                // equal duplicates, the first match always wins.
                                val trueIndex = detail.variants.indexOf(variant)
                                if (trueIndex != -1) {
                                    onSelectVariant(trueIndex)
                                    // The sheet closes only after the callback has run. If indexOf
                                    // returns -1, the tap does nothing and the sheet stays open.
                                    sheetVisible = false
                                }
                            }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The same drawable is shown while image100 loads and when loading fails.
                        AsyncImage(
                            model = variant.images.image100,
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .padding(end = 12.dp),
                            placeholder = painterResource(R.drawable.nopicbig),
                            error = painterResource(R.drawable.nopicbig),
                            contentScale = ContentScale.Fit
                        )
                        // weight(1f) lets the label take the leftover width, which pushes the
                        // price group to the right edge.
                        Text(
                            text = label,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The struck-through recommended price appears only when uvp is
                            // present, and it sits to the left of the red selling price.
                            uvp?.let {
                                Text(
                                    text = it,
                                    modifier = Modifier.padding(end = 8.dp),
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = Color.Gray,
                                        textDecoration = TextDecoration.LineThrough
                                    )
                                )
                            }
                            price?.let {
                                Text(
                                    text = it,
                                    color = Color.Red,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                    }
                    // A divider follows every row, including the last one.
                    Divider()
                }
            }
        }
    }
}
