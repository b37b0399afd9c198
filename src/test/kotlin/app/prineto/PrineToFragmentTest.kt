package app.prineto

import android.content.Context
import android.widget.TextView
import com.rensavex.digitalclock.alwaysondisplay.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.find
import testing.host
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PrineToFragmentTest {

    @Test
    fun theEdgeFaceShowsTheTimeAndThenTheDateInTheChosenStyle() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Datestylee_edge", Context.MODE_PRIVATE)
            .edit().putString("Datestyle_edge", "11-16-2022").apply()

        val before = Date()
        val text = host(PrineToFragment()).find<TextView>(R.id.date).text.toString()

        // The time, a space, then the date; with the minute turning over, either side matches.
        val expected = { at: Date -> SimpleDateFormat("hh:mm aaaa").format(at) + " " + SimpleDateFormat("MM-dd-yyyy").format(at) }
        assertTrue(text, text == expected(before) || text == expected(Date()))
    }
}
