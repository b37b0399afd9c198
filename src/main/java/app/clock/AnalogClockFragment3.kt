/*
 * Shows the current time, refreshed every second, and a weekday date inside a fragment, and lets
 * the user drag the clock face around the screen and pinch it to resize it. onCreateView inflates
 * the layout and starts a Timer whose task formats the time on a background thread and posts it to
 * the UI thread. It then restores the saved position, scale, pivot and anchor corner from the
 * private "analogg" preferences and decides whether to attach the touch listener. onTouch turns
 * raw finger coordinates into view positions, picks an anchor corner when a second finger lands,
 * clamps moves for that corner and multiplies the scale on each pinch step, writing every change
 * back to the same preferences. onDestroyView cancels the timer.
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
import com.rensavex.digitalclock.alwaysondisplay.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The fragment is its own touch listener, so onTouch receives the clock face's events with that
 * face as the view.
 */
class AnalogClockFragment3 : Fragment(), View.OnTouchListener {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var container : ViewGroup
    private var timeText: TextView? = null
    private var dateText: TextView? = null
    /**
     * Replaced on every tick from the timer thread.
     */
    private lateinit var cal: Calendar
    /**
     * Display size in pixels, taken once in onCreateView and used as the drag and pinch bounds in
     * onTouch.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private var clockFace: ViewGroup? = null
    private var defaultPrefs: SharedPreferences? = null

    /**
     * View position minus raw finger position, captured on ACTION_DOWN; adding it to later raw
     * coordinates keeps the grabbed point under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Clock face size after the current scale, recomputed at the start of every onTouch; a 400 px
     * wide face at scale 1.5 gives 600.
     */
    var scaledWidth = 0f
    var scaledHeight = 0f
    /**
     * Written as a side effect of pointerDistance.
     */
    private var spanX = 0f
    /**
     * Finger distance at the previous pinch step, not at the start of the gesture, so each step
     * measures only the change since the last move.
     */
    private var initialPinchDistance = 0f

    /**
     * Last target position computed on ACTION_MOVE; ACTION_POINTER_DOWN reads it to choose the
     * anchor, so the choice reflects where the face was dragged, not where the second finger
     * lands.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * The assignments in this class set at most one of these to true at a time; while all are
     * false, moves and pinches take the unanchored branches.
     */
    private var anchorTopLeft = false
    private var anchorTopRight = false
    private var anchorBottomLeft = false
    private var anchorBottomRight = false

    /**
     * Each pinch step is clamped to this range with coerceIn.
     */
    private val minScale = 0.70f
    private val maxScale = 1.70f

    private var currentScale = 1f
    private lateinit var timer: Timer


    /**
     * ZOOM lasts from a pointer-down until any finger lifts; pinch steps and the pivot writes at
     * the end of onTouch run only in this mode.
     */
    private var touchMode = TouchMode.NONE
    enum class TouchMode { NONE, ZOOM }

    /**
     * Euclidean distance between pointers 0 and 1 in the view's local coordinates, so the event
     * must carry two pointers; a dx of 30 and dy of 40 gives 50.
     */
    fun pointerDistance(event: MotionEvent): Float {
        spanX = event.getX(0) - event.getX(1)
        val spanY = event.getY(0) - event.getY(1)
        return sqrt((spanX * spanX + spanY * spanY).toDouble()).toFloat()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_analog_clock3, container, false)
        timeText = view.findViewById(R.id.timeText)
        dateText = view.findViewById(R.id.dateText)
        this.container = view.findViewById<View>(R.id.container) as ViewGroup
        clockFace = this.container.findViewById(R.id.clockface)

        // Set once here; the timer refreshes only the time, so the date stays the same for as long
        // as the view lives.
        dateText?.text = SimpleDateFormat("EEEE, MMM d").format(Date())

        // Runs on the Timer's own background thread, which is why the text update is posted with
        // runOnUiThread.
        val timerTask: TimerTask = object : TimerTask() {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun run() {

                cal = Calendar.getInstance()

                val sec = cal.get(Calendar.SECOND)
                val min = cal[Calendar.MINUTE]
                val hr = cal[Calendar.HOUR_OF_DAY]

                val sdf = SimpleDateFormat("EEEE")
                val d = Date()
                @SuppressLint("SimpleDateFormat") val dayOfTheWeek = sdf.format(d)
                val c = Calendar.getInstance()
                println("Current time => " + c.time)

                // hh is the 12-hour field and the pattern has no AM/PM marker, so 14:05:09 shows
                // as 02:05:09.
                val currentTime = SimpleDateFormat("hh:mm:ss").format(Date())

                Log.d("TAG123", "run: hr: $hr min: $min sec: $sec")

                // activity is null once the fragment is detached, so the update is then skipped
                // instead of touching a dead view.
                activity?.runOnUiThread { timeText?.text = currentTime }
            }
        }
        // First tick runs immediately, then once per second at a fixed rate, until the view is
        // destroyed.
        timer = Timer()
        timer.scheduleAtFixedRate(timerTask, 0, 1000)

