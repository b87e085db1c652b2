/*
 * Collects an email or username and starts a background password-reset request, showing its
 * progress and outcome on screen. ResetPasswordScreen holds the input, loading and error state. A
 * click sets loading, clears the error and starts resetPWThread with a Handler bound to the main
 * looper. That handler's callback clears loading, keeps the error only on failure and forwards the
 * result to onResetDone. SubmitButtonWithError holds no state of its own and draws the button,
 * spinner and error text purely from the values passed to it.
 */
package com.selvaria.apotheke.features.login

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.R
import com.selvaria.apotheke.Threads.resetPWThread
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Full-screen Composable for requesting a password reset.
 *
 * Starts a [resetPWThread] for the entered email/username and reports the
 * result through [onResetDone].
 *
 * @param context     context handed to the reset thread, defaults to [LocalContext]
 * @param onBack      called when the back button is pressed
 * @param onResetDone called with (isSuccess, errorMessage) after the reset
 *                    request completes
 */
@Composable
fun ResetPasswordScreen(
    context     : Context = LocalContext.current,
    onBack      : () -> Unit,
    onResetDone : (Boolean, String?) -> Unit
) {
    // --- State ---
    var email        by remember { mutableStateOf("") }
    // Stays true from the click until the handler's callback runs, which keeps the button disabled
    // so a second request cannot start while one is pending.
    var loading      by remember { mutableStateOf(false) }
    // Null means no error line is drawn under the button; each new click resets it to null before
    // the request starts.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // only enable button if an email/username was entered
    val isValid = email.isNotBlank()

    // --- Layout ---
    Surface(
        modifier = Modifier.fillMaxSize(),
        color    = AppColors.backgroundLight
    ) {
        Column(
            modifier            = Modifier
                .fillMaxSize()
                .padding(AppDimens.screenPadding)
        ) {

            // back button and heading
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                TextButton(onClick = onBack) {
                    // With contentDescription null, accessibility services give this back icon no
                    // spoken label.
                    Icon(
                        imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
                Text(
                    text  = stringResource(id = R.string.login_title_reset_password),
                    style = AppTextStyle.sectionHeader18Bold
                )
                // A third child in the row, so SpaceBetween places the heading between the back
                // button and this spacer instead of pushing it to the right edge.
                Spacer(modifier = Modifier.width(AppDimens.buttonSpacing))
            }

            Spacer(modifier = Modifier.height(AppDimens.largeSpacing))

            // input field for the email/username
            OutlinedTextField(
                value         = email,
                onValueChange = { email = it },
                modifier      = Modifier.fillMaxWidth(),
                label         = ComposableSingletonsLogin.ResetPasswordScreenKt.emailLabel,
                singleLine    = true
            )

            Spacer(modifier = Modifier.height(AppDimens.largeSpacing))

            // reset button
            SubmitButtonWithError(
                label        = stringResource(id = R.string.login_button_reset),
                isValid      = isValid,
                loading      = loading,
                errorMessage = errorMessage,
                onClick      = {
                    loading      = true
                    errorMessage = null
                    val successHandler = Handler(Looper.getMainLooper()) { msg ->
                        loading      = false
                        // Reads the flag from the message bundle with false as the default, so a
                        // message without an "isSuccess" entry counts as a failure.
                        val success  = msg.data.getBoolean("isSuccess", false)
                        // Bundle.getString returns null when the key is absent, so a failure
                        // message may arrive with no text.
                        val error    = msg.data.getString("error")
                        // The error is kept only on failure. A failure with a null error therefore
                        // shows no message, only the re-enabled button.
                        errorMessage = if (success) null else error
                        // The callback receives the raw error even when success is true, so
                        // callers must check the flag rather than the message.
                        onResetDone(success, error)
                        // Returning true tells the Handler the message was fully handled by this
                        // callback.
                        true
                    }
                    val thread = resetPWThread(
                        successHandler,
                        context,
                        email,
                        ApothekeMain.getApiShop()
                    )
                    thread.start()
                }
            )
        }
    }
}

/**
 * The submit button with its spinner and the error text below it, as the reset and the login
 * screen show them; [onClick] starts the request.
 */
@Composable
internal fun SubmitButtonWithError(
    label        : String,
    isValid      : Boolean,
    loading      : Boolean,
    errorMessage : String?,
    onClick      : () -> Unit
) {
    // Enabled only when the input is non-blank and no request is running. For example, an email of
    // "  " gives isValid false and a disabled button.
    Button(
        onClick  = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled  = isValid && !loading,
        colors   = ButtonDefaults.buttonColors(
            containerColor = if (isValid) AppColors.primaryRed else AppColors.myGrey3,
            contentColor   = AppColors.textOnPrimary
        )
    ) {
        // While loading, the spinner replaces the label inside the button, so the button keeps its
        // place in the layout.
        if (loading) {
            CircularProgressIndicator(
                modifier    = Modifier.size(AppDimens.iconSizeSmall),
                color       = AppColors.textOnPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                text  = label,
                color = AppColors.myWhite,
                style = AppTextStyle.bodyBigBold16
            )
        }
    }

    // error message (if any)
    errorMessage?.let { message ->
        Spacer(modifier = Modifier.height(AppDimens.smallSpacing))
        // This text and the spacer above it are composed only for a non-null message, so no empty
        // gap is reserved when there is no error.
        Text(
            text  = message,
            color = AppColors.primaryRed,
            style = AppTextStyle.body14
        )
    }
}
