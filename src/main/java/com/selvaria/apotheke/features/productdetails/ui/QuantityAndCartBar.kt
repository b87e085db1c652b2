/*
 * Renders the quantity selector and add-to-cart button for a product, plus a bottom sheet that
 * lists quantities. When showQuantity is false, only a disabled button carrying the availability
 * text is drawn. Otherwise the quantity button opens the sheet through the local open flag.
 * Picking a row reports the value through onQuantityChange and closes the sheet. The displayed
 * quantity is never changed here; it only reflects the quantity parameter.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

@Composable
private fun RowScope.addToCartFullButtonLabel() {
    Text(stringResource(R.string.productdetails_button_add_to_cart_full), color = AppColors.myWhite)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuantityAndCartBar(
    quantity: Int,
    onQuantityChange: (Int) -> Unit,
    showQuantity: Boolean,
    availability: String?,
    onAdd: () -> Unit
) {
    // This local sheet flag is declared before the early return, so the remember call runs on
    // every composition, including when only the disabled button is shown.
    val open = remember { mutableStateOf(false) }
    // A null availability falls back to the unavailable string resource, so the disabled button
    // always carries some text.
    if (!showQuantity) {
        // Disabled button that only shows the availability text
        OutlinedButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            enabled = false
        ) { Text(availability ?: stringResource(id = R.string.productdetails_availability_unavailable)) }
        // Returning here means the sheet below is never shown while showQuantity is false, even if
        // open was set earlier.
        return
    }
    Row(
        Modifier.fillMaxWidth().padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This button shows the caller's quantity as it is, and tapping it only opens the sheet.
        OutlinedButton(
            onClick = { open.value = true },
            modifier = Modifier.height(48.dp),
            shape = RoundedCornerShape(2.dp)
        ) {
            Text("$quantity")
            Icon(painter = painterResource(id = R.drawable.n2022chevronddown), contentDescription = null, tint = Color.Gray)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the add button take whatever width the quantity button leaves. onAdd
        // receives no quantity; the caller must already hold it.
        Button(
            onClick = onAdd,
            modifier = Modifier.weight(1f).height(48.dp),
            shape = RoundedCornerShape(2.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.myRed1, contentColor = Color.White)
        ) { Text(stringResource(id = R.string.productdetails_button_add_to_cart_full)) }
    }

    if (open.value) {
        // Swiping down or tapping outside only closes the sheet and leaves the quantity unchanged.
        ModalBottomSheet(onDismissRequest = { open.value = false }) {
            Column(
                modifier = Modifier.fillMaxWidth().background(Color.White, RectangleShape).navigationBarsPadding()
            ) {
                Text(
                    text = stringResource(id = R.string.productdetails_label_select_quantity),
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
                Divider()
                // heightIn caps the list at 300 dp, so the 20 rows scroll inside the sheet instead
                // of stretching it.
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                    // Offers quantities 1 through 20, with idx 0 mapping to 1 and idx 19 mapping
                    // to 20. A current quantity above 20 or below 1 gets no highlighted row.
                    items(20) { idx ->
                        val q = idx + 1
                        // A tap reports q first and then closes the sheet. The new value only
                        // shows once the caller passes it back in as quantity.
                        Box(
                            modifier = Modifier.fillMaxWidth().clickable { onQuantityChange(q); open.value = false }.padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The row matching the current quantity is drawn red and bold, and all
                            // other rows are black with medium weight.
                            Text(
                                text = "$q",
                                color = if (q == quantity) AppColors.myRed1 else Color.Black,
                                fontWeight = if (q == quantity) FontWeight.Bold else FontWeight.Medium,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        Divider()
                    }
                }
            }
        }
    }
}
