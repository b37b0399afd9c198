/*
 * Null parts become "null", because joinToString uses each part's string form.
 */
package text

/** Joins the parts into one string, e.g. ("x ", 1.5f, " y") gives "x 1.5 y". */
object StringFormatter {
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
