/*
 * Defines the UI events shared across the app as two singleton types, ForceAppUpdate and
 * ServerMaintenance, each reached through its INSTANCE field. Private constructors keep outside
 * code from making more instances. equals also accepts any instance of the same class, and
 * hashCode returns a fixed per-type constant, so equal values always hash alike.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.internal.StabilityInferred;

public interface AppUiEvent {

  @StabilityInferred(parameters = 1)
  final class ForceAppUpdate implements AppUiEvent {
    public static final int $stable = 0;
    public static final AppUiEvent.ForceAppUpdate INSTANCE = new AppUiEvent.ForceAppUpdate();

    private ForceAppUpdate() {
    }

    @Override
    public boolean equals(Object other) {
      // The class test keeps equality true even for a second instance of the type, which the
      // identity check alone would miss.
      return this == other || other instanceof AppUiEvent.ForceAppUpdate;
    }

    @Override
    public int hashCode() {
      return 258842934;
    }

    @Override
    public String toString() {
      return "ForceAppUpdate";
    }
  }

  @StabilityInferred(parameters = 1)
  final class ServerMaintenance implements AppUiEvent {
    public static final int $stable = 0;
    public static final AppUiEvent.ServerMaintenance INSTANCE = new AppUiEvent.ServerMaintenance();

    private ServerMaintenance() {
    }

    @Override
    public boolean equals(Object other) {
      // Same rule as ForceAppUpdate: any ServerMaintenance equals any other.
      return this == other || other instanceof AppUiEvent.ServerMaintenance;
    }

    @Override
    public int hashCode() {
      return 1527129817;
    }

    @Override
    public String toString() {
      return "ServerMaintenance";
    }
  }
}
