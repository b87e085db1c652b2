package com.selvaria.apotheke.features.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Form state of the feedback dialog. emailValid uses the same pattern as the legacy feedback
 * dialog; sending is possible once both fields are filled, the email is valid and no send runs.
 */
data class FeedbackUiState(
    val email: String = "",
    val message: String = "",
    val sending: Boolean = false,
    val error: String? = null,
) {
    val emailValid: Boolean
        get() = email.matches(Regex("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"))

    val canSend: Boolean
        get() = email.isNotBlank() && message.isNotBlank() && emailValid && !sending
}

/**
 * Sends the feedback through [FeedbackLegacyBridge] (the legacy sendFeedbackThread). A failed send
 * shows the same text as the legacy dialog's toast.
 */
class FeedbackViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(FeedbackUiState())
    val state: StateFlow<FeedbackUiState> = _state.asStateFlow()

    fun onEmailChange(value: String) {
        _state.value = _state.value.copy(email = value, error = null)
    }

    fun onMessageChange(value: String) {
        _state.value = _state.value.copy(message = value, error = null)
    }

    /**
     * onDone receives true once the feedback was sent, false after a failure.
     */
    fun send(onDone: (Boolean) -> Unit) {
        val current = _state.value
        _state.value = current.copy(sending = true, error = null)
        viewModelScope.launch {
            val result = FeedbackLegacyBridge.send(current.email, current.message)
            val app = getApplication<Application>()
            _state.value = _state.value.copy(
                sending = false,
                error = if (result.isSuccess) null
                else app.getString(R.string.Uebermittlungfehlgeschlagen) + "\n" +
                        app.getString(R.string.Bitteversuchensieesspaeternochmal)
            )
            onDone(result.isSuccess)
        }
    }
}
