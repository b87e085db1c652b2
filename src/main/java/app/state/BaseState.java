/*
 * Declares an abstract, memberless Kind subtype that ErrorState extends.
 */
package app.state;

import common.Kind;

public abstract class BaseState extends Kind {
}
