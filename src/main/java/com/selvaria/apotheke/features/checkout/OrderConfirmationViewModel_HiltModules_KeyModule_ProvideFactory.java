/*
 * Wraps KeyModule.provide as a Dagger Factory. create returns one shared instance held in
 * InstanceHolder, which the JVM builds once when the holder class is first loaded. get boxes the
 * provided value, so it always yields Boolean.TRUE.
 */
package com.selvaria.apotheke.features.checkout;

import dagger.internal.Factory;

public final class OrderConfirmationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OrderConfirmationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OrderConfirmationViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final OrderConfirmationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OrderConfirmationViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
