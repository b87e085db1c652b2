package com.selvaria.apotheke.features.wishlist;

/**
 * Each get() makes a new WishlistViewModel on whatever repository the provider returns at that
 * moment.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WishlistViewModel_Factory implements qf.c_2 {
  private final qf.c_2 repoProvider;

  private WishlistViewModel_Factory(qf.c_2 repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public WishlistViewModel get() {
    // Throws ClassCastException if the provider yields something other than a WishlistRepository.
    return newInstance((WishlistRepository) repoProvider.get());
  }

  public static WishlistViewModel_Factory create(qf.c_2 repoProvider) {
    return new WishlistViewModel_Factory(repoProvider);
  }

  public static WishlistViewModel newInstance(WishlistRepository repo) {
    return new WishlistViewModel(repo);
  }
}
