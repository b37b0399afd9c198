/*
 * The number is joined to the prefix without padding, so ("0", 12) shows "012". The caller picks
 * the prefix.
 */
package utils

import android.widget.TextView

/** Shows a number after a prefix, e.g. ("0", 7) shows "07". */
object TextFormatter {
    fun setPrefixedText(prefix: String, value: Int, target: TextView) {
        target.text = prefix + value
    }
}
