/*
 * Dagger factory that builds a LocalUserDataSource around a SessionManager. create keeps the
 * session provider, and each get reads it once and passes the value to newInstance. newInstance
 * also builds one directly from a session.
 */
package com.selvaria.apotheke.common.networks.apishop.auth;

import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocalUserDataSource_Factory implements Factory<LocalUserDataSource> {
  private final Provider<SessionManager> sessionProvider;

  private LocalUserDataSource_Factory(Provider<SessionManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LocalUserDataSource get() {
    return newInstance(sessionProvider.get());
  }

  public static LocalUserDataSource_Factory create(Provider<SessionManager> sessionProvider) {
    return new LocalUserDataSource_Factory(sessionProvider);
  }

  public static LocalUserDataSource newInstance(SessionManager session) {
    return new LocalUserDataSource(session);
  }
}
