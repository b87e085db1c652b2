package com.selvaria.apotheke.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.features.checkout.model.OrderFlowState
import features.home.HomeScreen
import com.selvaria.apotheke.features.home.ui.OrderSuccessPanel

/**
 * Registers the home list destination and the product detail destination reachable from it.
 *
 * While [OrderFlowState] reports a finished order, a success panel is laid over the home
 * screen, showing the e-mail address of the logged-in account.
 *
 * @param navController The controller used for all navigation started from the home screen.
 */
fun NavGraphBuilder.homeNavGraph(navController: NavHostController) {
    composable("home/list") { backStackEntry ->
        val showOrderSuccess by remember { derivedStateOf { OrderFlowState.showOrderSuccess } }
        // Read once per entry: remember has no key, so a later login change is not picked up here.
        // A missing or non-String "email" gives an empty string.
        val email by remember {
            mutableStateOf((AccountData.loginDictOrNull()?.get("email") as? String) ?: "")
        }

        // Later children of the Box draw above earlier ones, so the overlay covers HomeScreen.
        Box(Modifier.fillMaxSize()) {
            // Callbacks are positional, in HomeScreen's parameter order. launchSingleTop stops
            // repeated taps from pushing a second copy of a destination already on top.
            HomeScreen(
                { q -> navController.navigate(Routes.search(q, "home")) { launchSingleTop = true } },
                { pzn -> navController.navigate(Routes.product("home", pzn)) { launchSingleTop = true } },
                { navController.navigate("barcode") { launchSingleTop = true } },
                { navController.navigate("rechtliche hinweise") { launchSingleTop = true } },
                { navController.navigate("tab_erezept") { launchSingleTop = true } },
            )

            // Alpha 0x1A is 26/255, about 10% black.
            if (showOrderSuccess) {
                // Dimmed overlay holding the success panel
                Box(
                    Modifier.fillMaxSize().background(Color(0x1A000000)),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    OrderSuccessPanel(
                        email,
                        { navController.navigate("orders/list") { launchSingleTop = true } },
                        { OrderFlowState.setOrderConfirmed(false) },
                        Modifier.fillMaxWidth().padding(start = 16.dp, top = 80.dp, end = 16.dp),
                    )
                }
            }
        }
    }
    // The origin "home" must match the one passed to Routes.product above.
    registerProductDetail("home", navController)
}
