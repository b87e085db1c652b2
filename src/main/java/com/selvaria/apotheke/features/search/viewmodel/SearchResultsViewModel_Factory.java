/*
 * Builds SearchResultsViewModel objects: create stores a repository provider, and every get call
 * asks that provider for a repository and hands it to newInstance, which calls the constructor.
 */
package com.selvaria.apotheke.features.search.viewmodel;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchResultsViewModel_Factory implements Factory {
  private final Provider apiRepoProvider;

  private SearchResultsViewModel_Factory(Provider apiRepoProvider) {
    this.apiRepoProvider = apiRepoProvider;
  }

  @Override
  public SearchResultsViewModel get() {
    // A provider yielding another type throws ClassCastException at this cast.
    return newInstance((ApiExchangeRepository) apiRepoProvider.get());
  }

  public static SearchResultsViewModel_Factory create(
      Provider apiRepoProvider) {
    return new SearchResultsViewModel_Factory(apiRepoProvider);
  }

  public static SearchResultsViewModel newInstance(
      ApiExchangeRepository repository) {
    return new SearchResultsViewModel(repository);
  }
}
