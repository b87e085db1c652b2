/*
 * Defines a final Kind subtype exposing two separate shared instances.
 */
package app.state;

import common.Kind;

public final class ConnectedState extends Kind {

    public static final ConnectedState instanceA = new ConnectedState();
    public static final ConnectedState instanceB = new ConnectedState();
}
