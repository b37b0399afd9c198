/*
 * Shows a digital clock whose box the user can drag and pinch-scale, and keeps its place across
 * launches. onCreateView binds the views, starts a one-second timer whose task posts a
 * ClockUiUpdater2 to the UI thread, and restores position, scale, pivot and anchor corner from the
 * "analogg" preferences. onTouch, attached to the inner layout, moves the box within the screen,
 * picks an anchor corner when a second finger lands, and scales about that corner. It writes each
 * result back under the same keys onCreateView reads. The corner flags, scale and screen size are
 * shared state between the two methods.
 */
package app.clock

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import colors.ColorInterpolator
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.CircularProgressBar
import prefs.PrefsUtil
import helpers.PrefsEditorHelper
import helpers.ScaleMath
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

class ClockFragment2 : Fragment(), View.OnTouchListener {

    /**
     * Anchor corner flags. Every assignment in this class sets exactly one of them true and the
     * rest false, so at most one holds at a time. All false means no corner has been chosen, which
     * selects the unanchored branches in onTouch.
     */
    var topLeft = false
    var topRight = false
    var bottomLeft = false
    var bottomRight = false

    var progressBar: CircularProgressBar? = null
    var hoursView: TextView? = null
    var minutesView: TextView? = null
    var secondsView: TextView? = null
    var dayView: TextView? = null
    lateinit var calendar: Calendar
    lateinit var radialGradient : ViewGroup
    lateinit var relativeLayout: ViewGroup
    /**
     * Display size in pixels, filled in onCreateView before the touch listener is attached;
     * onTouch uses it for move bounds and for the corner split.
     */
    var screenHeight = 0
    var screenWidth = 0

    lateinit var preferences: SharedPreferences

    /**
     * ZOOM lasts from a second finger going down until any finger lifts. Only in ZOOM do moves
     * rescale the box and does the end of onTouch apply scale and pivot.
     */
    var mode = TouchMode.NONE
    /**
     * Offset from the finger's raw screen position to the view's x and y, taken at ACTION_DOWN, so
     * a drag keeps the grab point under the finger.
     */
    var touchOffsetX = 0f
    var touchOffsetY = 0f

