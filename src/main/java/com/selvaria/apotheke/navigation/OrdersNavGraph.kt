package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.myorders.OrderStatusRoute

/**
 * # OrdersNavGraph — Orders Destination
 *
 * This file registers a **single destination** for viewing orders.
 * The orders page shows the user's orders with their status.
 */
fun NavGraphBuilder.ordersNavGraph(navController: NavHostController) {
    // --- Orders List ---
    composable("orders/list") {
        // "orders/list" is also the target of the home success panel's orders link, so both must
        // change together.
        OrderStatusRoute(
            onBack = { navController.popBackStack() },
        )
    }
}
