/*
 * Holds the same LegalDocViewModel class-name string, next to a static field of that type.
 */
package com.selvaria.apotheke.features.legal;

public final class LegalDocViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static LegalDocViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.legal.LegalDocViewModel";
}
