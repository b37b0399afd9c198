/*
 * ClockUpdateTask is a Runnable that holds one tick's values, all worked out before it runs. run
 * writes them into the fragment's views. Each view is reached through a safe call, so a view that
 * is null is skipped, and a tick that runs after the views are gone changes nothing.
 */
package uitask

import app.clock.ClockFragment

/**
 * Applies one tick to ClockFragment on the UI thread: the time text, both rings' colours and their
 * progress (seconds and minutes times 1.7, about 0..100). The kind number is not used.
 */
class ClockUpdateTask(
    private val fragment: ClockFragment,
    private val text: String,
    private val secondsColor: Int,
    private val minutesColor: Int,
    private val seconds: Int,
    private val minutes: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Runnable {
    override fun run() {
        fragment.timeText?.text = text
        fragment.hourHand?.setProgressColor(secondsColor)
        fragment.minuteHand?.setProgressColor(minutesColor)
        // The hourHand ring is driven by the seconds and the minuteHand ring by the minutes. For
        // example, 59 gives 100.3 and 30 gives 51.
        fragment.hourHand?.setProgress((seconds * 1.7).toFloat())
        fragment.minuteHand?.setProgress((minutes * 1.7).toFloat())
        // Zero seconds marks the start of a new minute.
        if (seconds == 0) fragment.minuteHand?.animateAngle()
    }
}
