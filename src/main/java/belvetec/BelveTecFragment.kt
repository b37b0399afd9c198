/*
 * Shows a full-screen clock with time, weekday, date and battery level, all styled from shared
 * preferences. onCreateView inflates the layout, registers a receiver that keeps batteryLevel
 * current, and starts a one-second loop on the view's lifecycle scope that rewrites the texts and
 * the battery icon. onStart then applies the visibility switches, colours, font, text size and
 * date pattern, and stores the pattern in dateFormat so the loop keeps using it. When "auto" is
 * on, a main-thread Handler reposts randomGravityTask to move the content every five seconds.
 * Teardown is split: onDestroyView stops the gravity task, and onDestroy clears the handler and
 * unregisters the receiver.
 */
package belvetec

import helpers.FontHelper
import va.PrefsStore
import dates.DateFormatter
import prefs.PrefsUtil
import touch.ClockTouchListener
import com.rensavex.digitalclock.alwaysondisplay.R

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity.BOTTOM
import android.view.Gravity.CENTER
import android.view.Gravity.CENTER_VERTICAL
import android.view.Gravity.LEFT
import android.view.Gravity.RIGHT
import android.view.Gravity.TOP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The lateinit views and preferences are assigned in onCreateView, and onStart reads them. The
 * fragment lifecycle runs onCreateView before onStart, so they are set by the time onStart needs
 * them.
 */
class BelveTecFragment : Fragment() {

    /**
     * Default shared preferences, read in onStart for the "first" flag. prefsWrapper and
     * clockPrefs are built from the same default preferences.
     */
    lateinit var defaultPrefs: SharedPreferences

    companion object {
        /**
         * Milliseconds between two moves of mainContainer's content.
         */
        private const val RANDOM_GRAVITY_DELAY = 5000L
        /**
         * Period in milliseconds of the refresh loop. The loop updates time, day and date as well
         * as the battery.
         */
        private const val BATTERY_UPDATE_DELAY = 1000L
    }

    private var pivotX: Float = 0f
    private var pivotY: Float = 0f
    private var spareInt: Int = 0
    /**
     * Filled from the display's pixel size in onCreateView.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0

    /**
     * These paints only carry the colours onStart reads from preferences. Each colour is then
     * copied to the matching TextView.
     */
    private lateinit var timePaint: Paint
    private lateinit var datePaint: Paint
    private lateinit var dayPaint: Paint
    private lateinit var batteryPaint: Paint

    /**
     * Stays null until the receiver first fires. getBatteryIcon maps null to the unknown-level
     * icon.
     */
    private var batteryLevel: Int? = null

    // Views
    private lateinit var mainLayout: RelativeLayout
    /**
     * randomGravityTask changes this layout's gravity, so it moves the content rather than the
     * view itself.
     */
    private lateinit var mainContainer: LinearLayout
    private lateinit var timeText: TextView
    private lateinit var dateText: TextView
    private lateinit var dayText: TextView
    private lateinit var batteryText: TextView
    private lateinit var batteryImage: ImageView

    // Preferences
    private lateinit var clockPrefs: SharedPreferences
    /**
     * The "analogg" preferences file, which holds the saved translation restored in onCreateView.
     */
    private lateinit var analogPrefs: SharedPreferences
    private lateinit var datePrefs: SharedPreferences
    private lateinit var fontPrefs: SharedPreferences
    /**
     * Most display switches ("ss_date", "ss_day", "ss_battery", "ss_size" and others) are read
     * through this wrapper's preferences.
     */
    private lateinit var prefsWrapper: PrefsStore

    /**
     * The handler is created lazily on the main looper. Posted runnables therefore run on the UI
     * thread, where mainContainer's gravity may be changed.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    // Font management
    private var fontName: String = ""
    /**
     * Name of the private preferences file that holds the font choice under "fontName_ss".
     */
    private val fontPrefsName = "font_ss"
    /**
     * The stored style label, compared literally against the branch labels in onStart.
     */
    private var dateStyle: String = ""
    // The pattern that onStart chose for dateText, which the refresh loop keeps current.
    private var dateFormat: SimpleDateFormat? = null


