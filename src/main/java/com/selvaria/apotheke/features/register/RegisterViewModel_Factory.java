/*
 * Dagger factory that builds a RegisterViewModel from an AuthRepository. It fetches the repository
 * from its Provider on each get call, so every call constructs a new view model.
 */
package com.selvaria.apotheke.features.register;

import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RegisterViewModel_Factory implements Factory {
  private final Provider authRepoProvider;

  private RegisterViewModel_Factory(Provider authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public RegisterViewModel get() {
    // The Provider is untyped, so its result is cast here. A provider that supplies another type
    // fails with ClassCastException.
    return newInstance((AuthRepository) authRepoProvider.get());
  }

  public static RegisterViewModel_Factory create(Provider authRepoProvider) {
    return new RegisterViewModel_Factory(authRepoProvider);
  }

  public static RegisterViewModel newInstance(AuthRepository authRepo) {
    return new RegisterViewModel(authRepo);
  }
}
