/*
 * Provides profile screen preview content and four localized "required" labels for the street,
 * house number, postal code and city fields. profileScreenPreview feeds fakeState() into
 * ProfileScreen, and surfacePreviewContent wraps it in a Material Surface so the preview draws on
 * a themed background.
 */
package com.selvaria.apotheke.features.mydata

import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R

// ─── Preview wrapper ──────────────────────────────────────────────

@Composable
fun profileScreenPreview() {
    val state = fakeState()
    // The four empty lambdas are ProfileScreen's callbacks, so any interaction in the preview does
    // nothing.
    ProfileScreen(
        state,
        { },
        { },
        { },
        { },
    )
}


@Composable fun surfacePreviewContent() { Surface { profileScreenPreview() } }
  
/**
 * Each label reads its text from string resources, so it follows the device locale.
 */
@Composable
internal fun streetRequiredLabel() = Text(stringResource(R.string.mydata_label_street_required))
  
@Composable
internal fun houseNumberRequiredLabel() = Text(stringResource(R.string.mydata_label_house_number_required))
  
@Composable
internal fun postalCodeRequiredLabel() = Text(stringResource(R.string.mydata_label_postal_code_required))
  
@Composable
internal fun cityRequiredLabel() = Text(stringResource(R.string.mydata_label_city_required))
