/*
 * Stores LegalDocViewModel's fully qualified name as lazyClassKeyName, next to a field of that
 * type.
 */
package com.selvaria.apotheke.features.legal;

public final class LegalDocViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static LegalDocViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.legal.LegalDocViewModel";
}
