/*
 * Groups two non-instantiable holders for the view model: BindsModule declares
 * AppGlobalEventsViewModel bound as a ViewModel, and KeyModule's provide always returns true.
 */
package com.selvaria.apotheke.features.home.ui;

import androidx.lifecycle.ViewModel;

public final class AppGlobalEventsViewModel_HiltModules {
  private AppGlobalEventsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AppGlobalEventsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
