/*
 * Supplies the key module's constant through the Factory interface. get() boxes the true returned
 * by provide(), which forwards to ShoppingCartViewModel_HiltModules.KeyModule.provide(). create()
 * returns one shared instance that the holder class builds lazily.
 */
package com.selvaria.apotheke.features.cart;

import dagger.internal.Factory;

public final class ShoppingCartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShoppingCartViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return ShoppingCartViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShoppingCartViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final ShoppingCartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShoppingCartViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
