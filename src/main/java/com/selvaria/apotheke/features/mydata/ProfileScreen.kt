/*
 * Renders the profile form from a ProfileUiState and passes each edit up to the caller as a
 * ProfileForm-to-ProfileForm transform, so the caller owns the form and applies every change.
 * Editable fields build their transform with copy on a single property. Save calls onSubmit and is
 * disabled while isSaving is true. A non-null message is shown once as a Toast and then handed
 * back through onMessageConsumed. The action-notice dialog's open flag is the only state the
 * screen holds itself, and fakeState supplies sample data for the preview.
 */
package com.selvaria.apotheke.features.mydata

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.ui.theme.AppColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * 个人资料页面。
 */
@Composable
fun ProfileScreen(
    state: ProfileUiState,
    onBack: () -> Unit,
    onChange: ((ProfileForm) -> ProfileForm) -> Unit,
    onSubmit: () -> Unit,
    onMessageConsumed: () -> Unit,
) {
    val ctx = LocalContext.current

    // The effect is keyed on message, so it runs only when the text changes. Reporting it as
    // consumed lets the caller reset it to null, so a later message with identical text changes
    // the key again and is shown again.
    LaunchedEffect(state.message) {
        state.message?.let {
            Toast.makeText(ctx, it, Toast.LENGTH_SHORT).show()
            onMessageConsumed()
        }
    }

    // rememberSaveable keeps the dialog's open flag across configuration changes such as rotation,
    // so an open dialog stays open.
    val showActionDialog = rememberSaveable { mutableStateOf(false) }

    val scroll = rememberScrollState()

    Column(Modifier.fillMaxSize()) {
        MyAppBar(stringResource(R.string.mydata_title), onBack)
        Divider(thickness = 1.dp)

        // Only this inner column scrolls, so the app bar and divider above it stay fixed while the
        // form moves under them.
        Column(Modifier.fillMaxSize().verticalScroll(scroll).padding(bottom = 24.dp)) {
            SectionTitle(stringResource(R.string.mydata_section_personal_data))

            // 称谓
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // salutationIdx 2 selects the female option and 1 selects the male option. Any
                // other value, such as 0, leaves both radios unselected until the user picks one.
                LabeledRadio(
                    text = stringResource(R.string.mydata_label_female),
                    selected = state.form.salutationIdx == 2,
                    onClick = { onChange { it.copy(salutationIdx = 2) } },
                )
                LabeledRadio(
                    text = stringResource(R.string.mydata_label_male),
                    selected = state.form.salutationIdx == 1,
                    onClick = { onChange { it.copy(salutationIdx = 1) } },
                )
            }

            // First name（不可编辑）
            LabeledEdit(
                label = stringResource(R.string.mydata_label_first_name),
                value = state.form.firstName,
                onChange = { v -> onChange { it.copy(firstName = v) } },
                enabled = false,
            )

            // Last name (required)
            LabeledEdit(
                label = stringResource(R.string.mydata_label_last_name_required),
                value = state.form.lastName,
                onChange = { v -> onChange { it.copy(lastName = v) } },
            )

            // Company（可选，空白时存为 null）
            LabeledEdit(
                label = stringResource(R.string.mydata_label_company_optional),
                value = state.form.company.orEmpty(),
                onChange = { v -> onChange { it.copy(company = if (v.isBlank()) null else v) } },
            )

            // DOB（不可编辑）
            LabeledReadOnly(
                label = stringResource(R.string.mydata_label_date_of_birth),
                value = state.form.dateOfBirth?.format(
                    DateTimeFormatter.ofPattern("dd.MM.yyyy")
                        .withLocale(Locale.GERMANY)
                ) ?: "",
            )

            // —— Contact —— //
            SectionTitle(stringResource(R.string.mydata_section_contact_data))

            // street + number（同一行）
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                // Weights 2.1 and 1 split the row so the street field gets about 68% (2.1/3.1) of
                // the width and the number field about 32%. The end padding sits inside the street
                // field's slot and forms the gap between the two fields.
                OutlinedTextField(
                    value = state.form.street,
                    onValueChange = { v -> onChange { it.copy(street = v) } },
                    modifier = Modifier.weight(2.1f).padding(end = 12.dp),
                    label = { Text(stringResource(R.string.mydata_label_street_required)) },
                )
                OutlinedTextField(
                    value = state.form.number,
                    onValueChange = { v -> onChange { it.copy(number = v) } },
                    modifier = Modifier.weight(1f),
                    label = { Text(stringResource(R.string.mydata_label_house_number_required)) },
                )
            }
            Spacer(Modifier.height(12.dp))

            // zip + city
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                // The Number keyboard type only chooses the soft keyboard; it does not filter
                // input, so onChange can still receive non-digit text. The zip code gets 1/3.1 of
                // the row, the mirror of the street and number row.
                OutlinedTextField(
                    value = state.form.zipCode,
                    onValueChange = { v -> onChange { it.copy(zipCode = v) } },
                    modifier = Modifier.weight(1f).padding(end = 12.dp),
                    label = { Text(stringResource(R.string.mydata_label_postal_code_required)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(
                    value = state.form.city,
                    onValueChange = { v -> onChange { it.copy(city = v) } },
                    modifier = Modifier.weight(2.1f),
                    label = { Text(stringResource(R.string.mydata_label_city_required)) },
                )
            }
            Spacer(Modifier.height(12.dp))

            // Country（显示名，只读）
            LabeledReadOnly(
                label = stringResource(R.string.mydata_label_country_required),
                value = state.form.countryName,
            )

            // Phone
            LabeledEdit(
                label = stringResource(R.string.mydata_label_phone_number_required),
                value = state.form.phone,
                onChange = { v -> onChange { it.copy(phone = v) } },
                keyboardType = KeyboardType.Phone,
            )

            // Disabling the button while isSaving is true blocks a second submit until the caller
            // clears the flag. The label below switches text on the same flag.
            Button(
                onClick = onSubmit,
                modifier = Modifier
                    .padding(start = 20.dp, top = 24.dp, end = 30.dp)
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                enabled = !state.isSaving,
                shape = RoundedCornerShape(2.dp),
            ) {
                Text(
                    text = stringResource(
                        if (state.isSaving) R.string.mydata_button_saving else R.string.mydata_button_save
                    ),
                    color = AppColors.myWhite,
                )
            }

            // 底部提示
            Text(
                text = stringResource(R.string.mydata_label_required_fields),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 20.dp)
            )

            // The action section only raises the local flag; the dialog at the end of the screen
            // reads that flag.
            ActionSection(
                {
                    showActionDialog.value = true
                }
            )
        }
    }
    // The dialog sits outside both columns, so it is not part of the scrolling layout. It receives
    // the saveable flag and a dismiss lambda that clears it, which is the only place the flag
    // returns to false.
    LegacyXmlFullScreenDialog(
        showActionDialog.value,
        R.layout.hinweisaktion_2025,
        stringResource(R.string.HinweisezuunserenAktionen),
        {
            showActionDialog.value = false
        },
    )
}

