/*
 * These Robolectric tests host clock fragments through the testing helpers and check three things.
 * First, each face's time text matches the current time in that face's pattern. Second, hosting a
 * face starts exactly one timer thread, and removing the face ends it. Third, the smart and edge
 * faces leave their views alone once detached. Several faces are hosted one after another within a
 * single test, so each check looks only at the threads or views that belong to the face just
 * created.
 */
package app.clock

import android.widget.TextView
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.prineto.PrineToFragment
import belvetec.BelveTecFragment
import com.rensavex.digitalclock.alwaysondisplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.find
import testing.host
import testing.idle
import testing.nowMatches
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class ClockFacesTest {

    /** Each digital face shows the current time: the view that holds it, and its pattern. */
    @Test
    fun everyDigitalFaceShowsTheTime() {
        // Each entry pairs a factory with the text views to read and the date pattern each must
        // match. Faces with two views split the hour and the minutes into separate views.
        val faces: List<Pair<() -> Fragment, List<Pair<Int, String>>>> = listOf(
            { ClockFragment() } to listOf(R.id.clock_time to "hh:mm a"),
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
                // The wait gives the first tick time to arrive. The assert that follows is what
                // fails the test when the text never matches.
                waitUntil { nowMatches(pattern, face.find<TextView>(id).text) }
                assertTrue(nowMatches(pattern, face.find<TextView>(id).text))
            }
        }
    }

    /**
     * Timer threads are found by java.util.Timer's default "Timer-" name prefix, and only live
     * ones are counted.
     */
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
            // The set difference keeps only the threads this face started, so threads still alive
            // from earlier faces are ignored.
            val started = timerThreads() - before
            assertEquals(face.javaClass.simpleName, 1, started.size)
            face.parentFragmentManager.beginTransaction().remove(face).commitNow()
            // This waits up to two seconds for the thread to end before checking it.
            started.single().join(2000)
            assertTrue(face.javaClass.simpleName, !started.single().isAlive)
        }
    }

    /** The smart and edge faces stop moving and refreshing a view of theirs once it is destroyed. */
    @Test
    fun aDetachedFaceLeavesItsOldViewAlone() {
        // The "auto" preference is set to true before the smart face is hosted.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
            .edit().putBoolean("auto", true).commit()
        val smart = host(BelveTecFragment())
        val container = smart.find<LinearLayout>(R.id.mainContainer)
        val time = smart.find<TextView>(R.id.timeText)
        val edge = host(PrineToFragment())
        val date = edge.find<View>(R.id.date)
        // Detaching destroys each face's view but keeps the fragment, so the views held here are
        // no longer shown by either face.
        for (face in listOf(smart, edge)) face.parentFragmentManager.beginTransaction().detach(face).commitNow()

        // Gravity, text and rotation are set to known values after detaching. Six seconds of idle
        // time must then leave all three unchanged.
        container.gravity = 0
        // For a gravity of 0, LinearLayout fills in default horizontal and vertical gravity, so
        // the stored value is read back instead of being assumed to be 0.
        val gravity = container.gravity
        time.text = ""
        date.rotation = 0f
        idle(6000)
        assertEquals(gravity, container.gravity)
        assertEquals("", time.text.toString())
        assertEquals(0f, date.rotation)
    }
}
