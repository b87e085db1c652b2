/*
 * Sets ApothekeMain's sessionManager field from a provider: create wraps the provider and
 * injectMembers performs the write.
 */
package com.selvaria.apotheke;

import com.selvaria.apotheke.session.SessionManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ApothekeMain_MembersInjector implements MembersInjector {
  /**
   * Raw Provider, with get() called on each injection, so whether instances are shared depends on
   * the provider.
   */
  private final Provider sessionManagerProvider;

  private ApothekeMain_MembersInjector(Provider sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector create(Provider sessionManagerProvider) {
    return new ApothekeMain_MembersInjector(sessionManagerProvider);
  }

  /**
   * Writes the package-private field directly, so this class must stay in com.selvaria.apotheke.
   */
  public static void injectSessionManager(ApothekeMain instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  /**
   * Bridges the raw MembersInjector method; an argument that is not an ApothekeMain fails with
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((ApothekeMain) instance);
  }

  public void injectMembers(ApothekeMain instance) {
    injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
  }
}
