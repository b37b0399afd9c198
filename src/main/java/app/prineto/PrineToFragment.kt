/*
 * Shows the current time and date as one rotated line along a side edge of the screen, and moves
 * it between six edge spots. onCreateView measures the screen width, builds the preference store,
 * paint and Handler, and starts placementTask; onDestroyView stops it. Each placementTask run
 * first calls loadDateStyle, which reads the chosen style and calls applyDateStyle. applyDateStyle
 * sets the text and the shared marginX and marginY for that style and width. The task then picks a
 * spot and sizes and places the view with those margins. onStart applies the stored text colour,
 * but only after a first-run flag has been saved.
 */
package app.prineto

import va.PrefsStore
import dates.DateFormatter
import com.rensavex.digitalclock.alwaysondisplay.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Random

import text.StringFormatter as Strings

class PrineToFragment : Fragment() {

    lateinit var handler: Handler

    /**
     * Offsets shared by placementTask and applyDateStyle. applyDateStyle overwrites them only for
     * screen widths of 720 and 1080 pixels. Any other width keeps these starting values, or
     * whatever values a previous style set. marginX is negative, so the view is pushed past the
     * edge it sits against.
     */
    var marginX = -280
    var marginY = 320
    /**
     * Pixel width from the display metrics, set in onCreateView. applyDateStyle compares it by
     * exact equality, so it must be set before the first placementTask run.
     */
    var screenWidth = 0

    /**
     * Both views are found in onCreateView and dereferenced with !! in placementTask, so the task
     * must only run between onCreateView and onDestroyView.
     */
    var rootLayout: RelativeLayout? = null
    val fontPrefsName = "font_edge"
    val datePrefsName = "Datestylee_edge"


    var dateTextView: TextView? = null
    /**
     * Last style key read from preferences; a key matching none of the listed styles, such as an
     * empty one, falls to the default branch in applyDateStyle.
     */
    var dateStyle = ""
    var fontPrefs: SharedPreferences? = null
    var dateStylePrefs: SharedPreferences? = null

    /**
     * Wraps the default shared preferences; onStart reads the text colour through it.
     */
    lateinit var prefsconst: PrefsStore
    /**
     * In the shown code only its colour is used, as a holder for the colour read in onStart.
     */
    lateinit var templatePaint: Paint

    // moves the date to a randomly chosen screen edge every 5 seconds
    val placementTask = object : Runnable {
        @SuppressLint("RtlHardcoded")
        override fun run() {
            // Reloading the style on every run sets marginX and marginY before the width below is
            // computed from them. As a result, a style change takes effect at the next move.
            loadDateStyle()


            val positionsList = ArrayList<Int>()
            positionsList.add(1)
            positionsList.add(2)
            positionsList.add(3)
            positionsList.add(4)
            positionsList.add(5)
            positionsList.add(6)

            // nextInt(6) gives an index from 0 to 5, so each of the six positions is equally
            // likely. For example, index 2 picks position 3, the right edge at mid height.
            val position = positionsList.get(Random().nextInt(positionsList.size))

            val layoutParams = dateTextView!!.layoutParams as ViewGroup.MarginLayoutParams
            // Width is the span between the two margins plus one line height. With the starting
            // values this is 320 - (-280) = 600 pixels plus lineHeight. Because the view is turned
            // by 270 degrees, this width runs up and down the edge.
            layoutParams.width = marginY - marginX + dateTextView!!.lineHeight

            // Odd positions sit on the right edge rotated -270 degrees, and even ones on the left
            // rotated 270. The pairs 1-2, 3-4 and 5-6 are top, middle and bottom. marginY keeps
            // the top and bottom spots off the corners, and the negative marginX lets the box
            // overhang the side edge.
            when (position) {
                1 -> {
                    rootLayout!!.gravity = Gravity.RIGHT or Gravity.TOP
                    dateTextView!!.rotation =-270.0F
                    // Margins go on the side facing the edge (right here) and on the top.
                    // Reassigning layoutParams makes the view request a new layout.
                    layoutParams.setMargins(0, marginY, marginX, 0)
                    dateTextView!!.layoutParams = layoutParams

                }
                2 -> {
                    rootLayout!!.gravity = Gravity.LEFT or Gravity.TOP
                    dateTextView!!.rotation =270.0F
                    layoutParams.setMargins(marginX, marginY, 0, 0)
                    dateTextView!!.layoutParams = layoutParams
                }
                3 -> {
                    rootLayout!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    dateTextView!!.rotation =-270.0F
                    layoutParams.setMargins(0, 0, marginX, 0)
                    dateTextView!!.layoutParams = layoutParams
                }
                4 -> {
                    rootLayout!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    dateTextView!!.rotation =270.0F
                    layoutParams.setMargins(marginX, 0, 0, 0)
                    dateTextView!!.layoutParams = layoutParams
                }
                5 -> {
                    rootLayout!!.gravity = Gravity.RIGHT or Gravity.BOTTOM
                    dateTextView!!.rotation =-270.0F
                    layoutParams.setMargins(0, 0, marginX, marginY)
                    dateTextView!!.layoutParams = layoutParams
                }
                6 -> {
                    rootLayout!!.gravity = Gravity.LEFT or Gravity.BOTTOM
                    layoutParams.setMargins(marginX, 0, 0, marginY)
                    dateTextView!!.layoutParams = layoutParams
                    dateTextView!!.rotation =270.0F
                }
            }
            // The task reposts itself, so the single post in onCreateView keeps the cycle going
            // until onDestroyView.
            handler.postDelayed(this, 5000)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the container but not attached, so the parent supplies the layout params
        // that placementTask casts to MarginLayoutParams.
        val view = inflater.inflate(R.layout.complication_date_layout_edge, container, false)
        dateTextView = view.findViewById(R.id.date)
        rootLayout = view.findViewById(R.id.rootLayout)

        val display = requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Pixel width of the default display; applyDateStyle has margin values only for 720 and
        // 1080.
        screenWidth = outMetrics.widthPixels

        prefsconst = PrefsStore(PreferenceManager.getDefaultSharedPreferences(requireContext()))

        templatePaint = Paint(Paint.ANTI_ALIAS_FLAG)


        // Handler() binds to the looper of the calling thread, here the main thread, so
        // placementTask changes views on the thread that owns them.
        handler = Handler()
        // A zero delay still queues the first run behind the current message, so it happens after
        // onCreateView has returned the view.
        handler.postDelayed(placementTask, 0)

        return view
    }

    // Ends the placement cycle with the view it moves; onCreateView starts it again.
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(placementTask)
    }

