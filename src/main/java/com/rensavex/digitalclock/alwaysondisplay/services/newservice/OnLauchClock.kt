/*
 * Runs a full-screen always-on clock that shows over the lock screen. It closes on a double tap, a
 * volume-down press, a timeout, or when it locks the device itself. onCreate turns preferences
 * into window flags, brightness, pocket, double-tap and edge-glow setup, registers the
 * notification receiver, and adds one clock fragment chosen by a stored id. onStart and onStop
 * form a pair: they set the visibility flag the receiver checks, start and cancel the timeout, and
 * switch heads-up and pocket sensing, while onResume and onPause do the same for the minute tick
 * that locks the device when the keyguard is open. The edge-glow thread reads a notification flag
 * written by the receiver and is interrupted in onDestroy.
 */
package com.rensavex.digitalclock.alwaysondisplay.services.newservice

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.TransitionDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.Display
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.Animated.AnimFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.DragAndZoom
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.EmojiFragment
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonFragment
import com.rensavex.digitalclock.alwaysondisplay.receivers.AdminReceiver

import ka.PocketListener

import va.PrefsStore
import eb.Keyguard
import bb.AodState
import db.WindowSetup
import db.GlowIn
import db.GlowOut

import app.clock.ClockFragment as Digital1Fragment
import app.clock.ClockFragment2 as Digital2Fragment
import app.clock.AnalogClockFragment as Digital3Fragment
import app.clock.AnalogClockFragment2 as Digital4Fragment
import app.clock.AnalogClockFragment3 as Digital5Fragment
import app.clock.AnalogClockFragment4 as Digital6Fragment
import app.clock.AnalogClockFragment5 as Digital7Fragment
import app.clock.DraggableClockFragment as Digital8Fragment
import app.clock.DraggableClockFragment2 as Digital9Fragment
import app.prineto.PrineToFragment as EdgeFragment
import belvetec.BelveTecFragment as SsFragment

/**
 * Exposes prefs and wakeLock publicly. DoubleTapListener reads prefs through this activity and
 * calls its finish.
 */
class OnLauchClock : AppCompatActivity() {


    /**
     * Hosts the chosen clock fragment and also takes the touch listener, the glow background and
     * the pocket listener.
     */
    private lateinit var fragmentContainer: FrameLayout


    /**
     * Written by notificationReceiver on the main thread and polled by the edge-glow thread to
     * decide whether to pulse.
     */
    private var hasNotifications = false

    /**
     * True only between onStart and onStop. While false, notification broadcasts are dropped, so
     * the glow flag keeps its last value.
     */
    private var isVisible = false

    /**
     * Built in onCreate before any lifecycle callback reads it.
     */
    lateinit var prefs: PrefsStore


    private val logTag = "OnLauchClock"


    /**
     * Collects the broadcast actions chosen in onCreate, and must be complete before
     * notificationReceiver is registered.
     */
    private lateinit var intentFilter: IntentFilter

    /**
     * Starts as an unstarted placeholder. It is replaced and started only when edge glow is on
     * with a duration of at least 100 ms.
     */
    private var glowThread: Thread = Thread()

    /**
     * Both stay null unless pocket mode is on at creation; onStart and onStop reach them only
     * through ?. calls and under the same preference.
     */
    private var sensorManager: SensorManager? = null
    private var pocketListener: PocketListener? = null
    lateinit var wakeLock: PowerManager.WakeLock

    /**
     * Main-looper handler for the auto-close timeout; onStop clears all its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Turns the notification count broadcast into the hasNotifications flag that drives the edge
     * glow.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("hi23234", "onReceive: 7gfh62321  ${intent.action}")
            when (intent.action) {
                "com.example.clock.NOTIFICATIONS" -> {
                    // Broadcasts that arrive while the activity is stopped are ignored.
                    if (!isVisible) return

                    // A missing count reads as 0 and clears the flag, while any nonzero count,
                    // such as 3, turns the glow on.
                    val notificationCount = intent.getIntExtra("count", 0)
                    // The flag changes only when edge glow is enabled, since only the glow thread
                    // reads it.
                    if (prefs.getFlag("ao_edgeGlow", false)) {
                        hasNotifications = notificationCount != 0
                        Log.d("GLOW", "onReceive: notificationCount: $notificationCount")
                    }
                }
            }
        }
    }

    /**
     * Runs on each minute tick while the activity is resumed. If the keyguard is not locked, it
     * locks the device, which also closes this screen.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!Keyguard.isLocked(this@OnLauchClock)) {
                lockScreen()
            }
        }
    }

    /**
     * Sets AodState.lockRequested first, then locks by one of two routes. With root_mode it runs
     * su to send a power key event and waits for the process to end. Otherwise it calls lockNow
     * when AdminReceiver is an active device admin, or shows a toast asking for admin rights. The
     * activity finishes in every case, even when locking did not happen.
     */
    fun lockScreen() {
        AodState.lockRequested = true
        val thisSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val root = thisSharedPrefs.getBoolean("root_mode", false)
        if (root) {
            try {
                Runtime.getRuntime()
                    .exec(arrayOf("su", "-c", "input keyevent KEYCODE_POWER")).waitFor()
            } catch (e: Exception) {
                Log.e("Superuser", e.toString())
            }

        } else {
            val dpm = this.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val adminComponent = ComponentName(this, AdminReceiver::class.java)
            if (dpm.isAdminActive(adminComponent))
                dpm.lockNow()
            else {
                Toast.makeText(this, R.string.pref_admin_message, Toast.LENGTH_SHORT).show()
            }
        }
        finish()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val size = Point()
        windowManager.defaultDisplay.getSize(
            size
        )
        fragmentContainer.height
    }

