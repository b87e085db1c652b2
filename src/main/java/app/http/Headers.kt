/*
 * Holds headers as one flat array in which pair i has its name at slot 2i and its value at 2i+1.
 * Lookups scan from the end, so a repeated name gives its last value. Iteration, size and toString
 * read the same pairs. newBuilder copies the array into a mutable HeadersBuilder.
 */
package app.http

import bi.c_2

class Headers(
    @JvmField val namesAndValues: Array<String>
) : Iterable<Pair<String, String>> {
    /** Returns the last value stored under [name], compared without case, or null. */
    operator fun get(name: String): String? {
        // With six slots, i runs 4, 2, 0, so later pairs are checked first.
        for (i in namesAndValues.size - 2 downTo 0 step 2) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                return namesAndValues[i + 1]
            }
        }
        return null
    }

    fun name(index: Int): String = namesAndValues[index * 2]

    fun value(index: Int): String = namesAndValues[index * 2 + 1]

    override operator fun iterator(): Iterator<Pair<String, String>> =
        Array(size()) { Pair(name(it), value(it)) }.iterator()

    fun size(): Int = namesAndValues.size / 2

    override fun equals(other: Any?) =
        other is Headers && namesAndValues.contentEquals(other.namesAndValues)

    // Equality and hash code follow the contents of namesAndValues.
    override fun hashCode(): Int = namesAndValues.contentHashCode()

    override fun toString(): String = buildString {
        for (i in 0 until size()) {
            val name = name(i)
            var value = value(i)
            // Values of names flagged by c_2.n print as two block characters.
            if (c_2.n(name)) {
                value = "\u2588\u2588"
            }
            append(name).append(": ")
                .append(value).append("\n")
        }
    }

    fun newBuilder(): HeadersBuilder = HeadersBuilder(0, false).also {
        it.namesAndValues.addAll(namesAndValues)
    }
}
