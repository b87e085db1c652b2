package com.selvaria.apotheke.features.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

// Header item of the "Service" section in the account list.
internal val serviceSectionHeaderItem: @Composable LazyItemScope.() -> Unit = {
    val spacerHeight = 30.dp
    Spacer(modifier = Modifier.height(spacerHeight))
    Text(
        text = stringResource(R.string.Service),
        modifier = Modifier.padding(bottom = 15.dp),
        style = AppTextStyle.sectionHeader18Bold.copy(color = AppColors.blackTransparent50)
    )
    Divider(thickness = 1.dp, color = AppColors.myGrey2)
}

// Account screen with a sample e-mail and no-op callbacks, used for previewing.
internal val accountScreenPreview: @Composable () -> Unit = {
    AccountScreen("max.mustermann@example.com", {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
}
