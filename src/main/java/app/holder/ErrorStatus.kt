package app.holder

import androidx.appcompat.widget.m0_2

/** Authorization value that carries only an error message. */
class ErrorStatus(
    transactionKey: String?,
    @JvmField val errorMessage: String,
) : m0_2(transactionKey, 4) {
    /**
     * Both accessors return null, so only errorMessage carries data.
     */
    override fun r(): String? = null

    override fun s(): String? = null
}
