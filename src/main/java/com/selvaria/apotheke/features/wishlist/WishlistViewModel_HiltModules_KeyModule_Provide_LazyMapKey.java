/*
 * Stores WishlistViewModel's qualified class name as a string key; the unused field references
 * that type.
 */
package com.selvaria.apotheke.features.wishlist;

public final class WishlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static WishlistViewModel keepFieldType;

  public static String lazyClassKeyName = "com.selvaria.apotheke.features.wishlist.WishlistViewModel";
}
