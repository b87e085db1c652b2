/*
 * Holds two Hilt module holders for ProductDetailViewModel: BindsModule declares its binding as a
 * ViewModel, and KeyModule's provide() always returns true.
 */
package com.selvaria.apotheke.features.productdetails;

import androidx.lifecycle.ViewModel;

public final class ProductDetailViewModel_HiltModules {
  private ProductDetailViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ProductDetailViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
