/*
 * Defines a final Kind subtype exposing one shared instance.
 */
package app.state;

import common.Kind;

public final class IdleState extends Kind {

    public static final IdleState instance = new IdleState();
}
