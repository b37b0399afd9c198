/*
 * Lets the user pick an always-on clock style and a background image from two horizontal thumbnail
 * panels, then switch the always-on display on. Two integer preferences, "flag" and "flag2",
 * record which panel is open. clock(), background() and move() rewrite them, and onCreate reads
 * them to rebuild the open panel. Picking an item saves the chosen style or image key in
 * preferences, then finishes this activity and starts it again with its own intent, so the new
 * onCreate reopens the same panel and reloads the saved choices. apply() needs the overlay
 * permission and sends the user to Settings until it is granted; once it is granted, it saves the
 * always-on preferences, starts ShowWatchService and launches the happy moment.
 */
package com.rensavex.digitalclock.alwaysondisplay.activities.displayClock

import clocks.ClockAdapter
import va.PrefsStore
import prefs.PrefsUtil
import clocks.ClockAdapter as WallpaperAdapter

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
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

import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.Analogview as WatchFacesActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.happyMoment

import kotlinx.coroutines.launch

/**
 * Keeps the selected style and image both in fields and in preferences. The fields are reloaded
 * from preferences at the end of every onCreate, and apply() reads only the fields.
 */
class AlwaysOnLookActivity : AppCompatActivity() {

    /**
     * Wraps the default preferences. The panel flags are read through its preferences property,
     * while every flag write here goes through flagPrefs.
     */
    private lateinit var clockPrefs: PrefsStore
    /**
     * stylePrefs and flagPrefs are both the default preferences, so ao_style and
     * ao_background_image written through either one land in the same store.
     */
    private lateinit var stylePrefs: SharedPreferences
    private lateinit var flagPrefs: SharedPreferences
    /**
     * Nullable only because it is assigned in onCreate; apply() passes it to PrefsUtil for the
     * amoledvalue key.
     */
    private var defaultPrefs: SharedPreferences? = null
    /**
     * Set from the tapped adapter position and read only by log lines. The activity restarts right
     * after the tap, so the value does not survive.
     */
    var clockPosition = 0
    var wallpaperPosition = 0
    /**
     * Overwritten at the end of onCreate by the stored ao_style, which is an empty string when
     * none was saved; apply() then falls back to "google".
     */
    var clockStyle = "google"
    /**
     * Overwritten at the end of onCreate by the stored ao_background_image, empty when none was
     * saved; apply() then falls back to the position-0 key.
     */
    var wallpaperImage = "alex_carter_1"

    /**
     * The same object as this, used as the Context for colour and drawable lookups.
     */
    private lateinit var context: AlwaysOnLookActivity

    private lateinit var clockRecycler: RecyclerView
    private lateinit var wallpaperRecycler: RecyclerView
    /**
     * Containers whose backgrounds mark the active panel. Both are first reset to
     * transparent_white, then the active one gets button_light_blue_out.
     */
    lateinit var backgroundLayout: LinearLayout
    lateinit var clockLayout: LinearLayout
    /**
     * The sliding panels that hold the two RecyclerViews. translationY 0 counts as open;
     * translationY equal to the panel's height counts as slid out.
     */
    private var clockView: ViewGroup? = null
    private var wallpaperView: ViewGroup? = null
    /**
     * Thirteen clock thumbnails. Index i pairs with clockStyleNames[i] and with the style key that
     * the click listeners choose for position i.
     */
    private val clockIcons = arrayOf(
        R.drawable.clock_background_1,
        R.drawable.clock_background_2,
        R.drawable.clock_background_3,
        R.drawable.clock_background_4,
        R.drawable.clock_background_5,
        R.drawable.clock_background_6,
        R.drawable.clock_background_7,
        R.drawable.clock_background_8,
        R.drawable.clock_background_9,
        R.drawable.clock_background_10,
        R.drawable.clock_background_11,
        R.drawable.clock_background_12,
        R.drawable.clock_background_13
    )
    /**
     * Labels passed to the wallpaper adapter alongside wallpaperIcons. All four arrays have 13
     * entries, matching positions 0 to 12 in the when blocks.
     */
    private val wallpaperNumbers = arrayOf("1","2","3","4","5","6","7","8","9","10","11","12","13")
    private val clockStyleNames = arrayOf("G-Style","O-Style","S-Vertical","S-Left","S-Split","80s","Fast","Flower","Game","Handwritten","Jungle","Western","Analog")
    private val wallpaperIcons = arrayOf(R.drawable.bg_thumb_1,R.drawable.bg_thumb_2,R.drawable.bg_thumb_3,R.drawable.bg_thumb_4,R.drawable.bg_thumb_5,R.drawable.bg_thumb_6,R.drawable.bg_thumb_7,R.drawable.bg_thumb_8,R.drawable.bg_thumb_9,R.drawable.bg_thumb_10,R.drawable.bg_thumb_11,R.drawable.bg_thumb_12,R.drawable.img_6)


