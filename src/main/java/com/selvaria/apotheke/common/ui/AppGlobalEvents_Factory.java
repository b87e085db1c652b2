/*
 * Dagger factory for AppGlobalEvents, which needs no dependencies. create always returns the
 * single factory held in InstanceHolder. get itself still builds a new AppGlobalEvents on every
 * call.
 */
package com.selvaria.apotheke.common.ui;

import dagger.internal.Factory;

public final class AppGlobalEvents_Factory implements Factory<AppGlobalEvents> {
  @Override
  public AppGlobalEvents get() {
    return newInstance();
  }

  public static AppGlobalEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppGlobalEvents newInstance() {
    return new AppGlobalEvents();
  }

  /**
   * JVM class initialisation creates INSTANCE only when create first touches this holder.
   */
  public static final class InstanceHolder {
    static final AppGlobalEvents_Factory INSTANCE = new AppGlobalEvents_Factory();

    private InstanceHolder() {
    }
  }
}
