/*
 * Supplies KeyModule's boolean as a Dagger Factory. create always returns one shared instance held
 * in InstanceHolder. Both get and the static provide delegate to KeyModule.provide, so every call
 * yields true, boxed in get.
 */
package com.selvaria.apotheke.features.home.ui;

import dagger.internal.Factory;

public final class AppGlobalEventsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppGlobalEventsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppGlobalEventsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * As a nested holder, it creates INSTANCE only when the class is first used, which the JVM makes
   * thread-safe.
   */
  public static final class InstanceHolder {
    static final AppGlobalEventsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppGlobalEventsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
