/*
 * Dagger factory for the key module's boolean, shared as one instance. create returns the holder's
 * single instance, and get boxes the value of KeyModule.provide, which is always true.
 */
package com.selvaria.apotheke.features.categorie;

import dagger.internal.Factory;

public final class CategoryProductsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {

    public static final class InstanceHolder {
        /**
         * Held in a nested class so the instance is created only when create first loads
         * InstanceHolder, relying on JVM lazy class initialisation.
         */
        static final CategoryProductsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CategoryProductsViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }

    public static CategoryProductsViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return CategoryProductsViewModel_HiltModules.KeyModule.provide();
    }

    @Override
    public Boolean get() {
        return Boolean.valueOf(provide());
    }
}
