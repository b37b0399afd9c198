/*
 * Shows the current time as "hh:mm" in a text view with a gradient shader, refreshed every second
 * by a timer, and lets the user drag and pinch-zoom the clock item. onCreateView builds the view,
 * starts the timer, reads the screen size and restores the saved position, scale, pivot and anchor
 * corner from the "analogg" preferences file. onTouch writes those same keys back on every move
 * and zoom step, so the layout survives recreation. During a pinch, the screen region of the last
 * dragged position picks the corner used as pivot and the edge checks that limit growth.
 * onDestroyView cancels the timer.
 */
package app.clock

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.os.Bundle
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import helpers.ScaleMath
import prefs.PrefsUtil
import com.rensavex.digitalclock.alwaysondisplay.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.pow

class AnalogClockFragment2 : Fragment(), View.OnTouchListener {

    lateinit var container: ViewGroup
    /**
     * Set from the display metrics in onCreateView, in pixels; onTouch uses them for drag bounds
     * and to split the screen into corner regions.
     */
    var screenHeight: Int = 0
    var screenWidth: Int = 0
    /**
     * Default preferences, used only for the "abcd" and "first" flags; position and scale go to
     * the "analogg" file instead.
     */
    lateinit var prefs: SharedPreferences

    enum class TouchMode { NONE, ZOOM }

    /**
     * Gap between the view position and the raw finger position at ACTION_DOWN; adding it to later
     * raw coordinates keeps the grabbed point under the finger.
     */
    var dragOffsetX: Float = 0f
    var dragOffsetY: Float = 0f
    /**
     * Unscaled view size times the current scale, recomputed at the start of every touch event.
     */
    var scaledWidth: Float = 0f
    var scaledHeight: Float = 0f
    /**
     * Written as a side effect by pointerDistance with the latest x gap between the first two
     * pointers.
     */
    var pointerDeltaX: Float = 0f

    lateinit var dragView: ViewGroup

    /**
     * Finger distance at the previous zoom step, the baseline the next ACTION_MOVE compares
     * against.
     */
    var pinchStartDistance: Float = 0f
    /**
     * Last view position computed in ACTION_MOVE, read at ACTION_POINTER_DOWN to pick the corner;
     * before any move both are 0, which selects top-left.
     */
    var touchX: Float = 0f
    var touchY: Float = 0f

    // Corner of the screen the view is anchored to while zooming
    var topLeftActive: Boolean = false
    var topRightActive: Boolean = false
    var bottomLeftActive: Boolean = false
    var bottomRightActive: Boolean = false

    /**
     * Replaced on each timer tick, on the timer thread.
     */
    lateinit var cal: Calendar
    lateinit var timeText: TextView

    /**
     * Bounds passed with the current scale and zoom ratio to ScaleMath.clampScale.
     */
    val minScale = 0.7f
    val maxScale = 1.7f
    /**
     * Current zoom factor; restored from "aScale" only when the stored value is above 0.6.
     */
    var scale = 1f
    lateinit var timer: Timer
    /**
     * ZOOM from a second finger going down until any finger lifts; scale and pivot are applied to
     * the view only in ZOOM.
     */
    var touchMode = TouchMode.NONE

    /**
     * Euclidean distance between pointers 0 and 1 in view-local coordinates, e.g. gaps of 30 and
     * 40 give 50; the event must carry at least two pointers.
     */
    fun pointerDistance(event: MotionEvent): Float {
        pointerDeltaX = (event.getX(0) - event.getX(1))
        val deltaY = event.getY(0) - event.getY(1)
        return Math.sqrt((pointerDeltaX * pointerDeltaX + deltaY * deltaY).toDouble()).toFloat()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_analog_clock, container, false)
        timeText = view.findViewById(R.id.timeText)
                val paint: TextPaint? = timeText.getPaint()
        // Width of the text the layout starts with; the gradient spans from the origin to this
        // width and the text size diagonally, and MIRROR reflects it beyond that, so later times
        // reuse this first measurement.
        val dx: Float = paint?.measureText(timeText.getText().toString())!!
        val textShader: Shader = LinearGradient(
            0f, 0f, dx, timeText.textSize,
            intArrayOf(Color.parseColor("#231f20"), Color.parseColor("#ffffff")), null,
            Shader.TileMode.MIRROR
        )
        val paint1: TextPaint? = timeText.getPaint()
        if (paint1 != null) {
            paint1.shader = textShader
        }

