/*
 * Declares queries describing a state, its Kind parent, its depth, and its indexed children.
 */
package app.state;

import common.Kind;

public interface StateContract {

    String getLabel();

    boolean isActive();

    Kind getParent();

    int getDepth();

    String getNameAt(int level);

    StateContract childAt(int index);

    boolean isSet(int flag);
}
