package com.selvaria.apotheke.common.networks.apishop.auth;

import com.selvaria.apotheke.session.SessionManager;

import inject.InstanceProvider;

/**
 * Provider for LocalUserDataSource. Every get() wraps the SessionManager returned at that moment
 * in a new instance.
 */
public final class LocalUserDataSource_Factory implements InstanceProvider<LocalUserDataSource> {
  private final InstanceProvider<SessionManager> sessionProvider;

  private LocalUserDataSource_Factory(InstanceProvider<SessionManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LocalUserDataSource get() {
    return newInstance(sessionProvider.get());
  }

  public static LocalUserDataSource_Factory create(InstanceProvider<SessionManager> sessionProvider) {
    return new LocalUserDataSource_Factory(sessionProvider);
  }

  /**
   * Lets callers build the data source without a provider when a SessionManager is already at
   * hand.
   */
  public static LocalUserDataSource newInstance(SessionManager session) {
    return new LocalUserDataSource(session);
  }
}
