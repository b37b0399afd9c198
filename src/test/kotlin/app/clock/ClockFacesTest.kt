package app.clock

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rensavex.digitalclock.alwaysondisplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.find
import testing.host
import testing.nowMatches
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class ClockFacesTest {

    /** Each digital face shows the current time: the view that holds it, and its pattern. */
    @Test
    fun everyDigitalFaceShowsTheTime() {
        val faces: List<Pair<() -> Fragment, List<Pair<Int, String>>>> = listOf(
            { ClockFragment() } to listOf(2131362845 to "hh:mm a"),
            { ClockFragment2() } to listOf(R.id.hours to "HH", R.id.minutes to "mm"),
            { AnalogClockFragment() } to listOf(R.id.tv_twelve to "hh:mm a"),
            { AnalogClockFragment2() } to listOf(R.id.timeText to "hh:mm"),
            { AnalogClockFragment3() } to listOf(R.id.timeText to "hh:mm"),
            { AnalogClockFragment4() } to listOf(R.id.clockTime to "hh:mm a"),
            { AnalogClockFragment5() } to listOf(R.id.t to "hh:mm a"),
            { DraggableClockFragment() } to listOf(R.id.tvTime to "hh:mm a"),
            { DraggableClockFragment2() } to listOf(R.id.hour_view to "HH", R.id.minute_view to "mm"),
        )
        for ((create, views) in faces) {
            val face = host(create())
            for ((id, pattern) in views) {
                waitUntil { nowMatches(pattern, face.find<TextView>(id).text) }
                assertTrue(nowMatches(pattern, face.find<TextView>(id).text))
            }
        }
    }

    private fun timerThreads() = Thread.getAllStackTraces().keys.filter { it.isAlive && it.name.startsWith("Timer-") }.toSet()

    /** A face's ticking stops with its view: its timer thread ends once the face is removed. */
    @Test
    fun aRemovedFaceStopsItsTimer() {
        val faces = listOf(ClockFragment(), ClockFragment2(), AnalogClockFragment(), AnalogClockFragment2(),
            AnalogClockFragment3(), AnalogClockFragment4(), AnalogClockFragment5(), DraggableClockFragment(),
            DraggableClockFragment2())
        for (face in faces) {
            val before = timerThreads()
            host(face)
            val started = timerThreads() - before
            assertEquals(face.javaClass.simpleName, 1, started.size)
            face.parentFragmentManager.beginTransaction().remove(face).commitNow()
            started.single().join(2000)
            assertTrue(face.javaClass.simpleName, !started.single().isAlive)
        }
    }
}
