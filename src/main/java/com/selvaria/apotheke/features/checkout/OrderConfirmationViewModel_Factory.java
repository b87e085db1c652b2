/*
 * Builds OrderConfirmationViewModel instances for Dagger. create stores providers for the legacy
 * order repository, the session manager and the PayPal use case. Each get call reads all three
 * providers and passes the values, in that order, to newInstance, which calls the view model
 * constructor.
 */
package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderConfirmationViewModel_Factory implements Factory {
  private final Provider repoProvider;

  private final Provider sessionProvider;

  private final Provider braintreeUseCaseProvider;

  private OrderConfirmationViewModel_Factory(Provider repoProvider,
      Provider sessionProvider,
      Provider braintreeUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
    this.braintreeUseCaseProvider = braintreeUseCaseProvider;
  }

  @Override
  public OrderConfirmationViewModel get() {
    // Each provider value is cast to its expected type, so a provider wired to the wrong type
    // fails here with ClassCastException rather than in create.
    return newInstance((OrderConfirmRepositoryLegacy) repoProvider.get(),
        (SessionManager) sessionProvider.get(),
        (BraintreePaypalUseCase) braintreeUseCaseProvider.get());
  }

  public static OrderConfirmationViewModel_Factory create(
      Provider repoProvider,
      Provider sessionProvider,
      Provider braintreeUseCaseProvider) {
    return new OrderConfirmationViewModel_Factory(repoProvider, sessionProvider, braintreeUseCaseProvider);
  }

  /**
   * Usable without providers when the three dependencies are already at hand.
   */
  public static OrderConfirmationViewModel newInstance(OrderConfirmRepositoryLegacy repo,
      SessionManager sessionManager, BraintreePaypalUseCase braintreeUseCase) {
    return new OrderConfirmationViewModel(repo, sessionManager, braintreeUseCase);
  }
}
