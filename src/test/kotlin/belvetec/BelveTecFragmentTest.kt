/*
 * These Robolectric tests cover the smart face. They check what it shows from a sticky battery
 * broadcast and from the chosen date style, that "ss_day" set to false hides the day line, and
 * that the date text is written again on refresh. They also check that a drag made while the
 * "smart" preference is on is restored as translation by a new instance. Each test writes its
 * preferences before hosting the face.
 */
package belvetec

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.find
import testing.host
import testing.idle
import testing.nowMatches
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BelveTecFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSmartFaceShowsTheTimeTheBatteryLevelAndTheChosenDateStyle() {
        // A sticky broadcast stays with the context, so the face can read level 90 of scale 200.
        // 90 × 100 / 200 gives the "45%" expected below.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 200)
        )
        // As on any start after the first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first", true).apply()
        // The stored style is a sample date. The face must show today's date in the same
        // day/month/year layout.
        app.getSharedPreferences("Datestylee", Context.MODE_PRIVATE).edit()
            .putString("Datestyle", "16/11/2022").apply()

        val face = host(BelveTecFragment())
        // One second of idle time lets the first refresh run before the texts are read.
        idle(1000)

        assertTrue(nowMatches("hh:mm a", face.find<TextView>(R.id.timeText).text))
        assertEquals("45%", face.find<TextView>(R.id.batteryText).text.toString())
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), face.find<TextView>(R.id.dateText).text.toString())
    }

    @Test
    fun theDayLineStaysHiddenWhenAskedAndTheDateIsKeptCurrent() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first", true).putBoolean("ss_day", false).apply()
        // A style without the weekday shows the day line, unless the user hid it.
        app.getSharedPreferences("Datestylee", Context.MODE_PRIVATE).edit().putString("Datestyle", "16/11/2022").apply()
        val face = host(BelveTecFragment())
        assertEquals(View.GONE, face.find<TextView>(R.id.dayText).visibility)

        // As when the day turns over: the next refresh writes the date again.
        face.find<TextView>(R.id.dateText).text = "yesterday"
        // One second of idle time covers at least one refresh, which must replace the planted text
        // with today's date.
        idle(1000)
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), face.find<TextView>(R.id.dateText).text.toString())
    }

    @Test
    fun withDraggingOnTheSmartFaceKeepsItsNewPlace() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart", true).apply()
        val layout = host(BelveTecFragment()).find<View>(R.id.mainLayout)
        // A single-pointer down at 50,50 and a move to 70,90 drag the layout by 20,40. No up event
        // is sent, so the place must already be saved by the move.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70f, 90f, 0))

        val restored = host(BelveTecFragment()).find<View>(R.id.mainLayout)
        // The idle time gives the restored face a chance to apply its saved translation.
        idle(1500)
        assertEquals(20f, restored.translationX, 0.01f)
        assertEquals(40f, restored.translationY, 0.01f)
    }
}
