/*
 * Holds six composable lambdas as single shared instances for a feedback dialog: the title, a
 * back-arrow icon, labels for the cancel and send buttons, and labels for the email and
 * praise-or-criticism fields. The two button lambdas take a RowScope receiver, so they can be
 * passed as button content.
 */
package com.selvaria.apotheke.features.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack

internal object ComposableSingletonsFeedbackDialogKt {
    internal val lambda_title: @Composable () -> Unit = {
        Text(stringResource(R.string.feedback_title))
    }

    /**
     * The icon's content description is a fixed literal, not a string resource.
     */
    internal val lambda_backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Zurück")
    }

    internal val lambda_cancelButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.feedback_button_cancel))
    }

    /**
     * Only the send label sets an explicit colour, AppColors.myWhite; the cancel label keeps the
     * default text colour.
     */
    internal val lambda_sendButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.feedback_button_send), color = AppColors.myWhite)
    }

    internal val lambda_emailLabel: @Composable () -> Unit = {
        Text("E-Mail")
    }

    internal val lambda_praiseCriticismLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.feedback_label_praise_criticism))
    }
}
