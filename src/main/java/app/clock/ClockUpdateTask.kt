/*
 * Runnable posted to the UI thread on each tick that copies the given time and day strings and the
 * second count into the fragment's text views, zero-padding seconds below 10 so that 7 shows as
 * "07".
 */
package app.clock

internal class ClockUpdateTask(
    private val clockFragment: AnalogClockFragment5,
    private val timeText: String?,
    private val dayText: String?,
    private val seconds: Int
) :
    Runnable {
    override fun run() {
        clockFragment.timeView?.text = timeText
        clockFragment.dayView?.text = dayText
        clockFragment.secondsView?.text = seconds.toString()
        if (seconds < 10) {
            clockFragment.secondsView?.text = "0".plus(seconds)
        } else {
            clockFragment.secondsView?.text = seconds.toString()
        }
    }
}
