package app.http

import bi.c_2
import java.util.Collections

/** Collects header names and values, vector path nodes, or spread elements in a single list. */
class HeadersBuilder {
    @JvmField
    val namesAndValues: ArrayList<Any?>

    constructor(initialCapacity: Int) {
        namesAndValues = ArrayList(initialCapacity)
    }

    /** A [kind] of 1 starts with room for 32 entries, any other with room for 20. */
    constructor(kind: Int, marker: Boolean) {
        namesAndValues = when (kind) {
            1 -> ArrayList(32)
            else -> ArrayList(20)
        }
    }

    fun add(element: Any?) {
        namesAndValues.add(element)
    }

    /** Adds every element of an array, collection, iterable or iterator; null adds nothing. */
    fun addSpread(container: Any?) {
        if (container != null) {
            if (container is Array<*>) {
                // An empty array adds nothing.
                if (container.size > 0) {
                    // Grows the list once before copying the whole array.
                    namesAndValues.ensureCapacity(namesAndValues.size + container.size)
                    Collections.addAll(namesAndValues, *container)
                    return
                }
            } else {
                if (container is Collection<*>) {
                    namesAndValues.addAll(container)
                    return
                }
                if (container is Iterable<*>) {
                    for (element in container) {
                        namesAndValues.add(element)
                    }
                } else {
                    if (container !is Iterator<*>) {
                        // Any other type is rejected rather than added as one element.
                        throw UnsupportedOperationException("Don't know how to spread " + container.javaClass)
                    }
                    while (container.hasNext()) {
                        namesAndValues.add(container.next())
                    }
                }
            }
        }
    }

    fun horizontalLineTo(x: Float) {
        namesAndValues.add(c3.u_2(x))
    }

    fun cubicTo(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) {
        namesAndValues.add(
            c3.t_2(
                dx1, dy1, dx2, dy2, dx3, dy3
            )
        )
    }

    fun moveTo(x: Float, y: Float) {
        namesAndValues.add(c3.n_2(x, y))
    }

    fun closePath() {
        namesAndValues.add(c3.k_2.c)
    }

    fun moveToRelative(dx: Float, dy: Float) {
        namesAndValues.add(c3.o_2(dx, dy))
    }

    fun verticalLineTo(y: Float) {
        namesAndValues.add(c3.a0_2(y))
    }

    fun lineTo(x: Float, y: Float) {
        namesAndValues.add(c3.v_2(x, y))
    }

    /** Adds a name and value. The name must be non-empty and hold only visible ASCII characters. */
    fun addStrict(name: String, value: String) {
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        for (i in 0 until name.length) {
            val c = name[i]
            // Accepts only 0x21 to 0x7e, so spaces and control characters are rejected. For
            // example, a space is reported as 0x20.
            if ('!' > c || c >= '\u007f') {
                val message = c_2.f("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                throw IllegalArgumentException(message)
            }
        }
        addLenient(name, value)
    }

    /** Adds a name and a trimmed value without checking either. */
    fun addLenient(
        name: String,
        value: String
    ) {
        namesAndValues.add(name)
        // Only the value is trimmed; the name is stored as given.
        namesAndValues.add(value.trim())
    }

    /** Removes all headers named [name]. */
    fun removeAll(name: String) {
        var i = 0
        // Names sit at even indices and each is followed by its value.
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i] as String?, ignoreCase = true)) {
                namesAndValues.removeAt(i) // name
                namesAndValues.removeAt(i) // value
                // Steps back one pair so the pair that moved into slot i is checked next.
                i -= 2
            }
            i += 2
        }
    }

    /**
     * The built headers work only if every element is a String, stored as name and value pairs.
     */
    @Suppress("UNCHECKED_CAST")
    fun build(): Headers = Headers((namesAndValues as List<String>).toTypedArray())
}
