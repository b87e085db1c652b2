/*
 * Renders a scrollable menu screen with a top app bar, a header and four tappable rows. Each row
 * hands its click to one of the callbacks passed in. The screen holds no state: it reads strings
 * from resources and calls onBack from the app bar or the matching row callback, so navigation
 * stays with the caller.
 */
package com.selvaria.apotheke.features.rechtlichhinweise

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.features.account.RowMenuWithChevron
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun LegalScreen(
    onBack: () -> Unit,
    onAGB: () -> Unit,
    onWiderruf: () -> Unit,
    onDatenschutz: () -> Unit,
    onImpressum: () -> Unit,
) {
    Scaffold(
        topBar = {
            val titre = stringResource(R.string.legal_title)

            MyAppBar(
                onBackClick = onBack,
                title = titre
            )
        }
    ) { innerPadding ->
        val top = innerPadding.calculateTopPadding()
        // Adds 24.dp below whatever the Scaffold reserves; a 48.dp bottom inset, for example,
        // becomes 72.dp of end padding, so the last divider keeps some space.
        val bottom = innerPadding.calculateBottomPadding() + 24.dp

        // The top padding comes from the Scaffold so the first item starts below the app bar, and
        // the sides get a fixed 20.dp each.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.myWhite),
            contentPadding = PaddingValues(start = 20.dp, top = top, end = 20.dp, bottom = bottom)
        ) {
            item {
                // Because the spacer is inside the first item, it scrolls away with the header
                // instead of staying fixed.
                Spacer(Modifier.height(30.dp))
                val stringHeader = stringResource(R.string.legal_header)

                // copy keeps the shared header style and only overrides the colour.
                val legalHeaderStyle = AppTextStyle.sectionHeader18Bold.copy(
                    color = AppColors.blackTransparent50
                )

                Text(
                    text = stringHeader,
                    modifier = Modifier.padding(bottom = 15.dp),
                    style = legalHeaderStyle
                )

                // This divider closes the header and also works as the top border of the first
                // row.
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                val labelButton = stringResource(R.string.menu_AGB_label)
                // Each item pairs a row with the divider under it, so a new entry needs one more
                // item block with its own string resource and callback.
                RowMenuWithChevron(labelButton, onAGB)
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                val labelButton = stringResource(R.string.menu_Wiederruf_label)
                RowMenuWithChevron(labelButton, onWiderruf)
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                val datenschutz = stringResource(R.string.datenschutz)
                RowMenuWithChevron(datenschutz, onDatenschutz)
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                val impressum = stringResource(R.string.Imprint)
                RowMenuWithChevron(impressum, onImpressum)
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
        }
    }
}
