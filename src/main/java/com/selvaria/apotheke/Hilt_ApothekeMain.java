package com.selvaria.apotheke;

import android.app.Application;

abstract class Hilt_ApothekeMain extends Application implements pf.b_2 {
  private boolean injected = false;

  private final mf.g_2 componentManager =
      new mf.g_2(
          new mf.h_2() {
            @Override
            public Object get() {
              return DaggerApothekeMain_HiltComponents_SingletonC.builder()
                  .applicationContextModule(new nf.a_2(Hilt_ApothekeMain.this))
                  .build();
            }
          });

  public Hilt_ApothekeMain() {
  }

  public pf.b_2 componentManager() {
    return getComponentManager();
    
  }

  public final mf.g_2 getComponentManager() {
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
