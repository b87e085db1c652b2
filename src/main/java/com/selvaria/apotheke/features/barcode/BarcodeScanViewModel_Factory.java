/*
 * Builds BarcodeScanViewModel instances, which need no dependencies: get() and newInstance() make
 * a new view model on each call, while create() returns one shared factory.
 */
package com.selvaria.apotheke.features.barcode;

import dagger.internal.Factory;

public final class BarcodeScanViewModel_Factory implements Factory {
  @Override
  public BarcodeScanViewModel get() {
    return newInstance();
  }

  public static BarcodeScanViewModel_Factory create() {
    return BarcodeScanViewModel_Factory.InstanceHolder.INSTANCE;
  }

  public static BarcodeScanViewModel newInstance() {
    return new BarcodeScanViewModel();
  }

  /**
   * The JVM initialises the holder class on first access, so the single factory is built lazily by
   * the first create().
   */
  public static final class InstanceHolder {
    static final BarcodeScanViewModel_Factory INSTANCE = new BarcodeScanViewModel_Factory();

    private InstanceHolder() {
    }
  }
}
