/*
 * Registers the barcode scanner destination: back pops it, and a scanned PZN navigates to the
 * product route built from "home", that PZN and a barcode source value.
 */
package com.selvaria.apotheke.navigation

import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.barcode.BarcodeScanRoute

fun NavGraphBuilder.barcodeNavGraph(navController: NavHostController) {
    composable("barcode") {
        BarcodeScanRoute(
            onBack = { navController.popBackStack() },
            onNavigateToProduct = { pzn ->
                navController.navigate(Routes.product("home", pzn, Routes.SourceParam.BARCODE)) {
                    // Removing the scanner entry itself means back from the product screen returns
                    // to whatever preceded scanning, not to the camera.
                    popUpTo("barcode") { inclusive = true }
                    launchSingleTop = true
                }
            },
            title = stringResource(R.string.barcode_scan)
        )
    }
}
