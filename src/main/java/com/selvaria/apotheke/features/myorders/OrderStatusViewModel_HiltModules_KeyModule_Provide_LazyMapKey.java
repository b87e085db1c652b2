package com.selvaria.apotheke.features.myorders;

// Holds the view model's class name used as the lazy map key.
public final class OrderStatusViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Never assigned here. It only keeps OrderStatusViewModel referenced as a field type.
   */
  static OrderStatusViewModel keepFieldType;

  /**
   * This string has to match the class's full name. Moving or renaming the class makes it stale.
   */
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.myorders.OrderStatusViewModel";
}
