package com.selvaria.apotheke;

import com.selvaria.apotheke.session.SessionManager;

/**
 * Fills ApothekeMain's injected fields; here that is only sessionManager.
 */
public final class ApothekeMain_MembersInjector implements ef.a_2 {
  private final qf.c_2 sessionManagerProvider;

  private ApothekeMain_MembersInjector(qf.c_2 sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static ef.a_2 create(qf.c_2 sessionManagerProvider) {
    return new ApothekeMain_MembersInjector(sessionManagerProvider);
  }

  /**
   * Writes the package-private field directly, so this class must stay in com.selvaria.apotheke.
   */
  public static void injectSessionManager(ApothekeMain instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  /**
   * Casts, so an argument that isn't an ApothekeMain throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((ApothekeMain) instance);
  }

  /**
   * Fetches the SessionManager at injection time, not when this injector is created.
   */
  public void injectMembers(ApothekeMain instance) {
    injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
  }
}
