/*
 * Pairs a static field typed ProductDetailViewModel with the view model's fully qualified class
 * name, held as a public static string.
 */
package com.selvaria.apotheke.features.productdetails;

public final class ProductDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProductDetailViewModel keepFieldType;
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.productdetails.ProductDetailViewModel";
}
