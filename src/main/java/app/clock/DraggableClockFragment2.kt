/*
 * Shows a digital clock that the user drags with one finger and scales with two, keeping position,
 * scale, pivot and anchor corner in the "analogg" preferences. onCreateView inflates the layout
 * and starts a one-second timer whose ticks post a ClockTickRunnable to fill the three time views.
 * It also restores the saved placement and decides whether touch is enabled, and onDestroyView
 * stops the timer. onTouch turns gestures into x/y, scale and pivot changes checked against screen
 * bounds read at creation, and commits each accepted value so the next view starts where the user
 * left off.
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
import prefs.PrefsUtil
import helpers.PrefsEditorHelper
import com.rensavex.digitalclock.alwaysondisplay.R
import helpers.ScaleMath
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

// Fragment that displays a touch-movable, pinch-scalable clock
internal class DraggableClockFragment2 : Fragment(), View.OnTouchListener {

    /**
     * Public so ClockTickRunnable can write into them; they stay null until onCreateView finds
     * them, and each tick skips a null view.
     */
    var hourView: TextView? = null
    var minuteView: TextView? = null
    var secondView: TextView? = null

    /**
     * clockView is the view that is moved, scaled and pivoted; it is looked up inside
     * containerView.
     */
    private lateinit var clockView: ViewGroup
    private lateinit var containerView: ViewGroup

    /**
     * Display size in pixels, read once in onCreateView; all drag and zoom bounds are measured
     * against it.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0

    /**
     * Difference between the view's position and the finger's raw screen position at ACTION_DOWN,
     * so later raw positions plus it keep the grab point under the finger: with view.x 100 and
     * rawX 150 the offset is -50, and a finger at 400 puts the view at 350.
     */
    private var touchOffsetX: Float = 0f
    private var touchOffsetY: Float = 0f
    /**
     * Clock size after scaling, recomputed on every touch event from the current scale.
     */
    private var scaledWidth: Float = 0f
    private var scaledHeight: Float = 0f

    private lateinit var preferences: SharedPreferences

    /**
     * Bounds handed to ScaleMath.clampScale with each zoom step.
     */
    private val minScale: Float = 0.7f
    private val maxScale: Float = 1.7f
    /**
     * Current zoom factor, restored from "aScale" and written back after each accepted zoom step.
     */
    private var scale: Float = 1f
    private lateinit var timer: Timer
    /**
     * Horizontal gap between pointers 0 and 1, written as a side effect of pointerDistance.
     */
    private var pointerDeltaX: Float = 0f

    private lateinit var calendar: Calendar

    /**
     * Finger spread at the previous event of a pinch, so each move measures only the change since
     * then.
     */
    private var startPinchDistance: Float = 0f
    /**
     * Last drag target for the view's x and y; it also decides the anchor corner when a second
     * finger lands.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f

    /**
     * At most one flag is true at a time, since every assignment sets exactly one; it names the
     * corner held still while zooming. All false means no anchor was restored and no two-finger
     * touch has landed yet.
     */
    private var anchorTopLeft = false
    private var anchorTopRight = false
    private var anchorBottomLeft = false
    private var anchorBottomRight = false

    /**
     * ZOOM from a finger landing beside another until any finger lifts; only in ZOOM are scale and
     * pivot applied.
     */
    private var touchMode: TouchMode = TouchMode.NONE

    private enum class TouchMode {
        NONE,
        ZOOM
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers;
     * fingers 300 px apart across and 400 px apart down give 500.
     */
    private fun pointerDistance(event: MotionEvent): Float {
        pointerDeltaX = (event.getX(0) - event.getX(1)).toFloat()
        val deltaY = event.getY(0) - event.getY(1)
        return sqrt((deltaY * deltaY + pointerDeltaX * pointerDeltaX).toDouble()).toFloat()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_draggable_clock2, container, false).apply {

            // The three time views are kept on the fragment so ticks can reach them.
            hourView = findViewById(R.id.hour_view)
            minuteView = findViewById(R.id.minute_view)
            secondView = findViewById(R.id.second_view)
            containerView = findViewById(R.id.container_draggable)
            clockView = containerView.findViewById(R.id.clockFullViewAnalog2)

            // Ticks every 1000 ms from time zero on the timer thread until the view is destroyed.
            // The UI update is posted through the activity, so a tick is dropped while the
            // fragment has no activity.
            timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                @SuppressLint("SetTextI18n", "SimpleDateFormat")
                override fun run() {
                    // A new Calendar per tick reads the current time on the timer thread; only the
                    // three ints are handed on.
                    calendar = Calendar.getInstance()

                    val seconds = calendar.get(Calendar.SECOND)
                    val minutes = calendar.get(Calendar.MINUTE)
                    val hours = calendar.get(Calendar.HOUR_OF_DAY)

                    // Posting keeps all view writes on the UI thread.
                    activity?.runOnUiThread(ClockTickRunnable(minutes, this@DraggableClockFragment2, hours, seconds))
                }
            }, /* delay= */ 0, /* period= */ 1000)

            containerView.apply {
                val displayMetrics = DisplayMetrics()
                // Screen size in pixels, taken from the activity's default display.
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                screenHeight = displayMetrics.heightPixels
                screenWidth = displayMetrics.widthPixels
            }

            // Two stores are in play: this local "analogg" file holds position, scale, pivot and
            // anchor, while the field holds the default preferences read for the touch flags.
            val preferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
            this@DraggableClockFragment2.preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val floatax = preferences.getFloat("aFloat", 0f)
            val floatay = preferences.getFloat("bFloat", 0f)
            // A coordinate of 0 also means nothing was saved on that axis, which keeps its layout
            // position; a saved one is applied as absolute x or y.
            if (floatax == 0f || floatay == 0f) {
                clockView.animate().apply { if (floatax != 0f) x(floatax); if (floatay != 0f) y(floatay) }.setDuration(1000).start()
            } else {
                clockView.animate().x(floatax).y(floatay).setDuration(1000).start()
            }
            val pivotx = preferences.getFloat("aPivotx", 0f)
            val pivoty = preferences.getFloat("aPivoty", 0f)
            val scaleTemp = preferences.getFloat("aScale", 0f)
            // A stored scale of 0.6 or less, including the unsaved default 0, is ignored and
            // the view's own 1 stays. The pivot is restored only together with the scale.
            if (scaleTemp > 0.6f) {
                scale = scaleTemp
                clockView.scaleX = scale
                clockView.scaleY = scale
                clockView.pivotX = pivotx
                clockView.pivotY = pivoty
            }

            // Restores the anchor saved with the last zoom; any other value, such as "else" or the
            // empty default, leaves all four flags false.
            val bScale = preferences.getString("bScalea", "")
            when (bScale) {
                "topleft" -> {
                    anchorTopLeft = true
                    anchorTopRight = false
                    anchorBottomLeft = false
                    anchorBottomRight = false
                }

                "topright" -> {
                    anchorTopLeft = false
                    anchorTopRight = true
                    anchorBottomLeft = false
                    anchorBottomRight = false
                }

                "bottomleft" -> {
                    anchorTopLeft = false
                    anchorTopRight = false
                    anchorBottomLeft = true
                    anchorBottomRight = false
                }

                "bottomright" -> {
                    anchorTopLeft = false
                    anchorTopRight = false
                    anchorBottomLeft = false
                    anchorBottomRight = true
                }
            }
            // The drag listener is attached when "abcd" is true; otherwise only while "first"
            // reads false, and that same pass stores "first" as true through PrefsUtil, so later
            // views without "abcd" get no listener.
            if (this@DraggableClockFragment2.preferences.getBoolean("abcd", false))
                clockView.setOnTouchListener(this@DraggableClockFragment2)
            else {
                if (!this@DraggableClockFragment2.preferences.getBoolean("first", false)) {
                    PrefsUtil.putBoolean(this@DraggableClockFragment2.preferences, "first", true)
                    clockView.setOnTouchListener(this@DraggableClockFragment2)
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is made anew in each onCreateView, so cancelling here stops the ticks for the
        // destroyed view.
        timer.cancel()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", "topleft  onTouch  : " + view.pivotX + "  " + view.pivotY + "  ")

        // Local "analogg" preferences shadow the field; edits from this event collect in
        // prefEditor and are written by the commit calls below.
        val preferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val prefEditor = preferences.edit()

        // The fields take the clock's scaled size, while the locals declared next (a third of the
        // screen width, half its height) shadow them as quadrant bounds; later code reaches the
        // sizes through this.
        scaledWidth = view.width * scale
        scaledHeight = view.height * scale
        val scaledWidth = (screenWidth / 3)
        val scaledHeight = screenHeight / 2
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Screen position with the scaled size in the right and bottom fields, so left + right is
        // where the scaled right edge lies and top + bottom the bottom edge; it reflects the state
        // before this event.
        val rect = Rect(location[0], location[1], this.scaledWidth.toInt(), this.scaledHeight.toInt())
        val screenRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = view.x - event.rawX
                touchOffsetY = view.y - event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // Lifting the last finger ends any zoom; dragging needs no end state.
                touchMode = TouchMode.NONE
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // The four quadrant tests cover every case, so exactly one flag is set: on a 1080
                // x 1920 screen the split is at 360 and 960, and a last target of (500, 300) picks
                // top-right.
                if (event.pointerCount == 2) {
                    if (touchX <= scaledWidth && touchY <= scaledHeight) {
                        anchorTopLeft = true
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX > scaledWidth && touchY <= scaledHeight) {
                        anchorTopLeft = false
                        anchorTopRight = true
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX <= scaledWidth && touchY > scaledHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = true
                        anchorBottomRight = false
                    } else if (touchX > scaledWidth && touchY > scaledHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = true
                    }
                }

                // Set even for a third finger; the spread is still measured between pointers 0 and
                // 1.
                touchMode = TouchMode.ZOOM
                startPinchDistance = pointerDistance(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // Target for the view's x and y: the raw finger position plus the grab offset from
                // ACTION_DOWN.
                touchX = event.rawX + touchOffsetX
                touchY = event.rawY + touchOffsetY
                Log.d("chkval", "onTouch: $touchX $touchY")

                // Extra width and height added by scaling: with width 200 and scale 1.5,
                // widthoffset is 100, and top-left anchoring requires x > 0 and x + 200 <
                // screenWidth - 100, so the scaled right edge x + 300 stays on screen.
                val widthoffset = this.scaledWidth - view.width
                val topoffset = this.scaledHeight - view.height
                val availableWidth = view.width
                val availableHeight = view.height
                // Each branch tests x and y separately, and an axis that fails keeps its previous
                // position and stored value. A right or bottom anchor moves that axis's lower
                // bound to the offset instead, because the scaled view extends left or up from
                // there.
                if (anchorTopLeft) {
                    if ((touchX > 0) && ((touchX + view.width) < (screenWidth - widthoffset))) {
                        val offsetX = 0f
                        view.x = touchX + offsetX
                        prefEditor.putFloat("aFloat", touchX + offsetX)
                    }
                    if ((touchY > 0) && ((touchY + view.height) < (screenHeight - topoffset))) {
                        view.y = touchY
                        prefEditor.putFloat("bFloat", touchY)
                    }
                    // Each accepted move is committed synchronously as it happens.
                    prefEditor.commit()
                    Log.d("prefval", "onTouch: topleft")
                } else if (anchorTopRight) {
                    if ((touchX > widthoffset) && ((touchX + view.width) < (screenWidth))) {
                        val offsetX = 0f
                        view.x = touchX + offsetX
                        prefEditor.putFloat("aFloat", touchX + offsetX)
                    }
                    if ((touchY > 0) && ((touchY + view.height) < (screenHeight - topoffset))) {
                        view.y = touchY
                        prefEditor.putFloat("bFloat", touchY)
                    }
                    prefEditor.commit()
                    Log.d("prefval", "onTouch: topright aw $widthoffset  ah $topoffset")
                } else if (anchorBottomLeft) {
                    if ((touchX > 0) && ((touchX + view.width) < (screenWidth - widthoffset))) {
                        view.x = touchX
                        prefEditor.putFloat("aFloat", touchX)
                    }
                    if ((touchY > topoffset) && ((touchY + view.height) < (screenHeight))) {
                        view.y = touchY
                        prefEditor.putFloat("bFloat", touchY)
                    }
                    prefEditor.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                } else if (anchorBottomRight) {
                    if ((touchX > widthoffset) && ((touchX + view.width) < (screenWidth))) {
                        view.x = touchX
                        prefEditor.putFloat("aFloat", touchX)
                    }
                    if ((touchY > topoffset) && ((touchY + view.height) < (screenHeight))) {
                        view.y = touchY
                        prefEditor.putFloat("bFloat", touchY)
                    }
                    prefEditor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    // With no anchor the bounds use the unscaled size.
                    if ((touchX > 0) && ((touchX + view.width) < (screenWidth))) {
                        view.x = touchX
                        prefEditor.putFloat("aFloat", touchX)
                    }
                    if ((touchY > 0) && ((touchY + view.height) < (screenHeight))) {
                        view.y = touchY
                        prefEditor.putFloat("bFloat", touchY)
                    }
                    Log.d("prefval", "onTouch: elseeeeee")
                    prefEditor.commit()
                }

                if (event.pointerCount == 2 && touchMode == TouchMode.ZOOM) {
                    // Each 500 px of change in finger spread since the last move doubles or
                    // halves the factor. Spreading 500 px gives 2^1 = 2, and pinching 250 px
                    // closer gives 2^-0.5 ≈ 0.71. The minScale and maxScale bounds are passed
                    // along. Growing stops at the screen's edges; shrinking does not.
                    val scaleMultiplier = (pointerDistance(event) - startPinchDistance) / 500
                    startPinchDistance = pointerDistance(event)
                    Log.d("hiiii123",  "onTouch: " + scaleMultiplier)
                    // Each anchor checks only the edges its corner lets the view grow toward:
                    // top-left the right and bottom, top-right the left and bottom, bottom-left
                    // the right and top, bottom-right the left and top. At most one of these five
                    // blocks runs, as at most one flag is true.
                    if (anchorTopLeft && (scaleMultiplier < 0 || rect.left + rect.right <= screenRect.width() && rect.top + rect.bottom <= screenRect.bottom)) {
                        scale = ScaleMath.clampScale(scale, 2.0.pow(scaleMultiplier.toDouble()).toFloat(), minScale, maxScale)
                        // The anchor name is stored with the scale so onCreateView restores both
                        // together.
                        PrefsEditorHelper.putFloatAndString(prefEditor, "aScale", scale, "bScalea", "topleft")
                    }
                    if (anchorTopRight && (scaleMultiplier < 0 || rect.left >= 0 && rect.top + rect.bottom <= screenRect.bottom)) {
                        scale = ScaleMath.clampScale(scale, 2.0.pow(scaleMultiplier.toDouble()).toFloat(), minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(prefEditor, "aScale", scale, "bScalea", "topright")
                    }
                    if (anchorBottomLeft && (scaleMultiplier < 0 || rect.left + rect.right <= screenRect.width() && rect.top >= screenRect.top)) {
                        scale = ScaleMath.clampScale(scale, 2.0.pow(scaleMultiplier.toDouble()).toFloat(), minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(prefEditor, "aScale", scale, "bScalea", "bottomleft")
                    }
                    if (anchorBottomRight && (scaleMultiplier < 0 || rect.left >= screenRect.left && rect.top >= screenRect.top)) {
                        scale = ScaleMath.clampScale(scale, 2.0.pow(scaleMultiplier.toDouble()).toFloat(), minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(prefEditor, "aScale", scale, "bScalea", "bottomright")
                    }
                    if (!anchorTopLeft && !anchorTopRight && !anchorBottomLeft && !anchorBottomRight) {
                        scale = ScaleMath.clampScale(
                            scale, 2.0.pow(scaleMultiplier.toDouble()).toFloat(), minScale, maxScale
                        )
                        // "else" matches no case in onCreateView, so a restore leaves all flags
                        // false.
                        PrefsEditorHelper.putFloatAndString(prefEditor, "aScale", scale, "bScalea", "else")
                    }
                }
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
        }

        // Runs on every event while zooming, including the one that started it. Pivoting at the
        // anchored corner keeps that corner fixed as the view scales; with no anchor the pivot
        // stays as it was. The pivot is stored for onCreateView, which restores it only along with
        // the scale.
        if (touchMode == TouchMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale

            if (anchorTopLeft) {
                view.pivotX = 0f
                view.pivotY = 0f
            } else if (anchorTopRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            } else if (anchorBottomLeft) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            } else if (anchorBottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d("prefval321", "topleft    : " + view.pivotX + "  " + view.pivotY + "  ")
            prefEditor.putFloat("aPivotx", view.pivotX)
            prefEditor.putFloat("aPivoty", view.pivotY)
            prefEditor.commit()
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }
}
