/*
 * Stores AppGlobalEventsViewModel's fully qualified name as a string key, beside a static field of
 * that type.
 */
package com.selvaria.apotheke.features.home.ui;

public final class AppGlobalEventsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppGlobalEventsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel";
}
