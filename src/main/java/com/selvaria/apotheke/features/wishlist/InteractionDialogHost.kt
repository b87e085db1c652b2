package com.selvaria.apotheke.features.wishlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver means this is called only inside row content, such as a button's label slot.
 */
@Composable
fun RowScope.renderOkLabel() {
    Text(text = "OK")
}
