/*
 * Exposes an enum array as a list that trusts each constant to sit at its own ordinal: contains
 * and indexOf check only that one slot, and lastIndexOf reuses indexOf because a constant has one
 * position.
 */
package app.enums

import java.io.Serializable

class EnumList<T : Enum<T>>(
    val entries: Array<T>
) : S6.c_2<T>(), EnumEntries<T>, Serializable {
    override fun d(): Int = entries.size

    override fun contains(element: T): Boolean {
        return entries.getOrNull(element.ordinal) == element
    }

    override fun get(index: Int): T {
        entries.getOrNull(index)?.let { return it }
        throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
    }

    override fun indexOf(element: T): Int {
        val index = element.ordinal
        return if (entries.getOrNull(index) == element) index else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}
