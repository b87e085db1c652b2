package app.ui.overlay

/**
 * Binds value to one side of action so it fits a one-argument callback.
 */
class SwappedArgsLambda(
    val action: (Long?, Long?) -> Unit,
    val value: Long?,
    val order: Int // 0 passes the argument first, any other value passes it second
) : (Long?) -> Unit {

    override fun invoke(input: Long?) {
        when (order) {
            0 -> action.invoke(input, value)
            else -> action.invoke(value, input)
        }
    }
}
