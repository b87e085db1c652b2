/*
 * Acts as a no-argument callback whose invoke runs the editing action picked by kind on owner and
 * only then calls MenuActions.dismiss; kind 1 copies with false, and every kind outside 0 to 2,
 * negatives included, selects all.
 */
package app.ui

import app.menu.MenuActions
import app.state.ToggleState

/**
 * Runs one of the owner's actions, chosen by [kind], then passes [continuation] to [MenuActions.dismiss].
 */
class DeferredAction(
    val continuation: ToggleState,
    val owner: SelectionManager,
    val kind: Int
) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {
        if (kind == 0) {
            owner.cut()
            MenuActions.dismiss(continuation)
        } else if (kind == 1) {
            owner.copy(false)
            MenuActions.dismiss(continuation)
        } else if (kind == 2) {
            owner.paste()
            MenuActions.dismiss(continuation)
        } else {
            owner.selectAll()
            MenuActions.dismiss(continuation)
        }
    }
}
