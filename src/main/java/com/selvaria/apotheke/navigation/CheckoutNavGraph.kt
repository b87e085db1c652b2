/*
 * Registers the order-confirmation destination in a Compose navigation graph and connects the
 * screen's three callbacks to back, home and legal-notices navigation. Going home first marks the
 * order as confirmed in OrderFlowState. It then opens "home/list" with the graph cleared, so the
 * back button cannot return to checkout. Legal notices are opened single-top.
 */
package com.selvaria.apotheke.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.checkout.OrderConfirmationRoute
import com.selvaria.apotheke.features.checkout.model.OrderFlowState

fun NavGraphBuilder.checkoutNavGraph(navController: NavHostController) {
    composable("order/confirm") {
        orderConfirmationScreen(navController)
    }
}


@Composable
private fun orderConfirmationScreen(
    navController: NavHostController
) {
    // The lambdas are passed by position, so their order (back, home, legal notices) must match
    // OrderConfirmationRoute's parameter order.
    OrderConfirmationRoute(
        { popBackStack(navController) },
        { navigateHomeAfterOrder(navController) },
        { openLegalNotices(navController) }
    )
}

private fun configureSingleTopNavigation(navOptions: NavOptionsBuilder) {
    // Keeps a second copy of the legal-notices destination from being pushed when it is already on
    // top.
    navOptions.launchSingleTop = true
}

// Clears the whole graph up to and including its start destination
private fun configureHomeNavigation(navController: NavHostController, navOptions: NavOptionsBuilder) {
    navOptions.popUpTo(navController.graph.findStartDestination().id) {
        inclusive = true
    }
    navOptions.launchSingleTop = true
    // Opens the home destination fresh, without restoring any state saved for it earlier.
    navOptions.restoreState = false
}

private fun navigateHomeAfterOrder(navController: NavHostController) {
    // The flag is set before the navigate call, so it is already true by the time "home/list" is
    // reached.
    OrderFlowState.setOrderConfirmed(true)
    navController.navigate("home/list") {
        configureHomeNavigation(navController, this)
    }
}

private fun openLegalNotices(navController: NavHostController) {
    navController.navigate("rechtliche hinweise") {
        configureSingleTopNavigation(this)
    }
}

private fun popBackStack(navController: NavHostController) {
    navController.popBackStack()
}
