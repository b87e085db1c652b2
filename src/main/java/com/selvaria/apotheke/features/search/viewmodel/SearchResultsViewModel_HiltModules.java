/*
 * Holds two non-instantiable module holders for SearchResultsViewModel: BindsModule declares
 * binding it as a ViewModel, and KeyModule supplies the constant true.
 */
package com.selvaria.apotheke.features.search.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SearchResultsViewModel_HiltModules {
  private SearchResultsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(
        SearchResultsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
