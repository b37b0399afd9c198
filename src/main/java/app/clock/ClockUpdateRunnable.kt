/*
 * Applies one timer tick to the fragment's views on the UI thread: it sets the label, colors and
 * progress, and animates the minute view when seconds reach 0.
 */
package app.clock

import android.util.Log

class ClockUpdateRunnable(
    private val fragment: AnalogClockFragment,
    private val text: String,
    private val secondsColor: Int,
    private val minutesColor: Int,
    private val seconds: Int,
    private val minutes: Int
) : Runnable {
    override fun run() {
        fragment.timeText?.text = text
        fragment.secondsView?.setProgressColor(secondsColor)
        fragment.minutesView?.setProgressColor(minutesColor)
        // Same 1.7 product as the fragment: 59 gives 100.3.
        fragment.secondsView!!.setProgress((seconds * 1.7).toFloat())
        fragment.minutesView!!.setProgress((minutes * 1.7).toFloat())

        if (seconds == 0) {
            Log.d("TAG123", "run: sec = 60")
            fragment.minutesView?.animateAngle()
        }
    }
}
