/*
 * These Robolectric tests feed hand-built MotionEvents to each face's draggable view. They check
 * the drag offset, the pinch scale and its 0.7 to 1.7 bounds, and which pointer a drag follows
 * once one finger is lifted. They also check that a place saved in the "analogg" preferences, or
 * the neon face's translation and scale, comes back when a face is hosted again. forEachFace sets
 * the "abcd" default preference and clears saved places before each face, so every face starts
 * from its layout position.
 */
package app.clock

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.EmojiFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.DragAndZoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.find
import testing.host
import testing.idle
import testing.nowMatches
import kotlin.math.pow

@RunWith(RobolectricTestRunner::class)
class DragAndPinchTest {
    /**
     * The faces save their drag position under aFloat and bFloat and their scale under aScale in
     * this file, and the asserts read those keys.
     */
    private val positions get() =
        RuntimeEnvironment.getApplication().getSharedPreferences("analogg", Context.MODE_PRIVATE)

    /**
     * This builds one event with a pointer per pair, with ids 0, 1 and so on in order, and
     * dispatches it to the view. The action carries no pointer index, so for POINTER_DOWN and
     * POINTER_UP the pointer acted on is the first one, index 0.
     */
    private fun touch(view: View, action: Int, vararg points: Pair<Float, Float>) {
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(points.size) { i ->
            MotionEvent.PointerCoords().apply { x = points[i].first; y = points[i].second }
        }
        val event = MotionEvent.obtain(0, 0, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
    }

    @Test
    fun aDragMovesTheFaceAndTheNextCreateRestoresIt() {
        val face = host(AnalogClockFragment()).find<View>(R.id.cgvf)
        val startX = face.x
        touch(face, MotionEvent.ACTION_DOWN, 100f to 100f)
        touch(face, MotionEvent.ACTION_MOVE, 110f to 120f)
        touch(face, MotionEvent.ACTION_UP, 110f to 120f)

        // The finger moved 10 px right and 20 px down, so the face moves by the same offset, and
        // its new x and y must be saved.
        assertEquals(startX + 10, face.x, 0.01f)
        assertEquals(face.x, positions.getFloat("aFloat", 0f), 0.01f)
        assertEquals(face.y, positions.getFloat("bFloat", 0f), 0.01f)

        // A second fragment is hosted, and after idle time its view must sit where the first one
        // was left, using only the saved place.
        val restored = host(AnalogClockFragment()).find<View>(R.id.cgvf)
        idle(1500)
        assertEquals(face.x, restored.x, 0.01f)
        assertEquals(face.y, restored.y, 0.01f)
    }

    @Test
    fun aPinchKeepsTheScaleWithin07And17() {
        val face = host(AnalogClockFragment()).find<View>(R.id.cgvf)
        // Fingers pulled together by 2000 px would give 2^-4: the scale stops at 0.7.
        touch(face, MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 2000f to 0f)
        touch(face, MotionEvent.ACTION_MOVE, 0f to 0f, 0f to 0f)
        assertEquals(0.7f, face.scaleX, 0.001f)

        // Spread apart by 2000 px would give 0.7 x 16: the scale stops at 1.7, and is saved.
        touch(face, MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 0f to 0f)
        touch(face, MotionEvent.ACTION_MOVE, 0f to 0f, 2000f to 0f)
        assertEquals(1.7f, face.scaleX, 0.001f)
        assertEquals(1.7f, positions.getFloat("aScale", 0f), 0.001f)
        assertEquals("topleft", positions.getString("bScalea", ""))
        // The view must still have a nonzero width after the largest scale.
        assertNotEquals(0, face.width)
    }

    /** Each digital, emoji and analog face's draggable view, as its fragment finds it. */
    private val faces = listOf<Pair<() -> Fragment, Int>>(
        { ClockFragment() } to R.id.clock_face, { ClockFragment2() } to R.id.rl,
        { AnalogClockFragment() } to R.id.cgvf, { AnalogClockFragment2() } to R.id.clockItem2,
        { AnalogClockFragment3() } to R.id.clockface, { AnalogClockFragment4() } to R.id.saveps,
        { AnalogClockFragment5() } to R.id.execute, { DraggableClockFragment() } to R.id.clockRoot,
        { DraggableClockFragment2() } to R.id.clockFullViewAnalog2,
        { EmojiFragment() } to R.id.lottieLayer, { DragAndZoom() } to R.id.analog_clock,
    )

    /** Hosts each face afresh, draggable, with no saved place, and hands over its name and view. */
    private fun forEachFace(check: (String, View) -> Unit) {
        // "abcd" set to true in the default preferences is the state in which these faces are
        // draggable.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("abcd", true).commit()
        for ((create, id) in faces) {
            // Saved places are cleared for each face so that none of them restores a place left by
            // an earlier one.
            positions.edit().clear().commit()
            val fragment = host(create())
            check(fragment.javaClass.simpleName, fragment.find(id))
        }
    }

    @Test
    fun aSlowPinchFollowsTheFingersAndShrinksBackFromPastTheEdge() {
        forEachFace { name, face ->
            touch(face, MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 100f to 0f)
            // Three moves, the fingers 150 px wider in the end: 2^(150/500), as drawn from the start.
            for (spread in listOf(150f, 200f, 250f)) touch(face, MotionEvent.ACTION_MOVE, 0f to 0f, spread to 0f)
            // The scale follows the total spread from the start of the pinch, 250 minus 100 giving
            // 150 px, so 2^0.3 is about 1.23. It is not three steps multiplied together.
            assertEquals(name, 2f.pow(0.3f), face.scaleX, 0.01f)
            // Spread to 1.7, past the screen's edge on the larger faces, then 250 px back: 1.7 / 2^0.5.
            touch(face, MotionEvent.ACTION_MOVE, 0f to 0f, 3000f to 0f)
            touch(face, MotionEvent.ACTION_MOVE, 0f to 0f, 2750f to 0f)
            // If the spread beyond the 1.7 bound had counted, 250 px back would still leave 1.7.
            // The expected value of about 1.20 shows the pinch is measured again from where the
            // bound was hit.
            assertEquals(name, 1.7f / 2f.pow(0.5f), face.scaleX, 0.01f)
        }
    }

    @Test
    fun liftingTheFirstFingerOfAPinchLeavesTheFaceUnderTheOther() {
        forEachFace { name, face ->
            val startX = face.x
            // The first finger goes down at 100,100 and a second joins at 200,100. The POINTER_UP
            // lifts index 0, which leaves the finger with id 1.
            touch(face, MotionEvent.ACTION_DOWN, 100f to 100f)
            touch(face, MotionEvent.ACTION_POINTER_DOWN, 100f to 100f, 200f to 100f)
            touch(face, MotionEvent.ACTION_POINTER_UP, 100f to 100f, 200f to 100f)
            // The second finger, now the only one, moves 10 px: so does the face.
            touch(face, MotionEvent.ACTION_MOVE, 210f to 101f)
            // That finger moving from 200 to 210 shifts x by 10. The 1 px move down is not
            // checked.
            assertEquals(name, startX + 10, face.x, 0.01f)
        }
    }

    @Test
    fun theNeonFaceShowsTheTimeAndComesBackDraggedAndPinched() {
        // The test drags 30 px right and 10 px up, then pinches out to the 1.7 bound. A fresh
        // NeonFragment must restore both.
        val neon = host(NeonFragment())
        assertTrue(nowMatches("hh:mm", neon.find<TextView>(R.id.neonTime).text))
        val layer = neon.find<View>(R.id.neonLayer)
        touch(layer, MotionEvent.ACTION_DOWN, 100f to 100f)
        touch(layer, MotionEvent.ACTION_MOVE, 130f to 90f)
        touch(layer, MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 100f to 0f)
        touch(layer, MotionEvent.ACTION_MOVE, 0f to 0f, 3000f to 0f)

        val restored = host(NeonFragment()).find<View>(R.id.neonLayer)
        // The expected 30 and -10 are the drag from 100,100 to 130,90, restored as translation
        // rather than as x and y.
        assertEquals(30f, restored.translationX, 0.01f)
        assertEquals(-10f, restored.translationY, 0.01f)
        assertEquals(1.7f, restored.scaleX, 0.001f)
    }
}
