/*
 * Lets the user pick an always-on clock style and a background from two horizontal lists, saves
 * the picks in the default shared preferences, and starts ShowWatchService when the user applies
 * them. The clock list and the background list each sit in a sliding panel. The integer keys
 * "flag" and "flag2" record which panel was last opened, so onCreate can open it again. Each tap
 * on a list item saves the pick and restarts this activity with no transition, and the new
 * instance rebuilds the panel from those keys. apply() first asks for the overlay permission and
 * only writes the final keys once it is granted.
 */
package com.rensavex.digitalclock.alwaysondisplay.activities.Clocks

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import clocks.ClockAdapter as BackgroundAdapter
import clocks.ClockAdapter

import com.google.firebase.analytics.FirebaseAnalytics
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.Analogview as WatchFacesActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService

import com.zipoapps.premiumhelper.PremiumHelper as AppHelper
import com.zipoapps.premiumhelper.happyMoment as DelayedAction

import kotlinx.coroutines.launch

import listeners.ClickListener as ActivityClickListener

import va.PrefsStore
import settings.applySettings

import util.clearFlags

class AlwaysOnLookActivity : AppCompatActivity() {
    /**
     * prefs, prefs2 and prefsamoled are all set in onCreate from
     * PreferenceManager.getDefaultSharedPreferences, so keys written through any of them go into
     * the same store.
     */
    lateinit var prefs: SharedPreferences

    lateinit var prefs2: SharedPreferences
    lateinit var backgroundlayout: LinearLayout
    lateinit var clocklayout: LinearLayout

    /**
     * Set to this activity in onCreate and used as the Context for colour and drawable lookups.
     */
    lateinit var ctx: AlwaysOnLookActivity
    /**
     * Wraps the default preferences. The panel methods read "flag" and "flag2" through it while
     * writing them through prefs2, so both reach the same store.
     */
    lateinit var prefsclock: PrefsStore
    lateinit var clockrecycler: RecyclerView
    lateinit var wallpaperrecycler: RecyclerView
    /**
     * Index of the last tapped clock item. It is only read by the debug logs.
     */
    var clockPosition = 0
    var wallpaperPosition = 0
    /**
     * Starts as "google", but onCreate replaces it with the stored "ao_style", which can be empty.
     * apply() resets an empty value to this default.
     */
    var clockStyle: String? = "google"
    var backgroundImage: String? = "lee_carter_1"
    /**
     * The clock list panel. It is assigned in onCreate and dereferenced with !! everywhere, so
     * none of the methods below may run before onCreate.
     */
    var panel: ViewGroup? = null

    /**
     * The background list panel, under the same onCreate-first rule as panel.
     */
    var panel2: ViewGroup? = null
    /**
     * Parallel to titles. Both have 13 entries, and index i here matches case i of the clock-style
     * when blocks, so index 12 is shown as "Analog" and saved as "analog".
     */
    val icons = arrayOf(
        R.drawable.always_on_google,
        R.drawable.always_on_oneplus,
        R.drawable.always_on_samsung,
        R.drawable.always_on_samsung2,
        R.drawable.always_on_samsung3,
        R.drawable.always_on_80s,
        R.drawable.always_on_fast,
        R.drawable.always_on_flower,
        R.drawable.always_on_game,
        R.drawable.always_on_handwritten,
        R.drawable.always_on_jungle,
        R.drawable.always_on_western,
        R.drawable.always_on_analog
    )
    /**
     * Labels passed to the background adapter next to wallpaperIcons. Both arrays have 13 entries,
     * matching positions 0 to 12 of the background-key when blocks.
     */
    val wallpaperNumbers = arrayOf(
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "10",
        "11",
        "12",
        "13"

    )

