/*
 * Keeps BarcodeScanViewModel's fully qualified class name as a string, beside a static field of
 * that type.
 */
package com.selvaria.apotheke.features.barcode;

public final class BarcodeScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.barcode.BarcodeScanViewModel";

  static BarcodeScanViewModel keepFieldType;
}
