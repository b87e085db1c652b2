/*
 * Registers the category list, the products of a single category and a product detail route under
 * the categories base, then maps the callbacks of both screens onto one NavHostController. From
 * the list screen the user can go to search, product detail, the barcode scanner, a category's
 * products or home. From the product list the user can go to product detail, search, the scanner
 * or back. Category id and name travel as path segments, so the name is URL-encoded before
 * navigating and read from the entry arguments on arrival. Forward moves set launchSingleTop,
 * while going home clears the stack back to home.
 */
package com.selvaria.apotheke.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvaria.apotheke.features.categorie.CategoriesScreen
import com.selvaria.apotheke.features.categorie.CategoryProductsScreen

fun NavGraphBuilder.categoriesNavGraph(navController: NavHostController) {
    composable("categories/list") { categoriesListScreen(navController, this, it) }

    // Both arguments are strings in path position, so a route such as
    // categoryProducts/12/Mund%2FZahn matches with id 12 and the encoded name as its second
    // segment.
    composable(
        route = "categoryProducts/{id}/{name}",
        arguments = listOf(
            navArgument("id") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType }
        )
    ) { categoryProductsScreen(navController, this, it) }
    registerProductDetail(
        base = "categories",
        navController = navController
    )
}

@Composable
internal fun categoriesListScreen(navController: NavHostController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    CategoriesScreen(
        onNavigateToSearch = { query -> navigateToSearch(query, navController) },
        onNavigateToProduct = { pzn -> navigateToProductFromCategories(pzn, navController) },
        onNavigateToScanner = { navigateToBarcodeFromList(navController) },
        onNavigateToCategoryProducts = { id, name -> navigateToCategoryProducts(id, navController, name) },
        onBack = { navigateToHome(navController) }
    )
}

private fun navigateToSearch(query: String, navController: NavHostController) {
    navController.navigate(
        Routes.search(query, "categories")
    ) {
        applySearchOptions(this)
    }
}

private fun navigateToProductFromCategories(pzn: String, navController: NavHostController) {
    navController.navigate(
        Routes.product("categories", pzn)
    ) {
        applyProductDetailOptions(this)
    }
}

private fun applySearchOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun applyProductDetailOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToBarcodeFromList(navController: NavHostController) {
    navController.navigate("barcode") {
        applyBarcodeOptions(this)
    }
}

private fun applyBarcodeOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToCategoryProducts(id: String, navController: NavHostController, name: String) {
    // Encoding stops characters such as spaces and slashes from breaking the route: the name
    // Mund/Zahn becomes Mund%2FZahn, which is one path segment instead of two. The id is inserted
    // unencoded, so it must already be a single segment.
    val encodedName = Uri.encode(name)
    // Unlike the other forward moves in this file, this navigation sets no launchSingleTop option.
    navController.navigate("categoryProducts/$id/$encodedName")
}

private fun navigateToHome(navController: NavHostController) {
    // Together with applyHomeOptions, the old home entry and everything above it are removed
    // before the new home entry is pushed, so back from home does not return to categories.
    navController.navigate("home/list") {
        applyHomeOptions(this)
    }
}

// Clears the back stack down to and including the home destination.
private fun applyHomeOptions(options: NavOptionsBuilder) {
    options.popUpTo("home/list") {
        popUpToHomeInclusive(this)
    }
}

private fun popUpToHomeInclusive(builder: PopUpToBuilder) {
    // Without inclusive, popUpTo would stop at the existing home entry and leave it beneath the
    // new one.
    builder.inclusive = true
}

@Composable
internal fun categoryProductsScreen(navController: NavHostController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The route template declares both arguments, so they are present when this screen is reached
    // through categoryProducts/{id}/{name}; if either were absent, the non-null assertion would
    // throw during composition.
    val id = entry.arguments?.getString("id")!!
    val name = entry.arguments?.getString("name")!!

    CategoryProductsScreen(
        catId = id,
        categoryName = name,
        onBack = { navController.popBackStack() },
        onNavigateToProduct = { pzn -> navigateToCategoriesProductPzn(pzn, navController) },
        onNavigateToSearch = { query -> navigateToSearchFromList(query, navController) },
        onNavigateToScanner = { navigateToBarcodeFromProducts(navController) }
    )
}

private fun navigateToCategoriesProductPzn(pzn: String, navController: NavHostController) {
    navController.navigate(
        Routes.product("categories", pzn)
    ) {
        applyCategoryProductsOptions(this)
    }
}

private fun applyCategoryProductsOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToSearchFromList(query: String, navController: NavHostController) {
    // Search from the product list uses the same categories base as search from the category list,
    // so both reach the same route.
    navController.navigate(
        Routes.search(query, "categories")
    ) {
        applySearchFromListOptions(this)
    }
}

private fun applySearchFromListOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}

private fun navigateToBarcodeFromProducts(navController: NavHostController) {
    navController.navigate("barcode") {
        applyBarcodeFromProductsOptions(this)
    }
}

private fun applyBarcodeFromProductsOptions(options: NavOptionsBuilder) {
    options.launchSingleTop = true
}