    /**
     * Turns each battery broadcast into a percentage and stores it in batteryLevel. The refresh
     * loop reads that value once a second.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Integer division truncates. For example, level 45 with scale 100 gives 45, and level
            // 1 with scale 3 gives 100 / 3 = 33.
            batteryLevel = (level * 100) / scale
        }
    }
    /**
     * Moves mainContainer's content to one of nine edge or centre positions. It then reposts
     * itself every RANDOM_GRAVITY_DELAY ms until the view is destroyed.
     */
    private val randomGravityTask = object : Runnable {
        @SuppressLint("RtlHardcoded")
        override fun run() {
            // Nine codes, one per screen position. Their order in the list does not matter,
            // because the when below maps each value by itself.
            val gravityOptions = mutableListOf<Int>().apply {
                add(1)
                add(3)
                add(5)
                add(7)
                add(9)
                add(2)
                add(4)
                add(6)
                add(8)
            }
            // nextInt(9) returns 0 to 8, so each of the nine codes has an equal chance on every
            // run.
            val randomIndex = Random().nextInt(gravityOptions.size)
            // Codes 1 to 3 give the left column (top, middle, bottom), 4 to 6 the centre column,
            // and 7 to 9 the right column. Pairing TOP or BOTTOM with CENTER still pins the
            // content to that edge, centred horizontally.
            when (gravityOptions[randomIndex]) {
                1 -> mainContainer.gravity = TOP or LEFT
                2 -> mainContainer.gravity = CENTER_VERTICAL or LEFT
                3 -> mainContainer.gravity = BOTTOM or LEFT
                4 -> mainContainer.gravity = TOP or CENTER
                5 -> mainContainer.gravity = CENTER_VERTICAL or CENTER
                6 -> mainContainer.gravity = BOTTOM or CENTER
                7 -> mainContainer.gravity = TOP or RIGHT
                8 -> mainContainer.gravity = RIGHT or CENTER_VERTICAL
                9 -> mainContainer.gravity = BOTTOM or RIGHT
            }
            // The runnable reschedules itself, so it repeats until removeCallbacks or
            // removeCallbacksAndMessages clears it.
            handler.postDelayed(this, RANDOM_GRAVITY_DELAY)
        }
    }

    /**
     * Builds the view in this order: receiver, preferences, paints, view lookups, refresh loop,
     * position restore, then the optional touch and auto-move behaviour. The views must be found
     * before the loop is launched, because the loop writes to them.
     */
    @SuppressLint("CommitPrefEdits", "ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        //getting the inflated layout
        var v = inflater.inflate(R.layout.fragment_smart_clock, container, false)

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the last battery state is delivered to
        // the receiver soon after registration. batteryLevel does not wait for the next change.
        ContextCompat.registerReceiver(
            requireContext(),
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            ContextCompat.RECEIVER_EXPORTED
        )

        // Initialize preferences
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The wrapper sits on the same default preferences as defaultPrefs. The code reads it
        // through its preferences property.
        prefsWrapper = PrefsStore(
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        )

        // Initialize paints
        datePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        timePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        batteryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dayPaint = Paint(Paint.ANTI_ALIAS_FLAG)


        // Initialize views
        batteryImage = v.findViewById(R.id.batteryIcn)
        // The refresh loop below and onStart both read these views.
        batteryText = v.findViewById(R.id.batteryText)
        mainLayout = v.findViewById(R.id.mainLayout)
        mainContainer = v.findViewById(R.id.mainContainer)
        timeText = v.findViewById(R.id.timeText)
        dayText = v.findViewById(R.id.dayText)
        dateText = v.findViewById(R.id.dateText)


        // Refresh time, day, date and battery every second
        viewLifecycleOwner.lifecycleScope.launch {
            // The view's lifecycleScope cancels this loop when the view is destroyed, and delay is
            // the suspension point where cancellation takes effect. With a one-second period, a new
            // minute or day shows within a second of the change.
            while (true) {
                // A new SimpleDateFormat is built every tick with the default locale. "hh:mm a" is
                // a 12-hour clock: 14:05 gives 02:05 followed by the locale's PM marker.
                timeText.text = DateFormatter.format(SimpleDateFormat("hh:mm a"))
                // "EEEE" gives the full weekday name.
                dayText.text = DateFormatter.format(SimpleDateFormat("EEEE"))
                // dateFormat stays null until onStart's styling branch sets it. It also stays null
                // if the stored style matches no branch. Until then, the loop leaves dateText
                // untouched.
                dateFormat?.let { dateText.text = DateFormatter.format(it) }


                // Update battery icon
                val batteryIcon = getBatteryIcon()
                batteryImage.setBackground(ContextCompat.getDrawable(requireContext(), batteryIcon))

                // Show the percent sign if enabled
                if (prefsWrapper.preferences.getBoolean("ss_battery", true)) {
                    // Follows the same "ss_battery" rule as onStart, so the suffix choice persists
                    // across ticks. A true value, or a missing key, adds the percent sign.
                    batteryText.text = "${batteryLevel}%"
                } else {
                    batteryText.text = "${batteryLevel}"
                }

                // Suspends for one period. This is also where cancellation of the view's scope
                // ends the loop.
                delay(BATTERY_UPDATE_DELAY)
            }
        }



        //only to get values form prefs
        analogPrefs =
            requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        // clockPrefs supplies the "smart" and "auto" switches below.
        clockPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val watchFacePrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())