        // Full pixel size of the default display, read once; it does not follow later rotation or
        // resizing.
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels

        // Holds the clock face's position, scale, pivot and anchor; onTouch reopens the same file
        // to write them.
        val mPrefs = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)

        // Holds the flags that decide below whether dragging is enabled.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val aFloat = mPrefs.getFloat("aFloat", 0.toFloat())
        val bFloat = mPrefs.getFloat("bFloat", 0.toFloat())

        // The 0 default means no saved position on that axis. A saved axis is restored as an
        // absolute x or y; the other stays where the layout puts it.
        if (aFloat == 0f || bFloat == 0f) {

            // With aFloat 120 and bFloat 0, only x animates to 120 over one second.
            clockFace!!.animate().apply { if (aFloat != 0f) x(aFloat); if (bFloat != 0f) y(bFloat) }.setDuration(1000).start()
        } else {

            clockFace!!.animate().x(aFloat).y(bFloat).setDuration(1000).start()

        }

        // The scale is restored only above 0.60, so the default of 0, meaning nothing saved,
        // leaves the layout's scale; the saved pivot goes with it, so a restored face keeps its
        // anchored corner where it was.
        val xpivot = mPrefs.getFloat("aPivotx", 0.toFloat())
        val ypivot = mPrefs.getFloat("aPivoty", 0.toFloat())
        val scale = mPrefs.getFloat("aScale", 0.toFloat())

        if (scale > 0.60f) {
            currentScale = scale
            clockFace!!.scaleX = scale
            clockFace!!.scaleY = scale
            clockFace!!.pivotX = xpivot
            clockFace!!.pivotY = ypivot
        }

        // Restores the anchor from the last pinch; a missing value, or the "else" written by an
        // unanchored pinch, leaves all four flags false.
        when (mPrefs.getString("bScalea", "")) {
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
        // Dragging is enabled when the abcd flag is set; otherwise only on the very first
        // creation, which also records first, so later creations leave the face fixed.
        if (defaultPrefs!!.getBoolean("abcd", false)){

            clockFace!!.setOnTouchListener(this)
        }else{
            if (!defaultPrefs!!.getBoolean("first", false)){
                defaultPrefs!!.edit().putBoolean("first", true).apply()
                clockFace!!.setOnTouchListener(this)
            }
        }


        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the timer thread keeps ticking and posting after the view is gone.
        timer.cancel()
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", "topleft  onTouch  : " + view.pivotX + "  "+ view.pivotY + "  ")

        // Commit writes synchronously on the main thread, and MOVE events commit on every call.
        val prefs = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()

        scaledWidth = view.width * currentScale
        scaledHeight = view.height * currentScale


        // Integer division splits the screen into thirds across and halves down; on a 1080x2400
        // screen these are 360 and 1200.
        val divideWidth = screenWidth / 3
        val divideHeight = screenHeight / 2

        val frameLocation = IntArray(2)
        view.getLocationOnScreen(frameLocation)
        // The right and bottom slots hold the scaled width and height, so the pinch checks below
        // add left to right, or top to bottom, to get the far edge on screen.
        val frameRect = Rect(
            frameLocation[0],
            frameLocation[1],
            scaledWidth.toInt(),
            scaledHeight.toInt()
        )

        // Get screen bounds
        val screenBounds = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {

            // With the view at x 100 and the finger at raw x 250 the offset is -150, so a later
            // finger at 300 places the view at 150.
            MotionEvent.ACTION_DOWN -> {

                touchOffsetX = view.x - event.rawX
                touchOffsetY = view.y - event.rawY

            }

            // A gesture ending always leaves ZOOM, so the pivot block at the end stops running.
            MotionEvent.ACTION_UP -> touchMode = TouchMode.NONE

            // Compares the last dragged position with the split lines; at 1080x2400, touchX 500
            // and touchY 800 pass 500 > 360 and 800 <= 1200, choosing top-right.
            MotionEvent.ACTION_POINTER_DOWN -> {

                // Only the second finger chooses an anchor; a third finger keeps the current
                // anchor but still resets the pinch baseline below.
                if (event.pointerCount == 2) {
                    if (touchX <= divideWidth && touchY <= divideHeight) {

                        anchorTopLeft = true
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = false

                    } else if (touchX > divideWidth && touchY <= divideHeight) {

                        anchorTopLeft = false
                        anchorTopRight = true
                        anchorBottomLeft = false
                        anchorBottomRight = false

                    } else if (touchX <= divideWidth && touchY > divideHeight) {

                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = true
                        anchorBottomRight = false

                    } else if (touchX > divideWidth && touchY > divideHeight) {

                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = true

                    }
                }

                // Set on every pointer-down so the next move measures the pinch from this
                // distance.
                touchMode = TouchMode.ZOOM
                initialPinchDistance = pointerDistance(event)

            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger ends the pinch, even if two fingers remain down.
                touchMode = TouchMode.NONE
                if (event.actionIndex == 0) {
                    touchOffsetX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    touchOffsetY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Position of the face's top-left corner that keeps the grabbed point under the
                // finger.
                touchX = event.rawX + touchOffsetX
                touchY = event.rawY + touchOffsetY
                Log.d("chkval", "onTouch: $touchX $touchY")

                // Calculate the boundaries considering the clock face size
                val leftBound = 0f
                val topBound = 0f

                // Extra size added by the scale, negative below scale 1; a 400 px face at scale
                // 1.5 gives 200, so the top-left test then needs touchX + 400 < screenWidth - 200.
                val offsetWidth = scaledWidth - view.width
                val offsetHeight = scaledHeight - view.height
                val rightBound = screenWidth - view.width
                val bottomBound = screenHeight - view.height

                // Each axis moves and is saved only when it passes its own test, so at an edge the
                // face slides along it instead of stopping.
                when {

                    anchorTopLeft -> {
                        // Top-left anchor
                        if (touchX > leftBound && touchX + view.width < screenWidth - offsetWidth) {
                            view.x = touchX - leftBound
                            prefsEditor.putFloat("aFloat", touchX - leftBound)
                        }
                        if (touchY > topBound && touchY + view.height < screenHeight - offsetHeight) {
                            view.y = touchY
                            prefsEditor.putFloat("bFloat", touchY)
                        }
                        prefsEditor.commit()

                        Log.d("prefval", "onTouch: topleft")
                    }

                    // With the pivot on the right edge, a scaled face grows leftward, so x must
                    // stay above offsetWidth to keep its left side on screen.
                    anchorTopRight -> {
                        // Top-right anchor
                        if (touchX > offsetWidth && touchX + view.width < screenWidth) {
                            view.x = touchX - leftBound
                            prefsEditor.putFloat("aFloat", touchX - leftBound)
                        }
                        if (touchY > topBound && touchY + view.height < screenHeight - offsetHeight) {
                            view.y = touchY
                            prefsEditor.putFloat("bFloat", touchY)
                        }
                        prefsEditor.commit()
                        Log.d(
                            "prefval",
                            "onTouch: topright aw $offsetWidth  ah $offsetHeight"
                        )
                    }

                    // With the pivot on the bottom edge, a scaled face grows upward, so y must
                    // stay above offsetHeight.
                    anchorBottomLeft -> {
                        // Bottom-left anchor

                        if (touchX > leftBound && touchX + view.width < screenWidth - offsetWidth) {
                            view.x = touchX
                            prefsEditor.putFloat("aFloat", touchX)
                        }
                        if (touchY > offsetHeight && touchY + view.height < screenHeight) {
                            view.y = touchY
                            prefsEditor.putFloat("bFloat", touchY)
                        }
                        prefsEditor.commit()
                        Log.d("prefval", "onTouch: bottomleft")
                    }

                    anchorBottomRight -> {
                        // Bottom-right anchor
                        if (touchX > offsetWidth && touchX + view.width < screenWidth) {
                            view.x = touchX
                            prefsEditor.putFloat("aFloat", touchX)
                        }
                        if (touchY > offsetHeight && touchY + view.height < screenHeight) {
                            view.y = touchY
                            prefsEditor.putFloat("bFloat", touchY)
                        }
                        prefsEditor.commit()
                        Log.d("prefval", "onTouch: bottomright")
                    }
                    else -> {

                        if (touchX > leftBound && touchX + view.width < screenWidth) {
                            view.x = touchX
                            prefsEditor.putFloat("aFloat", touchX)
                        }
                        if (touchY > topBound && touchY + view.height < screenHeight) {
                            view.y = touchY
                            prefsEditor.putFloat("bFloat", touchY)
                        }

                        Log.d("prefval", "onTouch: elseeeeee")

                        prefsEditor.commit()
                    }
                }

                // In each anchor's check, a step is refused only when it would grow the face while
                // it already crosses a screen edge; a shrinking step always applies.
                if (event.pointerCount == 2 && touchMode == TouchMode.ZOOM) {
                    // Change of the distance between the two fingers since the last move, scaled down
                    val scaleDelta = (pointerDistance(event) - initialPinchDistance) / 500
                    // Fingers spreading 100 px give scaleDelta 0.2, multiplying the scale by 2^0.2
                    // (about 1.149); from 1.6 that reaches about 1.84 and is cut back to 1.70.
                    initialPinchDistance = pointerDistance(event)
                    Log.d("hiiii123", "onTouch: $scaleDelta")
                    // Increment or decrement the scale based on the pinch motion
                    if (anchorTopLeft) {
                        // Check if the clock face exceeds the top-left anchor boundary
                        if (scaleDelta >= 0 && (frameRect.left + frameRect.right > screenBounds.width() || frameRect.top + frameRect.bottom > screenBounds.bottom)) {
                            // No scaling needed
                        } else {
                            // If Anchor is top-left
                            currentScale = (currentScale * 2f.pow(scaleDelta)).coerceIn(minScale, maxScale)
                            // apply writes everything pending on this editor, including the
                            // position stored above, and the anchor name is saved for onCreateView
                            // to restore.
                            prefsEditor.putFloat("aScale", currentScale).apply()
                            prefsEditor.putString("bScalea", "topleft").apply()

                        }
                    }

                    // Only one anchor flag is true at a time, so at most one of these blocks runs.
                    if (anchorTopRight) {
                        // Check if the clock face exceeds the top-right anchor boundary

                        if (scaleDelta >= 0 && (frameRect.left < 0 || frameRect.top + frameRect.bottom > screenBounds.bottom)) {
                            // No scaling needed

                        } else {
                            // If top Right is top Anchor

                            currentScale = (currentScale * 2f.pow(scaleDelta)).coerceIn(minScale, maxScale)
                            prefsEditor.putFloat("aScale", currentScale).apply()
                            prefsEditor.putString("bScalea", "topright").apply()

                        }
                    }

                    if (anchorBottomLeft) {
                        // Check if the clock face exceeds the bottom-left anchor boundary
                        if (scaleDelta >= 0 && (frameRect.left + frameRect.right > screenBounds.width() || frameRect.top < screenBounds.top)) {
                            // No scaling needed
                        } else {
                            // If bottom left is bottom Anchor
                            currentScale = (currentScale * 2f.pow(scaleDelta)).coerceIn(minScale, maxScale)
                            prefsEditor.putFloat("aScale", currentScale).apply()
                            prefsEditor.putString("bScalea", "bottomleft").apply()
                        }
                    }

                    if (anchorBottomRight) {
                        // Check if the clock face exceeds the bottom-right anchor boundary
                        if (scaleDelta >= 0 && (frameRect.left < screenBounds.left || frameRect.top < screenBounds.top)) {
                            // No scaling needed
                        } else {
                            // If bottom Right is bottom Anchor
                            currentScale = (currentScale * 2f.pow(scaleDelta)).coerceIn(minScale, maxScale)
                            prefsEditor.putFloat("aScale", currentScale).apply()
                            prefsEditor.putString("bScalea", "bottomright").apply()
                        }
                    }

                    // Unanchored pinches scale without edge checks and save "else", which
                    // onCreateView's restore does not match.
                    if (!anchorTopLeft && !anchorTopRight && !anchorBottomLeft && !anchorBottomRight) {
                        // If user is not yet anchored
                        currentScale = (currentScale * 2f.pow(scaleDelta)).coerceIn(minScale, maxScale)
                        prefsEditor.putFloat("aScale", currentScale).apply()
                        prefsEditor.putString("bScalea", "else").apply()

                    }
                }

            }
        }

        // Runs after any event while zooming, including the pointer-down that started it; with no
        // anchor the pivot keeps its current value.
        if (touchMode == TouchMode.ZOOM) {
            // Apply the new scale to the clock face and set the pivot point based on the current anchor
            view.scaleX = currentScale
            view.scaleY = currentScale
            // A top-left pivot keeps that corner fixed while the scale changes, so the face grows
            // right and down.
            if (anchorTopLeft) {
                // Top-left anchor

                view.pivotX = 0f
                view.pivotY = 0f
            } else if (anchorTopRight) {
                // Top-right anchor
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            } else if (anchorBottomLeft) {
                // Bottom-left anchor
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            } else if (anchorBottomRight) {
                // Bottom-right anchor
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d("prefval321", "topleft    : " + view.pivotX + "  "+ view.pivotY + "  ")
            // onCreateView reapplies this pivot together with the saved scale.
            prefsEditor.putFloat("aPivotx", view.pivotX)
            prefsEditor.putFloat("aPivoty", view.pivotY)
            prefsEditor.commit()

        }



        // Consuming every event also keeps the view from handling its own clicks.
        return true

    }

}
