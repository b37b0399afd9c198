/*
 * Formats the moment of each call in the format's own time zone and locale.
 */
package dates

import java.text.SimpleDateFormat
import java.util.Date

/** The current date and time in the given pattern, e.g. "hh:mm a" gives "09:05 PM". */
object DateFormatter {
    fun format(format: SimpleDateFormat): String = format.format(Date())
}
