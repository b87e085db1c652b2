/*
 * Dagger factory for SessionManager built from a Context provider. Each get() reads the Context,
 * hands it to AppModule.INSTANCE and rejects a null result before returning it.
 */
package com.selvaria.apotheke.di;

import android.content.Context;

import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideSessionManagerFactory implements Factory {
  private final Provider contextProvider;

  private AppModule_ProvideSessionManagerFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    // The raw provider's value is cast to Context, so a provider of another type fails here with a
    // ClassCastException.
    return provideSessionManager((Context) contextProvider.get());
  }

  public static AppModule_ProvideSessionManagerFactory create(Provider contextProvider) {
    return new AppModule_ProvideSessionManagerFactory(contextProvider);
  }

  public static SessionManager provideSessionManager(Context context) {
    SessionManager manager = AppModule.INSTANCE.provideSessionManager(context);
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }
}
