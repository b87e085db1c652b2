/*
 * Registers a legal-document destination whose screen can only close, which it does by popping the
 * back stack.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.legal.LegalDocRouteCloseOnly

fun NavGraphBuilder.addLegalDocDestination(navController: NavHostController) {
    // doc defaults to "terms" and is non-null, so plain "legal" navigation still resolves; the
    // argument is not passed to the screen explicitly.
    composable(
        route = "legal?doc={doc}",
        arguments = listOf(navArgument("doc") { type = NavType.StringType; defaultValue = "terms"; nullable = false })
    ) {
        LegalDocRouteCloseOnly(onClose = { navController.popBackStack() })
    }
}
