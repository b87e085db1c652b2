/*
 * Dagger factory for SQLDatabase that depends on a Context provider. Each get() fetches the
 * Context, asks ApiShopModule.INSTANCE for the database and throws if that returns null.
 */
package com.selvaria.apotheke.di;

import android.content.Context;

import com.selvaria.apotheke.DataModel.SQLDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiShopModule_ProvideSqlDatabaseFactory implements Factory {
  private final Provider contextProvider;

  /**
   * The constructor is private, so instances come only from create(), which wraps the given
   * provider in a new factory.
   */
  private ApiShopModule_ProvideSqlDatabaseFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SQLDatabase get() {
    return provideSqlDatabase((Context) contextProvider.get());
  }

  public static ApiShopModule_ProvideSqlDatabaseFactory create(Provider contextProvider) {
    return new ApiShopModule_ProvideSqlDatabaseFactory(contextProvider);
  }

  public static SQLDatabase provideSqlDatabase(Context context) {
    SQLDatabase database = ApiShopModule.INSTANCE.provideSqlDatabase(context);
    Preconditions.checkNotNullFromProvides(database);
    return database;
  }
}
