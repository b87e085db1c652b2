/*
 * Shows a compact quantity picker: a bordered box displaying the current number opens a menu of
 * quantities from 1 to 20. The caller owns the quantity and passes it in as value; the composable
 * keeps only whether the menu is open. Picking an entry closes the menu and reports the new number
 * through onValueChange, and the caller must pass that number back as value for the box to update.
 * When enabled is false, the box is greyed out and cannot open.
 */
package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QtyDropdown(
    value: Int,
    onValueChange: (Int) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Local to this composable and kept across recompositions; the caller cannot open or close the
    // menu.
    var expanded by remember { mutableStateOf(false) }
    // Built once per composition, so the 20 entries are not rebuilt on every recomposition.
    val options = remember { (1..20).toList() }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = {
            if (enabled) expanded = it
        },
    ) {
        Row(
            modifier = modifier
                .menuAnchor()
                .width(72.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (enabled) AppColors.myWhite else AppColors.myGrey2)
                .border(1.dp, AppColors.blackTransparent12, RoundedCornerShape(8.dp))
                // Consumes clicks on the anchor without any action of its own
                .clickable(onClick = {})
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Prints value as given, even if it lies outside 1 to 20.
            Text(
                text = value.toString(),
                color = if (enabled) AppColors.blackTransparent90 else AppColors.blackTransparent50,
                style = AppTextStyle.body14,
            )
            // Takes the remaining width, which pushes the chevron to the right edge.
            Spacer(Modifier.weight(1f))
            Icon(
                painter = painterResource(R.drawable.chevron_down),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppColors.blackTransparent50,
            )
        }
        // While disabled, the menu is not composed at all, so no popup can appear.
        if (enabled) {
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.toString(),
                                style = AppTextStyle.body14,
                            )
                        },
                        onClick = {
                            expanded = false
                            if (option != value) onValueChange(option)
                        },
                    )
                }
            }
        }
    }
}
