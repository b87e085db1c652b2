/*
 * Hand-written factory for the shop API client, the SQL database and the repository that combines
 * them with a session manager.
 */
package com.selvaria.apotheke.di

import android.content.Context
import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.DataModel.SQLDatabase
import com.selvaria.apotheke.common.networks.ApiShopRepository
import com.selvaria.apotheke.session.SessionManager

object ApiShopModule {

    fun provideApiShop(): APIshop = APIshop()

    /**
     * Each call builds a new SQLDatabase, because the object caches nothing.
     */
    fun provideSqlDatabase(context: Context): SQLDatabase = SQLDatabase(context)

    fun provideApiShopRepository(
        apiShop: APIshop,
        sqlDatabase: SQLDatabase,
        sessionManager: SessionManager
    ): ApiShopRepository = ApiShopRepository(apiShop, sqlDatabase, sessionManager)
}
