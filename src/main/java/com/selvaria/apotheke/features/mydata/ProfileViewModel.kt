/*
 * Holds the profile screen's state in one flow and changes it only by replacing the whole value
 * with copies. Loading fills the form and salutation list from the repository, and updateForm
 * applies edits and clears any message. Submit checks required fields locally, then sends the form
 * to the repository in a coroutine, with isSaving set until the result arrives. Messages stay in
 * the state until consumeMessage clears them.
 */
package com.selvaria.apotheke.features.mydata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val repo: ProfileRepositoryLegacy
) : ViewModel() {
    private val _ui = MutableStateFlow(ProfileUiState())
    val ui: StateFlow<ProfileUiState> = _ui

    fun consumeMessage() {
        _ui.value = _ui.value.copy(message = null)
    }

    fun dp_submit() {
        val form = _ui.value.form
        _ui.value = _ui.value.copy(isSaving = true, message = null)
        viewModelScope.launch {
            when (val res = repo.changeCustomerData(form)) {
                is ProfileResult.Success -> _ui.value = _ui.value.copy(isSaving = false, message = "Daten erfolgreich geändert")
                is ProfileResult.Error -> _ui.value = _ui.value.copy(isSaving = false, message = res.message)
            }
        }
    }

    fun loadFromLocal() {
        viewModelScope.launch {
            val load = repo.loadFromLocal()
            // Replaces the form whole, so edits made before the load finished are overwritten.
            _ui.value = _ui.value.copy(
                form = load.form,
                message = null,
                salutationNames = load.salutationNames
            )
        }
    }

    fun submit() {
        // Read before the coroutine starts, so edits made while saving do not change what is sent.
        val form = _ui.value.form

        // Pre-submit validation: surface the first missing required
        // field as a message.
        val missingField = validateRequired(form)
        if (missingField != null) {
            // Nothing is sent; for example, a form with a salutation but a blank last name shows
            // only the last-name message.
            _ui.value = _ui.value.copy(isSaving = false, message = missingField)
            return
        }
        _ui.value = _ui.value.copy(isSaving = true, message = null)
        viewModelScope.launch {
            when (val res = repo.changeCustomerData(form)) {
                is ProfileResult.Success -> _ui.value = _ui.value.copy(isSaving = false, message = "Daten erfolgreich geändert")
                is ProfileResult.Error -> _ui.value = _ui.value.copy(isSaving = false, message = res.message)
            }
        }
    }

    fun updateForm(transform: ProfileForm.() -> ProfileForm) {
        // Callers pass a copy lambda such as { copy(city = x) }; any edit also hides the current
        // message.
        _ui.value = _ui.value.copy(form = _ui.value.form.transform(), message = null)
    }

    /**
     * Validation for required fields. Returns a German user
     * facing message for the first missing value, or null if all good.
     */
    private fun validateRequired(form: ProfileForm): String? {
        // Checks run in field order, so only the first gap is reported; index 0 counts as no
        // salutation chosen.
        if (form.salutationIdx == 0) return "Bitte wählen Sie eine Anrede aus."
        if (form.lastName.isBlank()) return "Bitte füllen Sie Nachname * aus."
        if (form.street.isBlank()) return "Bitte füllen Sie Straße * aus."
        if (form.number.isBlank()) return "Bitte füllen Sie Hausnummer * aus."
        if (form.zipCode.isBlank()) return "Bitte füllen Sie Postleitzahl * aus."
        if (form.city.isBlank()) return "Bitte füllen Sie Stadt * aus."
        if (form.phone.isBlank()) return "Bitte füllen Sie Telefonnummer * aus."
        return null
    }
}
