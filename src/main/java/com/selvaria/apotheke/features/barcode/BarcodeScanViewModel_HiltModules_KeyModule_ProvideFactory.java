/*
 * Supplies the key module's constant through the Factory interface. get() boxes the true returned
 * by provide(), which forwards to BarcodeScanViewModel_HiltModules.KeyModule.provide(). create()
 * returns one shared instance that the holder class builds lazily.
 */
package com.selvaria.apotheke.features.barcode;

import dagger.internal.Factory;

public final class BarcodeScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BarcodeScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return BarcodeScanViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BarcodeScanViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final BarcodeScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BarcodeScanViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
