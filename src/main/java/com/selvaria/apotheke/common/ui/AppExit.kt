package com.selvaria.apotheke.common.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Closes the screen the dialog belongs to, as the legacy maintenance dialog does. */
fun closeApp(context: Context) {
    (context as? Activity)?.finish()
}

/** Opens the app's store page: the Play Store app first, its web page where no app handles it. */
fun openInStore(context: Context) {
    val appPackageName = context.packageName
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (anfe: ActivityNotFoundException) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
    }
}