    @SuppressLint("ResourceType", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        Log.i("iamindp", "[onCreate] lock activity")


        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)


        // Must be set before super.onCreate. "landscape" and "portrait" fix the orientation, while
        // the default "locked" and any other value fall back to sensor rotation until
        // updateOrientation pins it 300 ms later.
        requestedOrientation = when (sharedPrefs.getString("orientation", "locked")) {
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }


        super.onCreate(savedInstanceState)



        setContentView(R.layout.activity_aod_2)


        val mPowerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. With reference counting off,
        // the single release right after drops the lock at once, and FLAG_KEEP_SCREEN_ON below
        // keeps the screen lit from then on.
        wakeLock = mPowerManager.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
            "iamind"
        )
        wakeLock.setReferenceCounted(false)
        wakeLock.acquire()
        wakeLock.release()



        WindowSetup(this)

        // Lets the window appear over the keyguard, wake the screen, stay lit while visible and
        // cover the whole display.
        this.window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )


        intentFilter = IntentFilter()


        fragmentContainer = findViewById(R.id.fragment_container)



        val appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Wraps the same default preferences that onCreate also reads directly.
        prefs = PrefsStore(appSharedPrefs)



        val forceBrightness = appSharedPrefs.getBoolean("ao_force_brightness", false)
        if (forceBrightness) {
            val lp: WindowManager.LayoutParams = this.window.attributes
            // Maps the stored 0–255 value onto the 0.0–1.0 window brightness scale; the default 50
            // gives about 0.196.
            lp.screenBrightness =
                prefs.preferences.getInt("ao_force_brightness_value", 50) / 255.0f
            Log.e("brighttt", "showConfirmationDialog: ${prefs.preferences.getInt("ao_force_brightness_value", 50)}")
            Log.e("brighttt", "onCreate: ${prefs.preferences.getInt("ao_force_brightness_value", 50) / 255.0f}")
        }

        // After 300 ms, pins the orientation to whatever rotation the display then has and
        // reapplies the full-screen flags.
        Handler(Looper.getMainLooper()).postDelayed({
            updateOrientation()
        }, 300)


        // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them only
        // briefly.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )

        // Either preference adds the same notifications action. Since ao_notification_icons
        // defaults to true, the action is added unless both are off.
        when {
            prefs.preferences.getBoolean("ao_notifications", false) -> {
                intentFilter.addAction("com.example.clock.NOTIFICATIONS")
            }

            prefs.preferences.getBoolean("ao_notification_icons", true) -> {
                intentFilter.addAction("com.example.clock.NOTIFICATIONS")
            }

        }

        // The sensor manager and PocketListener are only created here. The proximity sensor is
        // attached in onStart and detached in onStop.
        if (prefs.preferences.getBoolean("ao_pocket_mode", false)) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            pocketListener = PocketListener(fragmentContainer)
        }


        // Double tap to close is active unless explicitly disabled.
        if (!prefs.preferences.getBoolean("ao_double_tap_disabled", false)) {
            fragmentContainer.setOnTouchListener(object : View.OnTouchListener {
                // One detector lives inside the listener object, so tap timing is tracked across
                // successive touch events.
                val gestureDetector = GestureDetector(this@OnLauchClock, DoubleTapListener(this@OnLauchClock))

                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Every event goes to the detector. Its result is ignored, and the view's
                    // click handling decides the return value.
                    gestureDetector.onTouchEvent(event)
                    return v.performClick()
                }


            })
        }


        // Edge glow pulses the container background while notifications are present.
        if (prefs.preferences.getBoolean("ao_edgeGlow", false)) {
            val glowDuration = prefs.preferences.getInt("ao_glowDuration", 2000)

            if (glowDuration < 100) {
                // Durations under 100 ms show no glow
            } else {
                val glowDelay = prefs.preferences.getInt("ao_glowDelay", 2000)

                val glowStyle = prefs.getText("ao_glowStyle", "all")

                // "horizontal" picks the horizontal glow drawable; "all" and any other style use
                // the full edge drawable.
                fragmentContainer.background = if (glowStyle == "horizontal")
                    ContextCompat.getDrawable(this, R.drawable.edge_glow_horizontal)
                else
                    ContextCompat.getDrawable(this, R.drawable.edge_glow)

                // Tinted with the saved edge glow colour, or white when none is stored.
                fragmentContainer.background.setTint(
                    prefs.preferences.getInt(
                        "display_color_edge_glow",
                        Color.WHITE
                    )
                )

                // Both drawables must be TransitionDrawable, or this cast throws and onCreate
                // fails.
                val transition = fragmentContainer.background as TransitionDrawable

                // Polls once a second while there are no notifications. With notifications it
                // fades in, holds for the glow duration, fades out, then sleeps for the delay plus
                // the duration. With the defaults of 2000 and 2000 ms, one cycle is 2 s in, then 4
                // s out and waiting, 6 s in all, repeated while the flag stays set.
                glowThread = object : Thread() {
                    override fun run() {
                        try {
                            while (!isInterrupted) {
                                Log.d("GLOW", "onCreate: isInterrupted: $isInterrupted")
                                if (hasNotifications) {
                                    Log.d("GLOW", "onCreate: notification: $hasNotifications")
                                    // GlowIn and GlowOut run on the UI thread because the drawable
                                    // belongs to a view. The sleeps here keep the cycle in step
                                    // with the fade length.
                                    runOnUiThread(GlowIn(transition, glowDuration))
                                    sleep(glowDuration.toLong())
                                    runOnUiThread(
                                        GlowOut(
                                            transition,
                                            glowDuration
                                        )
                                    )
                                    sleep((glowDelay + glowDuration).toLong())
                                } else {
                                    sleep(1000)
                                }
                            }
                        } catch (e: Exception) {
                            // Interrupting the thread from onDestroy during a sleep throws
                            // InterruptedException, which lands here and ends the loop.
                            Log.e("AlwaysOn", e.toString())
                        }
                    }
                }
                glowThread.start()
            }
        }


        intentFilter.addAction("com.example.clock.REQUEST_STOP")
        // Registered once the filter holds its actions: the system keeps a copy of the filter.
        ContextCompat.registerReceiver(this, notificationReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)


        // The clock choice lives in its own preferences file, apart from the default preferences.
        val sharedPreferences = getSharedPreferences("clocks_prefs", Context.MODE_PRIVATE)
        // Falls back to the analog face, "analogview_1", when nothing is stored. No branch below
        // matches an unknown id, so no clock fragment is added then.
        val selectClockid = sharedPreferences.getString("clockId", "analogview_1")
        // One transaction serves whichever branch matches.
        val fragmentTransaction = supportFragmentManager.beginTransaction()



        Log.d(logTag, "selectClockid: $selectClockid")

        // Each id replaces the container's content with one clock fragment, adds the step to the
        // back stack and commits. For example, "digital_3" shows Digital3Fragment and "edge_1"
        // shows EdgeFragment.
        when (selectClockid) {
            "digital_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital1Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "digital_2" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital2Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "digital_3" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital3Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "digital_4" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital4Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "ss_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    SsFragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "emojiview_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    EmojiFragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "digital_5" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital5Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "digital_6" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital6Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "digital_7" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital7Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "digital_8" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital8Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "digital_9" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    Digital9Fragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }


            "animview_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    AnimFragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "neonview_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    NeonFragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "analogview_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    DragAndZoom()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            "edge_1" -> {
                fragmentTransaction.replace(
                    R.id.fragment_container,
                    EdgeFragment()
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Clears the shared active flag, stops the glow thread and removes the notification receiver
     * registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AodState.active = false

        // The thread was only started with edge glow on. Interrupting it wakes it from sleep and
        // ends its loop.
        if (prefs.getFlag("ao_edgeGlow", false)) {
            glowThread.interrupt()
        }

        // Unregister any receivers that where registered
        unregisterReceiver(notificationReceiver)
    }

    /**
     * Volume down closes the screen. True is returned for every key, so all key presses are
     * treated as handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                Log.i("iamind", " Volume Down")
                finish()
            }
        }
        return true
    }


    /**
     * Undoes the minute-tick registration made in onResume.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(timeTickReceiver)
    }

    override fun onResume() {
        super.onResume()
        // ACTION_TIME_TICK reaches only receivers registered at runtime, as here, and fires once a
        // minute.
        val intentFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        registerReceiver(timeTickReceiver, intentFilter)
    }



    @SuppressLint("NewApi")
    override fun onStart() {
        super.onStart()

        // AodState.active stays true until onDestroy, while isVisible is cleared in onStop.
        AodState.active = true
        isVisible = true



        if (prefs.getFlag("ao_notifications", false)
            || prefs.getFlag("ao_notification_icons", true)
            || prefs.getFlag("ao_edgeGlow", false)
        ) {

        }


        // A nonzero timeout closes the screen after that many seconds; for example, 30 becomes a
        // 30000 ms delay. onStop removes the pending close, so each start begins a new countdown.
        if (prefs.getLong(0, "rules_timeout_sec") != 0) {
            handler.postDelayed(
                {
                    finish()
                },
                prefs.getLong(0, "rules_timeout_sec") * 1000L
            )
        }




        val dnd = prefs.getFlag("ao_dnd", false)

        if (dnd) {


        }

        // With root, heads-up notifications are turned off globally while the screen is visible,
        // and onStop turns them back on. waitFor blocks the main thread until su returns.
        if (prefs.getFlag("heads_up", false)) {
            try {
                Runtime.getRuntime()
                    .exec(arrayOf("su", "-c", "settings put global heads_up_notifications_enabled 0"))
                    .waitFor()
            } catch (e: Exception) {
                Log.e("Superuser", e.toString())
            }
        }

        val pocket = prefs.getFlag("ao_pocket_mode", false)
        if (pocket) {

        }

        // Attaches the proximity sensor with a sampling period of 1,000,000 µs (one second) and
        // the same maximum report latency.
        if (prefs.getFlag("ao_pocket_mode", false)) {
            sensorManager?.registerListener(
                pocketListener,
                sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                1000000, 1000000
            )
        }


    }

    override fun onStop() {
        super.onStop()
        // Broadcasts received from now on are ignored until the next onStart.
        isVisible = false


        // Removes every pending callback on this handler, including the auto-close timeout.
        handler.removeCallbacksAndMessages(null)


        val dnd = prefs.getFlag("ao_dnd", false)

        if (dnd) {

        }

        // Only with root and power saving both on: sets the global low_power setting to 0 through
        // su.
        if (prefs.getFlag("root_mode", false)) {
            if (prefs.getFlag("ao_power_saving", false)) {
                try {
                    Runtime.getRuntime()
                        .exec(arrayOf("su", "-c", "settings put global low_power 0"))
                        .waitFor()
                } catch (e: Exception) {
                    Log.e("Superuser", e.toString())
                }

            }

        }

        // Turns heads-up notifications back on after onStart turned them off.
        if (prefs.getFlag("heads_up", false)) {
            try {
                Runtime.getRuntime()
                    .exec(arrayOf("su", "-c", "settings put global heads_up_notifications_enabled 1"))
                    .waitFor()
            } catch (e: Exception) {
                Log.e("Superuser", e.toString())
            }
        }
        // Detaches the proximity listener attached in onStart.
        if (prefs.getFlag("ao_pocket_mode", false)) {
            sensorManager?.unregisterListener(pocketListener)
        }

    }

    /**
     * Called 300 ms after onCreate: pins the orientation, then on API 19 and later reapplies the
     * full-screen flags.
     */
    private fun updateOrientation() {
        updateRotation()
        if (Build.VERSION.SDK_INT > 18) {
            fullscreenActivity()
        }
    }

    /**
     * Sets full-screen flags without IMMERSIVE_STICKY. It reapplies them on every system UI
     * visibility change, so any bars that appear are hidden again at once.
     */
    private fun fullscreenActivity() {
        val decorView: View = window.decorView
        val uiOptions: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions

        // Get notified when the system bars are set to visible
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = uiOptions
                Log.i(logTag, "Got visible at: $visibility")
            } else {
                decorView.systemUiVisibility = uiOptions
                Log.i(logTag, "Got invisible at: $visibility")
            }
        }
    }

    companion object {
        const val ZERO_VALUE = 0

    }

    /**
     * Pins the orientation from the current display rotation: values 0 and 1 take the first
     * option, 2 and 3 the second. API 26 and later choose NOSENSOR or LOCKED; older releases
     * choose portrait or landscape.
     */
    private fun updateRotation() {

        val rotation = currentDisplay().rotation
        if (Build.VERSION.SDK_INT >= 26) {
            requestedOrientation =
                if (rotation < 2) ActivityInfo.SCREEN_ORIENTATION_NOSENSOR else ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else {
            requestedOrientation = if (rotation < 2) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * API 30 and later read the activity's own display, asserted non-null with !!. Older releases
     * use the window manager's default display.
     */
    private fun currentDisplay(): Display {
        return if (Build.VERSION.SDK_INT >= 30) {
            display!!
        } else {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        }
    }
}
