/*
 * Groups two Dagger module shapes for the order status view model. BindsModule declares
 * OrderStatusViewModel bound as a ViewModel. KeyModule's provide returns true.
 */
package com.selvaria.apotheke.features.myorders;

import androidx.lifecycle.ViewModel;

public final class OrderStatusViewModel_HiltModules {
  private OrderStatusViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(OrderStatusViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
