/*
 * Uses the same layout as the legal view model modules: BindsModule declares ProfileViewModel as a
 * ViewModel binding, KeyModule.provide always returns true, and private constructors block
 * instantiation.
 */
package com.selvaria.apotheke.features.mydata;

import androidx.lifecycle.ViewModel;

public final class ProfileViewModel_HiltModules {
    private ProfileViewModel_HiltModules() {
    }

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(ProfileViewModel profileViewModel);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }
}
