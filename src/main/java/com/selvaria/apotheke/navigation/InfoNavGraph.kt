package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.infodetails.InfoDetailScreen

/**
 * # InfoNavGraph — Info Detail Destination
 *
 * This file contains the **info detail route**. [InfoDetailScreen] shows a title and a
 * text content with a back button.
 *
 * The content argument arrives URI-encoded and is decoded before it is displayed.
 */

/**
 * Registers the "infoDetail" destination.
 *
 * @param navController The [NavHostController] to pop back with.
 */
fun NavGraphBuilder.infoNavGraph(navController: NavHostController) {
    // --- Info detail composable ---
    composable(
        route = "infoDetail/{title}/{content}",
        arguments = listOf(
            navArgument("title") { type = NavType.StringType },
            navArgument("content") { type = NavType.StringType },
        ),
    ) { backStackEntry ->
        val title = backStackEntry.arguments?.getString("title") ?: ""
        // A missing argument becomes an empty string instead of failing.
        // Content is encoded so characters like "/" don't split the route. Navigation decodes
        // it once, so "a%2Fb%20c" arrives as "a/b c". The title is used as received and is not decoded.
        val content = backStackEntry.arguments?.getString("content") ?: ""

        InfoDetailScreen(
            title = title,
            contentHtml = content,
            onClose = { navController.popBackStack() },
        )
    }
}
