/*
 * Dagger factory for AppInfoProvider with no inputs: one shared factory comes from InstanceHolder,
 * but every get() builds a new AppInfoProvider, so the device values are read again each time.
 */
package com.selvaria.apotheke.device;

import dagger.internal.Factory;

public final class AppInfoProvider_Factory implements Factory {
  @Override
  public AppInfoProvider get() {
    return newInstance();
  }

  public static AppInfoProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppInfoProvider newInstance() {
    return new AppInfoProvider();
  }

  public static final class InstanceHolder {
    static final AppInfoProvider_Factory INSTANCE = new AppInfoProvider_Factory();

    private InstanceHolder() {
    }
  }
}
