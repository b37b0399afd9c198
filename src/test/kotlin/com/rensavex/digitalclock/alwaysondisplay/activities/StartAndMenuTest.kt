/*
 * Robolectric tests follow the app from the splash screen through the main menu to the permissions
 * screen, and check which activity or settings action each step starts. Each test builds an
 * activity, clicks its views or the latest dialog, then reads the next started intent from the
 * application shadow. Each read consumes one intent, so clicks and assertions must come in the
 * same order. The overlay permission set through ShadowSettings before the menu is created decides
 * which dialog the menu shows.
 */
package com.rensavex.digitalclock.alwaysondisplay.activities

import android.app.admin.DevicePolicyManager
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.AlwaysOnLookActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.DigitalClocksActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.PrineToActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.utils.PermissionsActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Animated.Animatedview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.Emojiview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.Neonview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import testing.idle
import testing.nowMatches
import testing.startedFrom

@RunWith(RobolectricTestRunner::class)
class StartAndMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call removes and returns the earliest recorded start that has not been read yet, so
     * successive calls walk through the starts in order.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun theSplashShowsTheHourAndMinutesThenOpensTheMainMenu() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash fills its text asynchronously, so the loop sleeps 20 ms and runs the main
        // looper until the text appears or 5 s pass; on timeout the pattern checks below fail
        // rather than hang.
        val deadline = System.currentTimeMillis() + 5000
        while (splash.text1.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // nowMatches also accepts the time from 2 s earlier, so an hour or minute turning over
        // between display and check does not fail the test.
        assertTrue(nowMatches("hh", splash.text1.text))
        assertTrue(nowMatches("mm", splash.text2.text))

        // Advancing the looper clock by SHOW_MILLIS runs the splash's delayed hand-off, which must
        // both start MainActivity and finish the splash.
        idle(SplashActivity.SHOW_MILLIS)
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun eachMenuButtonOpensItsScreenAndBackCloses() {
        // Granting overlays before the menu is built keeps it from leading to the permissions
        // screen, as the second test shows happens otherwise.
        ShadowSettings.setCanDrawOverlays(true)
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.btn_edge to PrineToActivity::class.java, R.id.btn_digital to DigitalClocksActivity::class.java,
            R.id.btn_emoji to Emojiview::class.java, R.id.btn_animated to Animatedview::class.java,
            R.id.btn_amoled to AlwaysOnLookActivity::class.java, R.id.btn_neon to Neonview::class.java,
            R.id.btn_smart to BelveTecActivity::class.java,
        )
        // Each click must start exactly one activity, because nextStarted consumes one intent per
        // button; an extra start would shift every later match.
        for ((button, screen) in screens) {
            menu.findViewById<View>(button).performClick()
            assertEquals(screen.name, nextStarted().component?.className)
        }
        // Back goes through the dispatcher, so registered callbacks decide the outcome; the test
        // expects the menu to close.
        menu.onBackPressedDispatcher.onBackPressed()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun withoutTheOverlayPermissionTheMenuLeadsToThePermissionsScreen() {
        ShadowSettings.setCanDrawOverlays(false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val permissions = startedFrom(app, PermissionsActivity::class.java)

        // Each permission row must open its own system settings page, told apart here only by the
        // intent action.
        permissions.findViewById<View>(R.id.permission_overlay).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().action)
        permissions.findViewById<View>(R.id.permission_admin).performClick()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextStarted().action)
        permissions.findViewById<View>(R.id.permission_notifications).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().action)
    }

    @Test
    fun withTheOverlayPermissionTheMenuAsksForNotificationAccess() {
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.notification_access_message), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The literal string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, the
        // constant the permissions test compares against.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().action)
    }
}
