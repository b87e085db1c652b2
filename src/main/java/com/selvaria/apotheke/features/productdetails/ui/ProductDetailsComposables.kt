/*
 * Renders two pieces of a product details screen in Jetpack Compose: a red-styled banner showing
 * whatever text it is given, and a horizontally scrolling row of cross-sell items under a
 * localized heading. The row keeps no state of its own and hands each tap back to the caller
 * through onClick with the tapped item. Item images load asynchronously through Coil, with one
 * bundled drawable used as both placeholder and error image.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.models.CrossSellItem

/**
 * Modifier order shapes the box: the first top padding of 12dp sits outside the tinted background,
 * while the second 12dp padding insets the text inside it. The tint is the text colour at alpha
 * 0x1A out of 0xFF, so roughly 10% opaque.
 */
@Composable
fun BiocideBanner(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        color = Color(0xFFB80000),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .background(Color(0x1AB80000), RectangleShape)
            .padding(12.dp),
    )
}

/**
 * Emits no layout at all, not even the heading, when the list is empty.
 */
@Composable
fun CrossSellRow(
    items: List<CrossSellItem>,
    onClick: (CrossSellItem) -> Unit,
) {
    // Nothing to show without cross-sell items
    if (items.isEmpty()) return

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.productdetails_section_customers_also_bought),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier
                .padding(bottom = 8.dp),
        )

        LazyRow(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The index is ignored; each entry is a fixed 140dp column, and the whole column is
            // the click target, so tapping the image or either text line calls onClick with that
            // item.
            itemsIndexed(items) { _, item ->
                Column(
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .width(140.dp)
                        .clickable { onClick(item) },
                ) {
                    AsyncImage(
                        model = item.image200 ?: item.image100,
                        contentDescription = null,
                        placeholder = painterResource(R.drawable.nopicbig),
                        error = painterResource(R.drawable.nopicbig),
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp),
                    )

                    Text(
                        text = item.name,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                    // This second, smaller grey line is added only when name3 is non-null, so
                    // entries in one row can differ in height.
                    item.name3?.let {
                        Text(
                            text = it,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF737373),
                        )
                    }
                }
            }
        }
    }
}
