package app.functions

import semantics.PropertyConfiguration
import semantics.PropertyKey
import semantics.PropertyKeys
import semantics.PropertyReceiver

object ResetAction : (PropertyReceiver) -> Unit {

    // stores Unit under the flag key of the receiver's configuration
    override fun invoke(receiver: PropertyReceiver) {
        // The receiver must be a PropertyConfiguration; any other type throws ClassCastException.
        val key: PropertyKey = PropertyKeys.flagKey
        (receiver as PropertyConfiguration).set(key, Unit)
    }
}
