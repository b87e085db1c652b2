/*
 * Registers the legal-notices destination and wires its five callbacks: back pops the stack, and
 * each of the other four opens the shared legal document route with doc set to terms, disclaimer,
 * dataprotection or imprint.
 */
package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.rechtlichhinweise.LegalRoute

fun NavGraphBuilder.RechtNavGraph(navController: NavHostController){
    composable(
        route = Routes.RechtHinweis
    ) {

        // Callbacks: back, terms, disclaimer, data protection, imprint
        LegalRoute(
            { navController.popBackStack() },
            { navController.navigate(Routes.LEGAL_DOC + "?doc=terms") {
                // If that document is already on top, tapping it again does not stack a second
                // copy.
                launchSingleTop = true
            }
            },
            { navController.navigate(Routes.LEGAL_DOC + "?doc=disclaimer") {
                launchSingleTop = true
            }
            },
            { navController.navigate(Routes.LEGAL_DOC + "?doc=dataprotection")  {
                launchSingleTop = true
            } },
            { navController.navigate(Routes.LEGAL_DOC + "?doc=imprint") {
                launchSingleTop = true
            }
            },
        )

    }
}
