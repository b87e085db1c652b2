package com.selvaria.apotheke

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.features.checkout.PayPalManagerViewModel
import com.selvaria.apotheke.navigation.AppNavGraph
import com.selvaria.apotheke.ui.theme.ApothekeTheme
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : Hilt_MainActivity() {
    /**
     * Obtained through the base class's Hilt-aware defaultViewModelProviderFactory and scoped to
     * this activity.
     */
    val payPalVm: PayPalManagerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With true, the window content is laid out inside the system bars rather than behind
        // them.
        window.setDecorFitsSystemWindows(true)

        setContent { mainScreenContent() }
    }

    /**
     * Called by MainScreen once a deep link has been acted on; any failure while clearing is
     * ignored.
     */
    fun clearDeepLink() {
        try {
            intent?.data = null
        } catch (_: Throwable) { }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as in onResume or clearDeepLink, see the new
        // link rather than the launch one.
        setIntent(intent)
        Objects.toString(intent?.data)
    }

    override fun onResume() {
        super.onResume()
        Objects.toString(intent?.data)
        // The cart cleanup runs on the IO dispatcher in a scope tied to the activity's lifecycle.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            try {
                ApothekeMain.myDB.removeOldArticleFromShoppingCart()
            }
            catch (_: Exception) {

            }
            // Refresh runs on the main thread only after the cleanup has finished, so the badge
            // reflects removed articles.
            withContext(Dispatchers.Main) {
                CartCounter.refresh()
            }
        }
    }
}

@Composable
fun CartBadge(count: Int) {
    // A count of zero or less shows no badge at all.
    if (count > 0) {
        Badge(
            containerColor = AppColors.primaryRed,
            contentColor = AppColors.myWhite
        ) {
            // Counts above 99 are capped in text: 150 shows 99+, 42 shows 42.
            Text(
                text = if (count > 99) "99+" else count.toString(),
                color = Color.White,
                maxLines = 1,
                style = AppTextStyle.badge
            )
        }
    }
}

@Composable
fun MainScreen() {
    val navController = rememberNavController()

    // List order is the order of the bar's items; every route starts with tab_, which
    // isFullScreenRoute depends on.
    val navItems = listOf(
        BottomNavItem("tab_home", R.drawable.n2022home, R.string.tab_home),
        BottomNavItem("tab_categories", R.drawable.n2022searchmenu, R.string.Kategorien),
        BottomNavItem("tab_cart", R.drawable.n2022cart, R.string.ShoppingCart),
        BottomNavItem("tab_erezept", R.drawable.n2022scan, R.string.ERezept),
        BottomNavItem("tab_account", R.drawable.n2022user, R.string.menu_title)
    )

    // Map tab routes to the start destination of each tab
    val routeMap = remember {
        // The keys also decide which deep-link tabs are accepted: tab_ plus the link's last path
        // segment must be one of them.
        mapOf(
            "tab_home" to "home/list",
            "tab_categories" to "categories/list",
            "tab_cart" to "cart/main",
            "tab_erezept" to "erezept/main",
            "tab_account" to "account/main"
        )
    }

    // Observe navigation state
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the nav graph has its first back-stack entry.
    val currentDestination = navBackStackEntry?.destination

    val cartCount by CartCounter.count.collectAsState()

    // A deep link app://tabs/<tab> (the e-Rezept redeem screen sends app://tabs/cart) opens that
    // tab, at start or when the running activity receives it; then the link is cleared.
    val activity = LocalContext.current as? MainActivity
    // Seeded from the intent the activity started with; later links come from the listener
    // registered below.
    var deepLink by remember { mutableStateOf(activity?.intent?.data) }
    // Keyed on the activity, so the listener is removed and registered again if the activity
    // changes.
    DisposableEffect(activity) {
        val listener = Consumer<Intent> { deepLink = it.data }
        activity?.addOnNewIntentListener(listener)
        onDispose { activity?.removeOnNewIntentListener(listener) }
    }
    // The effect below re-runs when this turns true, so a link present at launch waits until the
    // graph has an entry.
    val graphReady = navBackStackEntry != null
    LaunchedEffect(deepLink, graphReady) {
        val link = deepLink ?: return@LaunchedEffect
        if (!graphReady) return@LaunchedEffect
        if (link.scheme == "app" && link.host == "tabs" && routeMap.containsKey("tab_" + link.lastPathSegment)) {
            navController.navigate("tab_" + link.lastPathSegment) {
                // Same options as a bar tap: saves the current tab's stack and restores the target
                // tab's saved stack.
                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
        // Runs for matched and unmatched links alike; setting deepLink to null keeps the effect
        // from handling the same link again.
        activity?.clearDeepLink()
        deepLink = null
    }

    // Refresh cart count on launch and whenever the lifecycle starts
    LaunchedEffect(Unit) {
        // Runs once when MainScreen enters composition.
        CartCounter.refresh()
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Covers returns to the foreground after the first composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                CartCounter.refresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // A null destination, before the graph starts, still shows the bar.
    val showBottomBar = !isFullScreenRoute(currentDestination)

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
            NavigationBar {
                navItems.forEach { item ->
                    val selected = currentDestination?.hierarchy?.any { it.route == item.route } == true

                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            if (selected) {
                                // Re-selected the same tab: pop back to that tab's start destination
                                routeMap[item.route]?.let { startDest ->
                                    navController.popBackStack(startDest, inclusive = false)
                                }
                            } else {
                                // Popping up to the graph's start stops the back stack from
                                // growing with each tab switch, while saveState and restoreState
                                // keep each tab's own history.
                                navController.navigate(item.route) {
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        },
                        icon = {
                            val iconModifier = Modifier.size(20.dp)
                            if (item.route == "tab_cart") {
                                // Only the cart tab carries a badge, fed by CartCounter.count.
                                BadgedBox(badge = { CartBadge(cartCount) }) {
                                    Icon(
                                        painter = painterResource(item.iconRes),
                                        contentDescription = stringResource(item.labelRes),
                                        modifier = iconModifier
                                    )
                                }
                            } else {
                                Icon(
                                    painter = painterResource(item.iconRes),
                                    contentDescription = stringResource(item.labelRes),
                                    modifier = iconModifier
                                )
                            }
                        },
                        label = { Text(stringResource(item.labelRes)) }
                    )
                }
            }
            }
        }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // innerPadding keeps the navigation content clear of the bottom bar.
            AppNavGraph(navController)
        }
    }
}

/** The activity's content: the app's theme around the main screen. */
@Composable
fun mainScreenContent() {
    ApothekeTheme(false) { MainScreen() }
}

/**
 * Routes outside the five tabs' graphs (search, product pages reached from there, barcode,
 * checkout, ...) fill the screen without the bottom bar.
 */
fun isFullScreenRoute(destination: NavDestination?): Boolean =
    destination != null && destination.hierarchy.none { it.route?.startsWith("tab_") == true }
