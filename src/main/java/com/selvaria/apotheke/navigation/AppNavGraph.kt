package com.selvaria.apotheke.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.features.erezept.ERezeptLegacyRoute

@Composable
fun AppNavGraph(navController: NavHostController) {
    // tab_home, and through it home/list, is the first screen shown.
    NavHost(
        navController = navController,
        startDestination = "tab_home"
    ) {
        // Home Tab - own back stack
        navigation(startDestination = "home/list", route = "tab_home") {
            homeNavGraph(navController)
        }

        // Categories Tab - own back stack
        navigation(startDestination = "categories/list", route = "tab_categories") {
            categoriesNavGraph(navController)
        }

        // Cart Tab - own back stack
        navigation(startDestination = "cart/main", route = "tab_cart") {
            cartNavGraph(navController)
        }

        // E-Rezept Tab - handles AuthGate + content
        navigation(startDestination = "erezept/main", route = "tab_erezept") {
            composable("erezept/main") {
                // AuthGate: if not logged in, redirect to Account tab
                var isLoggedIn by remember { mutableStateOf(AccountData.loginDictOrNull() != null) }

                // The Unit key makes the check run once per entry of this destination, not on
                // every recomposition.
                LaunchedEffect(Unit) {
                    if (!isLoggedIn) {
                        // Redirect to Account tab
                        navController.navigate("tab_account") {
                            launchSingleTop = true
                            restoreState = false
                            // Dropping tab_erezept means Back from the account tab cannot land on
                            // this gate and trigger the redirect again.
                            popUpTo("tab_erezept") { inclusive = true }
                        }
                    }
                }

                // Nothing is shown for the frame before the redirect takes effect.
                if (isLoggedIn) {
                    ERezeptLegacyRoute()
                }
                // If not logged in, user will be redirected by LaunchedEffect
            }
        }

        // Account Tab - own back stack
        navigation(startDestination = "account/main", route = "tab_account") {
            accountNavGraph(navController)
        }

        // Search
        searchNavGraph(navController)

        // Info
        infoNavGraph(navController)

        // PDF Viewer
        pdfNavGraph(navController)

        // Barcode Scanner
        barcodeNavGraph(navController)

        // Checkout
        checkoutNavGraph(navController)

        // My Data
        myDataNavGraph(navController)

        // Orders
        ordersNavGraph(navController)

        // Legal docs
        addLegalDocDestination(navController)
        RechtNavGraph(navController)

        // Wishlist
        wishlistNavGraph(navController)
    }
}
