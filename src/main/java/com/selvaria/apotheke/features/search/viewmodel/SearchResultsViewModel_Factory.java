package com.selvaria.apotheke.features.search.viewmodel;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

import qf.c_2;

/**
 * Each get() builds a new SearchResultsViewModel and caches nothing, so every call yields a
 * distinct instance.
 */
public final class SearchResultsViewModel_Factory implements c_2 {
  private final c_2 apiRepoProvider;

  private SearchResultsViewModel_Factory(c_2 apiRepoProvider) {
    this.apiRepoProvider = apiRepoProvider;
  }

  @Override
  public SearchResultsViewModel get() {
    // The cast throws ClassCastException if the provider returns anything other than an
    // ApiExchangeRepository.
    return newInstance((ApiExchangeRepository) apiRepoProvider.get());
  }

  public static SearchResultsViewModel_Factory create(
      c_2 apiRepoProvider) {
    return new SearchResultsViewModel_Factory(apiRepoProvider);
  }

  public static SearchResultsViewModel newInstance(
      ApiExchangeRepository repository) {
    return new SearchResultsViewModel(repository);
  }
}
