/*
 * Reads timeView when the task runs, not when it is built, so a null view at that moment drops the
 * text.
 */
package tasks

import app.clock.AnalogClockFragment4

/** Shows one tick's time text on AnalogClockFragment4, on the UI thread. The kind number is not used. */
class UiUpdateTask(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val fragment: AnalogClockFragment4,
    private val text: String
) : Runnable {
    override fun run() {
        fragment.timeView?.text = text
    }
}
