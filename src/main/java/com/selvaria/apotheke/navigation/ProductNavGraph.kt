/*
 * Adds a product detail destination under a caller-supplied base, so the same screen can sit in
 * several tabs' graphs. The required pzn argument selects the product, and src defaults to MANUAL.
 * An empty pzn pops back instead of showing the screen, and an unparseable src falls back to
 * MANUAL. Every navigation out of the detail screen is handed to ProductDetailRoute as a callback
 * built on the shared navController.
 */
package com.selvaria.apotheke.navigation

import android.net.Uri
import android.util.Log
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailRoute

internal fun NavGraphBuilder.registerProductDetail(
    base: String,
    navController: NavHostController,
) {
    composable(
        route = Routes.productBase(base),
        arguments = listOf(
            navArgument("pzn") { type = NavType.StringType },
            navArgument("src") {
                type = NavType.StringType
                // The default is stored as the enum name so that valueOf below can parse it back.
                defaultValue = Routes.SourceParam.MANUAL.name
            },
        ),
    ) { backStackEntry ->
        val encodedPzn = backStackEntry.arguments?.getString("pzn").orEmpty()
        // Navigation has already undone the encoding added when the route was built. A missing or
        // empty pzn becomes null here.
        val decodedPzn = encodedPzn.takeIf { it.isNotEmpty() }

        // The pop is issued straight from the composable body, so this branch draws nothing for
        // the entry.
        if (decodedPzn == null) {
            Log.e("ProductDetail", "Invalid or empty PZN, navigating back")
            navController.popBackStack()
        } else {
            val rawSrc = backStackEntry.arguments?.getString("src") ?: Routes.SourceParam.MANUAL.name
            // valueOf throws for a name that is not a constant, for example src=foo. runCatching
            // turns that into MANUAL instead of a crash.
            val source = runCatching { Routes.SourceParam.valueOf(rawSrc) }
                .getOrDefault(Routes.SourceParam.MANUAL)

            // The callbacks are positional, so their order must match ProductDetailRoute's
            // parameters. Swapping two lambdas of the same shape would still compile but wire the
            // wrong action.
            ProductDetailRoute(
                decodedPzn,
                source,
                {
                    // Returns to the list screen of the tab the detail was opened from
                    when (base) {
                        "home" -> navController.navigate("home/list") {
                            // inclusive pops the existing list entry too, and the navigate then
                            // pushes a fresh one. For example, home/list, detail, detail collapses
                            // to a single home/list.
                            popUpTo("home/list") { inclusive = true }
                            launchSingleTop = true
                        }
                        "categories" -> navController.navigate("categories/list") {
                            popUpTo("categories/list") { inclusive = true }
                            launchSingleTop = true
                        }
                        "cart" -> navController.navigate("cart/main") {
                            popUpTo("cart/main") { inclusive = true }
                            launchSingleTop = true
                        }
                        else -> navController.popBackStack()
                    }
                },
                { url -> navController.navigate("pdfDetail/" + Uri.encode(url)) },
                {
                    // Uses the same pop-and-recreate pattern for tab_erezept, leaving one entry
                    // for it.
                    navController.navigate("tab_erezept") {
                        popUpTo("tab_erezept") { inclusive = true }
                        launchSingleTop = true
                    }
                },
                {
                    navController.navigate("legal?doc=shipment") { launchSingleTop = true }
                },
                { title, html ->
                    navController.navigate("infoDetail/" + Uri.encode(title) + "/" + Uri.encode(html))
                },
                { newPzn ->
                    navController.navigate(Routes.product(base, newPzn)) { launchSingleTop = true }
                },
                {
                    // There is no popUpTo here, unlike the cart back action, so the detail stays
                    // on the stack and back returns to it.
                    navController.navigate("cart/main") { launchSingleTop = true }
                },
            )
        }
    }
}
