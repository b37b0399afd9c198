/*
 * Shows a clock whose second and minute views and time label refresh once a second, and lets the
 * user drag and pinch-scale the clock group on screen. onCreateView builds the views and starts a
 * Timer. The timer's background task reads the current time and posts a ClockUpdateRunnable to the
 * UI thread. onCreateView then restores the saved position, scale, pivot and anchor corner from
 * the "analogg" preferences. onTouch is attached to the clock group only when allowed: it moves
 * the group, picks an anchor corner when a second finger lands, and changes scale on pinch,
 * writing each change back to the same preferences. The anchor flags, scale and touch offsets are
 * fields shared by the restore and every touch event, and onDestroyView cancels the timer.
 */
package app.clock

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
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
import com.rensavex.digitalclock.alwaysondisplay.custom.ThashView
import dates.DateFormatter
import helpers.PrefsEditorHelper
import helpers.ScaleMath
import prefs.PrefsUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Acts as its own touch listener for the clock group, so drag and pinch state lives in the fields
 * below and carries across events.
 */
class AnalogClockFragment : Fragment(), View.OnTouchListener {

    /**
     * Public so that ClockUpdateRunnable can update them on the UI thread; they are null until
     * onCreateView finds them.
     */
    var secondsView: ThashView? = null
    var minutesView: ThashView? = null
    var timeText: TextView? = null
    private lateinit var calendar: Calendar

    private lateinit var clockGroup: ViewGroup
    private lateinit var rootGroup: ViewGroup

    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var preferences: SharedPreferences

    /**
     * Gap between the view's position and the raw finger position, set on ACTION_DOWN and kept
     * during the drag so the view does not jump under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Size the view covers at the current scale, recomputed at the start of every touch event.
     */
    private var scaledWidth = 0f
    private var scaledHeight = 0f
    /**
     * Horizontal gap between the two pointers, written as a side effect of pointerDistance.
     */
    private var fingerSpan = 0f

    /**
     * Two-finger distance at the last zoom step; each MOVE measures growth from it and then
     * replaces it, so zoom is applied in small increments.
     */
    private var pinchStartDistance = 0f
    /**
     * Last dragged position, read again by ACTION_POINTER_DOWN to choose the anchor corner; both
     * stay 0 until a MOVE happens.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Every assignment sets exactly one flag and clears the rest, so at most one is true; the
     * chosen flag decides the drag bounds, zoom limits and pivot.
     */
    private var anchoredTopLeft = false
    private var anchoredTopRight = false
    private var anchoredBottomLeft = false
    private var anchoredBottomRight = false
    /**
     * Bounds passed to ScaleMath.clampScale on every zoom step.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f
    /**
     * Current scale shared by the restore, the zoom steps and the pivot block; it starts at 1 when
     * no usable scale is saved.
     */
    private var scale = 1f
    private lateinit var timer: Timer

    /**
     * ZOOM lasts from a second finger landing until any finger lifts.
     */
    private enum class TouchMode { NONE, ZOOM }

