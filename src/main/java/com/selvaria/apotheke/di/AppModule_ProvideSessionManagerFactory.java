package com.selvaria.apotheke.di;

import android.content.Context;

import com.selvaria.apotheke.session.SessionManager;

import kc.x5_2;

import qf.c_2;

public final class AppModule_ProvideSessionManagerFactory implements c_2 {
  private final c_2 contextProvider;

  private AppModule_ProvideSessionManagerFactory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    // Each get reads the context source again and asks AppModule for a session manager. A value
    // that is not a Context fails the cast.
    return provideSessionManager((Context) contextProvider.get());
  }

  public static AppModule_ProvideSessionManagerFactory create(c_2 contextProvider) {
    return new AppModule_ProvideSessionManagerFactory(contextProvider);
  }

  public static SessionManager provideSessionManager(Context context) {
    SessionManager manager = AppModule.INSTANCE.provideSessionManager(context);
    x5_2.b(manager);
    return manager;
  }
}
