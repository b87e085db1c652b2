package app.ui

import androidx.recyclerview.widget.p_2
import app.text.layout.TextLayoutHolder

/**
 * Either looks up the line of [index] in the source's text layout, or passes [index] to a callback.
 */
class DelegatingThunk(
    val index: Int,
    val kind: Int,
    val source: Any
) : kotlin.jvm.functions.Function0<Any> {

    /**
     * Kind 0 needs source to be a p_2 whose e is a TextLayoutHolder. Every other kind needs a
     * Function1, and the cast fails at call time otherwise.
     */
    override fun invoke(): Any {
        return if (kind == 0) {
            val layoutHolder = ((source as p_2).e as TextLayoutHolder)
            layoutHolder.lineOf(index)
        } else {
            (source as kotlin.jvm.functions.Function1<Int, Unit>).invoke(index)
            Unit
        }
    }
}
