/*
 * Pairs a static field typed ProductDetailViewModel with the view model's fully qualified class
 * name, kept as a public static string key.
 */
package com.selvaria.apotheke.features.productdetails;

public final class ProductDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProductDetailViewModel keepFieldType;
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.productdetails.ProductDetailViewModel";
}
