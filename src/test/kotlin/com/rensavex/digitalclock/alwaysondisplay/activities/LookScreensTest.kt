/*
 * These Robolectric tests run the same checks on both look screens through shared helpers. Picking
 * a row in a tab's list saves the style or wallpaper and finishes the screen. Without overlay
 * permission, apply opens the permission settings and leaves "always_on" off. With permission, it
 * starts ShowWatchService and saves the amoled settings. The faces button opens Analogview.
 * Finally, tapping the clock tab after both panels opens the clock panel, saved as flag 1.
 * Preferences carry over from step to step within a test, so the style picked first must survive
 * apply.
 */
package com.rensavex.digitalclock.alwaysondisplay.activities

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.Analogview
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import testing.idle
import com.rensavex.digitalclock.alwaysondisplay.activities.Clocks.AlwaysOnLookActivity as OlderLookActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.AlwaysOnLookActivity as LookActivity

/** Both AMOLED look screens: pick a clock style and a wallpaper, apply, open the watch faces. */
@RunWith(RobolectricTestRunner::class)
class LookScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * The row is scrolled into view before its holder is fetched, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private fun pick(type: Class<out Activity>, tab: Int, list: Int, row: Int) {
        val screen = Robolectric.buildActivity(type).setup().get()
        screen.findViewById<View>(tab).performClick()
        val recycler = screen.findViewById<RecyclerView>(list)
        recycler.scrollToPosition(row)
        idle()
        recycler.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // A pick ends the screen, which is why every helper builds a fresh one.
        assertTrue(screen.isFinishing)
    }

    private fun checkApply(type: Class<out Activity>, apply: Int) {
        // ShadowSettings controls what Settings.canDrawOverlays reports to the screen.
        ShadowSettings.setCanDrawOverlays(false)
        Robolectric.buildActivity(type).setup().get().findViewById<View>(apply).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        // Without the permission, apply must leave always_on false.
        assertFalse(prefs.getBoolean("always_on", false))

        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(type).setup().get().findViewById<View>(apply).performClick()
        assertEquals(ShowWatchService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(prefs.getBoolean("always_on", false))
        assertTrue(prefs.getBoolean("amoled", false))
        // customClock must be saved as false. Reading it with a default of true makes a missing
        // key fail the assert.
        assertFalse(app.getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE).getBoolean("customClock", true))
    }

    private fun checkMove(type: Class<out Activity>, move: Int) {
        Robolectric.buildActivity(type).setup().get().findViewById<View>(move).performClick()
        assertEquals(Analogview::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** Taps the tab's centre through the window, as a finger does. */
    private fun tap(tab: View) {
        // The event goes to the root view in window coordinates, so it reaches whatever lies under
        // that point. A view covering the tab would take the tap, as it would from a finger.
        val at = IntArray(2).also { tab.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            tab.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + tab.width / 2f, at[1] + tab.height / 2f, 0))
        }
        // One second of idle time lets a panel open or close before the next tap.
        idle(1000)
    }

    /** Clock tab, wallpaper tab, clock tab again: the last tap reaches the tab and opens its panel. */
    private fun checkTabsAfterBothPanels(type: Class<out Activity>, clockTab: Int, wallpaperTab: Int) {
        val screen = Robolectric.buildActivity(type).setup().get()
        for (tab in listOf(clockTab, wallpaperTab, clockTab)) tap(screen.findViewById(tab))
        assertFalse(screen.isFinishing)
        // A flag of 1 records that the clock panel is the one open after the third tap.
        assertEquals(1, prefs.getInt("flag", 0))
    }

    @Test
    fun theLookScreenSavesTheChosenStyleAndWallpaperAndApplies() {
        pick(LookActivity::class.java, R.id.imageButtonClock, R.id.clockRecycler, 2)
        assertEquals("samsung", prefs.getString("ao_style", null))
        pick(LookActivity::class.java, R.id.imageButtonWallpaper, R.id.wallPapersRecycler, 12)
        assertEquals("jordan_lee_4", prefs.getString("ao_background_image", null))
        checkApply(LookActivity::class.java, R.id.btnApply)
        // The style picked earlier must still be saved after apply.
        assertEquals("samsung", prefs.getString("ao_style", null))
        checkMove(LookActivity::class.java, R.id.btn_faces)
        checkTabsAfterBothPanels(LookActivity::class.java, R.id.imageButtonClock, R.id.imageButtonWallpaper)
    }

    @Test
    fun theOlderLookScreenDoesTheSame() {
        pick(OlderLookActivity::class.java, R.id.clocklayout, R.id.layout_list, 2)
        assertEquals("samsung", prefs.getString("ao_style", null))
        pick(OlderLookActivity::class.java, R.id.backgroundlayout, R.id.layout_list2, 12)
        assertEquals("kim_harlow_4", prefs.getString("ao_background_image", null))
        checkApply(OlderLookActivity::class.java, R.id.button_apply_amoled)
        checkMove(OlderLookActivity::class.java, R.id.button_apply_amoled2)
        checkTabsAfterBothPanels(OlderLookActivity::class.java, R.id.clocklayout, R.id.backgroundlayout)
    }
}
