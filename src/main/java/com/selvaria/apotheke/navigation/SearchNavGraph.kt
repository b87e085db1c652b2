/*
 * Registers the search destination and wires the search screen's callbacks. Its optional query and
 * base arguments match the string built by Routes.search. The base read from the arguments is kept
 * for follow-up searches and product links, so results open under the graph that started the
 * search.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.search.ui.SearchScreen

fun NavGraphBuilder.searchNavGraph(navController: NavHostController) {

    composable(
        route = "search?query={query}&base={base}",
        arguments = listOf(
            navArgument("query") {
                type = NavType.StringType
                // Because the argument is nullable with a null default, it may be absent from the
                // route and is then read back as null.
                nullable = true
                defaultValue = null
            },
            navArgument("base") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }
        )
    ) { backStack ->
        val query = backStack.arguments?.getString("query")
        val base = backStack.arguments?.getString("base")

        // Callbacks: back, new search, open product, open barcode scanner
        SearchScreen(
            query,
            { navController.popBackStack() },
            { q ->
                navController.navigate(Routes.search(q, base)) { launchSingleTop = true }
            },
            { pzn ->
                // Without a base route the product opens in the home graph
                if (base != null) {
                    navController.navigate(Routes.product(base, pzn)) { launchSingleTop = true }
                } else {
                    navController.navigate(Routes.product("home", pzn)) { launchSingleTop = true }
                }
            },
            {
                navController.navigate(Routes.BARCODE) { launchSingleTop = true }
            }
        )

        }

}
