/*
 * Holds the same ProfileViewModel class-name string, next to a static field of that type.
 */
package com.selvaria.apotheke.features.mydata;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static ProfileViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.mydata.ProfileViewModel";
}
