/*
 * Wraps section content in a full-width surface card with the theme's medium shape, 16 dp inner
 * padding and an optional header row. The header shows a bold title when the title is not blank
 * and the trailing composable when one is given. If neither is present, both the header and its 8
 * dp gap are skipped, so the content starts right at the padding. The content lambda runs in a
 * ColumnScope, so callers can use column-only modifiers on their children.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun SectionCard(
    title: String,
    trailing: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Clip comes before background, so the rectangular fill is cut to the rounded shape; padding
    // comes last, so it insets the content without shrinking the fill.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface, RectangleShape)
            .padding(16.dp)
    ) {
        // Checking both conditions means a blank title with a trailing slot still gets a header
        // row.
        if (title.isNotBlank() || trailing != null) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (title.isNotBlank()) {
                    // Weight 1f makes the title take the free width, pushing the trailing content
                    // to the row's right end.
                    Text(
                        text = title,
                        style = AppTextStyle.sectionHeader18Bold,
                        modifier = Modifier.weight(1f)
                    )
                }
                // With a blank title nothing takes the free width, so the trailing content sits at
                // the row's start.
                trailing?.invoke()
            }
            Spacer(Modifier.height(8.dp))
        }
        content()
    }
}
