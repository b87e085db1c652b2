package com.selvaria.apotheke.features.checkout;

/**
 * Pairs the view model's fully qualified class name as a string key with a static field of that
 * type.
 */
public final class OrderConfirmationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static OrderConfirmationViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel";
}
