package com.selvaria.apotheke.di

import android.content.Context
import com.selvaria.apotheke.device.AppInfoProvider
import com.selvaria.apotheke.session.SessionManager

/**
 * Nothing is cached here: every provide call builds a new instance.
 */
object AppModule {

    fun provideSessionManager(context: Context): SessionManager = SessionManager(context)

    fun provideAppInfoProvider(): AppInfoProvider = AppInfoProvider()
}
