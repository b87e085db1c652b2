/*
 * Three animation phases, declared in order: before entering, visible, after exiting.
 */
package animation;

public enum EnterExitState {
    PreEnter,
    Visible,
    PostExit
}
