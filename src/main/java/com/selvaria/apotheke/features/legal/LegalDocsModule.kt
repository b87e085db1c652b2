package com.selvaria.apotheke.features.legal

import android.content.Context
import com.selvaria.apotheke.Helper.AppInfo
import com.selvaria.apotheke.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** DI-Hilfe für Systemdokumente. */
object LegalDocsModule {
    /**
     * The lambda body runs on each call, so the year is formatted at call time. The replace turns
     * "ae" into the HTML entity for ä.
     */
    fun provideSystemHtmlProvider(context: Context) = SystemHtmlProvider {
        // Info-Block + Copyright
        val info = AppInfo().getHtml(
            context.getString(R.string.Pharmacy2),
            context.getString(R.string.Device).replace("ae", "&auml;")
        )
        val tail = """
            <br><br>
            Copyright &copy; 2000 - ${SimpleDateFormat("yyyy", Locale.GERMANY).format(Date())} Beispiel-Apotheke e.K. Musterstadt - Versandapotheke. Alle Rechte vorbehalten.
        """.trimIndent()

        (info + tail)
    }
}