    companion object {
        @JvmField
        val zero = 0
    }


    /**
     * Applies the theme, binds the views, sets both recyclers up as horizontal lists and reopens
     * whichever panel the stored flags mark. flag is checked first, then flag2, and the saved
     * style and image are loaded last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Both branches apply the same theme. Dark mode only adds a recents-screen task
        // description with the app name, the icon and a black colour.
        if (sharedPreferences.getBoolean("dark_mode", false)) {
            setTheme(R.style.Base_Theme_Digitalclock)
            val appName = getString(R.string.app_name)
            var taskDesc: ActivityManager.TaskDescription
            val icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app)
            val color = ContextCompat.getColor(this, android.R.color.black)
            taskDesc = ActivityManager.TaskDescription(appName, icon, color)
            setTaskDescription(taskDesc)
        } else {
            setTheme(R.style.Base_Theme_Digitalclock)
        }
        // setTheme runs before super.onCreate and setContentView, so the inflated views take the
        // theme.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_always_on)
        // The screen stays on while this activity is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Back simply finishes. The on-screen back button below goes through the dispatcher, so
        // both paths end in finish().
        onBackPressedDispatcher.addCallback {
            finish()
        }
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        context=this
        clockPrefs = PrefsStore(PreferenceManager.getDefaultSharedPreferences(this))
        stylePrefs=PreferenceManager.getDefaultSharedPreferences(this)
        flagPrefs= PreferenceManager.getDefaultSharedPreferences(this)
        clockRecycler =findViewById(R.id.clockRecycler)
        wallpaperRecycler =findViewById(R.id.wallPapersRecycler)
        backgroundLayout=findViewById(R.id.background)
        clockLayout=findViewById(R.id.layout_clock)
        val btnBackground:ImageView =findViewById(R.id.imageButtonWallpaper)
        val btnClock:ImageView =findViewById(R.id.imageButtonClock)
        val btnApply:TextView =findViewById(R.id.btnApply)
        clockView=findViewById<View>(R.id.clock_panel) as ViewGroup
        wallpaperView=findViewById<View>(R.id.background_panel) as ViewGroup
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {

            onBackPressedDispatcher.onBackPressed()

        }


        // Both lists scroll horizontally because orientation zero is the horizontal value.
        val create=LinearLayoutManager(this)
        create.setOrientation(zero)
        clockRecycler.setLayoutManager(create)
        val createWSP=LinearLayoutManager(this)
        createWSP.setOrientation(zero)
        wallpaperRecycler.setLayoutManager(createWSP)
        // flag == 1 means the clock panel was open when the activity was last restarted or left. A
        // missing key reads as 0 and leaves both panels as the layout defines them.
        if(clockPrefs.preferences.getInt("flag", zero)==1){
            clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
            clockLayout.background = ContextCompat.getDrawable(
                context,
                R.drawable.button_light_blue_out
            )

            // The wallpaper panel is set GONE and slid down before the clock panel slides to
            // translationY 0.
            hideWallpaperView()
            clockView!!.animate().translationY(0f).start();
            clockView!!.setVisibility(android.view.View.VISIBLE);

            // This adapter setup is repeated in clock(). The position-to-key mapping in both
            // places has to stay in step with clockStyleNames.
            clockRecycler.setAdapter(ClockAdapter(this, clockIcons,clockStyleNames,object : ClockAdapter.OnItemClickListener {
                override fun onItemClick(
                    position: Int,
                    view: View,
                ) {
                    clockPosition = position
                    // Maps the tapped position to a style key. For example, position 3, labelled
                    // S-Left, gives "samsung2"; any position outside 0..12 falls back to "google".
                    val image = when (position) {
                        0 -> "google"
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
                    clockStyle = image
                    Log.d("TAG", "apply: ${clockPosition}pos2 $wallpaperPosition")
                    // Choosing a style writes amoled false here and customClock false in
                    // clocks_prefs; apply() later sets amoled back to true.
                    stylePrefs.edit().putString("ao_style", clockStyle).apply()
                    stylePrefs.edit().putBoolean("amoled",false).apply()
                    flagPrefs.edit().putBoolean("clock",true).apply()
                    val sharedPreferences = getSharedPreferences(
                        "clocks_prefs", 0
                    )
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("customClock", false)
                    editor.apply()

                    // finish() followed by startActivity(intent) with the activity's own intent
                    // recreates it with no transition animation. onCreate then reads flag again,
                    // reopens the clock panel and loads the new ao_style into clockStyle.
                    finish()
                    overridePendingTransition(0, 0)

                    startActivity(intent)
                    overridePendingTransition(0, 0)

                }

            }))
            clockRecycler.setItemAnimator(DefaultItemAnimator())

        }

        // flag2 == 1 reopens the background panel. Every flag write in this class sets the other
        // flag to 0 in the same step, so after those writes only one of these two blocks runs.
        if(clockPrefs.preferences.getInt("flag2", zero)==1){
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
            clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
            backgroundLayout.background = ContextCompat.getDrawable(
                context,
                R.drawable.button_light_blue_out
            )
            flagPrefs.edit().putBoolean("clock",true).apply()
            wallpaperView!!.setVisibility(android.view.View.VISIBLE);
            // Rewrites the flags just read: flag2 stays 1 and flag is cleared.
            flagPrefs.edit().putInt("flag2",1).apply()
            clockView!!.setVisibility(android.view.View.VISIBLE);
            flagPrefs.edit().putInt("flag",0).apply()
            // The clock panel is left VISIBLE and only slid out, because hideClockView does not
            // set it GONE.
            hideClockView()

            wallpaperView!!.setVisibility(android.view.View.VISIBLE);
            wallpaperView!!.animate().translationY(0f).start();
            // Same adapter and listener as in background(); a tap saves the image key and restarts
            // the activity, which lands back in this block.
            wallpaperRecycler.setAdapter(WallpaperAdapter(this, wallpaperIcons,wallpaperNumbers,object : WallpaperAdapter.OnItemClickListener {
                override fun onItemClick(
                    position: Int,
                    view: View,
                ) {
                    wallpaperPosition = position
                    // Position 9, for example, selects the tenth key in the list. Anything outside
                    // 0..12 gets the same key as position 0.
                    val image = when (position) {
                        0 -> "alex_carter_1"
                        1 -> "sam_rivers_1"
                        2 -> "sam_rivers_2"
                        3 -> "sam_rivers_3"
                        4 -> "sam_rivers_4"
                        5 -> "sam_rivers_5"
                        6 -> "sam_rivers_6"
                        7 -> "sam_rivers_7"
                        8 -> "sam_rivers_8"
                        9 -> "jordan_lee_1"
                        10 -> "jordan_lee_2"
                        11 -> "jordan_lee_3"
                        12 -> "jordan_lee_4"
                        else -> "alex_carter_1"
                    }
                    wallpaperImage = image
                    // Written to the default preferences, which is where onCreate reads
                    // ao_background_image from after the restart below.
                    flagPrefs.edit().putString("ao_background_image", wallpaperImage).apply()
                    flagPrefs.edit().putBoolean("amoled",false).apply()
                    val sharedPreferences = getSharedPreferences(
                        "clocks_prefs", 0
                    )
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("customClock", false)
                    editor.apply()

                    finish()
                    overridePendingTransition(0, 0)

                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }

            }))
            wallpaperRecycler.setItemAnimator(DefaultItemAnimator())
        }

        // Runs after both panel blocks, so the fields hold the stored choices even when no panel
        // is open. A missing key yields an empty string, which apply() replaces with a default.
        clockStyle = flagPrefs.getString("ao_style","")!!
        wallpaperImage = flagPrefs.getString("ao_background_image","")!!
    }

    /**
     * Click handler for the background button. It closes both panels when the background panel is
     * already open; otherwise it opens that panel and installs a fresh wallpaper adapter.
     */
    @SuppressLint("ResourceAsColor")
    fun background(v: View) {


       if(clockPrefs.preferences.getInt("flag2", zero)!=0){
           // translationY 0 counts as open. After hideWallpaperView the panel sits at its own
           // height, so the next tap falls through to the open path.
           if(wallpaperView!!.getTranslationY()==0f){
               backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
               clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
               hideClockView()
               hideWallpaperView()
               wallpaperView!!.setVisibility(android.view.View.INVISIBLE);
               // Closing leaves flag2 at 1 and flag at 0, so a later restart of this activity
               // reopens the background panel.
               flagPrefs.edit().putInt("flag2",1).apply()
               clockView!!.setVisibility(android.view.View.INVISIBLE);
               flagPrefs.edit().putInt("flag",0).apply()
               return
           }}
        // The open path repeats the steps of the flag2 block in onCreate.
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        backgroundLayout.background = ContextCompat.getDrawable(
            context,
            R.drawable.button_light_blue_out
        )
        flagPrefs.edit().putBoolean("clock",true).apply()
        wallpaperView!!.setVisibility(android.view.View.VISIBLE);
        flagPrefs.edit().putInt("flag2",1).apply()
        clockView!!.setVisibility(android.view.View.VISIBLE);
        flagPrefs.edit().putInt("flag",0).apply()
        hideClockView()

        wallpaperView!!.setVisibility(android.view.View.VISIBLE);
        wallpaperView!!.animate().translationY(0f).start();
        // A new adapter is built on every open. Its listener repeats the onCreate mapping, the
        // preference writes and the restart.
        wallpaperRecycler.setAdapter(WallpaperAdapter(this, wallpaperIcons,wallpaperNumbers,object : WallpaperAdapter.OnItemClickListener {
            override fun onItemClick(
                position: Int,
                view: View,
            ) {
                wallpaperPosition = position
                val image = when (position) {
                    0 -> "alex_carter_1"
                    1 -> "sam_rivers_1"
                    2 -> "sam_rivers_2"
                    3 -> "sam_rivers_3"
                    4 -> "sam_rivers_4"
                    5 -> "sam_rivers_5"
                    6 -> "sam_rivers_6"
                    7 -> "sam_rivers_7"
                    8 -> "sam_rivers_8"
                    9 -> "jordan_lee_1"
                    10 -> "jordan_lee_2"
                    11 -> "jordan_lee_3"
                    12 -> "jordan_lee_4"
                    else -> "alex_carter_1"
                }
                wallpaperImage = image
                flagPrefs.edit().putString("ao_background_image", wallpaperImage).apply()
                flagPrefs.edit().putBoolean("amoled",false).apply()
                val sharedPreferences = getSharedPreferences(
                    "clocks_prefs", 0
                )
                val editor = sharedPreferences.edit()
                editor.putBoolean("customClock", false)
                editor.apply()

                finish()
                overridePendingTransition(0, 0)

                startActivity(intent)
                overridePendingTransition(0, 0)

            }

        }))
        wallpaperRecycler.setItemAnimator(DefaultItemAnimator())

    }