    private var touchMode = TouchMode.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.frag_analog_clock, container, false)

        minutesView = root.findViewById(R.id.pvMinute)
        secondsView = root.findViewById(R.id.pvSecond)
        timeText = root.findViewById(R.id.tv_twelve)

        val tvYear = root.findViewById<TextView>(R.id.tvYear)

        // Both ends of each color interpolation below use this same parsed value.
        val hourColor = Color.parseColor("#FFE91E63")
        val minuteColor = Color.parseColor("#FFE91E63")

        // Init with 0 progress
        secondsView?.setProgress(0, false)

        rootGroup = root.findViewById(R.id.rgvf)
        clockGroup = rootGroup.findViewById(R.id.cgvf)

        // Fires immediately, then every 1000 ms, on the Timer's own background thread rather than
        // the main thread, until the view is destroyed.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Calendar is refreshed on each tick and only hour, minute and second are read;
                // hour only goes to the log.
                calendar = Calendar.getInstance()
                val seconds = calendar.get(Calendar.SECOND)
                val minutes = calendar.get(Calendar.MINUTE)
                val hour = calendar.get(Calendar.HOUR_OF_DAY)

                // The pattern is handed to DateFormatter.format, whose returned string becomes the
                // label text.
                val time = SimpleDateFormat("hh:mm a")

                @SuppressLint("SimpleDateFormat")
                val time24 = SimpleDateFormat("HH:mm")

                time24.format(Date())

                Log.d("TAG123", "run: hr: $hour min: $minutes sec: $seconds")

                // Progress is 1.7 per unit: 30 seconds gives 51.0 and 59 gives 100.3;
                // ClockUpdateRunnable repeats the same product.
                val secondsProgress = seconds * 1.7
                val minutesProgress = minutes * 1.7

                val secondColor =
                    ColorInterpolator.evaluate(secondsProgress.toFloat(), hourColor, hourColor)

                val minuteColor =
                    ColorInterpolator.evaluate(minutesProgress.toFloat(), minuteColor, minuteColor)

                val timeStr = DateFormatter.format(time)

                // When the fragment has no activity the tick is dropped; otherwise the views are
                // only touched on the UI thread.
                activity?.runOnUiThread(
                    ClockUpdateRunnable(
                        fragment = this@AnalogClockFragment,
                        text = timeStr,
                        secondsColor = secondColor,
                        minutesColor = minuteColor,
                        seconds = seconds,
                        minutes = minutes
                    )
                )
            }
        }, 0, 1000)


        // Get screen height and width
        val displayMetrics = DisplayMetrics()
        // Full display size in pixels; onTouch uses it as the drag and zoom bounds.
        val x = requireActivity().windowManager.defaultDisplay
        x.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        // Access Shared Preferences
        val positionPrefs = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val savedX = positionPrefs.getFloat("aFloat", 0f)
        val savedY = positionPrefs.getFloat("bFloat", 0f)
        // A stored 0 on an axis is treated as no saved position on it; a saved axis is applied as
        // absolute x or y.
        if (savedX == 0f || savedY == 0f) {
            clockGroup.animate().apply { if (savedX != 0f) x(savedX); if (savedY != 0f) y(savedY) }.setDuration(1000).start()
        } else {
            clockGroup.animate().x(savedX).y(savedY).setDuration(1000).start()
        }

        // Set pivot position
        val pivotX = positionPrefs.getFloat("aPivotx", 0f)
        val pivotY = positionPrefs.getFloat("aPivoty", 0f)
        // The default 0 fails the check below, so without a saved scale the view keeps scale 1 and
        // its own pivot.
        val scale = positionPrefs.getFloat("aScale", 0f)
        if (scale > 0.6f) {
            this.scale = scale
            clockGroup.scaleX = scale
            clockGroup.scaleY = scale
            clockGroup.pivotX = pivotX
            clockGroup.pivotY = pivotY

        }

        // Set anchoring position
        when (positionPrefs.getString("bScalea", "")) {
            "topleft" -> {
                anchoredTopLeft = true
                anchoredTopRight = false
                anchoredBottomLeft = false
                anchoredBottomRight = false
            }

            "topright" -> {
                anchoredTopLeft = false
                anchoredTopRight = true
                anchoredBottomLeft = false
                anchoredBottomRight = false
            }

            "bottomleft" -> {
                anchoredTopLeft = false
                anchoredTopRight = false
                anchoredBottomLeft = true
                anchoredBottomRight = false
            }

            "bottomright" -> {
                anchoredTopLeft = false
                anchoredTopRight = false
                anchoredBottomLeft = false
                anchoredBottomRight = true
            }
        }
        // Enable dragging and scaling if allowed
        if (preferences.getBoolean("abcd", false)) {
            clockGroup.setOnTouchListener(this)
        } else {
            // Otherwise allow it once, on the first launch
            if (!preferences.getBoolean("first", false)) {
                // The flag is stored before the listener is attached, so only a launch where the
                // flag is still unset gets this one chance.
                PrefsUtil.putBoolean(preferences, "first", true)
                clockGroup.setOnTouchListener(this)
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // timer is set in onCreateView; cancelling it here stops ticks from posting updates for a
        // destroyed view.
        timer.cancel()
    }
    /**
     * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers; gaps
     * of 30 and 40 px give 50.
     */
    private fun pointerDistance(event: MotionEvent): Float {
        fingerSpan = event.getX(0) - event.getX(1)
        val distanceY = event.getY(0) - event.getY(1)
        return sqrt((fingerSpan * fingerSpan + distanceY * distanceY).toDouble()).toFloat()
    }
    @SuppressLint("SetTextI18n")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e(
            "prefval321", "topleft  onTouch  : " + view.pivotX + "  " + view.pivotY + "  "
        )
        // Edits are committed synchronously on each MOVE and zoom step, so the last position
        // survives even if the gesture is cut short.
        val editor = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE).edit()

        scaledWidth = view.width * scale
        scaledHeight = view.height * scale

        // Split points for choosing the anchor corner: x is compared with a third of the width, y
        // with half the height.
        val halfWidth = screenWidth / 3
        val halfHeight = screenHeight / 2
        val viewLocation = IntArray(2)

        view.getLocationOnScreen(viewLocation)
        // Rect takes left, top, right, bottom, so right and bottom here hold the scaled size; the
        // zoom checks add them to the position to get the far edges.
        val widgetRect = Rect(
            viewLocation[0], viewLocation[1],
            scaledWidth.toInt(), scaledHeight.toInt()
        )
        // The top edge starts at 30 px; the zoom checks read only its width, top and bottom.
        val screenRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
            }

            MotionEvent.ACTION_DOWN -> {
                // Example: a view at x 200 with the finger at raw x 250 gives offset -50, so a
                // move to 300 puts the view at 250.
                touchOffsetX = view.x - event.rawX
                touchOffsetY = view.y - event.rawY
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Pick the anchor corner from the last drag position
                if (event.pointerCount == 2) {
                    if (touchX <= halfWidth && touchY <= halfHeight) {
                        anchoredTopLeft = true
                        anchoredTopRight = false
                        anchoredBottomLeft = false
                        anchoredBottomRight = false
                    } else if (touchX > halfWidth && touchY <= halfHeight) {
                        anchoredTopLeft = false
                        anchoredTopRight = true
                        anchoredBottomLeft = false
                        anchoredBottomRight = false
                    } else if (touchX <= halfWidth && touchY > halfHeight) {
                        anchoredTopLeft = false
                        anchoredTopRight = false
                        anchoredBottomLeft = true
                        anchoredBottomRight = false
                    } else if (touchX > halfWidth && touchY > halfHeight) {
                        anchoredTopLeft = false
                        anchoredTopRight = false
                        anchoredBottomLeft = false
                        anchoredBottomRight = true
                    }
                }

                // From here on, the block after the when applies scale and pivot on every event
                // until a finger lifts.
                touchMode = TouchMode.ZOOM
                // Baseline span that the next MOVE event measures zoom against.
                pinchStartDistance = pointerDistance(event)
            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = TouchMode.NONE
                if (event.actionIndex == 0) {
                    touchOffsetX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    touchOffsetY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Handle position
                touchX = event.rawX + touchOffsetX
                touchY = event.rawY + touchOffsetY

                Log.d("chkval", "onTouch: $touchX $touchY")
                // Extra size added by scaling: a width of 400 at scale 1.5 adds 200, so with
                // top-left anchoring on a 1080 px screen touchX must stay below 480.
                val editXYWidth: Float = scaledWidth - view.width
                val editXYHeight: Float = scaledHeight - view.height

                val widgetWidth = view.width.toFloat()
                val widgetHeight = view.height.toFloat()


                // Each axis is checked and saved on its own, so a move that leaves the bounds on
                // one axis still moves along the other.
                if (anchoredTopLeft) {
                    if (touchX > 0 && touchX + widgetWidth < screenWidth - editXYWidth) {
                        view.x = touchX + 0
                        editor.putFloat("aFloat", touchX + 0)

                    }
                    if (touchY > 0 && touchY + widgetHeight < screenHeight - editXYHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }

                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")
                } else if (anchoredTopRight) {
                    // Anchored right, the scaled view grows to the left, so the left bound becomes
                    // the extra width instead of 0.
                    if (touchX > editXYWidth && touchX + widgetWidth < screenWidth) {
                        view.x = touchX + 0
                        editor.putFloat("aFloat", touchX + 0)
                    }
                    if (touchY > 0 && touchY + widgetHeight < screenHeight - editXYHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }

                    editor.commit()
                    Log.d(
                        "prefval",
                        "onTouch: topright aw $editXYWidth  ah $editXYHeight"
                    )
                } else if (anchoredBottomLeft) {
                    if (touchX > 0 && touchX + widgetWidth < screenWidth - editXYWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    // Anchored at the bottom, the scaled view grows upward, so touchY must exceed
                    // the extra height.
                    if (touchY > editXYHeight && touchY + widgetHeight < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }

                    editor.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                } else if (anchoredBottomRight) {
                    if (touchX > editXYWidth && touchX + widgetWidth < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > editXYHeight && touchY + widgetHeight < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }

                    editor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    // With no anchor, the extra scaled size is not counted in the bounds.
                    if (touchX > 0 && touchX + widgetWidth < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0 && touchY + widgetHeight < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }

                    Log.d("prefval", "onTouch: elseeeeee")

                    editor.commit()
                }

                // Handle zoom
                if (event.pointerCount == 2 && touchMode == TouchMode.ZOOM) {
                    val pinchEndDistance = pointerDistance(event)
                    val zoom = (pinchEndDistance - pinchStartDistance) / 500
                    pinchStartDistance = pinchEndDistance
                    Log.d("hiiii123", "onTouch: $zoom")
                    // Shrinking is always allowed; growing is allowed only while the edges
                    // opposite the anchor, measured at the start of this event, stay inside the
                    // screen.
                    if (anchoredTopLeft && (zoom < 0 || widgetRect.left + widgetRect.right <= screenRect.width() && widgetRect.top + widgetRect.bottom <= screenRect.bottom)) {
                        val scaleFactor = 2.0.pow(zoom.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "topleft")
                    }

                    if (anchoredTopRight && (zoom < 0 || widgetRect.left >= 0 && widgetRect.top + widgetRect.bottom <= screenRect.bottom)) {
                        val scaleFactor = 2.0.pow(zoom.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "topright")

                    }
                    if (anchoredBottomLeft && (zoom < 0 || widgetRect.left + widgetRect.right <= screenRect.width() && widgetRect.top >= screenRect.top)) {
                        val scaleFactor = 2.0.pow(zoom.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "bottomleft")

                    }
                    if (anchoredBottomRight && (zoom < 0 || widgetRect.left >= screenRect.left && widgetRect.top >= screenRect.top)) {
                        val scaleFactor = 2.0.pow(zoom.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "bottomright")

                    }
                    if (!(anchoredTopLeft || anchoredTopRight || anchoredBottomLeft || anchoredBottomRight)) {
                        val scaleFactor = 2.0.pow(zoom.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        // Saved as "else", which the restore in onCreateView matches to no branch,
                        // so all anchor flags stay false after a restart.
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "else")
                    }
                }
            }
        }

        // Runs on the POINTER_DOWN event too, so the pivot moves to the anchored corner as soon as
        // the second finger lands; with no anchor the pivot is left as is but still saved.
        if (touchMode == TouchMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale
            if (anchoredTopLeft) {
                view.pivotX = 0f
                view.pivotY = 0f
            } else if (anchoredTopRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            } else if (anchoredBottomLeft) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            } else if (anchoredBottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }

            Log.d(
                "prefval321",
                "topleft    : " + view.pivotX + "  " + view.pivotY + "  "
            )

            // The pivot is saved with the scale so onCreateView can restore the same growth
            // direction.
            editor.putFloat("aPivotx", view.pivotX)
            editor.putFloat("aPivoty", view.pivotY)
            editor.commit()
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

}
