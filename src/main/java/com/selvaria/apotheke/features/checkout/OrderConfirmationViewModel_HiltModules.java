/*
 * Groups two nested holders for the order confirmation view model: BindsModule declares binds,
 * which maps the view model to ViewModel, and KeyModule whose provide always returns true. Private
 * constructors keep every class here from being built from outside.
 */
package com.selvaria.apotheke.features.checkout;

import androidx.lifecycle.ViewModel;

public final class OrderConfirmationViewModel_HiltModules {
    private OrderConfirmationViewModel_HiltModules() {
    }

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(OrderConfirmationViewModel viewModel);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }
}