    public override fun onStart() {
        super.onStart()

        // A separate "time" preferences file holds the first-run flag.
        val preferencesF = requireContext().getSharedPreferences("time", Context.MODE_PRIVATE)
        val editor = preferencesF.edit()

        // The flag reads false until the first onStart stores it. On the very first start only the
        // flag is saved; colour and style are applied from preferences from the next start onward.
        val ifFirstTime = preferencesF.getBoolean("firsttime2", false)

        if (ifFirstTime) {
            // Text colour comes from "edge_colors" in the default preferences, or white if none is
            // stored. It is kept on templatePaint and then copied to the text view.
            templatePaint.color = prefsconst.preferences.getInt(
                "edge_colors",
                Color.WHITE
            )

            if (dateTextView != null) {
                dateTextView!!.setTextColor(templatePaint.color)
            }
            fontPrefs = requireActivity()
                .getSharedPreferences(fontPrefsName, Context.MODE_PRIVATE)
            fontPrefs!!.edit()
            fontPrefs!!.getString("foneName_edge", "")
            fontPrefs!!.getInt("checkedItem_edge", 0)

            // Applies the date style at once instead of waiting for the next placementTask run.
            loadDateStyle()
        } else {
            editor.putBoolean("firsttime2", true)
            // commit writes synchronously, so the flag is stored before onStart returns.
            editor.commit()
        }

    } // to check either it's first time or not if true not then...

    fun loadDateStyle() {
        try {
            // requireActivity throws IllegalStateException when the fragment is not attached. The
            // catch below swallows it, so a run while detached leaves the text and margins
            // unchanged.
            dateStylePrefs = requireActivity().getSharedPreferences(
                datePrefsName, Context.MODE_PRIVATE
            )
            dateStylePrefs!!.edit()
            // getString returns a nullable String, and toString turns null into the text "null".
            // That text matches no style, so it uses the default branch.
            dateStyle = dateStylePrefs!!.getString("Datestyle_edge", "").toString()
            dateStylePrefs!!.getInt("datechecked_edge", 0)
            applyDateStyle(dateStyle)
        } catch (e: IllegalStateException) {
        }
    }

