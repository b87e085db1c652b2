/*
 * Keeps ProfileViewModel's fully qualified name as lazyClassKeyName, next to a static field of
 * that type.
 */
package com.selvaria.apotheke.features.mydata;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static ProfileViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.mydata.ProfileViewModel";
}
