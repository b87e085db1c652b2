/*
 * Binds the profile screen to its view model: the state flow is collected as Compose state, and
 * edits, submit and message dismissal go straight to model methods.
 */
package com.selvaria.apotheke.features.mydata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

@Composable
fun ProfileRoute(
    onBack: () -> Unit,
    model: ProfileViewModel = hiltViewModel()
) {
    val state by model.ui.collectAsState()

    // Keyed on Unit, so the load runs once on entering composition, not on every recomposition.
    LaunchedEffect(Unit) { model.loadFromLocal() }

    ProfileScreen(
        state = state,
        onBack = onBack,
        onChange = model::updateForm,
        onSubmit = model::submit,
        onMessageConsumed = model::consumeMessage
    )
}
