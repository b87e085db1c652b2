package com.selvaria.apotheke.di;

import com.selvaria.apotheke.device.AppInfoProvider;

import kc.x5_2;

import qf.c_2;

public final class AppModule_ProvideAppInfoProviderFactory implements c_2 {
  @Override
  public AppInfoProvider get() {
    return provideAppInfoProvider();
  }

  public static AppModule_ProvideAppInfoProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Takes no inputs. Whatever AppModule returns is passed to x5_2.b before being handed out, and
   * the factory itself is shared through InstanceHolder.
   */
  public static AppInfoProvider provideAppInfoProvider() {
    AppInfoProvider provider = AppModule.INSTANCE.provideAppInfoProvider();
    x5_2.b(provider);
    return provider;
  }

  public static final class InstanceHolder {
    static final AppModule_ProvideAppInfoProviderFactory INSTANCE = new AppModule_ProvideAppInfoProviderFactory();

    private InstanceHolder() {
    }
  }
}