    fun applyDateStyle(style: String) {
        // Time pattern: 12-hour hour, minutes and the AM/PM marker. Every branch below passes this
        // formatted time first and the chosen date pattern's output second to Strings.concat.
        val currentDate = SimpleDateFormat("hh:mm aaaa")
        val LocalTime = DateFormatter.format(currentDate)
        Log.d("timeddd", "datestyleset: $LocalTime")
        Log.d("TAGgfd", "datestyleset: $screenWidth")
        // Each branch picks a date pattern that starts with a space, and sets margins for 720 or
        // 1080 pixel widths. Longer date patterns get larger margins. At 1080 pixels, for example,
        // the full weekday and month styles use -550 and 620, while the numeric ones use -260 and
        // 300.
        val currentDate2: String = when(style) {
            "Wednesday 16 November, 2022" -> {
                val currentDate = SimpleDateFormat(" EEEE dd LLLL, yyyy")
                // The width must match exactly. A width such as 1440 changes neither margin, so
                // the values from the previous style stay in place.
                when (screenWidth) {
                    720->{marginX=-400
                        marginY=440
                    }
                    1080->{marginX=-550
                        marginY=620
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "Wed 16 November, 2022" -> {
                val currentDate = SimpleDateFormat(" E dd LLLL, yyyy")
                when (screenWidth) {
                    720->{marginX=-390
                        marginY=400
                    }
                    1080->{marginX=-520
                    marginY=570
                    }
                }
                Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "November 16, 2022" -> {
                val currentDate = SimpleDateFormat(" LLLL dd, yyyy")
                Log.d("wsidhh", "datestyleset: $screenWidth")
                when (screenWidth) {
                    720->{marginX=-310
                        marginY=320
                    }
                    1080->{marginX=-420
                        marginY=450
                    }
                }
                Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "16 November, 2022" -> {
                val currentDate = SimpleDateFormat(" dd LLLL, yyyy")
                when (screenWidth) {
                    720->{marginX=-310
                        marginY=320
                    }
                    1080->{marginX=-420
                        marginY=450
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "Wed November 16, 2022" -> {
                val currentDate = SimpleDateFormat(" E LLLL dd, yyyy")
                when (screenWidth) {
                    720->{marginX=-390
                        marginY=400
                    }
                    1080->{marginX=-520
                        marginY=570
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "Wednesday November 16, 2022" -> {
                val currentDate = SimpleDateFormat(" EEEE LLLL dd, yyyy")
                when (screenWidth) {
                    720->{marginX=-400
                        marginY=440
                    }
                    1080->{marginX=-550
                        marginY=620
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "Nov 16, 2022" -> {
                val currentDate = SimpleDateFormat(" LLL dd, yyyy")
                when (screenWidth) {
                    720->{marginX=-220
                        marginY=240
                    }
                    1080->{marginX=-320
                        marginY=360
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "16 Nov, 2022" -> {
                val currentDate = SimpleDateFormat(" dd LLL, yyyy")
                when (screenWidth) {
                    720->{marginX=-220
                        marginY=240
                    }
                    1080->{marginX=-320
                        marginY=360
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "11.16.2022" -> {
                val currentDate = SimpleDateFormat(" MM.dd.yyyy")
                when (screenWidth) {
                    720->{marginX=-210
                        marginY=220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "16.11.2022" -> {
                val currentDate = SimpleDateFormat(" dd.MM.yyyy")
                when (screenWidth) {
                    720->{marginX=-210
                        marginY=220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "11-16-2022" -> {
                val currentDate = SimpleDateFormat(" MM-dd-yyyy")
                when (screenWidth) {
                    720->{marginX=-210
                        marginY=220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "16-11-2022" -> {
                val currentDate = SimpleDateFormat(" dd-MM-yyyy")
                when (screenWidth) {
                    720->{ marginX = -210
                        marginY = 220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "11/16/2022" -> {
                val currentDate = SimpleDateFormat(" MM/dd/yyyy")
                when (screenWidth) {
                    720->{ marginX = -210
                    marginY=220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            "16/11/2022" -> {
                val currentDate = SimpleDateFormat(" dd/MM/yyyy")
                when (screenWidth) {
                    720->{
                        marginX = -210
                        marginY=220
                    }
                    1080->{marginX=-260
                        marginY=300
                    }
                }
                Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
            else -> {
                val currentDate = SimpleDateFormat(" EEEE, MMM d")
                when (screenWidth) {
                    720->{marginX=-250
                        marginY=290
                    }
                    1080->{marginX=-320
                        marginY=360
                    }
                }
                 Strings.concat(LocalTime, DateFormatter.format(currentDate))
            }
        }

        if (dateTextView != null) {
            // Sets only the text. The view's position changes in placementTask, which calls
            // loadDateStyle first, so the new margins and text are applied in the same run.
            dateTextView!!.setText(currentDate2)
        }
    }

}
