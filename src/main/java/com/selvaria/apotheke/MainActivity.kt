package com.selvaria.apotheke

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.coroutineScope
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.features.checkout.PayPalManagerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Objects

class MainActivity : Hilt_MainActivity() {
    val payPalVm: PayPalManagerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setDecorFitsSystemWindows(true)

        setContent { mainScreenContent() }
    }

    fun clearDeepLink() {
        try {
            intent?.data = null
        } catch (_: Throwable) { }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes later reads, such as in onResume and clearDeepLink, see the
        // newest deep link instead of the launching one.
        setIntent(intent)
        Objects.toString(intent?.data)
    }

    override fun onResume() {
        super.onResume()
        Objects.toString(intent?.data)
        // Cart cleanup runs off the main thread; a failure is swallowed so the counter still
        // refreshes.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            try {
                ApothekeMain.myDB.removeOldArticleFromShoppingCart()
            }
            catch (_: Exception) {

            }
            // The counter refreshes on the main thread only after the cleanup finishes, so it
            // counts what remains.
            withContext(Dispatchers.Main) {
                CartCounter.refresh()
            }
        }
    }
}
