/*
 * Registers the cart destination and a product detail route under the cart base, then connects the
 * cart screen's callbacks to navigation calls on the shared NavHostController. Moving forward to
 * product, account, order confirmation or legal notices sets launchSingleTop, so a repeated tap
 * reuses the copy of that screen already on top instead of stacking a second one. The back action
 * pops one entry.
 */
package com.selvaria.apotheke.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreen

fun NavGraphBuilder.cartNavGraph(navController: NavHostController) {
    // The composable lambda receives AnimatedContentScope as its receiver, and passes it on as
    // this together with the back stack entry; cartScreen uses neither of them.
    composable("cart/main") { cartScreen(navController, this, it) }

    registerProductDetail(
        base = "cart",
        navController = navController
    )
}

@Composable
internal fun cartScreen(navController: NavHostController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    ShoppingCartScreen(
        onBack = { navigateBack(navController) },
        onNavigateToLogin = { navigateToAccount(navController) },
        onNavigateToOrderConfirm = { navigateToOrderConfirm(navController) },
        onNavigateToProduct = { pzn -> productFromCart(pzn, navController) },
        onRechtHinweise = { navigateToLegalNotices(navController) }
    )
}

private fun productFromCart(pzn: String, navController: NavHostController) {
    navController.navigate(
        Routes.product("cart", pzn)
    ) {
        applyProductOptions(this)
    }
}

private fun navigateToOrderConfirm(navController: NavHostController) {
    navController.navigate("order/confirm") {
        applyOrderOptions(this)
    }
}

/**
 * If order confirmation is already on top, single-top reuses that entry rather than pushing a
 * second one.
 */
private fun applyOrderOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToAccount(navController: NavHostController) {
    navController.navigate("account/main") {
        applyAccountOptions(this)
    }
}

private fun applyAccountOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun applyProductOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToLegalNotices(navController: NavHostController) {
    navController.navigate("rechtliche hinweise") {
        applyLegalOptions(this)
    }
}

private fun applyLegalOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateBack(navController: NavHostController) {
    // Pops only the top entry, returning to whichever screen opened the cart.
    navController.popBackStack()
}
