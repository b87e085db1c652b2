/*
 * Renders a registration form in Compose and keeps every field's value in RegisterViewModel,
 * reading it back through uiState rather than holding it locally. Fields that show an error
 * (email, both passwords, birthday, zip code, phone) go through their own update methods and
 * display the matching error from state as supporting text. The other fields go through the
 * generic model.update with a copy of the current state. The screen itself keeps only transient UI
 * state: whether the date picker is open, the picker's selection, and each password field's
 * visibility. The register button is gated by canRegister(), and the result callback from register
 * either calls onRegisterSuccess or shows a Toast.
 */
package com.selvaria.apotheke.features.register

import android.widget.Toast
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.ui.theme.AppTypography
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The opt-in is required because DatePicker, DatePickerDialog and rememberDatePickerState are
 * experimental Material3 APIs. If no model is passed, the default comes from Hilt; navigation is
 * left to the three callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(
    model: RegisterViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onRegisterSuccess: () -> Unit,
    onRechtHinweise: () -> Unit
) {
    // Each emission of uiState recomposes the screen, and every field below reads its value from
    // this state. A typed character therefore appears only after the model writes it back into
    // state.
    val state by model.uiState.collectAsState()

    val context = LocalContext.current
    // The initial selection is today. The state is remembered, so reopening the dialog shows the
    // last picked day; the birthday text is never parsed back into it.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = System.currentTimeMillis()
    )
    // This source is used only by the clickable terms text; the date overlay creates its own.
    val interactionSource = remember { MutableInteractionSource() }
    // The overlay sets this flag; dismissing the dialog, OK and Abbrechen all clear it.
    val showDatePicker = remember { mutableStateOf(false) }
    val s = AppDimens

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(s.screenPadding)
            .verticalScroll(rememberScrollState())
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only onBack is invoked; nothing in the form state is reset here.
            TextButton(onClick = onBack) {
                Text("Zurück")
            }

            Spacer(Modifier.width(s.mediumSpacing))

            Text(
                text = stringResource(R.string.register_title),
                color = AppColors.blackTransparent90,
                style = AppTextStyle.sectionHeader18Bold
            )
        }

        Spacer(Modifier.height(s.largeSpacing))

        Text(
            stringResource(R.string.register_section_login_data),
            style = AppTextStyle.bodyBigBold16
        )

        Spacer(Modifier.height(s.smallSpacing))

        // The `?: ""` only satisfies the nullable type, since a delegated state property cannot be
        // smart-cast after the null check.
        OutlinedTextField(
            value = state.email,
            onValueChange = { model.updateEmail(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("E-Mail") },
            isError = state.emailError != null,
            supportingText = {
                if (state.emailError != null)
                    Text(state.emailError ?: "")
            }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        // Each PasswordField call site keeps its own visibility toggle, so the two fields show or
        // hide independently.
        PasswordField(
            value = state.password,
            onValueChange = { model.updatePassword(it) },
            label = stringResource(R.string.register_label_password_required),
            isError = state.passwordError != null,
            supportingText = state.passwordError
        )

        Spacer(Modifier.height(s.mediumSpacing))

        PasswordField(
            value = state.passwordRepeat,
            onValueChange = { model.updatePasswordRepeat(it) },
            label = stringResource(R.string.register_label_password_repeat_required),
            isError = state.passwordRepeatError != null,
            supportingText = state.passwordRepeatError
        )

        Spacer(Modifier.height(s.largeSpacing))

        Text(
            stringResource(R.string.register_section_personal_data),
            style = AppTextStyle.bodyBigBold16
        )

        Spacer(Modifier.height(s.smallSpacing))

        Row {
            // Selection compares against the shop's salutation keywords "Mrs" and "Mr", the same
            // strings written by onClick. Any other salutation value in state leaves both buttons
            // unselected.
            RadioButton(
                selected = state.salutation == "Mrs",
                onClick = { model.update { it.copy(salutation = "Mrs") } }
            )
            // The label is plain text; only the radio button itself changes the salutation.
            Text(
                "Frau",
                modifier = Modifier.align(Alignment.CenterVertically),
                style = AppTypography.bodySmall
            )

            Spacer(Modifier.width(s.mediumSpacing))

            RadioButton(
                selected = state.salutation == "Mr",
                onClick = { model.update { it.copy(salutation = "Mr") } }
            )
            Text(
                "Herr",
                modifier = Modifier.align(Alignment.CenterVertically),
                style = AppTypography.bodySmall
            )
        }

        Spacer(Modifier.height(s.mediumSpacing))

        // Plain copy-update with no validation call and no error slot; the same pattern is used
        // for last name, company, street, house number and city.
        OutlinedTextField(
            value = state.firstName,
            onValueChange = { newFirstName -> model.update { it.copy(firstName = newFirstName) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Vorname") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        OutlinedTextField(
            value = state.lastName,
            onValueChange = { newLastName -> model.update { it.copy(lastName = newLastName) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Nachname") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        OutlinedTextField(
            value = state.company,
            onValueChange = { newCompany -> model.update { it.copy(company = newCompany) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Firma") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        Box(modifier = Modifier.fillMaxWidth()) {

            // Being read-only with an empty onValueChange, this field can only change through
            // updateBirthday from the dialog's OK button.
            OutlinedTextField(
                value = state.birthday,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                label = { Text("Geburtsdatum") },
                isError = state.birthdayError != null,
                supportingText = {
                    if (state.birthdayError != null)
                        Text(
                            state.birthdayError ?: "",
                            color = MaterialTheme.colorScheme.error
                        )
                }
            )

            // Transparent overlay so a tap on the read-only field opens the date picker
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { showDatePicker.value = true }
            )
        }

        // The dialog exists in composition only while the flag is true.
        if (showDatePicker.value) {

            // If the picker has no selected date, OK just closes the dialog and leaves the
            // birthday unchanged.
            DatePickerDialog(
                onDismissRequest = { showDatePicker.value = false },
                confirmButton = {
                    TextButton(onClick = {

                        datePickerState.selectedDateMillis?.let {

                            // Produces a year-month-day string; for example, 946684800000 ms
                            // formats in UTC as "2000-01-01".
                            val dateFormat =
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            // The date picker reports the selected day at UTC midnight
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

                            val formattedDate = dateFormat.format(Date(it))

                            // Only the formatted string reaches the model; any birthdayError shown
                            // above comes back through uiState.
                            model.updateBirthday(formattedDate)
                        }

                        showDatePicker.value = false
                    }) {
                        Text("OK")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDatePicker.value = false }) {
                        Text("Abbrechen")
                    }
                }
            ) {

                // The picker is bound to the remembered state, so its selection outlives closing
                // the dialog.
                DatePicker(state = datePickerState)

            }
        }

        Spacer(Modifier.height(s.largeSpacing))

        Text(
            stringResource(R.string.register_section_contact_data),
            style = AppTextStyle.bodyBigBold16
        )

        Spacer(Modifier.height(s.smallSpacing))

        OutlinedTextField(
            value = state.street,
            onValueChange = { newStreet -> model.update { it.copy(street = newStreet) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Straße") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        // Inside this lambda `s` names the state, shadowing the AppDimens alias declared above.
        OutlinedTextField(
            value = state.streetNumber,
            onValueChange = { model.update { s -> s.copy(streetNumber = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Hausnummer") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        // Zip code input goes through updateZipCode, and zipCodeError drives both the error flag
        // and the supporting text.
        OutlinedTextField(
            value = state.zipCode,
            onValueChange = { model.updateZipCode(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("PLZ") },
            isError = state.zipCodeError != null,
            supportingText = {
                if (state.zipCodeError != null)
                    Text(state.zipCodeError ?: "")
            }
        )

        Spacer(Modifier.height(s.mediumSpacing))


        OutlinedTextField(
            value = state.city,
            onValueChange = { model.update { s -> s.copy(city = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Ort") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        // The country comes from a string resource and is disabled. It is neither read from nor
        // written to the view model here.
        OutlinedTextField(
            value = stringResource( R.string.register_label_country_germany),
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            label = { Text("Land") }
        )

        Spacer(Modifier.height(s.mediumSpacing))

        // Phone input goes through updatePhone, and phoneError is displayed the same way as the
        // zip code error.
        OutlinedTextField(
            value = state.phone,
            onValueChange = { model.updatePhone(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Telefon") },
            isError = state.phoneError != null,
            supportingText = {
                if (state.phoneError != null)
                    Text(state.phoneError ?: "")
            }
        )

        Spacer(Modifier.height(s.largeSpacing))

        // Checkbox MC++
        Row(verticalAlignment = Alignment.Top) {
            // Toggles mcPlus through a state copy; the consent wording next to it comes from a
            // resource.
            Checkbox(
                checked = state.mcPlus,
                onCheckedChange = { model.update { s -> s.copy(mcPlus = it) } }
            )

            Spacer(Modifier.width(s.smallSpacing))

            Text( stringResource(R.string.register_consent_newsletter), style = com.selvaria.apotheke.ui.theme.AppTextStyle.body14)
        }

        Spacer(Modifier.height(s.mediumSpacing))

        Row(verticalAlignment = Alignment.Top) {
            // Only this checkbox sets acceptTerms; tapping the text beside it does not.
            Checkbox(
                checked = state.acceptTerms,
                onCheckedChange = { model.update { s -> s.copy(acceptTerms = it) } }
            )

            Spacer(Modifier.width(s.smallSpacing))

            // Tapping the text block opens the legal notes via onRechtHinweise. Role.Button tells
            // accessibility services that this block acts as a button.
            Column(
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = LocalIndication.current,
                        role = Role.Button,
                        onClick = { onRechtHinweise() }
                    )
                    .padding(vertical = 4.dp)
            ) {

                // The underline marks this line as the tappable link to the legal notes.
                Text(
                    stringResource( R.string.register_consent_terms_privacy),
                    style = AppTextStyle.body14.copy(textDecoration = TextDecoration.Underline)
                )

                Spacer(Modifier.height(4.dp))

                Text(
                    stringResource(R.string.register_consent_health_data),
                    style = com.selvaria.apotheke.ui.theme.AppTextStyle.body14
                )
            }
        }

        Spacer(Modifier.height(s.largeSpacing))

        // register reports back through the lambda. On failure a null message falls back to
        // "Fehler", and success leaves navigation to onRegisterSuccess.
        Button(
            onClick = {
                model.register { success: Boolean, message: String? ->

                    if (success) {
                        onRegisterSuccess()
                    } else {
                        // Uses the context captured from LocalContext when the screen was
                        // composed.
                        Toast.makeText(context, message ?: "Fehler", Toast.LENGTH_SHORT).show()

                    }
                }
            }        ,
            modifier = Modifier.fillMaxWidth(),
            enabled = model.canRegister(),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.primaryRed
            )
        ) {
            Text(stringResource(R.string.register_button_register))
        }
    }
}


/**
 * The text value is owned entirely by the caller through value and onValueChange. The only state
 * held here is whether the characters are shown.
 */
@Composable
fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isError: Boolean = false,
    supportingText: String? = null
) {

    // Starts hidden. Because it uses remember rather than rememberSaveable, it resets to hidden
    // when the activity is recreated.
    val visible = remember { mutableStateOf(false) }

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, style= com.selvaria.apotheke.ui.theme.AppTextStyle.body14) },
        visualTransformation = if (visible.value)
            VisualTransformation.None
        else
            PasswordVisualTransformation(),

        trailingIcon = {

            IconButton(onClick = { visible.value = !visible.value }) {

                // The icon follows the flag: eye_off while the text is visible, eye while it is
                // masked.
                Icon(
                    painter = painterResource(
                        if (visible.value)
                            R.drawable.eye_off
                        else
                            R.drawable.eye
                    ),

                    contentDescription = null,
                    tint = AppColors.secondaryGray
                )
            }
        },

        isError = isError,
        supportingText = {
            if (supportingText != null)
                Text(supportingText)
        }
    )
}