    /**
     * Size of the view after scaling, recomputed at the start of each onTouch from the scale as it
     * was before that event's zoom step.
     */
    var scaledWidth = 0f
    var scaledHeight = 0f
    /**
     * Lower and upper bounds handed to ScaleMath.clampScale with every zoom step.
     */
    val minScale = 0.7f
    val maxScale = 1.7f
    /**
     * Current scale. It is restored from aScale when the stored value is above 0.6 and otherwise
     * starts at 1.
     */
    var scale = 1f
    lateinit var timer: Timer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_clock2, container, false)

        val minuteRed = resources.getColor(R.color.minuteRed)
        resources.getColor(R.color.black)

        progressBar = view.findViewById(R.id.progressBar)
        hoursView = view.findViewById<TextView>(R.id.hours)
        minutesView = view.findViewById<TextView>(R.id.minutes)
        dayView = view.findViewById<TextView>(R.id.date)
        secondsView = view.findViewById<TextView>(R.id.seconds)

        radialGradient = view.findViewById(R.id.radialgradient)
        relativeLayout = radialGradient.findViewById(R.id.rl)
        // Runs on a timer thread every 1000 ms, starting at once, until the view is destroyed. Views
        // are only touched through runOnUiThread, and nothing is posted while activity is null.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun run() {

                calendar = Calendar.getInstance()
                val second = calendar.get(Calendar.SECOND)
                val minute = calendar[Calendar.MINUTE]
                val hour = calendar[Calendar.HOUR_OF_DAY]
                // A new formatter on each tick renders the full weekday name in the default
                // locale.
                val sdf = SimpleDateFormat("EEEE")
                val dayOfTheWeek = sdf.format(Date())

                Log.d("TAG123", "run: hr: $hour min: $minute sec: ${second}")

                val color = ColorInterpolator.evaluate((second * 1.7).toFloat(), minuteRed, minuteRed)
                // Each tick builds a new ClockUiUpdater2 holding that tick's values, so the UI
                // thread never reads the Calendar that the timer thread keeps replacing.
                activity?.runOnUiThread(ClockUiUpdater2(this@ClockFragment2, color, hour, minute, second, dayOfTheWeek))
            }
        }, 0L, 1000L)

        // Set up the progress bar
        progressBar?.progressBarWidth = 3f
        progressBar?.setProgressWithAnimation(65.0f, 1000L) // You can adjust the target progress value here

        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.run {
            getMetrics(displayMetrics)
        }

        // Get the screen dimensions
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        // "analogg" holds the layout state that onTouch writes (position, pivot, scale, anchor
        // corner). The default preferences hold the abcd and first flags.
        val sharedPreferences: SharedPreferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val af = sharedPreferences.getFloat("aFloat", 0f)
        val bf = sharedPreferences.getFloat("bFloat", 0f)
        // A stored 0 on an axis, which includes never having saved, leaves that axis where it was
        // laid out; the other is restored as absolute x or y.
        if (af == 0f || bf == 0f) {
            relativeLayout.animate()
                .apply { if (af != 0f) x(af) }
                .apply { if (bf != 0f) y(bf) }
                .setDuration(1000)
                .start()
        } else {
            // Both axes stored: for example, af 120 and bf 400 slide the box to x 120, y 400 over
            // one second.
            relativeLayout.animate()
                .x(af)
                .y(bf)
                .setDuration(1000)
                .start()
        }


        val ap = sharedPreferences.getFloat("aPivotx", 0f)
        val bp = sharedPreferences.getFloat("aPivoty", 0f)
        val ab = sharedPreferences.getFloat("aScale", 0f)
        // A stored scale of exactly 0, the value when nothing was saved, resets the pivot to the
        // top-left. Any other value at or below 0.6, negatives included, changes neither scale nor
        // pivot. Example: 1.3 restores scale 1.3 about the saved pivot.
        if (ab > 0.6f) {
                scale = ab
                relativeLayout.scaleX = scale
                relativeLayout.scaleY = scale
                relativeLayout.pivotX = ap
                relativeLayout.pivotY = bp
        } else if (ab == 0f) {
            relativeLayout.pivotX = 0f
            relativeLayout.pivotY = 0f
        }

        // Restores the corner tag the last zoom step stored. "else", an empty string or any other
        // value leaves all four flags false.
        when (sharedPreferences.getString("bScalea", "")) {
            "topleft" -> {
                topLeft = true; topRight = false; bottomLeft = false; bottomRight =
                false
            }

            "topright" -> {
                topLeft = false; topRight = true; bottomLeft = false; bottomRight =
                false
            }

            "bottomleft" -> {
                topLeft = false; topRight = false; bottomLeft = true; bottomRight =
                false
            }

            "bottomright" -> {
                topLeft = false; topRight = false; bottomLeft = false; bottomRight =
                true
            }
        }
        // With abcd unset, the box gets a touch listener only on the first view creation ever, the
        // one that stores first as true. Later creations attach none.
        if (preferences.getBoolean("abcd", false)) {
            relativeLayout.setOnTouchListener(this)
        } else {
            if (!preferences.getBoolean("first", false)) {
                PrefsUtil.putBoolean(preferences, "first", true)
                relativeLayout.setOnTouchListener(this)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tick task; each onCreateView makes a new Timer.
        timer.cancel()
    }

    var pinchDeltaX = 0f

    /**
     * Straight-line distance between pointers 0 and 1, so two pointers must be down. It also
     * leaves the x gap in pinchDeltaX. Example: pointers at (100, 200) and (400, 600) give 500.
     */
    fun pointerDistance(event: MotionEvent): Float {
        pinchDeltaX = event.getX(0) - event.getX(1)
        val deltaY = event.getY(0) - event.getY(1)
        return sqrt(deltaY * deltaY + pinchDeltaX * pinchDeltaX)
    }

    var pinchStartDistance: Float = 0f
    /**
     * These hold the view position the last move asked for, not the finger's position. They
     * persist between gestures and start at 0, so a pinch before any drag picks top-left.
     */
    var touchX = 0f
    var touchY = 0f
    enum class TouchMode {
        NONE, ZOOM
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", "topleft  onTouch  : ${view.pivotX}  ${view.pivotY}  ")

        val sharedPreferences: SharedPreferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        scaledWidth = view.width * scale
        scaledHeight = view.height * scale


        // When a second finger lands, the corner is chosen by which side of screenWidth/3 and
        // screenHeight/2 the last requested position falls. Example on 1080 by 2340: the split is
        // at 360 and 1170, so touchX 500 with touchY 300 picks top-right.
        val quadrantWidth = screenWidth / 3
        val horizontalHalfWidth = screenHeight / 2
        val viewPosition = IntArray(2)
        // rect keeps the on-screen left and top but holds the scaled width and height in right and
        // bottom. So left + right and top + bottom below are the scaled box's far edges.
        val rect = view.getLocationOnScreen(viewPosition).run {
            Rect(viewPosition[0], viewPosition[1], scaledWidth.toInt(), scaledHeight.toInt())
        }

        // Area used by the growth checks: the full display minus a 30-pixel strip at the top.
        val displayRectangle = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = view.x - event.rawX
                touchOffsetY = view.y - event.rawY
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A third finger also reaches this branch. It keeps the chosen corner but still
                // resets the start distance from pointers 0 and 1.
                if (event.pointerCount == 2) {
                    when {
                        touchX <= quadrantWidth && touchY <= horizontalHalfWidth -> {
                            topLeft = true; topRight = false; bottomLeft =
                            false; bottomRight = false
                        }

                        touchX > quadrantWidth && touchY <= horizontalHalfWidth -> {
                            topLeft = false; topRight = true; bottomLeft =
                            false; bottomRight = false
                        }

                        touchX <= quadrantWidth && touchY > horizontalHalfWidth -> {
                            topLeft = false; topRight = false; bottomLeft =
                            true; bottomRight = false
                        }

                        touchX > quadrantWidth && touchY > horizontalHalfWidth -> {
                            topLeft = false; topRight = false; bottomLeft =
                            false; bottomRight = true
                        }
                    }
                }

                // The start distance is set when a pointer goes down. Each later move measures the
                // change since the previous move, and moves the start distance on.
                mode = TouchMode.ZOOM
                pinchStartDistance = pointerDistance(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are those of pointer 0, so during a pinch the box follows the
                // first finger.
                touchX = event.rawX + touchOffsetX
                touchY = event.rawY + touchOffsetY
                Log.d("chkval", "onTouch: $touchX $touchY")

                // aw and ah are how far scaling pushes the box past its layout size. Example:
                // width 400 at scale 1.5 gives aw 200. With a top-left pivot the box reaches 200
                // px further right, so x must stay below screenWidth - 600.
                val aw = scaledWidth - view.width
                val ah = scaledHeight - view.height
                val vw = view.width
                val vh = view.height
                if (topLeft) {
                    // Each axis is checked on its own, so a move out of range on one axis still
                    // updates the other. Only the axes that passed are put in the editor.
                    if (touchX > 0 && touchX + view.width < screenWidth - aw) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0 && touchY + view.height < screenHeight - ah) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")
                } else if (topRight) {
                    // A pivot on the right edge makes the box grow leftward, so the lower bound on
                    // x becomes aw and the right bound ignores scaling.
                    if (touchX > aw && touchX + view.width < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0 && touchY + view.height < screenHeight - ah) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topright aw $aw  ah $ah")
                } else if (bottomLeft) {
                    if (touchX > 0 && touchX + view.width < screenWidth - aw) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    // A pivot on the bottom edge makes the box grow upward, so y must exceed ah.
                    if (touchY > ah && touchY + view.height < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                } else if (bottomRight) {
                    if (touchX > aw && touchX + view.width < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > ah && touchY + view.height < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    // With no corner chosen, the bounds ignore scaling altogether.
                    if(touchX > 0 && touchX + view.width < screenWidth ){
                        view.x =  touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if(touchY > 0  && touchY + view.height < screenHeight ){
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    Log.d("prefval", "onTouch: elseeeeee")
                    editor.commit()
                }


                // The zoom step runs after the drag step, so one move event can both shift and
                // rescale the box.
                if (event.pointerCount == 2 && mode == TouchMode.ZOOM) {
                    // Calculate the distance between the two pointers
                    val pinchDistance = pointerDistance(event)

                    // Calculate scale
                    val sensitivityFactor = 500
                    val deltaDistance = pinchDistance - pinchStartDistance
                    pinchStartDistance = pinchDistance
                    // Example: pointers 50 px further apart than at the previous event give 50/500
                    // = 0.1, a factor of 2^0.1 ≈ 1.072. Pointers 100 px closer give 2^-0.2 ≈
                    // 0.871. Successive steps multiply.
                    val logScale =
                        deltaDistance / sensitivityFactor.toFloat()
                    Log.d("hiiii123", "onTouch: $logScale")

                    if (topLeft) {
                        // Growing from this corner is allowed only while the scaled box still fits
                        // the display on the sides it grows toward; shrinking always is.
                        if (logScale < 0 || rect.left + rect.right <= displayRectangle.width() && rect.top + rect.bottom <= displayRectangle.bottom) {
                            val scaleFactor = 2f.pow(logScale).toFloat()
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scale,
                                "bScalea",
                                "topleft"
                            )
                        }

                    }

                    if (topRight) {
                        // From the top-right pivot the box grows left and down, so growth needs
                        // the left edge still on screen and the bottom within the display.
                        if (logScale < 0 || rect.left >= 0 && rect.top + rect.bottom <= displayRectangle.bottom) {
                            val scaleFactor = 2f.pow(logScale).toFloat()
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scale,
                                "bScalea",
                                "topright"
                            )
                        }

                    }

                    if (bottomLeft) {
                        // From bottom-left the box grows up and right, so the right edge and a top
                        // at or below 30 are checked.
                        if (logScale < 0 || rect.left + rect.right <= displayRectangle.width() && rect.top >= displayRectangle.top) {
                            val deltaScale = 2f.pow(logScale).toFloat()
                            scale = ScaleMath.clampScale(scale, deltaScale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scale,
                                "bScalea",
                                "bottomleft"
                            )
                        }

                    }

                    if (bottomRight) {
                        // From bottom-right the box grows up and left, so the left edge must be at
                        // or past 0 and the top at or below 30.
                        if (logScale < 0 || rect.left >= displayRectangle.left && rect.top >= displayRectangle.top) {
                            val deltaScale = 2f.pow(logScale).toFloat()
                            scale = ScaleMath.clampScale(scale, deltaScale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scale,
                                "bScalea",
                                "bottomright"
                            )
                        }

                    }

                    // With no corner chosen, growth is never blocked. "else" is stored as the
                    // corner tag, which onCreateView treats as no corner.
                    if (!topLeft && !topRight && !bottomLeft && !bottomRight) {
                        val deltaScale = 2f.pow(logScale).toFloat()
                        scale = ScaleMath.clampScale(scale, deltaScale, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(
                            editor,
                            "aScale",
                            scale,
                            "bScalea",
                            "else"
                        )
                    }


                }
            }

            // Lifting the last finger ends zoom but keeps the corner flags for the next gesture.
            MotionEvent.ACTION_UP -> mode = TouchMode.NONE
            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = TouchMode.NONE
                // Example: fingers at local x 50 and 250 with scaleX 1.5 shift the offset by -300.
                // When pointer 1 lifts instead, pointer 0 keeps leading and the offset stays.
                if (event.actionIndex == 0) {
                    touchOffsetX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    touchOffsetY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }
        }

        // This block also runs on the pointer-down event, so the chosen corner's pivot takes
        // effect as soon as the second finger lands. Pivots sit at that corner in unscaled view
        // pixels. With no corner the pivot stays as it was but is still saved. This commit follows
        // the zoom step's PrefsEditorHelper calls on the same editor.
        if (mode == TouchMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale

            if (topLeft) {
                view.pivotX = 0f
                view.pivotY = 0f

            } else if (topRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f

            } else if (bottomLeft) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()

            } else if (bottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()

            }
            Log.d("prefval321", "topleft    : ${view.pivotX}  ${view.pivotY}  ")
            editor.putFloat("aPivotx", view.pivotX)
            editor.putFloat("aPivoty", view.pivotY)
            editor.commit()
        }

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true
    }

}
