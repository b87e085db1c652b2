/*
 * Holds the text content for the login and reset-password screens as Composable lambdas kept in
 * object fields, so each lambda is built once and the same instance is passed on every
 * recomposition. Lambdas with a RowScope receiver fit row-scoped content slots such as a Material3
 * button's content, and those without a receiver fit slots typed () -> Unit, such as a text field
 * label. No state is shared between them.
 */
package com.selvaria.apotheke.features.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

// ----- Nested Classes -----

internal object ComposableSingletonsLogin {
    /**
     * Its backButtonText and emailLabel repeat the fields of the same names in LoginComposeKt, so
     * a change to one copy does not reach the other.
     */
    internal object ResetPasswordScreenKt {
//        <editor-fold desc="Fields">
        internal val backButtonText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.login_button_back), color = AppColors.myRed1, style = AppTextStyle.bodyBigBold16)
        }

        /**
         * The text is a fixed literal, so unlike the resource-based texts it stays the same in
         * every locale.
         */
        internal val emailLabel: @Composable () -> Unit = {
            Text(text = "E-Mail", style = AppTextStyle.bodyBig16)
        }

//        </editor-fold>
    }

    /**
     * Texts for the login screen, each drawn with the shared AppTextStyle sizes.
     */
    internal object LoginComposeKt {
//        <editor-fold desc="Fields">
        internal val registerButtonText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.login_button_register), style = AppTextStyle.bodyBig16.copy(color = AppColors.primaryRed))
        }



        /**
         * The color passed to Text here overrides any color carried in the style.
         */
        internal val backButtonText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.login_button_back), color = AppColors.myRed1, style = AppTextStyle.bodyBigBold16)
        }



        internal val emailLabel: @Composable () -> Unit = {
            Text(text = "E-Mail", style = AppTextStyle.bodyBig16)
        }

        internal val passwordLabel: @Composable () -> Unit = {
            Text(text = stringResource(R.string.login_label_password), style = AppTextStyle.bodyBig16)
        }

        /**
         * The RowScope receiver means this lambda can only be invoked inside a row-scoped slot.
         */
        internal val forgotPasswordText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.login_action_forgot_password), color = AppColors.primaryRed, style = AppTextStyle.body14)
        }

//        </editor-fold>
    }
}
