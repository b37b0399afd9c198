/*
 * Writes one snapshot of hours, minutes and seconds into the fragment's three text views; the
 * fragment posts one of these to the UI thread on each timer tick.
 */
package app.clock

import utils.TextFormatter

internal class ClockTickRunnable(private val minutes: Int, private val fragment: DraggableClockFragment2, private val hours: Int, private val seconds: Int) : Runnable {

    override fun run() {
        // Each view is skipped while null; values under 10 go to TextFormatter with prefix "0",
        // the rest are set as plain numbers, as with 7 versus 42.
        if (this.minutes < 10) {
            fragment.minuteView?.apply { TextFormatter.setPrefixedText("0", minutes, this) }
        } else {
            fragment.minuteView?.text = minutes.toString()
        }

        if (hours < 10) {
            fragment.hourView?.apply { TextFormatter.setPrefixedText("0", hours, this) }
        } else {
            fragment.hourView?.text = hours.toString()
        }

        if (seconds < 10) {
            fragment.secondView?.apply { TextFormatter.setPrefixedText("0", seconds, this) }
        } else {
            fragment.secondView?.text = seconds.toString()
        }
    }
}