        //getting last x and y axis after dragging
        val x = analogPrefs.getFloat("aFloat", 0f)
        val y = analogPrefs.getFloat("bFloat", 0f)

        val displayMetrics = DisplayMetrics()
        // The display size is stored in screenHeight and screenWidth.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels


        // Restore position
        mainLayout.animate()
            .translationX(x)
            .translationY(y)
            .setDuration(1000L)
            .start()

        // Setup touch handling
        if (clockPrefs.getBoolean("smart", false)) {
            // The listener is attached only when "smart" is true. Otherwise mainLayout gets no
            // touch listener here.
            mainLayout.setOnTouchListener(
                ClockTouchListener(this, 1)
            )
        }

        // Handle auto layout
        if (clockPrefs.getBoolean("auto", false)) {
            // A zero delay runs the first move on the next pass of the main loop, after this
            // method returns. Later moves come every RANDOM_GRAVITY_DELAY ms. When "auto" is
            // false, the task is never posted.
            handler.postDelayed(randomGravityTask, 0)
        }


        return v
    }


    /**
     * Maps batteryLevel to a drawable by range. The buckets are uneven: 30 to 49 use bat30 and 60
     * to 79 use bat60, so 45 gives bat30. Any value of 100 or more gives bat100. A negative value
     * or null matches no range and falls to bat_unknown.
     */
    private fun getBatteryIcon(): Int {
        return when (batteryLevel) {
            in 0..9 -> R.drawable.bat0
            in 10..19 -> R.drawable.bat10
            in 20..29 -> R.drawable.bat20
            in 30..49 -> R.drawable.bat30
            in 50..59 -> R.drawable.bat50
            in 60..79 -> R.drawable.bat60
            in 80..89 -> R.drawable.bat80
            in 90..99 -> R.drawable.bat90
            in 100..Int.MAX_VALUE -> R.drawable.bat100
            // icon for an unknown battery level
            else -> R.drawable.bat_unknown
        }
    }


    /** Ends the randomGravityTask chain with the view it moves; onCreateView starts it again. */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(randomGravityTask)
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including any
     * randomGravityTask run still queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)

        // requireContext() throws when no context is attached. During onDestroy the fragment is
        // still attached, because detaching comes after it.
        requireContext().unregisterReceiver(batteryReceiver)

    }

    /**
     * Runs on every start, so a preference changed elsewhere takes effect when the fragment
     * becomes visible again.
     */
    override fun onStart() {
        super.onStart()


        // Initialize visibility states

        if (prefsWrapper.preferences.getBoolean("ss_date", true)) {
            dateText.visibility = View.VISIBLE
        } else if (prefsWrapper.preferences.getBoolean("ss_date", true) == false) {
            dateText.visibility = View.GONE
        }
        if (prefsWrapper.preferences.getBoolean("ss_day", true)) {
            dayText.visibility = View.VISIBLE
        } else {
            if (prefsWrapper.preferences.getBoolean("ss_day", true) == false) {
                dayText.visibility = View.GONE
            }
        }
        if (prefsWrapper.preferences.getBoolean("ss_clock", true)) {
            timeText.visibility = View.VISIBLE
        } else {
            if (prefsWrapper.preferences.getBoolean("ss_clock", true) == false) {
                timeText.visibility = View.GONE

            }
        }
        if (prefsWrapper.preferences.getBoolean("ss_batteryIcn", true)) {
            batteryImage.visibility = View.VISIBLE
        } else {
            if (prefsWrapper.preferences.getBoolean("ss_batteryIcn", true) == false) {
                batteryImage.visibility = View.GONE
            }
        }

        // Writes the battery text at once with the chosen suffix, without waiting for the loop's
        // next tick.
        if (prefsWrapper.preferences.getBoolean("ss_battery", true)) {
            batteryText.text = "${batteryLevel}%"
        } else {
            if (prefsWrapper.preferences.getBoolean("ss_battery", true) == false) {
                batteryText.text = "${batteryLevel}"
            }
        }
        // "ss_battery_text" hides or shows the battery text. The percent-sign choice is separate,
        // under "ss_battery".
        if (prefsWrapper.preferences.getBoolean("ss_battery_text", true)) {
            batteryText.visibility = View.VISIBLE
        } else {
            if (prefsWrapper.preferences.getBoolean("ss_battery_text", true) == false) {
                batteryText.visibility = View.GONE
            }
        }



        // Styling runs unless "first" was stored as false, so the very first start is styled too.
        // The date pattern chosen here is kept for the refresh loop, which keeps the date current.
        if (defaultPrefs.getBoolean("first", true)) {

            // Initialize colors
            timePaint.color = prefsWrapper.preferences.getInt("display_color_time", Color.WHITE)
            timeText.setTextColor(timePaint.color)


            datePaint.color = prefsWrapper.preferences.getInt("display_color_date2", Color.WHITE)
            dateText.setTextColor(datePaint.color)

            dayPaint.color = prefsWrapper.preferences.getInt("display_color_day", Color.WHITE)
            dayText.setTextColor(dayPaint.color)

            batteryPaint.color = prefsWrapper.preferences.getInt("display_color_battery2", Color.WHITE)
            batteryText.setTextColor(batteryPaint.color)


            // Font management
            fontPrefs = requireContext().getSharedPreferences(fontPrefsName, Context.MODE_PRIVATE)
            val editor = fontPrefs.edit()
            // With the empty default, or any name not listed below, no branch matches. The views
            // keep the typeface set by the layout.
            fontName = fontPrefs.getString("fontName_ss", "").toString()
            val checkedItem = fontPrefs.getInt("checkedItem_ss", 0)

            val context = requireContext()

            // Each branch loads one font resource through FontHelper.getFont and gives it to all
            // four texts, so they always share a face. A new font needs a branch whose label
            // equals the stored name.
            when (fontName) {
                "spartan_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.spartan_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.spartan_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.spartan_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.spartan_regular)
                }

                "product_sans_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.product_sans_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.product_sans_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.product_sans_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.product_sans_regular)
                }

                "patrick_hand_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.patrick_hand_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.patrick_hand_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.patrick_hand_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.patrick_hand_regular)
                }

                "advent_pro_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.advent_pro_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.advent_pro_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.advent_pro_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.advent_pro_medium)
                }

                "bahnschrift" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.bahnschrift)
                    dayText.typeface = FontHelper.getFont(context, R.font.bahnschrift)
                    dateText.typeface = FontHelper.getFont(context, R.font.bahnschrift)
                    batteryText.typeface = FontHelper.getFont(context, R.font.bahnschrift)
                }

                "raleway_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.raleway_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.raleway_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.raleway_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.raleway_regular)
                }

                "monoton_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.monoton_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.monoton_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.monoton_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.monoton_regular)
                }

                "spartan_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.spartan_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.spartan_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.spartan_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.spartan_medium)
                }

                "faster_one_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.faster_one_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.faster_one_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.faster_one_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.faster_one_regular)
                }

                "product_sans_light" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.product_sans_light)
                    dayText.typeface = FontHelper.getFont(context, R.font.product_sans_light)
                    dateText.typeface = FontHelper.getFont(context, R.font.product_sans_light)
                    batteryText.typeface = FontHelper.getFont(context, R.font.product_sans_light)
                }

                "roboto_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.roboto_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.roboto_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.roboto_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.roboto_medium)
                }

                "akronim_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.akronim_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.akronim_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.akronim_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.akronim_regular)
                }

                "ms_gothic" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.ms_gothic)
                    dayText.typeface = FontHelper.getFont(context, R.font.ms_gothic)
                    dateText.typeface = FontHelper.getFont(context, R.font.ms_gothic)
                    batteryText.typeface = FontHelper.getFont(context, R.font.ms_gothic)
                }

                "vt323_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.vt323_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.vt323_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.vt323_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.vt323_regular)
                }

                "product_sans_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.product_sans_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.product_sans_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.product_sans_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.product_sans_medium)
                }

                "raleway_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.raleway_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.raleway_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.raleway_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.raleway_medium)
                }

                "ewert_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.ewert_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.ewert_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.ewert_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.ewert_regular)
                }

                "roboto_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.roboto_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.roboto_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.roboto_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.roboto_regular)
                }

                "hanalei_regular" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.hanalei_regular)
                    dayText.typeface = FontHelper.getFont(context, R.font.hanalei_regular)
                    dateText.typeface = FontHelper.getFont(context, R.font.hanalei_regular)
                    batteryText.typeface = FontHelper.getFont(context, R.font.hanalei_regular)
                }

                "digital_medium" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.digital_medium)
                    dayText.typeface = FontHelper.getFont(context, R.font.digital_medium)
                    dateText.typeface = FontHelper.getFont(context, R.font.digital_medium)
                    batteryText.typeface = FontHelper.getFont(context, R.font.digital_medium)
                }

                "roboto_light" -> {
                    timeText.typeface = FontHelper.getFont(context, R.font.roboto_light)
                    dayText.typeface = FontHelper.getFont(context, R.font.roboto_light)
                    dateText.typeface = FontHelper.getFont(context, R.font.roboto_light)
                    batteryText.typeface = FontHelper.getFont(context, R.font.roboto_light)
                }
            }


            // "ss_size" defaults to 16. TextView's textSize setter takes scaled pixels, so 16
            // becomes 16sp on all four texts.
            val progress = prefsWrapper.preferences.getInt("ss_size", 16)

            // Update the text view size
            timeText.textSize = progress.toFloat()
            dayText.textSize = progress.toFloat()
            dateText.textSize = progress.toFloat()
            batteryText.textSize = progress.toFloat()


            // Date format handling
            datePrefs = requireContext().getSharedPreferences("Datestylee", Context.MODE_PRIVATE)
            val editorDate = datePrefs.edit()
            dateStyle = "${datePrefs.getString("Datestyle", "")}"
            val checkedItemDate = datePrefs.getInt("datechecked", 0)


            // An empty label uses "dd.MM.yyyy". A non-empty label that matches no branch leaves
            // dateText and dateFormat as they were.
            if (dateStyle.isNotEmpty()) {
                // Pattern letters: LLL is the short stand-alone month, LLLL the full month, E the
                // short weekday, EEEE the full weekday, dd the day, MM the month number and yyyy
                // the year. Styles whose pattern includes a weekday hide dayText, so the weekday
                // does not appear twice. The other styles show it.
                when (dateStyle) {
                    "Nov 16, 2022" -> {
                        // also() stores the format in dateFormat as it is created. The refresh
                        // loop then keeps formatting the date with the same pattern.
                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("LLL dd, yyyy").also { dateFormat = it })
                        dayText.visibility = View.VISIBLE
                    }

                    "November 16, 2022" -> {
                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("LLLL dd, yyyy").also { dateFormat = it })
                        dayText.visibility = View.VISIBLE
                    }

                    "Wed 16 November, 2022" -> {
                        // The pattern already contains the short weekday, so the separate day line
                        // is hidden.
                        dayText.visibility = View.GONE

                        dateText.text = DateFormatter.format(
                            SimpleDateFormat("E dd LLLL, yyyy").also { dateFormat = it }
                        )
                    }

                    "Wed November 16, 2022" -> {
                        dayText.visibility = View.GONE

                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("E LLLL dd, yyyy").also { dateFormat = it })
                    }

                    "Wednesday 16 November, 2022" -> {
                        // The full weekday is part of the date here, so the day line is hidden
                        // after the text is set.
                        dateText.text = DateFormatter.format(
                            SimpleDateFormat("EEEE dd LLLL, yyyy").also { dateFormat = it }
                        )
                        dayText.visibility = View.GONE
                    }

                    "Wednesday November 16, 2022" -> {
                        dayText.visibility = View.GONE

                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("EEEE LLLL dd, yyyy").also { dateFormat = it })
                    }


                    "16 November, 2022" -> {

                        dateText.text = DateFormatter.format(
                            SimpleDateFormat("dd LLLL, yyyy").also { dateFormat = it }
                        )
                        dayText.visibility = View.VISIBLE

                    }

                    "16 Nov, 2022" -> {

                        dateText.text = DateFormatter.format(
                            SimpleDateFormat("dd LLL, yyyy").also { dateFormat = it }
                        )

                        dayText.visibility = View.VISIBLE
                    }

                    "16/11/2022" -> {

                        // The numeric styles carry no weekday, so the day line stays visible
                        // alongside them.
                        dayText.visibility = View.VISIBLE


                        dateText.text = DateFormatter.format(
                            SimpleDateFormat("dd/MM/yyyy").also { dateFormat = it }
                        )

                    }


                    "16-11-2022" -> {
                        dayText.visibility = View.VISIBLE


                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("dd-MM-yyyy").also { dateFormat = it })

                    }


                    "16.11.2022" -> {

                        dayText.visibility = View.VISIBLE


                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("dd.MM.yyyy").also { dateFormat = it })

                    }


                    "11/16/2022" -> {

                        // This is the month-first pattern: MM comes before dd.
                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("MM/dd/yyyy").also { dateFormat = it })


                        dayText.visibility = View.VISIBLE

                    }


                    "11-16-2022" -> {

                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("MM-dd-yyyy").also { dateFormat = it })

                        dayText.visibility = View.VISIBLE
                    }


                    "11.16.2022" -> {

                        dateText.text =
                            DateFormatter.format(SimpleDateFormat("MM.dd.yyyy").also { dateFormat = it })


                        dayText.visibility = View.VISIBLE
                    }

                }
                // The user's choice to hide the day line wins over a style that shows it.
                if (!prefsWrapper.preferences.getBoolean("ss_day", true)) dayText.visibility = View.GONE
            } else {

                // Setting dateFormat here too means the loop keeps refreshing the date under this
                // default pattern.
                dateText.text = DateFormatter.format(
                    SimpleDateFormat("dd.MM.yyyy").also { dateFormat = it }
                )

            }
        } else {
            // Reached only when "first" holds false. It passes true for "first" to
            // PrefsUtil.putBoolean. If that stores it, the next onStart takes the styling branch.
            // This start keeps the layout's colours, font and size, and leaves dateFormat as it
            // was.
            PrefsUtil.putBoolean(defaultPrefs, "first", true)

        }

    }
}