/* ---------- 小型可复用 Compose 组件 ---------- */

@Composable
private fun SectionTitle(title: String) {
    // Top padding of 24dp separates each section from the fields above it. The horizontal insets
    // match the 20dp used by the fields.
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp)
    )
}

/**
 * The label is a separate Text above the field rather than the field's own label, so it stays
 * visible when the field is empty. With enabled set to false the value is shown but cannot be
 * edited; first name uses this.
 */
@Composable
private fun LabeledEdit(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    Text(
        text = label,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp)
    )
    // onValueChange forwards each keystroke unchanged. The shown value updates only after the
    // caller applies the transform and recomposes with the new state.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier
            .padding(start = 20.dp, top = 6.dp, end = 20.dp)
            .fillMaxWidth(),
        enabled = enabled,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/**
 * Each radio's label sits in its own row next to the button. The 12dp top padding drops the text
 * down to line up beside the button.
 */
@Composable
private fun LabeledRadio(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(
            text = text,
            modifier = Modifier.padding(top = 12.dp),
        )
    }
}

/**
 * The field is always disabled and its change callback does nothing, so the value can change only
 * through new state. Date of birth (formatted dd.MM.yyyy, or empty when null) and country use
 * this.
 */
@Composable
private fun LabeledReadOnly(label: String, value: String) {
    Text(
        text = label,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp)
    )
    OutlinedTextField(
        value = value,
        onValueChange = {},
        modifier = Modifier
            .padding(start = 20.dp, top = 6.dp, end = 20.dp)
            .fillMaxWidth(),
        enabled = false,
    )
}

/**
 * onChange ignores the transform, so every field in the preview stays at the fakeState values.
 */
@Composable
fun ProfileScreenLightPreview() {
    MaterialTheme {
        ProfileScreen(
            state = fakeState(),
            onBack = {},
            onChange = {},
            onSubmit = {},
            onMessageConsumed = {}
        )
    }
}

/**
 * With salutationIdx 2, the female radio is selected. Because message is non-null, the screen's
 * effect fires on first composition, and the no-op onMessageConsumed leaves the message in place.
 */
internal fun fakeState() = ProfileUiState(
    form = ProfileForm(
        customerId = "CUST-123456",
        salutationIdx = 2,
        firstName = "Max",
        lastName = "Mustermann",
        company = "Musterfirma GmbH",
        street = "Hauptstraße",
        number = "12A",
        zipCode = "10115",
        city = "Berlin",
        phone = "+49 30 1234567",
        dateOfBirth = LocalDate.of(1990, 5, 20),
        countryName = "Deutschland",
        countryCode = "de"
    ),
    isSaving = false,
    message = "示例提示：保存成功"
)
