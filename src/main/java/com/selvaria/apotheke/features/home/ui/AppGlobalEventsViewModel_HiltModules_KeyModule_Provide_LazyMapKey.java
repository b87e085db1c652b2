/*
 * Keeps the fully qualified name of AppGlobalEventsViewModel as a string key, next to a static
 * field typed with that class.
 */
package com.selvaria.apotheke.features.home.ui;

public final class AppGlobalEventsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppGlobalEventsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel";
}
