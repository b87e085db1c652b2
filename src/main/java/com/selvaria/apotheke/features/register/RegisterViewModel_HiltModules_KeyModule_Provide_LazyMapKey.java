/*
 * Holds the fully qualified RegisterViewModel class name as a string, next to a static field
 * declared with that type.
 */
package com.selvaria.apotheke.features.register;

public final class RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("NonConstantField")
  public static String lazyClassKeyName = "com.selvaria.apotheke.features.register.RegisterViewModel";

  static RegisterViewModel keepFieldType;
}
