/*
 * Wraps KeyModule's constant true in a factory: create hands out one shared instance from
 * InstanceHolder, and get boxes what provide returns, which is
 * WishlistViewModel_HiltModules.KeyModule.provide.
 */
package com.selvaria.apotheke.features.wishlist;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WishlistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WishlistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WishlistViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Made on first use of InstanceHolder, after which create always returns it.
     */
    static final WishlistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WishlistViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
