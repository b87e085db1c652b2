package com.selvaria.apotheke.di;

import android.content.Context;

import com.selvaria.apotheke.DataModel.SQLDatabase;

import kc.x5_2;

import qf.c_2;

public final class ApiShopModule_ProvideSqlDatabaseFactory implements c_2 {
  private final c_2 contextProvider;

  private ApiShopModule_ProvideSqlDatabaseFactory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SQLDatabase get() {
    // The context source must yield a Context, or the cast throws ClassCastException. Each get
    // asks the module for a database again.
    return provideSqlDatabase((Context) contextProvider.get());
  }

  public static ApiShopModule_ProvideSqlDatabaseFactory create(c_2 contextProvider) {
    return new ApiShopModule_ProvideSqlDatabaseFactory(contextProvider);
  }

  public static SQLDatabase provideSqlDatabase(Context context) {
    SQLDatabase database = ApiShopModule.INSTANCE.provideSqlDatabase(context);
    x5_2.b(database);
    return database;
  }
}
