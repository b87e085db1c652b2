package com.selvaria.apotheke

import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selvaria.apotheke.Threads.loginThread
import java.util.Date
import org.junit.Assert.assertNotNull

/** Registers a fresh account with the stub shop and logs the app in with it (the app's login thread); returns its e-mail. */
fun logInAsFreshStubAccount(prefix: String, password: String = "Geheim123"): String {
    val api = ApothekeMain.getApiShop()
    val email = "$prefix${System.nanoTime()}@example.org"
    api.getId()
    assertNotNull(api.lastErr, api.sendRegister(hashMapOf("email" to email, "webPassword" to password, "dateOfBirth" to Date(0),
        "contactAddress" to hashMapOf<String, Any>("firstName" to "Erika", "lastName" to "Muster", "street" to "Hauptstr.",
            "number" to "1", "zipCode" to "12345", "city" to "Musterstadt", "countryCode" to "de"))))
    loginThread(Handler(Looper.getMainLooper()), ApplicationProvider.getApplicationContext(), api, email, password).run()
    return email
}
