/*
 * Holds a label and a timestamp, with a mutable count that starts at zero.
 */
package app.holder

class LabeledTimestamp(
    name: String,
    @JvmField val timestamp: Long,
) {
    @JvmField var count = 0

    @JvmField val label: String = name
}