    /**
     * Click handler for the clock button, mirroring background(). A tap while the clock panel is
     * open closes both panels; otherwise the clock panel opens with a fresh ClockAdapter.
     */
    fun clock(v: View) {

       if(clockPrefs.preferences.getInt("flag", zero)!=0) {
           if (clockView!!.getTranslationY() == 0f) {
               clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_white));
               backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_white));
               hideClockView()
               hideWallpaperView()
               clockView!!.setVisibility(android.view.View.INVISIBLE);
               // The close path keeps flag at 1 and clears flag2, so a restart reopens the clock
               // panel.
               flagPrefs.edit().putInt("flag", 1).apply()
               wallpaperView!!.setVisibility(android.view.View.INVISIBLE);
               flagPrefs.edit().putInt("flag2", 0).apply()
               return
           }
       }
        clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        clockLayout.background = ContextCompat.getDrawable(
            context,
            R.drawable.button_light_blue_out
        )
        flagPrefs.edit().putBoolean("clock",true).apply()
            clockView!!.setVisibility(android.view.View.VISIBLE);
        flagPrefs.edit().putInt("flag",1).apply()
        // hideWallpaperView, two lines down, then sets this panel GONE and slides it out.
        wallpaperView!!.setVisibility(android.view.View.VISIBLE);
        flagPrefs.edit().putInt("flag2",0).apply()
        hideWallpaperView()
        clockView!!.animate().translationY(0f).start();

        clockRecycler.setAdapter(ClockAdapter(this, clockIcons,clockStyleNames,object : ClockAdapter.OnItemClickListener {
            override fun onItemClick(
                position: Int,
                view: View,
            ) {
                clockPosition = position
                // Same mapping as in onCreate; for example, position 12, labelled Analog, gives
                // "analog".
                val image = when (position) {

                    0 -> "google"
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
                clockStyle = image
                Log.d("TAG", "apply434: ${clockPosition}pos2 $clockStyle")
                stylePrefs.edit().putString("ao_style", clockStyle).apply()
                stylePrefs.edit().putBoolean("amoled",false).apply()
                flagPrefs.edit().putBoolean("clock",true).apply()
                val sharedPreferences = getSharedPreferences(
                    "clocks_prefs", 0
                )
                val editor = sharedPreferences.edit()
                editor.putBoolean("customClock", false)
                editor.apply()

                finish()
                overridePendingTransition(0, 0)

                startActivity(intent)
                overridePendingTransition(0, 0)

            }

        }))
        clockRecycler.setItemAnimator(DefaultItemAnimator())
    }


     /**
      * Slides the clock panel down by its own height without changing its visibility. getHeight is
      * 0 before the first layout pass, and in that case the panel does not move.
      */
     fun hideClockView() {
        clockView!!.animate().translationY((clockView!!.getHeight()).toFloat()).start();
     }

    /**
     * Unlike hideClockView, this also sets the panel GONE before the slide starts.
     */
    fun hideWallpaperView() {
        wallpaperView!!.setVisibility(android.view.View.GONE);
        wallpaperView!!.animate().translationY((wallpaperView!!.getHeight()).toFloat()).start();
    }

    /**
     * Starts WatchFacesActivity, then closes both panels and sets both flags to 0, so a later
     * restart of this activity opens neither panel.
     */
    fun move(v: View) {
        startActivity(Intent(this, WatchFacesActivity::class.java))
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        clockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color. transparent_white));
        hideClockView()
        hideWallpaperView()
        wallpaperView!!.setVisibility(android.view.View.INVISIBLE);
        flagPrefs.edit().putInt("flag2",0).apply()
        clockView!!.setVisibility(android.view.View.INVISIBLE);
        flagPrefs.edit().putInt("flag",0).apply()
    }

    /**
     * Requires the overlay permission. Without it, the user is sent to this app's overlay setting
     * and no preference changes. With it, the chosen style and image are saved with amoled true
     * and the service is started.
     */
    fun apply(v: View) {
        if (!Settings.canDrawOverlays(this)) {
            // The package: data URI targets this app's entry; the two :settings: extras carry the
            // same package string as fragment arguments.
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
            intent.putExtra(":settings:fragment_args_key", "package:" + this.packageName)
            val bundle = Bundle()
            bundle.putString(":settings:fragment_args_key", "package:" + this.packageName)
            intent.putExtra(":settings:show_fragment_args", bundle)
            intent.setData(Uri.parse("package:" + this.packageName))
            try {
                // Uses request code 101. ignoreNextAppStart runs only if the settings screen
                // launched; a missing settings activity is caught and only printed.
                startActivityForResult(intent, 101)
                PremiumHelper.getInstance().ignoreNextAppStart()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val sharedPreferences2: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val alwaysOn = sharedPreferences2.getBoolean("always_on",false)
            val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            // always_on is written as true only when it currently reads false.
            if (!alwaysOn) {
                val editor = sharedPreferences2.edit()
                editor.putBoolean("always_on", true)
                editor.apply()
            }

            // ShowWatchService is started as a foreground service before the style and image
            // preferences below are written.
            val intent = Intent(this, ShowWatchService::class.java)
            ContextCompat.startForegroundService(this, intent)
            val bundle = Bundle()
            bundle.putString("emoled", "MainActivity")
            // Covers the case where onCreate read empty strings: the style falls back to "google"
            // and the image to the position-0 key.
            if(clockStyle.isEmpty()) {
                clockStyle = "google"
            }
            if(wallpaperImage.isEmpty()){
                wallpaperImage="alex_carter_1"
            }
            // customClock is set false here and again a few lines below, both times in
            // clocks_prefs.
            val clocksPrefs = getSharedPreferences(
                "clocks_prefs", 0
            )
            val editor = clocksPrefs.edit()
            editor.putBoolean("customClock", false)
            editor.apply()
            sharedPreferences2.edit().putString("ao_style", clockStyle).apply()
            // amoled becomes true here, whereas picking a style or image in a panel sets it to
            // false.
            sharedPreferences2.edit().putBoolean("amoled",true).apply()
            val sharedPreferences3 = getSharedPreferences(
                "clocks_prefs", 0
            )

            val editor3 = sharedPreferences3.edit()
            editor3.putBoolean("customClock", false)
            editor3.apply()

            sharedPreferences.edit().putString("ao_background_image", wallpaperImage).apply()
            sharedPreferences.edit().putBoolean("amoled",true).apply()
            // amoledvalue is written false through PrefsUtil into the default preferences.
            PrefsUtil.putBoolean(defaultPrefs, "amoledvalue", false)
            Toast.makeText(this, R.string.amoled_changed, Toast.LENGTH_SHORT).show()
            // controller.pending is set before the happy moment starts; lifecycleScope cancels the
            // coroutine if this activity is destroyed first.
            val helper = PremiumHelper.getInstance()
            helper.controller.pending = true
            // The happy moment, started on the activity's scope after a 1000 ms delay
            lifecycleScope.launch(block = happyMoment(1000, helper, this, -1, null, null))
        }
    }

}
