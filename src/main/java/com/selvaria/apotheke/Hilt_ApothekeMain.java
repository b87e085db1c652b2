package com.selvaria.apotheke;

import android.app.Application;

abstract class Hilt_ApothekeMain extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(
          new dagger.hilt.android.internal.managers.ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerApothekeMain_HiltComponents_SingletonC.builder()
                  .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(Hilt_ApothekeMain.this))
                  .build();
            }
          });

  public Hilt_ApothekeMain() {
  }

  public dagger.hilt.internal.GeneratedComponentManagerHolder componentManager() {
    return getComponentManager();
    
  }

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Injection runs before super.onCreate so injected fields are set before the base Application's
   * onCreate runs.
   */
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  public void hiltInternalInject() {
    // The flag makes injection happen at most once, even if this method is called again.
    if (!injected) {
      injected = true;
      ((ApothekeMain_GeneratedInjector) generatedComponent()).injectApothekeMain(((ApothekeMain) this));
    }
  }
}
