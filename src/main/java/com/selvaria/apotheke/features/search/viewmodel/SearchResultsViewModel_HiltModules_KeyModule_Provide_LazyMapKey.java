/*
 * Records SearchResultsViewModel's qualified class name as a string key; the unused static field
 * only references that type.
 */
package com.selvaria.apotheke.features.search.viewmodel;

public final class SearchResultsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static SearchResultsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel";
}
