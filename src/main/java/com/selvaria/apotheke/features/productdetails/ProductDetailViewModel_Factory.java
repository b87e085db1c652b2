/*
 * Builds ProductDetailViewModel instances for dependency injection. Each get() pulls an
 * ApiExchangeRepository from the stored provider and hands it to newInstance, so every get()
 * yields a new view model.
 */
package com.selvaria.apotheke.features.productdetails;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProductDetailViewModel_Factory implements Factory {
  private final Provider apiRepoProvider;

  private ProductDetailViewModel_Factory(Provider apiRepoProvider) {
    this.apiRepoProvider = apiRepoProvider;
  }

  @Override
  public ProductDetailViewModel get() {
    // The cast throws ClassCastException if the provider yields something other than an
    // ApiExchangeRepository.
    return newInstance((ApiExchangeRepository) apiRepoProvider.get());
  }

  public static ProductDetailViewModel_Factory create(Provider apiRepoProvider) {
    return new ProductDetailViewModel_Factory(apiRepoProvider);
  }

  public static ProductDetailViewModel newInstance(ApiExchangeRepository apiRepo) {
    return new ProductDetailViewModel(apiRepo);
  }
}
