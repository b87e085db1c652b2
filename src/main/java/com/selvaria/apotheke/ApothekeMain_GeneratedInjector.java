/*
 * Declares the single hook through which a component injects an ApothekeMain.
 */
package com.selvaria.apotheke;

public interface ApothekeMain_GeneratedInjector {
  void injectApothekeMain(ApothekeMain main);
}
