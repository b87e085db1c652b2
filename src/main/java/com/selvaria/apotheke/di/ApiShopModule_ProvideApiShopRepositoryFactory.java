/*
 * Dagger factory that builds an ApiShopRepository from three providers: an APIshop, an SQLDatabase
 * and a SessionManager. Each get() pulls one value from every provider, passes them to
 * ApiShopModule.INSTANCE and rejects a null result. Unlike the factories without inputs, create()
 * returns a new factory on each call, because each instance holds its own providers.
 */
package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.DataModel.SQLDatabase;
import com.selvaria.apotheke.common.networks.ApiShopRepository;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiShopModule_ProvideApiShopRepositoryFactory implements Factory {
  private final Provider apiShopProvider;

  private final Provider sqlDatabaseProvider;

  private final Provider sessionManagerProvider;

  private ApiShopModule_ProvideApiShopRepositoryFactory(Provider apiShopProvider,
      Provider sqlDatabaseProvider, Provider sessionManagerProvider) {
    this.apiShopProvider = apiShopProvider;
    this.sqlDatabaseProvider = sqlDatabaseProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiShopRepository get() {
    // The providers are raw, so each value is cast, and a provider of the wrong type fails here
    // with a ClassCastException. Java evaluates the arguments left to right, so the shop is
    // fetched before the database and the session manager.
    return provideApiShopRepository((APIshop) apiShopProvider.get(), (SQLDatabase) sqlDatabaseProvider.get(),
        (SessionManager) sessionManagerProvider.get());
  }

  public static ApiShopModule_ProvideApiShopRepositoryFactory create(
      Provider apiShopProvider, Provider sqlDatabaseProvider,
      Provider sessionManagerProvider) {
    return new ApiShopModule_ProvideApiShopRepositoryFactory(apiShopProvider, sqlDatabaseProvider, sessionManagerProvider);
  }

  public static ApiShopRepository provideApiShopRepository(APIshop apIshop, SQLDatabase sqlDatabase,
      SessionManager sessionManager) {
    ApiShopRepository repository = ApiShopModule.INSTANCE.provideApiShopRepository(apIshop, sqlDatabase, sessionManager);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
