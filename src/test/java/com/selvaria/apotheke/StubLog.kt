package com.selvaria.apotheke

import java.net.URL

/** The requests that the stub server of stubs/ received so far (its GET /stub/log), one a line. */
object StubLog {
    fun lines(): List<String> {
        val base = System.getProperty("apotheke.exchangeApiUrl")!!.substringBefore("/api.php")
        return URL("$base/stub/log").readText().lines().filter { it.isNotBlank() }
    }
}
