package app.functions

/**
 * Invokes [nega] with the inverse of [bindBoolean].
 */
class NegatedBooleanAction(
    val nega: (Boolean) -> Unit, val bindBoolean: Boolean, val variant: Int,
): () -> Unit {

    override fun invoke() {
        // Every variant passes the same negated value, so variant never changes the result.
        when (variant) {
            0 -> nega(!bindBoolean)
            1 -> nega(!bindBoolean)
            else -> nega(!bindBoolean)
        }
    }
}
