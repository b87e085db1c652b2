/*
 * Groups two non-instantiable modules for WishlistViewModel: BindsModule declares it bound as a
 * ViewModel, and KeyModule supplies the constant true.
 */
package com.selvaria.apotheke.features.wishlist;

import androidx.lifecycle.ViewModel;

public final class WishlistViewModel_HiltModules {
  private WishlistViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(
        WishlistViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
