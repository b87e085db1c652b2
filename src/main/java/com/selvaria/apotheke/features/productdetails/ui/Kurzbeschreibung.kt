/*
 * Renders a product's short description, given as HTML, as a simple table of text. InfoBlocks
 * draws nothing when the description is null or blank. Otherwise it places the description between
 * 12 dp spacers around a grey divider and passes the string to ParsedInfoBlock. ParsedInfoBlock
 * parses the HTML with Jsoup and walks each tr element in document order. It lays each row out as
 * a label and value pair or as a single line of text.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.jsoup.Jsoup

@Composable
fun InfoBlocks(
    description: String?,
    title: String?,
) {
    // short description

    if (!description.isNullOrBlank()) {
        Spacer(Modifier.height(12.dp))
        Divider(thickness = 1.dp, color = Color(0xFFE0E0E0))
        Spacer(Modifier.height(12.dp))
        ParsedInfoBlock(description)
    }
}

@Composable
fun ParsedInfoBlock(infoHtml: String) {
    // Only tr elements are read, so description text outside any table row is not shown at all.
    val rows = Jsoup.parse(infoHtml).select("tr")
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(8.dp)) {
        rows.forEach { row ->
            val cells = row.select("td")
            // Exactly two td cells make a pair, with a bold label and a plain value splitting the
            // width equally through their weights. Any other count joins the cells' text with
            // spaces into one line. A row with no td cells, such as one holding only th cells,
            // yields an empty Text that still adds 4 dp of vertical padding.
            if (cells.size == 2) {
                // Table-like line
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        cells[0].text(),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        cells[1].text(),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            } else {
                // Plain text span
                Text(
                    cells.text(),
                    modifier = Modifier.padding(vertical = 4.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
