/*
 * Groups the Hilt modules for RegisterViewModel. BindsModule declares an abstract binding of
 * RegisterViewModel as a ViewModel, and KeyModule's provide always returns true.
 */
package com.selvaria.apotheke.features.register;

import androidx.lifecycle.ViewModel;

public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(RegisterViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
