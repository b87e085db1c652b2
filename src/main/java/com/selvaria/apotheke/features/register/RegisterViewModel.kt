/*
 * Holds the registration form in one StateFlow and validates each field as it is entered, storing
 * an error message or null beside the value. Every change goes through update, which applies a
 * copy-transform atomically to the flow. canRegister reads the current snapshot to decide whether
 * submission is allowed. register rechecks only that the passwords match, converts the state with
 * toRegisterData, calls the repository in viewModelScope, and reports the outcome both in the
 * state's error field and through the callback.
 */
package com.selvaria.apotheke.features.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.models.RegisterData
import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.regex.Pattern

class RegisterViewModel(private val authRepo: AuthRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState = _uiState.asStateFlow()

    fun updateBirthday(birthday: String) {
        // The raw text is stored before validation so the field shows the input even when it is
        // invalid.
        update { it.copy(birthday = birthday) }

        if (birthday.isBlank()) {
            // A blank birthday gets no error here; canRegister rejects it instead.
            update { it.copy(birthdayError = null) }
            return
        }

        try {
            val birthDate = LocalDate.parse(birthday)
            val today = LocalDate.now()
            // Only full years count, so one day before the 18th birthday this yields 17 and sets
            // the error; a future date gives a negative age and is rejected too.
            val age = ChronoUnit.YEARS.between(birthDate, today)

            update {
                it.copy(
                    birthdayError = if (age < 18) "Das Alter muss mindestens 18 Jahre alt sein." else null
                )
            }
        } catch (e: DateTimeParseException) {
            update { it.copy(birthdayError = "Ungültiges Geburtsdatum (JJJJ-MM-TT).") }
        }
    }

    fun updateZipCode(zipCode: String) {
        // matches() needs the whole input to be exactly five digits, so "1234" and "12345a" both
        // fail.
        val error = if (zipCode.isNotBlank() && !Pattern.compile("\\d{5}").matcher(zipCode).matches()) {
            "Postleitzahl muss 5 Ziffern enthalten"
        } else null
        update { it.copy(zipCode = zipCode, zipCodeError = error) }
    }

    fun updatePhone(phone: String) {
        // An optional leading plus and then 10 to 15 digits only; spaces or dashes make the number
        // invalid.
        val error = if (phone.isNotBlank() && !Pattern.compile("\\+?\\d{10,15}").matcher(phone).matches())
            "Ungültige Telefonnummer" else null
        update { it.copy(phone = phone, phoneError = error) }
    }

    fun updateEmail(email: String) {
        val error = if (email.isNotBlank() &&
            !Pattern.compile("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$").matcher(email).matches())
            "Ungültige E-Mail-Adresse" else null
        update { it.copy(email = email, emailError = error) }
    }

    fun updatePassword(password: String) {
        // The lookaheads require at least one digit, one lowercase and one uppercase letter, and
        // the anchors make find() check the whole string against the minimum length of 9.
        val pwRegex = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{9,}$")
        val error = if (password.isNotBlank() && !pwRegex.matcher(password).find())
            "Passwort muss mindestens 9 Zeichen, 1 Zahl, 1 Großbuchstaben und 1 Kleinbuchstaben enthalten."
        else null
        // The repeat error is recomputed here so that editing the first password after the repeat
        // has been typed sets or clears the mismatch.
        update { state ->
            state.copy(
                password = password,
                passwordError = error,
                passwordRepeatError =
                    if (state.passwordRepeat.isNotBlank() &&
                        password != state.passwordRepeat
                    )
                        "Passwörter stimmen nicht überein"
                    else null
            )
        }
    }

    fun updatePasswordRepeat(repeat: String) {
        update { state ->
            state.copy(
                passwordRepeat = repeat,
                passwordRepeatError = if (repeat.isNotBlank() && repeat != state.password)
                    "Passwörter stimmen nicht überein" else null)
        }
    }

    fun canRegister(): Boolean = with(_uiState.value) {
        // Blank fields carry no error, so the non-blank checks are needed; company, phone2,
        // phone3, fax and mcPlus are not required.
        email.isNotBlank() &&
                password.isNotBlank() &&
                passwordRepeat.isNotBlank() &&
                password == passwordRepeat &&
                salutation.isNotBlank() &&
                firstName.isNotBlank() &&
                lastName.isNotBlank() &&
                birthday.isNotBlank() &&
                street.isNotBlank() &&
                streetNumber.isNotBlank() &&
                zipCode.isNotBlank() &&
                city.isNotBlank() &&
                phone.isNotBlank() &&
                acceptTerms &&
                listOf(emailError, passwordError, passwordRepeatError, birthdayError, zipCodeError, phoneError).none { it != null }
    }


    fun register(onResult: (Boolean, String?) -> Unit) {
        if (_uiState.value.password != _uiState.value.passwordRepeat) {
            update { it.copy(error = "Passwörter stimmen nicht überein") }
            onResult(false, "Passwörter stimmen nicht überein")
            return
        }

        viewModelScope.launch {
            // The state is read when the coroutine runs, so edits made after the call but before
            // then are what gets sent.
            val result = authRepo.register(_uiState.value.toRegisterData())

            if (result.isSuccess) {
                update { it.copy(error = null) }
                onResult(true, null)
            } else {
                // The fixed message is used when the failure has no exception or its exception has
                // no message.
                val errorMessage = result.exceptionOrNull()?.message ?: "Registrierung fehlgeschlagen"
                update {
                    it.copy(error = errorMessage)
                }
                onResult(false, errorMessage)
            }
        }
    }

    // Atomically applies the given transformation to the current UI state.
    fun update(field: (RegisterUiState) -> RegisterUiState) {
        _uiState.update { field(it) }
    }
}

// A blank or unparseable birthday is sent as null.
fun RegisterUiState.toRegisterData(): RegisterData {
    return RegisterData(
        email = email,
        webLogin = email,
        webPassword = password,
        salutation = salutation,
        firstName = firstName,
        lastName = lastName,
        company = company,
        birthday = birthday.takeIf { it.isNotBlank() }?.let {
            try {
                // The result is a Date at midnight in the default time zone.
                java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(it)
            } catch (e: Exception) {
                null
            }
        },
        street = street,
        streetNumber = streetNumber,
        zipCode = zipCode,
        city = city,
        phone = phone,
        phone2 = phone2,
        phone3 = phone3,
        fax = fax,
        mcPlus = mcPlus
    )
}
