/*
 * Draws the cart's legal-notice block as a full-width column of two tappable rows: a header with
 * the title and a chevron at its right edge, and below it a line of explanatory text. Taps on the
 * header go to firstAction and taps on the text row go to secondAction. The composable keeps no
 * state of its own, so any reaction to those taps is up to the caller.
 */
package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.ApothekeTheme
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Both callbacks default to empty lambdas, so the section can be placed without handlers, as the
 * preview does.
 */
@Composable
fun LegalNoticeSection(
    firstAction: () -> Unit = {},
    secondAction: () -> Unit = {}
) {
     // The horizontal medium spacing is applied to the whole column, so both rows share the same
     // side insets.
     Column(
         modifier = Modifier
             .fillMaxWidth()
             .padding(horizontal = AppDimens.mediumSpacing)
         ) {
         // Header (Titel + Toggle-Icon)
         Row(
             modifier = Modifier
                 .fillMaxWidth()
                 .clickable { firstAction() }
                 .padding(vertical = 12.dp),
             verticalAlignment = Alignment.CenterVertically
         ) {
             Text(
                 text = stringResource(R.string.cart_label_legal_notice),
                 color = AppColors.blackTransparent90,
                 style = AppTextStyle.sectionHeader18Bold
             )

             // Weight 1f gives the spacer all the leftover width in the row, which pushes the icon
             // to the right edge whatever the title length.
             Spacer(
                 modifier = Modifier.weight(1f)
             )

             Icon(
                 painter = painterResource(R.drawable.chevron_down),
                 contentDescription = "Erweitern/Reduzieren",
                 modifier = Modifier.size(20.dp), // 20dp Icon
                 tint = AppColors.textSecondary
             )
         }

         // Inhalt
         Row(
             modifier = Modifier
                 .fillMaxWidth()
                 .clickable { secondAction() }
                 .padding(vertical = 12.dp),
             verticalAlignment = Alignment.CenterVertically
         ) {
             Text(
                 text = stringResource(R.string.HinweisezuunserenAktionen),
                 color = AppColors.blackTransparent50,
                 style = AppTextStyle.body14
             )
         }
     }
}

@Preview(name = "LegalNotice - Light")
@Composable
private fun PreviewLegalNoticeSection() {
    ApothekeTheme {
        // Uses the default no-op actions, so tapping in the preview does nothing.
        LegalNoticeSection()
    }
}
