/*
 * Exposes KeyModule's constant true as a factory: create returns one shared instance held in
 * InstanceHolder, and get boxes the result of provide, which forwards to
 * SearchResultsViewModel_HiltModules.KeyModule.provide.
 */
package com.selvaria.apotheke.features.search.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SearchResultsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SearchResultsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SearchResultsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Created on first access of InstanceHolder, so every create call returns this same object.
     */
    static final SearchResultsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchResultsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
