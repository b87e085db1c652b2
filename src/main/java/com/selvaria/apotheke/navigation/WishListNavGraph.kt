/*
 * Registers the wishlist screen and a product detail destination under the wishlist base, so
 * product taps from the list build routes with that same base and stay inside this graph.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.wishlist.WishlistRoute

fun NavGraphBuilder.wishlistNavGraph(navController: NavHostController) {

    composable(route = "wishlist") {
        // Callbacks: back, open product
        WishlistRoute(
            { navController.popBackStack() },
            { pzn ->
                navController.navigate(Routes.product("wishlist", pzn)) { launchSingleTop = true }
            })
    }

    registerProductDetail("wishlist", navController)

}
