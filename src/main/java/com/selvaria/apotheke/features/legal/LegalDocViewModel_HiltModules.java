/*
 * Groups two holder classes: BindsModule declares LegalDocViewModel as a ViewModel binding, and
 * KeyModule's provide always returns true. Private constructors keep every class here from being
 * instantiated.
 */
package com.selvaria.apotheke.features.legal;

import androidx.lifecycle.ViewModel;

public final class LegalDocViewModel_HiltModules {
    private LegalDocViewModel_HiltModules() {
    }

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(LegalDocViewModel legalDocViewModel);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }
}
