/*
 * Registers the PDF detail destination, passing its single url argument to PdfDetailScreen and
 * popping the back stack when that screen goes back.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.pdfscreen.PdfDetailScreen

internal fun NavGraphBuilder.pdfNavGraph(
    navController: NavHostController,
) {
    // Callers must Uri.encode the url when building this route, because a raw slash in it would
    // split the path segment and the route would not match.
    composable(
        route = "pdfDetail/{url}",
        arguments = listOf(navArgument("url") { type = NavType.StringType }),
    ) { backStackEntry ->
        val encodedUrl = backStackEntry.arguments?.getString("url").orEmpty()
        // Navigation has already decoded the url; a missing argument arrives as an empty string.
        PdfDetailScreen(
            encodedUrl = encodedUrl,
            onBack = { navController.popBackStack() },
        )
    }
}
