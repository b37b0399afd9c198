/*
 * Robolectric tests change a setting through its own screen, then open a clock face or the
 * lock-screen clock and check that the setting took effect. Dialog choices go through
 * answerLatestDialog, which picks a list row and confirms it. Every setting is saved before the
 * clock is built. The "clockId" string in clocks_prefs selects which face OnLauchClock shows.
 */
package com.rensavex.digitalclock.alwaysondisplay.activities.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.settings.EdgeDateStyleState
import belvetec.BelveTecFragment
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.activity.BrightnessActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.OnLauchClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import testing.answerLatestDialog
import testing.drawnBounds
import testing.find
import testing.host
import testing.idle
import testing.startedFrom
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Running the looper after the click makes sure the dialog or activity it opens exists before
     * the next step; the !! makes a missing key fail at once.
     */
    private fun PreferenceFragmentCompat.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        idle()
    }

    /**
     * Settings screens host their preference fragment in settings_container; the cast fails if any
     * other fragment sits there.
     */
    private fun settingsOf(screen: androidx.fragment.app.FragmentActivity) =
        screen.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

    @Test
    fun theSmartClockShowsTheDateStyleAndFontPickedInItsSettings() {
        val settings = settingsOf(Robolectric.buildActivity(ScreenSaverSettingsActivity::class.java).setup().get())
        settings.click("date_style")
        // Row 12 of the date-style list is expected to give the full "EEEE dd LLLL, yyyy" date,
        // and with it the face hides its separate day text.
        answerLatestDialog(12)
        settings.click("font")
        // Row 2 of the font list is expected to be bahnschrift, as the typeface check below
        // requires.
        answerLatestDialog(2)

        // Stored before the face is hosted, so the value is already present when the face is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first", true).apply()
        val face = host(BelveTecFragment())
        assertEquals(SimpleDateFormat("EEEE dd LLLL, yyyy").format(Date()), face.find<TextView>(R.id.dateText).text.toString())
        assertEquals(View.GONE, face.find<View>(R.id.dayText).visibility)
        // assertSame compares identity, so it passes only if getFont returns the very Typeface
        // object the face received.
        assertSame(ResourcesCompat.getFont(app, R.font.bahnschrift), face.find<TextView>(R.id.timeText).typeface)
    }

    /**
     * NATIVE graphics gives real layout and view transforms, and the qualifiers give a 360x640 dp
     * screen at xhdpi (2x), that is 720x1280 px, the limits checked below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theEdgeClockShowsTheDateStylePickedInItsSettings() {
        val settings = Robolectric.buildActivity(EdgeDateStyleState::class.java).setup().get()
        settings.findViewById<View>(R.id.edge_date_style).performClick()
        answerLatestDialog(12)

        // edge_1 makes OnLauchClock show the edge face, which reads the date style chosen above.
        app.getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE).edit().putString("clockId", "edge_1").apply()
        // Taking the time before the clock is built means the two expected strings bracket the
        // moment the text was made.
        val before = Date()
        val date = Robolectric.buildActivity(OnLauchClock::class.java).setup().get().findViewById<TextView>(R.id.date)
        // The time, a space, then the date; with the minute turning over, either side matches.
        val expected = { at: Date -> SimpleDateFormat("hh:mm aaaa").format(at) + " " + SimpleDateFormat("EEEE dd LLLL, yyyy").format(at) }
        assertTrue(date.text.toString(), date.text.toString() == expected(before) || date.text.toString() == expected(Date()))
        // This long style keeps to one line and lies wholly on the 720x1280 screen wherever it moves.
        repeat(12) {
            // Each pass advances the looper 5 s, so 12 passes cover a minute of movement;
            // drawnBounds includes the view's rotation, so a tilted line is measured as drawn.
            idle(5000)
            val bounds = drawnBounds(date)
            assertTrue("$bounds", date.lineCount == 1 && bounds.left >= 0 && bounds.top >= 0 && bounds.right <= 720 && bounds.bottom <= 1280)
        }
    }

    @Test
    fun theBrightnessScreensLevelReachesTheLockScreenClock() {
        val screen = Robolectric.buildActivity(BrightnessActivity::class.java).setup().get()
        // The values are set directly with no save button, so the screen must store them as they
        // change.
        screen.findViewById<CheckBox>(R.id.force_brightness).isChecked = true
        screen.findViewById<SeekBar>(R.id.brightness_value).progress = 100

        // digital_1 selects the digital face; the brightness applies to the clock window whichever
        // face is shown.
        app.getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE).edit().putString("clockId", "digital_1").apply()
        val clock = Robolectric.buildActivity(OnLauchClock::class.java).setup().get()
        // Progress runs 0 to 255 and window brightness 0 to 1, so 100 maps to 100 / 255 ≈ 0.392,
        // checked within 0.001.
        assertEquals(100 / 255f, clock.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun theLanguagePickerSavesAndAppliesTheChosenLanguage() {
        val settings = settingsOf(Robolectric.buildActivity(SettingsActivity::class.java).setup().get())
        settings.click("brightness")
        // startedFrom checks that the brightness click targeted BrightnessActivity, and consumes
        // that intent before the language step.
        startedFrom(app, BrightnessActivity::class.java)

        settings.click("language")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Row 1 of the language list is expected to be German; the click selects it and the
        // positive button confirms it.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Both the stored code and AppCompat's application locales must change; one without the
        // other fails.
        assertEquals("de", app.getSharedPreferences("Languages", 0).getString("languageCode", null))
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }
}
