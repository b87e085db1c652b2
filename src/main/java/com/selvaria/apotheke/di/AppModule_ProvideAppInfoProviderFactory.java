package com.selvaria.apotheke.di;

import com.selvaria.apotheke.device.AppInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppInfoProviderFactory implements Factory {
  @Override
  public AppInfoProvider get() {
    return provideAppInfoProvider();
  }

  public static AppModule_ProvideAppInfoProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Takes no inputs. Whatever AppModule returns is checked for null before being handed out, and
   * the factory itself is shared through InstanceHolder.
   */
  public static AppInfoProvider provideAppInfoProvider() {
    AppInfoProvider provider = AppModule.INSTANCE.provideAppInfoProvider();
    Preconditions.checkNotNullFromProvides(provider);
    return provider;
  }

  public static final class InstanceHolder {
    static final AppModule_ProvideAppInfoProviderFactory INSTANCE = new AppModule_ProvideAppInfoProviderFactory();

    private InstanceHolder() {
    }
  }
}