    val titles = arrayOf(
        "G-Style",
        "O-Style",
        "S-Vertical",
        "S-Left",
        "S-Split",
        "80s",
        "Fast",
        "Flower",
        "Game",
        "Handwritten",
        "Jungle",
        "Western",
        "Analog"
    )
    val wallpaperIcons = arrayOf(
        R.drawable.orignal_black1,
        R.drawable.orignal_black2,
        R.drawable.orignal_black3,
        R.drawable.orignal_black4,
        R.drawable.orignal_black5,
        R.drawable.orignal_black6,
        R.drawable.orignal_black7,
        R.drawable.orignal_black8,
        R.drawable.orignal_black9,
        R.drawable.orignal_black10,
        R.drawable.orignal_black11,
        R.drawable.orignal_black12,
        R.drawable.orignal_black13


    )

    /**
     * Assigned in onCreate. apply() dereferences it with !!.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    var prefsamoled: SharedPreferences? = null


    /**
     * Without the overlay permission, this only opens the system overlay settings screen for this
     * package, with request code 101, and saves nothing. With the permission, it turns on
     * "always_on", restarts ShowWatchService, writes the chosen style and background with "amoled"
     * true, logs an analytics event and shows a toast. Calling it again after the permission is
     * granted is what completes the apply.
     */
    fun apply(view: View) {
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            val pkg = "package:" + this.packageName
            intent.putExtra(":settings:fragment_args_key", pkg)
            val b = Bundle()
            b.putString(":settings:fragment_args_key", pkg)
            intent.putExtra(":settings:show_fragment_args", b)
            // The "package:" data URI targets the settings screen at this app's entry. The two
            // extras carry the same package string to that screen.
            intent.data = Uri.parse("package:" + this.packageName)
            try {
                startActivityForResult(intent, 101)
                // Runs only if startActivityForResult did not throw. If no activity handles the
                // intent, only the stack trace is printed.
                AppHelper.getInstance().ignoreNextAppStart()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val prefs2: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            if (!prefs.getBoolean("always_on", false)) {
                prefs.edit().putBoolean("always_on", true).apply()
            }
            // startForegroundService exists only from API 26 (O), hence the branch. Both paths
            // stop the service first, so an instance that is already running is replaced by a
            // fresh start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(this, ShowWatchService::class.java)
                stopService(intent)
                startForegroundService(intent)
            } else {
                val intent = Intent(this, ShowWatchService::class.java)
                stopService(intent)
                startService(intent)
            }
            val bundle = Bundle()
            bundle.putString("emoled", "MainActivity")
            mFirebaseAnalytics!!.logEvent("Apply_Amoledclock", bundle)
            // Values loaded from empty stored keys fall back here. For example, a first run with
            // no "ao_style" saved writes "google".
            if (clockStyle.isNullOrEmpty())
                clockStyle = "google"
            if (backgroundImage.isNullOrEmpty())
                backgroundImage = "lee_carter_1"

            val prefs3 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
            val editor = prefs3.edit()
            editor.putBoolean("customClock", false)
            editor.apply()
            prefs.edit().putString("ao_style", clockStyle).apply()
            prefs.edit().putBoolean("amoled", true).apply()

            val prefs5 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
            val editor1 = prefs5.edit()
            editor1.putBoolean("customClock", false)
            editor1.apply()
            prefs2.edit().putString("ao_background_image", backgroundImage).apply()
            prefs2.edit().putBoolean("amoled", true).apply()
            prefsamoled!!.edit().putBoolean("amoledvalue", false).apply()

            Toast.makeText(this, R.string.clock_applied, Toast.LENGTH_SHORT).show()
            val appHelper = AppHelper.getInstance()
            // Launched in lifecycleScope, so the coroutine is cancelled if the activity is
            // destroyed before it finishes.
            lifecycleScope.launch(block = DelayedAction(1000, appHelper, this, -1, null, null))
        }
    }


    /**
     * Toggles the background panel. A second tap while it is open closes both panels. Otherwise it
     * opens this panel, slides the clock list away and installs the background adapter, whose taps
     * save a background key and restart the activity.
     */
    @SuppressLint("ResourceAsColor")
    fun background(v: View) {
        // translationY is 0 only after an open animation has finished. The stored "flag2" alone is
        // not enough, because it survives restarts while the panel may still be hidden.
        if (prefsclock.preferences.getInt("flag2", 0) != 0 && panel2!!.translationY == 0f) {
            // Background panel is open: close both panels
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            hideclockList()
            hideclockList2()
            panel2!!.visibility = View.INVISIBLE
            prefs2.edit().putInt("flag2", 1).apply()

            panel!!.visibility = View.INVISIBLE
            prefs2.edit().putInt("flag", 0).apply()


        } else {
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            // The selector drawable marks the background tab as active; the transparent colours
            // set just above clear the mark from both tabs first.
            backgroundlayout.background = ContextCompat.getDrawable(ctx, R.drawable.selector)
            prefs2.edit().putBoolean("clock", true).apply()
            panel2!!.visibility = View.VISIBLE
            // Storing flag2=1 and flag=0 makes onCreate reopen this panel rather than the clock
            // panel after the restart triggered by an item tap.
            prefs2.edit().putInt("flag2", 1).apply()
            panel!!.visibility = View.VISIBLE
            prefs2.edit().putInt("flag", 0).apply()

            // Only the clock list is slid down; panel stays VISIBLE, and the background panel then
            // animates to translationY 0.
            hideclockList()

            panel2!!.visibility = View.VISIBLE
            panel2!!.animate().translationY(0f).start()
            val listener = object : BackgroundAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, view: View) {
                    wallpaperPosition = position
                    // Position maps to an image key in wallpaperIcons order: 0 and anything unlisted
                    // give "lee_carter_1", 1 to 8 give sam_rivers, 9 to 12 give kim_harlow.
                    backgroundImage = when (position) {
                        1 -> "sam_rivers_1"
                        2 -> "sam_rivers_2"
                        3 -> "sam_rivers_3"
                        4 -> "sam_rivers_4"
                        5 -> "sam_rivers_5"
                        6 -> "sam_rivers_6"
                        7 -> "sam_rivers_7"
                        8 -> "sam_rivers_8"
                        9 -> "kim_harlow_1"
                        10 -> "kim_harlow_2"
                        11 -> "kim_harlow_3"
                        12 -> "kim_harlow_4"
                        else -> "lee_carter_1"
                    }
                    prefs2.edit().putString("ao_background_image", backgroundImage).apply()
                    // Picking a background stores "amoled" false, while apply() stores it true. A
                    // pick on its own does not count as applied.
                    prefs2.edit().putBoolean("amoled", false).apply()
                    val prefs5 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
                    val editor1 = prefs5.edit()
                    editor1.putBoolean("customClock", false)
                    editor1.apply()

                    // Restarting with the activity's own launch intent and zero transitions makes
                    // the screen rebuild from the new preferences. Since "flag2" is 1, the
                    // background panel comes back open.
                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            wallpaperrecycler.adapter = BackgroundAdapter(this, wallpaperIcons, wallpaperNumbers, listener)
            wallpaperrecycler.itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Mirrors background() for the clock panel. An open clock panel is closed together with the
     * background panel. Otherwise the clock panel opens, the background list is hidden, and the
     * clock adapter is attached with a listener that saves "ao_style".
     */
    fun clock(v: View) {

        // The same open test as in background(), using "flag" and the clock panel's translation.
        if (prefsclock.preferences.getInt("flag", 0) != 0 && panel!!.translationY == 0f) {
            // Clock panel is open: close both panels
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            hideclockList()
            hideclockList2()
            panel!!.visibility = View.INVISIBLE
            prefs2.edit().putInt("flag", 1).apply()

            panel2!!.visibility = View.INVISIBLE
            prefs2.edit().putInt("flag2", 0).apply()


        } else {
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            clocklayout.background = ContextCompat.getDrawable(ctx, R.drawable.selector)
            prefs2.edit().putBoolean("clock", true).apply()
            panel!!.visibility = View.VISIBLE
            // flag=1 with flag2=0 makes onCreate's first branch reopen the clock panel after a tap
            // restarts the activity.
            prefs2.edit().putInt("flag", 1).apply()

            panel2!!.visibility = View.VISIBLE
            prefs2.edit().putInt("flag2", 0).apply()


            hideclockList2()


            panel!!.animate().translationY(0f).start()
            val listener = object : ClockAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, view: View) {
                    clockPosition = position
                    // Maps the tapped index to a style key in icons/titles order. Unknown
                    // positions fall back to "google"; for example, 5 gives "80s".
                    clockStyle = when (position) {
                        1 -> "oneplus"
                        2 -> "samsung"
                        3 -> "samsung2"
                        4 -> "samsung3"
                        5 -> "80s"
                        6 -> "fast"
                        7 -> "flower"
                        8 -> "game"
                        9 -> "handwritten"
                        10 -> "jungle"
                        11 -> "western"
                        12 -> "analog"
                        else -> "google"
                    }
                    Log.d("TAG", "apply434: $clockPosition" + "pos2 $clockStyle")
                    prefs.edit().putString("ao_style", clockStyle).apply()

                    prefs.edit().putBoolean("amoled", false).apply()
                    prefs2.edit().putBoolean("clock", true).apply()
                    val prefs5 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
                    val editor1 = prefs5.edit()
                    editor1.putBoolean("customClock", false)
                    editor1.apply()

                    // Finishing and restarting the activity re-reads the preferences just written;
                    // "flag" is 1, so the clock list is shown again.
                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            clockrecycler.adapter = ClockAdapter(this, icons, titles, listener)
            clockrecycler.itemAnimator = DefaultItemAnimator()
        }
    }


    /**
     * Builds the views and sets both lists horizontal. It then reopens whichever panel the stored
     * flags name, and finally loads the saved style and background for apply().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout is inflated.
        applySettings(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_list)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Replaces the default back handling: clearFlags runs before finish(), so the normal back
        // behaviour does not run.
        onBackPressedDispatcher.addCallback {
            clearFlags(this@AlwaysOnLookActivity)
            finish()
        }
        prefsamoled = PreferenceManager.getDefaultSharedPreferences(this)
        ctx = this
        val prefs2: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        prefsclock = PrefsStore(prefs2)
        val prefs3: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        prefs = prefs3
        val prefs4: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        this.prefs2 = prefs4
        clockrecycler = findViewById<View>(R.id.layout_list) as RecyclerView
        wallpaperrecycler = findViewById<View>(R.id.layout_list2) as RecyclerView
        backgroundlayout = findViewById(R.id.backgroundlayout)
        clocklayout = findViewById(R.id.clocklayout)
        val apply: ImageView = findViewById(R.id.button_apply_amoled)
        val apply2: ImageView = findViewById(R.id.button_apply_amoled2)
        val text: TextView = findViewById(R.id.amoledd_text)
        panel = findViewById<View>(R.id.m_panel) as ViewGroup
        panel2 = findViewById<View>(R.id.m_panel2) as ViewGroup
        val clock = findViewById<View>(R.id.btn_amoled) as ImageView
        clock.setOnClickListener(ActivityClickListener(this, 0))

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        clockrecycler.setLayoutManager(layoutManager)
        val layoutManager2 = LinearLayoutManager(this)
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL)
        wallpaperrecycler.setLayoutManager(layoutManager2)

        // Rebuilds the clock panel when "flag" is 1. This is what keeps the list open after a
        // clock tap restarts the activity.
        if (prefsclock.preferences.getInt("flag", 0) == 1) {
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            clocklayout.background = ContextCompat.getDrawable(ctx, R.drawable.selector)
            hideclockList2()

            panel!!.animate().translationY(0f).start()
            panel!!.visibility = View.VISIBLE
            val listener = object : ClockAdapter.OnItemClickListener {
                // The same mapping and writes as the listener in clock(); changes to one copy need
                // the other copy changed too.
                override fun onItemClick(position: Int, view: View) {
                    clockPosition = position
                    clockStyle = when (position) {
                        1 -> "oneplus"
                        2 -> "samsung"
                        3 -> "samsung2"
                        4 -> "samsung3"
                        5 -> "80s"
                        6 -> "fast"
                        7 -> "flower"
                        8 -> "game"
                        9 -> "handwritten"
                        10 -> "jungle"
                        11 -> "western"
                        12 -> "analog"
                        else -> "google"
                    }
                    Log.d("TAG", "apply: $clockPosition" + "pos2 $wallpaperPosition")
                    prefs.edit().putString("ao_style", clockStyle).apply()

                    prefs.edit().putBoolean("amoled", false).apply()
                    this@AlwaysOnLookActivity.prefs2.edit().putBoolean("clock", true).apply()
                    val prefs5 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
                    val editor1 = prefs5.edit()
                    editor1.putBoolean("customClock", false)
                    editor1.apply()

                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            clockrecycler.adapter = ClockAdapter(this, icons, titles, listener)
            clockrecycler.itemAnimator = DefaultItemAnimator()
        }
        // This runs after the clock branch. If both flags were 1, this branch resets "flag" to 0
        // and slides the clock list away, so the background panel wins.
        if (prefsclock.preferences.getInt("flag2", 0) == 1) {
            backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
            backgroundlayout.background = ContextCompat.getDrawable(ctx, R.drawable.selector)
            this.prefs2.edit().putBoolean("clock", true).apply()
            panel2!!.visibility = View.VISIBLE
            this.prefs2.edit().putInt("flag2", 1).apply()
            panel!!.visibility = View.VISIBLE
            this.prefs2.edit().putInt("flag", 0).apply()

            hideclockList()

            panel2!!.visibility = View.VISIBLE
            panel2!!.animate().translationY(0f).start()
            // Same mapping as in background(): for example, position 9 stores the first key of the
            // third group, and anything outside 1 to 12 stores the default key.
            val listener = object : BackgroundAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, view: View) {
                    wallpaperPosition = position
                    backgroundImage = when (position) {
                        1 -> "sam_rivers_1"
                        2 -> "sam_rivers_2"
                        3 -> "sam_rivers_3"
                        4 -> "sam_rivers_4"
                        5 -> "sam_rivers_5"
                        6 -> "sam_rivers_6"
                        7 -> "sam_rivers_7"
                        8 -> "sam_rivers_8"
                        9 -> "kim_harlow_1"
                        10 -> "kim_harlow_2"
                        11 -> "kim_harlow_3"
                        12 -> "kim_harlow_4"
                        else -> "lee_carter_1"
                    }
                    this@AlwaysOnLookActivity.prefs2.edit().putString("ao_background_image", backgroundImage).apply()
                    this@AlwaysOnLookActivity.prefs2.edit().putBoolean("amoled", false).apply()
                    val prefs5 = getSharedPreferences("clocks_prefs", MODE_PRIVATE)
                    val editor1 = prefs5.edit()
                    editor1.putBoolean("customClock", false)
                    editor1.apply()

                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            wallpaperrecycler.adapter = BackgroundAdapter(this, wallpaperIcons, wallpaperNumbers, listener)
            wallpaperrecycler.itemAnimator = DefaultItemAnimator()
        }

        // getString with a non-null default returns that default when the key is missing, so the
        // !! holds. Empty results are replaced in apply().
        clockStyle = this.prefs2.getString("ao_style", "")!!
        backgroundImage = this.prefs2.getString("ao_background_image", "")!!
    }

    /**
     * Slides the clock panel down by its own height without changing its visibility. The open
     * tests compare translationY with 0, so after this runs, the clock panel counts as closed.
     */
    fun hideclockList() {
        panel!!.animate().translationY(panel!!.height.toFloat()).start()
    }

    /**
     * Unlike hideclockList, this also sets the background panel GONE, which removes it from layout
     * as well as sliding it down.
     */
    fun hideclockList2() {
        panel2!!.visibility = View.GONE
        panel2!!.animate().translationY(panel2!!.height.toFloat()).start()
    }

    /**
     * Opens the watch-faces screen, then closes both panels and stores 0 in both flags, so the
     * next onCreate opens neither panel.
     */
    fun move(v: View) {
        startActivity(Intent(this, WatchFacesActivity::class.java))
        backgroundlayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
        clocklayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparentcolor))
        hideclockList()
        hideclockList2()
        panel2!!.visibility = View.INVISIBLE
        prefs2.edit().putInt("flag2", 0).apply()

        panel!!.visibility = View.INVISIBLE
        prefs2.edit().putInt("flag", 0).apply()

    }

    companion object {
        const val zero = 0
    }
}
