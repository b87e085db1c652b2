package com.selvaria.apotheke.features.myorders;

// Holds the view model's class name used as the lazy map key.
public final class OrderStatusViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned here. It only keeps OrderStatusViewModel referenced as a field type.
   */
  static OrderStatusViewModel keepFieldType;

  /**
   * This string has to track the class's package and name. A rename leaves it stale.
   */
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.myorders.OrderStatusViewModel";
}
