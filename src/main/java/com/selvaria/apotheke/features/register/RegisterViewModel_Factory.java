package com.selvaria.apotheke.features.register;

import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository;

import qf.c_2;

public final class RegisterViewModel_Factory implements c_2 {
  private final c_2 authRepoProvider;

  private RegisterViewModel_Factory(c_2 authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public RegisterViewModel get() {
    // Resolves the repository on every call, so each get() returns a new view model; a
    // non-AuthRepository value throws ClassCastException.
    return newInstance((AuthRepository) authRepoProvider.get());
  }

  public static RegisterViewModel_Factory create(c_2 authRepoProvider) {
    return new RegisterViewModel_Factory(authRepoProvider);
  }

  public static RegisterViewModel newInstance(AuthRepository authRepo) {
    return new RegisterViewModel(authRepo);
  }
}
