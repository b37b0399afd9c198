/*
 * Robolectric tests cover the lock-screen clock activity and the service and notification listener
 * that feed it. They check the launch on screen-off, closing by double tap and volume key, locking
 * on a time tick, the notification edge glow, the rules timeout and pocket mode. clock() selects
 * the digital_1 face and builds the activity. Options are switched on through the real settings
 * screen before clock() runs, so they are in place when the clock is created. The main looper is
 * paused, and time moves only through idle.
 */
package com.rensavex.digitalclock.alwaysondisplay.services.newservice

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.app.Notification
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.TransitionDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.View
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.SettingsActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.DragAndZoom
import com.rensavex.digitalclock.alwaysondisplay.receivers.AdminReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import testing.idle
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class OnLauchClockTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default preferences, into which the timeout test writes rules_timeout_sec directly
     * rather than through a screen.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun clock(): OnLauchClock {
        app.getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE).edit().putString("clockId", "digital_1").apply()
        // The trailing idle runs whatever the face posts at start-up, so each test begins from a
        // settled clock.
        return Robolectric.buildActivity(OnLauchClock::class.java).setup().get().also { idle() }
    }

    private fun switchOnInSettings(key: String) {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val settings = screen.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        // For a switch preference the click flips the stored value, so this turns the option on
        // only when it starts off.
        settings.findPreference<Preference>(key)!!.performClick()
    }

    @Test
    fun theServiceOpensTheLockScreenClockWhenTheScreenTurnsOff() {
        // Creating and starting the service is what lets the screen-off broadcast below reach it.
        Robolectric.buildService(ShowWatchService::class.java).create().startCommand(0, 1)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertEquals(OnLauchClock::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // With no face applied yet, the clock shows the analog face rather than a blank screen.
        val clock = Robolectric.buildActivity(OnLauchClock::class.java).setup().get().also { idle() }
        assertTrue(clock.supportFragmentManager.findFragmentById(R.id.fragment_container) is DragAndZoom)
    }

    @Test
    fun aDoubleTapVibratesAndClosesTheClock() {
        val clock = clock()
        val start = SystemClock.uptimeMillis()
        // The second down comes 70 ms after the up at the same point, and the test expects the
        // clock to close on that down without a final up.
        for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 120L to MotionEvent.ACTION_DOWN)) {
            clock.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 100f, 100f, 0))
        }
        assertTrue(clock.isFinishing)
        // 64 ms is the vibration length the clock must request on a double tap.
        assertEquals(64L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun volumeDownClosesTheClockAndOtherKeysDoNot() {
        val clock = clock()
        // onKeyDown is called directly, so only the clock's own handling is tested and volume up
        // must leave it open.
        clock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(clock.isFinishing)
        clock.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertTrue(clock.isFinishing)
    }

    @Test
    fun aMinuteTickWhileUnlockedLocksTheDeviceThroughTheAdminAndCloses() {
        val clock = clock()
        // Registers AdminReceiver as an active admin in the shadow, so the clock's lock request
        // through the admin can take effect; the keyguard check at the end shows it did.
        shadowOf(clock.getSystemService(DevicePolicyManager::class.java))
            .setActiveAdmin(ComponentName(app, AdminReceiver::class.java))
        // The keyguard starts unlocked under Robolectric, so this tick arrives while the device
        // counts as unlocked.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertTrue(clock.isFinishing)
        assertTrue(clock.getSystemService(KeyguardManager::class.java).isKeyguardLocked)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPostedNotificationMakesTheScreenEdgesGlow() {
        switchOnInSettings("ao_edgeGlow")
        val clock = clock()
        val glow = clock.findViewById<FrameLayout>(R.id.fragment_container).background as TransitionDrawable
        // TransitionDrawable exposes no state, so its private mTransitionState is read by
        // reflection; any change from the idle value means a transition has started.
        val state = { ReflectionHelpers.getField<Int>(glow, "mTransitionState") }
        val idleState = state()

        val listener = Robolectric.buildService(NotificationCountService::class.java).create().get()
        // The listener is handed null, so the glow relies on the active notifications the shadow
        // returns, filled here.
        shadowOf(listener).addActiveNotification("other.app", 1, Notification())
        listener.onNotificationPosted(null)
        // waitUntil sleeps and idles for up to 5 s, which allows the change to arrive from another
        // thread.
        waitUntil { state() != idleState }
        val screen = clock.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // TransitionDrawable starts its timer on the first draw after a transition begins, so this
        // draw starts the fade and the second, 2 s later, shows it finished.
        screen.draw(Canvas(picture))
        idle(2000)
        screen.draw(Canvas(picture))
        // The pixel at x = 1 halfway down and the one at y = 1 halfway across lie on the edges and
        // must glow white, while (20, 20) inside must stay black.
        assertEquals(Color.WHITE, picture.getPixel(1, screen.height / 2))
        assertEquals(Color.WHITE, picture.getPixel(screen.width / 2, 1))
        assertEquals(Color.BLACK, picture.getPixel(20, 20))
        clock.finish()
    }

    @Test
    fun theRulesTimeoutClosesTheClock() {
        // With a 30 s timeout the clock is still open after 25 s and closed after 31 s, one second
        // past the limit.
        prefs.edit().putLong("rules_timeout_sec", 30).apply()
        val clock = clock()
        idle(25_000)
        assertFalse(clock.isFinishing)
        idle(6_000)
        assertTrue(clock.isFinishing)
    }

    @Test
    fun inPocketModeTheClockHidesWhileTheProximitySensorIsCovered() {
        switchOnInSettings("ao_pocket_mode")
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        // With a 5 cm maximum range, a reading of 0 counts as covered and 5 as uncovered.
        shadowOf(proximity).setMaximumRange(5f)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(proximity)
        val clock = clock()
        val sensors = shadowOf(clock.getSystemService(SensorManager::class.java))
        val container = clock.findViewById<FrameLayout>(R.id.fragment_container)

        // The shadow calls the listeners at once, so visibility is checked without idling.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(0f)).build())
        assertEquals(View.INVISIBLE, container.visibility)
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(5f)).build())
        assertEquals(View.VISIBLE, container.visibility)
    }
}
