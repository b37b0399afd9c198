/*
 * Applies one clock tick to the fragment's views on the UI thread. Hours, minutes and seconds
 * below 10 go to TextFormatter with a "0" prefix; other values are set as plain numbers. Progress
 * is seconds times 1.7, so 30 seconds gives 51 and 59 gives 100.3.
 */
package app.clock

import utils.TextFormatter

class ClockUiUpdater2
    (val fragment: ClockFragment2, val color: Int, val hours: Int, val minutes: Int, val seconds: Int, val dayOfTheWeek: String) : Runnable {
    override fun run() {
        // Update the UI on the main thread
        fragment.progressBar?.progressBarColor = color
        if (hours < 10) {
            fragment.hoursView?.let { TextFormatter.setPrefixedText("0", hours, it) }
        } else {
            fragment.hoursView?.text = hours.toString()
        }
        if (minutes < 10) {
            fragment.minutesView?.let { TextFormatter.setPrefixedText("0", minutes, it) }
        } else {
            fragment.minutesView?.text = minutes.toString()
        }
        if (seconds < 10) {
            fragment.secondsView?.let { TextFormatter.setPrefixedText("0", seconds, it) }
        } else {
            fragment.secondsView?.text = seconds.toString()
        }
        fragment.dayView?.text = dayOfTheWeek
        fragment.progressBar!!.progress = (seconds * 1.7).toFloat()
    }
}
