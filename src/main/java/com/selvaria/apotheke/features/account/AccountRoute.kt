/*
 * Connects the account screen to app state. It loads the stored login email once on a background
 * thread, shows it, and passes the route's menu callbacks to the screen under its own parameter
 * names. Logout calls the logout manager, then refreshes the cart counter, and only then navigates
 * home.
 */
package com.selvaria.apotheke.features.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.common.logout.LogoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AccountRoute(
    onBack: (() -> Unit)? = null,
    onMyData: () -> Unit,
    onNotepad: () -> Unit,
    onOrders: () -> Unit,
    onDelivery: () -> Unit,
    onAGB: () -> Unit,
    onWiderruf: () -> Unit,
    onDatenschutz: () -> Unit,
    onImpressum: () -> Unit,
    onFeedback: () -> Unit,
    onSystem: () -> Unit,
    onUberApo: () -> Unit,
    onNavigateToHome: () -> Unit
) {
    val context = LocalContext.current
    // Starts empty, so the first frame shows no address until the load below finishes.
    var email by remember { mutableStateOf("") }
    // The scope is tied to this composition, so leaving the screen cancels a logout that is still
    // running.
    val scope = rememberCoroutineScope()

    // Email aus DB in IO-Thread laden
    LaunchedEffect(Unit) {
        email = withContext(Dispatchers.IO) {
            // A missing key or a non-String value falls back to an empty string instead of
            // failing.
            ApothekeMain.myDB.getLoginData()["email"] as? String ?: ""
        }
    }

    AccountScreen(
        email = email,
        onBack = onBack,
        onPersonalData = onMyData,
        onWishlist = onNotepad,
        onOrders = onOrders,
        onDelivery = onDelivery,
        onTerms = onAGB,
        onRevocation = onWiderruf,
        onPrivacy = onDatenschutz,
        onImprint = onImpressum,
        onFeedback = onFeedback,
        onSecurity = onSystem,
        extraAction = onUberApo,
        onLogout = {
            // On the main thread throughout, so the navigation home never runs on the thread the
            // logout's work ended on.
            scope.launch(Dispatchers.Main) {
                // Ausloggen & Warenkorb-Zähler aktualisieren
                LogoutManager.logout(context)
                // Runs only after logout returns, so the counter is read from the state logout
                // left behind.
                CartCounter.refresh()
                onNavigateToHome()
            }
        }
    )
}
