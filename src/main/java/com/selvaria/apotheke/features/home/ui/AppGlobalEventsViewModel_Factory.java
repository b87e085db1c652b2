package com.selvaria.apotheke.features.home.ui;

import com.selvaria.apotheke.common.ui.AppGlobalEvents;

import di.InstanceSource;

/**
 * Creates a new AppGlobalEventsViewModel on every get() call and never caches it.
 */
public final class AppGlobalEventsViewModel_Factory implements InstanceSource<AppGlobalEventsViewModel> {
  private final InstanceSource<AppGlobalEvents> eventsProvider;

  private AppGlobalEventsViewModel_Factory(InstanceSource<AppGlobalEvents> eventsProvider) {
    this.eventsProvider = eventsProvider;
  }

  @Override
  public AppGlobalEventsViewModel get() {
    // The events are fetched from the provider anew on each call.
    return newInstance(eventsProvider.get());
  }

  public static AppGlobalEventsViewModel_Factory create(InstanceSource<AppGlobalEvents> eventsProvider) {
    return new AppGlobalEventsViewModel_Factory(eventsProvider);
  }

  public static AppGlobalEventsViewModel newInstance(AppGlobalEvents events) {
    return new AppGlobalEventsViewModel(events);
  }
}
