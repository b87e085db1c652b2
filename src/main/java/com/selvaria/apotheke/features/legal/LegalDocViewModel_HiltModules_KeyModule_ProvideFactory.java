/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, shared through one lazily created
 * instance.
 */
package com.selvaria.apotheke.features.legal;

import dagger.internal.Factory;

public final class LegalDocViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {

    public static final class InstanceHolder {
        /**
         * Created only when InstanceHolder is first initialized, which the first create() call
         * triggers; class initialization runs it once.
         */
        static final LegalDocViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LegalDocViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }

    public static LegalDocViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return LegalDocViewModel_HiltModules.KeyModule.provide();
    }

    @Override
    public Boolean get() {
        return provide();
    }
}
