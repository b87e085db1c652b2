/*
 * Immutable snapshot the profile screen renders; the view model replaces it whole through copy on
 * each change.
 */
package com.selvaria.apotheke.features.mydata

data class ProfileUiState(
    val form: ProfileForm = ProfileForm(),
    val isSaving: Boolean = false,
    val message: String? = null,
    /** Empty until [ProfileViewModel.loadFromLocal] completes. */
    val salutationNames: List<String> = emptyList()
)
