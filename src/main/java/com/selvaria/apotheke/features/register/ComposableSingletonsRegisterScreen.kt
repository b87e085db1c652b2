/*
 * Keeps the registration form's label and button content lambdas as vals on a singleton object, so
 * each lambda is built once when the object initializes and the same instance is passed on every
 * recomposition. Label lambdas take no receiver and fit label slots such as a text field's label
 * parameter. Button lambdas extend RowScope, the receiver Material3 buttons give their content.
 * Each lambda looks up its text through stringResource only when it is composed, so the text
 * follows the current configuration rather than being fixed when the object is created.
 */
package com.selvaria.apotheke.features.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

// Shared field labels and button contents of the registration screen.
internal object ComposableSingletonsRegisterScreen {

    /**
     * Every label here uses AppTextStyle.body14, so changing that style restyles all the form's
     * labels at once.
     */
    internal val firstNameLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_first_name_required),
            style = AppTextStyle.body14
        )
    }

    internal val lastNameLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_last_name_required),
            style = AppTextStyle.body14
        )
    }

    internal val dateOfBirthLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_date_of_birth),
            style = AppTextStyle.body14
        )
    }

    internal val streetLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_street_required),
            style = AppTextStyle.body14
        )
    }

    internal val houseNumberLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_house_number_required),
            style = AppTextStyle.body14
        )
    }

    internal val postalCodeLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_postal_code_required),
            style = AppTextStyle.body14
        )
    }

    internal val cityLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_city_required),
            style = AppTextStyle.body14
        )
    }

    internal val companyLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_company),
            style = AppTextStyle.body14
        )
    }

    internal val countryLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_country_required),
            style = AppTextStyle.body14
        )
    }

    internal val emailLabel: @Composable () -> Unit = {
        Text(
            text = "E-Mail *",
            style = AppTextStyle.body14
        )
    }

    internal val phoneNumberLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.register_label_phone_number_required),
            style = AppTextStyle.body14
        )
    }

    /**
     * No color or style is set, so the text takes the content color and text style that the
     * enclosing button provides.
     */
    internal val cancelButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.register_button_cancel))
    }

    /**
     * An explicit color on Text overrides the button's content color, so this stays white whatever
     * colors the button is given.
     */
    internal val registerButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.register_button_register),
            color = AppColors.myWhite,
            style = AppTextStyle.bodyBigBold16
        )
    }

    /**
     * Like the register button, it uses bodyBigBold16 with a fixed color, here AppColors.myRed1,
     * which overrides the button's content color.
     */
    internal val backButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.register_button_back),
            color = AppColors.myRed1,
            style = AppTextStyle.bodyBigBold16
        )
    }

    /**
     * As with the cancel button, the text inherits its color and style from the enclosing button.
     */
    internal val okButton: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
}
