/*
 * Builds AppGlobalEventsViewModel instances as a Dagger Factory. create wraps a provider of
 * AppGlobalEvents, and each get call asks that provider for a value and hands it to newInstance,
 * which calls the constructor.
 */
package com.selvaria.apotheke.features.home.ui;

import com.selvaria.apotheke.common.ui.AppGlobalEvents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppGlobalEventsViewModel_Factory implements Factory<AppGlobalEventsViewModel> {
  private final Provider<AppGlobalEvents> eventsProvider;

  private AppGlobalEventsViewModel_Factory(Provider<AppGlobalEvents> eventsProvider) {
    this.eventsProvider = eventsProvider;
  }

  @Override
  public AppGlobalEventsViewModel get() {
    return newInstance(eventsProvider.get());
  }

  public static AppGlobalEventsViewModel_Factory create(Provider<AppGlobalEvents> eventsProvider) {
    return new AppGlobalEventsViewModel_Factory(eventsProvider);
  }

  public static AppGlobalEventsViewModel newInstance(AppGlobalEvents events) {
    return new AppGlobalEventsViewModel(events);
  }
}
