/*
 * Provides the label for the continue-scanning button: the text comes from string resources, is
 * styled with the app's labelLarge typography, and is declared as a RowScope extension so it can
 * be used directly as a button's row content.
 */
package com.selvaria.apotheke.features.barcode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.appTypography

object ComposableSingletons {
    object BarcodeScanRouteKt {
        /** Button label for continuing the scan. */
        @Composable
        fun RowScope.buttonContent() {
            Text(stringResource(R.string.weiterScannen), style = appTypography.labelLarge)
        }
    }
}
