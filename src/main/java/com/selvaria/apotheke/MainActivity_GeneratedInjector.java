/*
 * Declares one method, injectMainActivity, which takes the MainActivity instance to set up.
 */
package com.selvaria.apotheke;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
