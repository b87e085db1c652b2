/*
 * Pairs a key module whose provide() always returns true with an abstract binds module that
 * exposes BarcodeScanViewModel as a ViewModel.
 */
package com.selvaria.apotheke.features.barcode;

import androidx.lifecycle.ViewModel;

public final class BarcodeScanViewModel_HiltModules {
  private BarcodeScanViewModel_HiltModules() {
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

    public abstract ViewModel binds(BarcodeScanViewModel vm);
  }
}
