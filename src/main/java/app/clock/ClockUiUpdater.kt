/*
 * Runs on the UI thread to show one tick: the time text, the ring color, and progress of seconds
 * times 1.7 (59 s gives 100.3).
 */
package app.clock

class ClockUiUpdater(
    private val outer: DraggableClockFragment,
    private val currentDateandTime: String,
    private val color: Int,
    private val sec: Int
) : Runnable {
    override fun run() {
        outer.timeText?.text = currentDateandTime

        val c = color

        outer.ring?.setProgressColor(c)

        outer.ring!!.setProgress((sec * 1.7).toFloat())

    }
}
