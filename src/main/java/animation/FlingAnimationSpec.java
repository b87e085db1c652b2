/*
 * Marker type; adds no members to the o1.w_2 it extends.
 */
package animation;

public interface FlingAnimationSpec extends o1.w_2 {
}
