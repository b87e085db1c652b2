/*
 * Registers the account-related destinations in a Compose navigation graph and ties each screen's
 * callbacks to NavHostController calls. The account/main destination shows either the account
 * overview or the login screen, depending on isUserLoggedIn, which is checked each time that
 * destination composes. The reset-password, register and feedback destinations return by popping
 * the back stack. The overview's last callback resets the stack to the home list.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.Helper.LoginManager
import com.selvaria.apotheke.Interface.LoginSuccessListener
import com.selvaria.apotheke.features.account.AccountRoute
import com.selvaria.apotheke.features.feedback.FeedbackDialog
import com.selvaria.apotheke.features.login.LoginScreen
import com.selvaria.apotheke.features.login.ResetPasswordScreen
import com.selvaria.apotheke.features.register.RegisterScreen

fun NavGraphBuilder.accountNavGraph(navController: NavHostController) {
    // Account Main Screen: account overview when logged in, login otherwise
    composable("account/main") {
        // A new LoginManager is created on every check, so the branch reflects the status at
        // composition time.
        if (isUserLoggedIn()) {
            // The callbacks are positional, so their order must match AccountRoute's parameter
            // order. The empty lambda makes that slot do nothing.
            AccountRoute(
                { navController.popBackStack() },
                { navController.navigate("mydata") { launchSingleTop = true } },
                { navController.navigate("wishlist") { launchSingleTop = true } },
                { navController.navigate("orders/list") { launchSingleTop = true } },
                { navController.navigate("legal?doc=shipment") { launchSingleTop = true } },
                { navController.navigate("legal?doc=terms") { launchSingleTop = true } },
                { navController.navigate("legal?doc=disclaimer") { launchSingleTop = true } },
                { navController.navigate("legal?doc=dataprotection") { launchSingleTop = true } },
                { navController.navigate("legal?doc=imprint") { launchSingleTop = true } },
                { navController.navigate("feedback_dialog") { launchSingleTop = true } },
                { navController.navigate("legal?doc=system") { launchSingleTop = true } },
                {},
                // Go to the home list and clear the back stack down to the start destination
                {
                    navController.navigate("home/list") {
                        // Because inclusive is true, the start destination is popped too, which
                        // leaves home/list as the only entry on the stack.
                        popUpTo(navController.graph.findStartDestination().id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        // Any state saved for home/list is discarded, so it opens fresh.
                        restoreState = false
                    }
                }
            )
        } else {
            LoginScreen(
                onBack = { navController.popBackStack() },
                onLoginSuccess = { navController.popBackStack() },
                onNavigateToResetPass = { navController.navigate("reset_password") },
                onNavigateToRegister = { navController.navigate("register") }
            )
        }
    }

    // Reset Password Screen
    composable("reset_password") {
        ResetPasswordScreen(
            onBack = { navController.popBackStack() },
            onResetDone = { success, _ ->
                if (success) {
                    navController.popBackStack()
                }
            }
        )
    }

    // Register Screen
    composable("register") {
        RegisterScreen(
            onBack = { navController.popBackStack() },
            onRegisterSuccess = { navController.popBackStack("account/main", true) },
            onRechtHinweise = {
                navController.navigate("rechtliche hinweise") { launchSingleTop = true }
            }
        )
    }

    // Feedback Dialog
    composable("feedback_dialog") {
        FeedbackDialog({ navController.popBackStack() })
    }
}

/**
 * Returns whatever the listener has set by the time checkLoginStatus returns. If neither callback
 * has run by then, the result stays false.
 */
fun isUserLoggedIn(): Boolean {
    val manager = LoginManager()
    var loggedIn = false

    manager.checkLoginStatus(object : LoginSuccessListener {
        override fun isLogined() {
            loggedIn = true
        }

        override fun notLogined() {
            loggedIn = false
        }
    })

    return loggedIn
}
