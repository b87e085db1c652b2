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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.R
import com.selvaria.apotheke.Threads.loginThread
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Full-screen Composable for logging in with email and password.
 *
 * Starts a [loginThread] (which stores the customer's data and the login data in the local DB on
 * success) and reports a successful login through [onLoginSuccess]; a failed login shows the
 * thread's error text below the button.
 *
 * @param onBack                called when the back button is pressed
 * @param onLoginSuccess        called after the login thread reports no login error
 * @param onNavigateToResetPass called from "forgot password"
 * @param onNavigateToRegister  called from the register button
 * @param context               context handed to the login thread, defaults to [LocalContext]
 */
@Composable
fun LoginScreen(
    onBack                : () -> Unit,
    onLoginSuccess        : () -> Unit,
    onNavigateToResetPass : () -> Unit,
    onNavigateToRegister  : () -> Unit,
    context               : Context = LocalContext.current
) {
    // --- State ---
    var email           by remember { mutableStateOf("") }
    var password        by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // While true, the button is disabled, so only one login thread runs at a time.
    var loading         by remember { mutableStateOf(false) }
    var errorMessage    by remember { mutableStateOf<String?>(null) }

    // the login needs both fields filled
    val isValid = email.isNotBlank() && password.isNotBlank()

    // --- Layout ---
    Surface(
        modifier = Modifier.fillMaxSize(),
        color    = AppColors.backgroundLight
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(AppDimens.screenPadding)
                .verticalScroll(rememberScrollState())
        ) {

            // back button and heading
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                TextButton(onClick = onBack, content = ComposableSingletonsLogin.LoginComposeKt.backButtonText)
                Text(
                    text  = stringResource(id = R.string.login_title),
                    style = AppTextStyle.sectionHeader18Bold
                )
                Spacer(modifier = Modifier.width(AppDimens.buttonSpacing))
            }

            Spacer(modifier = Modifier.height(AppDimens.largeSpacing))

            OutlinedTextField(
                value           = email,
                onValueChange   = { email = it },
                modifier        = Modifier.fillMaxWidth(),
                label           = ComposableSingletonsLogin.LoginComposeKt.emailLabel,
                singleLine      = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )

            Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))

            // The eye icon toggles between masked and plain password text.
            OutlinedTextField(
                value                = password,
                onValueChange        = { password = it },
                modifier             = Modifier.fillMaxWidth(),
                label                = ComposableSingletonsLogin.LoginComposeKt.passwordLabel,
                singleLine           = true,
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions      = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon         = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        Icon(
                            painter            = painterResource(if (passwordVisible) R.drawable.eye_off else R.drawable.eye),
                            contentDescription = null,
                            tint               = AppColors.secondaryGray
                        )
                    }
                }
            )

            // forgot password, right-aligned under the password field
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(onClick = onNavigateToResetPass, content = ComposableSingletonsLogin.LoginComposeKt.forgotPasswordText)
            }

            Spacer(modifier = Modifier.height(AppDimens.smallSpacing))

            // login button
            SubmitButtonWithError(
                label        = stringResource(id = R.string.Login),
                isValid      = isValid,
                loading      = loading,
                errorMessage = errorMessage,
                onClick      = {
                    loading      = true
                    errorMessage = null
                    // Bound to the main looper, so the state writes and onLoginSuccess run on the
                    // UI thread. The thread reports loginError 1 with an error text on failure.
                    val loginHandler = Handler(Looper.getMainLooper()) { msg ->
                        loading = false
                        if (msg.data.getInt("loginError") == 1) {
                            errorMessage = msg.data.getString("error") ?: ""
                        } else {
                            onLoginSuccess()
                        }
                        true
                    }
                    loginThread(
                        loginHandler,
                        context,
                        ApothekeMain.getApiShop(),
                        email,
                        password
                    ).start()
                }
            )

            Spacer(modifier = Modifier.height(AppDimens.largeSpacing))

            // new customers register instead
            Text(
                text  = stringResource(id = R.string.login_als_newkundentitle),
                style = AppTextStyle.bodyBigBold16
            )

            Spacer(modifier = Modifier.height(AppDimens.smallSpacing))

            OutlinedButton(
                onClick  = onNavigateToRegister,
                modifier = Modifier.fillMaxWidth(),
                content  = ComposableSingletonsLogin.LoginComposeKt.registerButtonText
            )
        }
    }
}
