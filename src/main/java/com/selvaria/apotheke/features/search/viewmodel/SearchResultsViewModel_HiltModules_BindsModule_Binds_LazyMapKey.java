/*
 * Keeps SearchResultsViewModel's qualified class name as a string key, with an unused field
 * referencing that type.
 */
package com.selvaria.apotheke.features.search.viewmodel;

public final class SearchResultsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static SearchResultsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel";
}
