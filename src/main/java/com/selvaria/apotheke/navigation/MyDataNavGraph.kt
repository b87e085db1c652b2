package com.selvaria.apotheke.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.features.mydata.ProfileRoute

/**
 * Registers the "mydata" destination, which shows the profile data screen.
 *
 * @param navController The [NavHostController] used to pop back when the user
 *   taps the back button.
 */
fun NavGraphBuilder.myDataNavGraph(navController: NavHostController) {
    // --- Profile / My Data Page ---
    composable("mydata") {
        // Back pops only this entry and returns to whichever screen opened "mydata".
        ProfileRoute(
            onBack = { navController.popBackStack() },
        )
    }
}
