/*
 * Keeps a field typed as the view model, together with its fully qualified class name as a string
 * key for lazy map lookups.
 */
package com.selvaria.apotheke.features.categorie;

public final class CategoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static CategoriesViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.categorie.CategoriesViewModel";
}
