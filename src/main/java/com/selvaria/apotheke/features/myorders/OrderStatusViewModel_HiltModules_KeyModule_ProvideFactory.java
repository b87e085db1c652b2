/*
 * Dagger factory for a Boolean whose value always comes from KeyModule.provide, which returns
 * true. create always returns the single instance held by InstanceHolder, which is built when that
 * holder class first loads.
 */
package com.selvaria.apotheke.features.myorders;

import dagger.internal.Factory;

public final class OrderStatusViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OrderStatusViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OrderStatusViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final OrderStatusViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OrderStatusViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
