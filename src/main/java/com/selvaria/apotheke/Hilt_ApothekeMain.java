/*
 * Base application class that creates the app-wide Dagger component and injects the ApothekeMain
 * subclass when the application starts. The ComponentSupplier builds the component with the
 * application itself as its context module. ApplicationComponentManager calls that supplier when
 * generatedComponent is first requested.
 */
package com.selvaria.apotheke;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class Hilt_ApothekeMain extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerApothekeMain_HiltComponents_SingletonC.builder()
                  .applicationContextModule(new ApplicationContextModule(Hilt_ApothekeMain.this))
                  .build();
            }
          });

  public Hilt_ApothekeMain() {
  }

  public GeneratedComponentManager<?> componentManager() {
    return getComponentManager();
    
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected members are filled before the rest of the
    // onCreate chain continues.
    hiltInternalInject();
    super.onCreate();
  }

  /**
   * The injected flag limits injection to the first call, so repeated calls do not inject the
   * members a second time.
   */
  public void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((ApothekeMain_GeneratedInjector) generatedComponent()).injectApothekeMain(((ApothekeMain) this));
    }
  }
}
