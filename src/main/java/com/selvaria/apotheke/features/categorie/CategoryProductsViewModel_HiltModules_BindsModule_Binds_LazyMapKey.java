/*
 * Keeps a field typed as the view model, and its fully qualified class name as a string key for
 * lazy map lookups.
 */
package com.selvaria.apotheke.features.categorie;

public final class CategoryProductsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static CategoryProductsViewModel keepFieldType;
    public static String lazyClassKeyName = "com.selvaria.apotheke.features.categorie.CategoryProductsViewModel";
}
