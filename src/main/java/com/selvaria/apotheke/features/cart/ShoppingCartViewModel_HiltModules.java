/*
 * Pairs a key module whose provide() always returns true with an abstract binds module that
 * exposes ShoppingCartViewModel as a ViewModel.
 */
package com.selvaria.apotheke.features.cart;

import androidx.lifecycle.ViewModel;

public final class ShoppingCartViewModel_HiltModules {
  private ShoppingCartViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ShoppingCartViewModel vm);
  }
}
