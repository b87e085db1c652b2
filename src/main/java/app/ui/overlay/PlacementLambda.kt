/*
 * Places arrowPlaceable at the origin and contentPlaceable to its right, pulling the content back
 * when its projected position passes the right or bottom bound held in state.
 */
package app.ui.overlay

import androidx.compose.runtime.MutableFloatState
import m3.d1_2
import m3.l0_2
import m3.q0_2
import app.ui.overlay.s1_2
import p2.a_2

class PlacementLambda(
    val contentPlaceable: d1_2,
    val density: q0_2,
    val arrowPlaceable: d1_2,
    val offsetXState: MutableFloatState,
    val offsetYState: MutableFloatState,
    val boundsRightState: MutableFloatState,
    val boundsBottomState: MutableFloatState
) : (l0_2) -> Unit {

    override fun invoke(scope: l0_2) {
        // Both margins switch together on the same comparison of contentPlaceable.a against
        // density.n0(a_2.b).
        val horizontalMargin = if (contentPlaceable.a > density.n0(a_2.b)) s1_2.b else s1_2.d
        val verticalMargin = if (contentPlaceable.a > density.n0(a_2.b)) s1_2.c else s1_2.d
        l0_2.f(scope, arrowPlaceable, 0, 0)

        val contentX = density.n0(horizontalMargin) + arrowPlaceable.a // 箭头右侧
        val contentY = density.n0(verticalMargin) - contentPlaceable.b / 2 // 垂直居中

        val originalY = offsetYState.floatValue + contentY
        // X is tested at the far edge by adding contentPlaceable.a, while Y is tested at contentY
        // with no size added.
        val originalX = offsetXState.floatValue + contentX + contentPlaceable.a

        val rightAdjust = boundsRightState.floatValue - originalX
        val bottomAdjust = boundsBottomState.floatValue - originalY

        // Only a negative difference moves the content; e.g. a bound of 300 and a projected edge
        // of 320 give -20, which is passed through xg.a_2.b.
        val finalX = if (rightAdjust < 0) contentX + xg.a_2.b(rightAdjust) else contentX
        val finalY = if (bottomAdjust < 0) contentY + xg.a_2.b(bottomAdjust) else contentY

        l0_2.f(scope, contentPlaceable, finalX, finalY)
    }
}