        // The property shares its name with the parameter, so "this." is needed to assign the
        // field.
        this.container = view.findViewById(R.id.layoutClockMain)
        dragView = this.container.findViewById(R.id.clockItem2)
        // Runs at once and then every second on a timer thread until the view is destroyed. The
        // text is set on the UI thread, and the update is skipped once there is no activity.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")

            override fun run() {
                cal = Calendar.getInstance()
                val second: Int = cal.get(Calendar.SECOND)
                val minute: Int = cal.get(Calendar.MINUTE)
                val hour: Int = cal.get(Calendar.HOUR_OF_DAY)

                val formatter = SimpleDateFormat("EEEE")
                val day: String = formatter.format(Date())

                val currentTime = Calendar.getInstance().time
                println("Current time => $currentTime")
                // 12-hour pattern with a trailing space and no AM/PM marker, so 14:05 shows as
                // "02:05 ".
                val df = SimpleDateFormat("hh:mm ")
                val formattedDate = df.format(Date())

                val time = String.format(formattedDate, currentTime)
                Log.d("TAG123", "run: hr: $hour min: $minute sec: $second")
                // The view can only be touched on the main thread; when the fragment is detached,
                // activity is null and the update is skipped.
                activity?.runOnUiThread {
                    timeText.text = formattedDate
                }
            }
        }, 0, 1000L)

        val displayMetrics = DisplayMetrics()
        // Full display size in pixels, used as the bounds for dragging.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        this.screenHeight = displayMetrics.heightPixels
        this.screenWidth = displayMetrics.widthPixels

        // Same private file onTouch writes to: "aFloat"/"bFloat" hold x and y, "aScale" the zoom,
        // "aPivotx"/"aPivoty" the pivot, "bScalea" the anchor corner.
        val sharedPreferences =
            requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val fl = sharedPreferences.getFloat("aFloat", 0f)
        val fl1 = sharedPreferences.getFloat("bFloat", 0f)

        // A stored 0 means no position was saved on that axis; a saved axis is applied as an
        // absolute position.
        if (fl == 0f || fl1 == 0f) {
            dragView.animate().apply { if (fl != 0f) x(fl); if (fl1 != 0f) y(fl1) }
                .setDuration(1000).start()
        } else {
            dragView.animate().x(fl).y(fl1).setDuration(1000).start()
        }

        // Pivot is restored together with the scale so the view grows from the same corner it was
        // zoomed around.
        val pivotx = sharedPreferences.getFloat("aPivotx", 0f)
        val pivoty = sharedPreferences.getFloat("aPivoty", 0f)
        val aScale = sharedPreferences.getFloat("aScale", 0f)

        // A missing scale reads as 0 and fails this check, leaving scale at 1 and the default
        // pivot.
        if (aScale > 0.6f) {
            scale = aScale
            dragView.scaleX = aScale
            dragView.scaleY = aScale
            dragView.pivotX = pivotx
            dragView.pivotY = pivoty
        }

        // Any stored value other than the four corner names, such as "else", matches no branch and
        // leaves all four flags false.
        val aScalea = sharedPreferences.getString("bScalea", "")
        if (aScalea != null) {
            when (aScalea) {
                "topleft" -> {
                    topLeftActive = true
                    topRightActive = false
                    bottomLeftActive = false
                    bottomRightActive = false
                }

                "topright" -> {
                    topLeftActive = false
                    topRightActive = true
                    bottomLeftActive = false
                    bottomRightActive = false
                }

                "bottomleft" -> {
                    topLeftActive = false
                    topRightActive = false
                    bottomLeftActive = true
                    bottomRightActive = false
                }

                "bottomright" -> {
                    topLeftActive = false
                    topRightActive = false
                    bottomLeftActive = false
                    bottomRightActive = true
                }
            }
        }

        // Dragging is enabled when "abcd" is set; otherwise only on the first launch, when "first"
        // is still false and is stored as true, so later launches without "abcd" get no touch
        // listener.
        if (prefs.getBoolean("abcd", false)) {
            dragView.setOnTouchListener(this@AnalogClockFragment2)
        } else {
            if (!prefs.getBoolean("first", false)) {
                PrefsUtil.putBoolean(prefs, "first", true)
                dragView.setOnTouchListener(this@AnalogClockFragment2)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the one-second updates; a tick already running still checks activity before
        // touching the view.
        timer.cancel()
    }

    /**
     * Handles drag and pinch on the clock item, saving position, scale, corner and pivot after
     * each step; it returns true for every event so the view keeps receiving the whole gesture.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        Log.e("chk45", "onTouch: yesss")
        Log.e(
            "prefval321",
            "topleft  onTouch  : ${view.pivotX}" + "  " + "${view.pivotY}" + "  "
        )

        val sharedPreferences =
            requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        // One editor per event, committed synchronously after each write group, so every move hits
        // storage.
        val edit = sharedPreferences.edit()

        // Uses the scale field rather than view.scaleX, so it reflects the value from the previous
        // zoom step.
        scaledWidth = (view.width * scale)
        scaledHeight = (view.height * scale)

        // The width is split at one third and the height at one half: on a 1080 px wide screen a
        // view at x 400 counts as right-side.
        val midWidth: Int = screenWidth / 3
        val midHeight: Int = screenHeight / 2

        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Right and bottom are given the scaled width and height, not edges, so left + right later
        // yields the on-screen right edge and top + bottom the bottom edge.
        val viewRect = Rect(location[0], location[1], scaledWidth.toInt(), scaledHeight.toInt())
        // The top 30 px are excluded from the area the bottom corners may grow into.
        val screenRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Example: view.x 100 and rawX 160 give an offset of -60, so a move to rawX 200
                // places the view at 140.
                dragOffsetX = view.x - event.rawX
                dragOffsetY = view.y - event.rawY
            }

            MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = TouchMode.NONE
                if (event.actionIndex == 0) {
                    dragOffsetX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    dragOffsetY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }

            // Only the second finger sets the corner, from the last dragged position; a third
            // finger keeps the corner but still resets the baseline from pointers 0 and 1.
            MotionEvent.ACTION_POINTER_DOWN -> {

                if (event.pointerCount == 2) {
                    when {
                        touchX <= midWidth && touchY <= midHeight -> {
                            topLeftActive = true
                            topRightActive = false
                            bottomLeftActive = false
                            bottomRightActive = false
                        }

                        touchX > midWidth && touchY <= midHeight -> {
                            topLeftActive = false
                            topRightActive = true
                            bottomLeftActive = false
                            bottomRightActive = false
                        }

                        touchX <= midWidth && touchY > midHeight -> {
                            topLeftActive = false
                            topRightActive = false
                            bottomLeftActive = true
                            bottomRightActive = false
                        }

                        touchX > midWidth && touchY > midHeight -> {
                            topLeftActive = false
                            topRightActive = false
                            bottomLeftActive = false
                            bottomRightActive = true
                        }
                    }
                }
                touchMode = TouchMode.ZOOM
                pinchStartDistance = pointerDistance(event)
            }

            // Each axis moves only if the new position keeps the view inside the screen, checked
            // separately, so the view can slide along one edge while blocked on the other.
            MotionEvent.ACTION_MOVE -> {
                touchX = event.rawX + dragOffsetX
                touchY = event.rawY + dragOffsetY
                Log.d("chkval", "onTouch: $touchX $touchY")

                // Extra size added by scaling, negative when zoomed below 1, which loosens the
                // bound. Example: width 200 at scale 1.5 gives 100, so on a 1080 px screen
                // top-left allows x below 780.
                val diff = (scaledWidth - view.width)
                val heightDiff = (scaledHeight - view.height)

                val width = view.width
                val height = view.height

                var x = touchX
                var y = touchY

                // The first true flag wins; the extra space is reserved on the sides that grow
                // away from the anchored corner.
                when {
                    topLeftActive -> {
                        if (x > 0 && x + width < screenWidth - diff) {
                            view.x = x + 0
                            edit.putFloat("aFloat", x + 0)
                        }
                        if (y > 0 && y + height < screenHeight - heightDiff) {
                            view.y = y
                            edit.putFloat("bFloat", y)
                        }
                        // Committed even when neither axis was accepted.
                        edit.commit()
                        Log.d("prefval", "onTouch: topleft")
                    }

                    topRightActive -> {
                        if (x > 0 + diff && x + width < screenWidth) {
                            view.x = x + 0
                            edit.putFloat("aFloat", x + 0)
                        }
                        if (y > 0 && y + height < screenHeight - heightDiff) {
                            view.y = y
                            edit.putFloat("bFloat", y)
                        }
                        edit.commit()
                        Log.d("prefval", "onTouch: topright aw $diff  ah $heightDiff")
                    }

                    bottomLeftActive -> {
                        if (x > 0 && x + width < screenWidth - diff) {
                            view.x = x
                            edit.putFloat("aFloat", x)
                        }
                        if (y > 0 + heightDiff && y + height < screenHeight) {
                            view.y = y
                            edit.putFloat("bFloat", y)
                        }
                        edit.commit()
                        Log.d("prefval", "onTouch: bottomleft")
                    }

                    bottomRightActive -> {
                        if (x > 0 + diff && x + width < screenWidth) {
                            view.x = x
                            edit.putFloat("aFloat", x)
                        }
                        if (y > 0 + heightDiff && y + height < screenHeight) {
                            view.y = y
                            edit.putFloat("bFloat", y)
                        }
                        edit.commit()
                        Log.d("prefval", "onTouch: bottomright")
                    }

                    else -> {
                        // No corner chosen yet, so only the unscaled size is checked against the
                        // screen.
                        if (x > 0 && x + width < screenWidth) {
                            view.x = x
                            edit.putFloat("aFloat", x)
                        }
                        if (y > 0 && y + height < screenHeight) {
                            view.y = y
                            edit.putFloat("bFloat", y)
                        }
                        Log.d("prefval", "onTouch: elseeeeee")
                        edit.commit()
                    }
                }
                // Zoom runs after the drag step in the same ACTION_MOVE, so one event can both
                // move and rescale.
                if (event.pointerCount == 2 && touchMode == TouchMode.ZOOM) {
                    val zoom = pointerDistance(event)
                    // A 500 px change in finger distance doubles the scale: spreading 250 px wider
                    // gives 2^0.5 ≈ 1.414, and closing 500 px gives 0.5. The baseline moves to
                    // this distance, so each MOVE applies only the change since the last one.
                    val difference = (zoom - pinchStartDistance) / 500
                    pinchStartDistance = zoom
                    Log.d("hiiii123", "onTouch: $difference")

                    // Shrinking is always allowed; growing needs the right and bottom edges inside
                    // the screen. && binds tighter than ||, so both edge checks must hold
                    // together.
                    if (topLeftActive) {
                        if (difference < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top + viewRect.bottom <= screenRect.bottom) {
                            val zoomRatio = 2.0.pow(difference.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, zoomRatio, minScale, maxScale)
                            edit.putFloat("aScale", scale)
                            edit.putString("bScalea", "topleft")
                            edit.commit()
                        }
                    }

                    // Growing from the top-right needs the left edge at or right of 0 and the
                    // bottom edge inside the screen.
                    if (topRightActive) {
                        if (difference < 0 || viewRect.left >= 0 && viewRect.top + viewRect.bottom <= screenRect.bottom) {
                            val zoomRatio = 2.0.pow(difference.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, zoomRatio, minScale, maxScale)
                            edit.putFloat("aScale", scale)
                            edit.putString("bScalea", "topright")
                            edit.commit()
                        }
                    }

                    // Growing from the bottom-left needs the right edge inside the width and the
                    // top at or below 30.
                    if (bottomLeftActive) {
                        if (difference < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top >= screenRect.top) {
                            val zoomRatio = 2.0.pow(difference.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, zoomRatio, minScale, maxScale)
                            edit.putFloat("aScale", scale)
                            edit.putString("bScalea", "bottomleft")
                            edit.commit()
                        }
                    }
                    // Growing from the bottom-right needs the left edge at or right of 0 and the
                    // top at or below 30.
                    if (bottomRightActive) {
                        if (difference < 0 || viewRect.left >= screenRect.left && viewRect.top >= screenRect.top) {
                            val zoomRatio = 2.0.pow(difference.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, zoomRatio, minScale, maxScale)
                            edit.putFloat("aScale", scale)
                            edit.putString("bScalea", "bottomright")
                            edit.commit()
                        }
                    }
                    // Without a corner, only the clamp limits the scale; "else" is stored, which
                    // matches no corner when restored.
                    if (!topLeftActive && !topRightActive && !bottomLeftActive && !bottomRightActive) {
                        val zoomRatio = 2.0.pow(difference.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, zoomRatio, minScale, maxScale)
                        edit.putFloat("aScale", scale)
                        edit.putString("bScalea", "else")
                        edit.commit()
                    }
                }
            }
        }
        // Re-applied on every event while zooming; the pivot is the anchored corner, so that
        // corner stays fixed as the view scales, and with no corner the pivot is left as is.
        if (touchMode == TouchMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale

            if (topLeftActive) {
                view.pivotX = 0f
                view.pivotY = 0f
            } else if (topRightActive) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            } else if (bottomLeftActive) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            } else if (bottomRightActive) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d(
                "prefval321",
                "topleft    : ${view.pivotX}" + "  " + "${view.pivotY}" + "  "
            )
            // Saved so onCreateView can restore the same pivot along with "aScale".
            edit.putFloat("aPivotx", view.pivotX)
            edit.putFloat("aPivoty", view.pivotY)
            edit.commit()
        }
        return true
    }
}
