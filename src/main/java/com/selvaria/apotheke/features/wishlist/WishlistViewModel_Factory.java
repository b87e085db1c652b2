/*
 * Builds WishlistViewModel objects: create keeps a provider of WishlistRepository, and each get
 * call fetches a repository from it and passes it through newInstance to the constructor, giving a
 * new view model per call.
 */
package com.selvaria.apotheke.features.wishlist;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WishlistViewModel_Factory implements Factory {
  private final Provider repoProvider;

  private WishlistViewModel_Factory(Provider repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public WishlistViewModel get() {
    return newInstance((WishlistRepository) repoProvider.get());
  }

  public static WishlistViewModel_Factory create(Provider repoProvider) {
    return new WishlistViewModel_Factory(repoProvider);
  }

  public static WishlistViewModel newInstance(WishlistRepository repo) {
    return new WishlistViewModel(repo);
  }
}
