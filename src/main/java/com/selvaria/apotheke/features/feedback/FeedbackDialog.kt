/*
 * Shows a feedback form in a dialog that fills most of the screen, with an email field, a message
 * field and Cancel and Send buttons. Every value on screen is read from the view model's state,
 * which is collected once at the top. Edits go back through onEmailChange and onMessageChange, so
 * the fields show only what the model has stored. Send hands the model a callback, and the dialog
 * closes only when that callback reports success. The back arrow, the Cancel button and a platform
 * dismiss request all call onDismiss directly. While a send is running a spinner appears, and any
 * error text from the state is shown below the fields.
 */
package com.selvaria.apotheke.features.feedback

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

/**
 * onDismiss is the only way this composable closes itself. The model defaults to viewModel(),
 * which is scoped to the nearest ViewModelStoreOwner, so a caller may pass in its own instance
 * instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackDialog(
    onDismiss: () -> Unit,
    model: FeedbackViewModel = viewModel()
) {
    // Reading state.value inside this composable subscribes to it, so each new state the model
    // emits recomposes the dialog. Every field reads the latest snapshot separately.
    val state = model.state.collectAsState()

    // usePlatformDefaultWidth = false lifts the platform's width cap on dialogs. Without it,
    // fillMaxWidth on the surface would stop at that narrower limit.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // fillMaxHeight(0.9f) takes 90% of the height the dialog is offered. For example, an 800dp
        // window gives a 720dp dialog.
        Surface(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f),
            color = AppColors.myWhite
        ) {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text(text = stringResource(R.string.feedback_title)) },
                        navigationIcon = {
                            IconButton(onClick = onDismiss) {
                                Icon(Icons.Default.ArrowBack, contentDescription = null)
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = AppColors.myWhite,
                            titleContentColor = AppColors.blackTransparent90
                        )
                    )
                },
                bottomBar = {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Cancel dismisses at once, even while a send is still in progress. Both
                        // buttons use weight(1f), so they split the row width equally after the
                        // 8dp gap.
                        OutlinedButton(
                            onClick = onDismiss,
                            modifier = Modifier.weight(1f).height(48.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSurface
                            ),
                            border = BorderStroke(1.dp, ButtonDefaults.outlinedButtonBorder.brush)
                        ) { Text(stringResource(R.string.feedback_button_cancel)) }
                        // When the callback reports false, the dialog stays open so the user can
                        // correct the input and retry. Whether the button is enabled depends only
                        // on canSend, which the model computes, not on any check made here.
                        Button(
                            // Close the dialog only once the feedback was sent
                            onClick = { model.send { sent -> if (sent) onDismiss() } },
                            modifier = Modifier.weight(1f).height(48.dp),
                            enabled = state.value.canSend,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.myRed1,
                                contentColor = AppColors.myWhite
                            )
                        ) { Text(stringResource(R.string.feedback_button_send)) }
                    }
                }
            ) { innerPadding ->
                Column(
                    modifier = androidx.compose.ui.Modifier
                        .padding(innerPadding)
                        .fillMaxWidth()
                        .imePadding()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The error outline appears only when the field is non-blank and invalid, so
                    // an empty email is never flagged. KeyboardType.Email changes only the soft
                    // keyboard layout and does not validate anything.
                    OutlinedTextField(
                        value = state.value.email,
                        onValueChange = model::onEmailChange,
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                        label = ComposableSingletonsFeedbackDialogKt.lambda_emailLabel,
                        isError = state.value.email.isNotBlank() && !state.value.emailValid,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = MaterialTheme.colorScheme.onSurface,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outline
                        )
                    )
                    // This uses the same condition as isError above. The two must stay in step so
                    // that the red outline and its message always appear together.
                    if (state.value.email.isNotBlank() && !state.value.emailValid) {
                        Text(
                            text = stringResource(R.string.feedback_error_invalid_email),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // The message field starts at 8 lines and grows up to 12, then scrolls inside
                    // the field. It is not single-line, so Enter inserts a newline.
                    OutlinedTextField(
                        value = state.value.message,
                        onValueChange = model::onMessageChange,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        label = { Text(stringResource(R.string.feedback_label_praise_criticism)) },
                        maxLines = 12,
                        minLines = 8,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = MaterialTheme.colorScheme.onSurface,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outline
                        )
                    )

                    // The spinner appears only while sending is true. The text fields have no
                    // enabled flag, so they stay editable during a send.
                    if (state.value.sending) {
                        Box(
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth().wrapContentHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        }
                    }

                    // A null error shows nothing. Otherwise the model's string is shown exactly as
                    // given, below the spinner.
                    state.value.error?.let { err ->
                        Text(
                            err,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
