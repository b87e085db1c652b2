/*
 * Keeps ShoppingCartViewModel's fully qualified class name as a string, beside a static field of
 * that type.
 */
package com.selvaria.apotheke.features.cart;

public final class ShoppingCartViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.cart.ShoppingCartViewModel";

  static ShoppingCartViewModel keepFieldType;
}
