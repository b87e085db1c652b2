/*
 * Holds two Hilt modules for CategoryProductsViewModel, each with a private constructor. One binds
 * the view model as a ViewModel, and the other provides the constant true.
 */
package com.selvaria.apotheke.features.categorie;

import androidx.lifecycle.ViewModel;

public final class CategoryProductsViewModel_HiltModules {

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(CategoryProductsViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private CategoryProductsViewModel_HiltModules() {
    }
}
