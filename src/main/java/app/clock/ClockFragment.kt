/*
 * Shows a clock whose face the user can drag and pinch-zoom, and saves position, scale, pivot and
 * anchor corner so they come back when the view is recreated. onCreateView binds the views and
 * starts a one-second Timer that posts ClockUpdateTask to the UI thread. It then restores the
 * saved layout from the "analogg" preferences and may attach this fragment as the face's touch
 * listener. onTouch works as a small state machine: ACTION_DOWN records the finger offset,
 * ACTION_MOVE drags within scale-adjusted bounds, and a second pointer switches to ZOOM with an
 * anchor corner. The anchor flags, currentScale and the touch offsets carry over between events,
 * and onDestroyView must cancel the Timer.
 */
package app.clock

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import colors.ColorInterpolator
import dates.DateFormatter
import prefs.PrefsUtil
import helpers.PrefsEditorHelper
import helpers.ScaleMath
import text.StringFormatter
import uitask.ClockUpdateTask

import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.ThashView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The fragment is its own touch listener, so one instance holds the drag and zoom state across all
 * events of the face view.
 */
class ClockFragment : Fragment(), OnTouchListener {

    /**
     * Set by the timer thread on each tick and read only within that same tick.
     */
    private lateinit var cal: Calendar
    private var clockFace: ViewGroup? = null
    private var rootContainer: ViewGroup? = null
    var timeText: TextView? = null
    var hourHand: ThashView? = null
    var minuteHand: ThashView? = null
    /**
     * Screen size in pixels, read once in onCreateView; it is the outer bound for both dragging
     * and zooming.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private var prefs: SharedPreferences? = null

    /**
     * View position minus raw finger position at ACTION_DOWN. Adding it back on each move keeps
     * the finger on the same spot of the face; e.g. view x 100 and finger at 160 give -60.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Visual size of the face at currentScale, recomputed at the start of every touch event; e.g.
     * width 400 at scale 1.5 gives 600.
     */
    private var viewWidthScaled = 0f
    private var viewHeightScaled = 0f
    /**
     * Zoom keeps currentScale between 0.7 and 1.7; it starts at the view's own 1 until a saved
     * scale applies.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f
    private var currentScale = 1f
    private lateinit var timer: Timer
    /**
     * Holds only the x gap of the last pointer pair, set as a side effect of
     * computePointerDistance.
     */
    private var pointerDistance = 0f
    /**
     * Pointer spread at the previous zoom step; each move measures its change from this value and
     * then stores the new spread.
     */
    private var startDistance = 0f
    /**
     * Last dragged view position, not the finger position. ACTION_POINTER_DOWN uses it to pick the
     * anchor corner, and it stays 0,0 until the first move.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * ZOOM lasts from a second pointer going down until ACTION_UP or ACTION_POINTER_UP; only in
     * ZOOM do spread changes rescale the face.
     */
    private var touchMode = TouchMode.NONE
    /**
     * At most one anchor flag is true, because every assignment sets all four. All false means no
     * anchor: dragging uses the plain screen bounds and zooming leaves the pivot untouched.
     */
    private var anchorLeft = false
    private var anchorTopRight = false
    private var anchorBottomLeft = false
    private var anchorBottomRight = false

    enum class TouchMode { NONE, ZOOM }

    /**
     * Euclidean distance between pointers 0 and 1; e.g. (0,0) and (300,400) give 500. The event
     * must carry at least two pointers.
     */
    private fun computePointerDistance(event: MotionEvent): Float {
        pointerDistance = event.getX(0) - event.getX(1)
        return sqrt((pointerDistance * pointerDistance + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))).toDouble()).toFloat()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_clock, container, false)

        minuteHand = view.findViewById(R.id.clock_minute_ring)
        hourHand = view.findViewById(R.id.clock_second_ring)
        timeText = view.findViewById(R.id.clock_time)
        view.findViewById<TextView>(R.id.clock_year)

        // Both colors come from the same resource, so each ColorInterpolator call below gets equal
        // start and end colors.
        val hourColor = resources.getColor(R.color.clock_ring)
        val minuteColor = resources.getColor(R.color.clock_ring)

        hourHand?.setProgress(0, false)

        // The cast throws ClassCastException unless clock_root in the layout is a ViewGroup.
        val root = view.findViewById<View>(R.id.clock_root) as ViewGroup
        rootContainer = root
        clockFace = root.findViewById(R.id.clock_face)

        // Runs on a background thread at once, then every 1000 ms until the view is destroyed; view
        // changes are posted to the UI thread and dropped when there is no activity.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                cal = Calendar.getInstance()
                val seconds = cal[Calendar.SECOND]
                val minutes = cal[Calendar.MINUTE]
                val hours = cal[Calendar.HOUR_OF_DAY]
                // The pattern hh:mm a is a 12-hour time with an AM/PM marker, e.g. 03:07 PM.
                val timeString = DateFormatter.format(SimpleDateFormat("hh:mm a"))
                SimpleDateFormat("HH:mm").format(Date())
                Log.d("TAG123", "run: hr: $hours min: $minutes sec: $seconds")

                // The fraction argument is seconds or minutes times 1.7, so it ranges from 0 to
                // 100.3; e.g. 30 gives 51.
                val newHourColor = ColorInterpolator.evaluate((seconds * 1.7).toFloat(), hourColor, hourColor)
                val newMinuteColor = ColorInterpolator.evaluate((minutes * 1.7).toFloat(), minuteColor, minuteColor)

                activity?.runOnUiThread(
                    ClockUpdateTask(this@ClockFragment, timeString, newHourColor, newMinuteColor, seconds, minutes, 1)
                )
            }
        }, 0L, 1000L)

        // Display size in pixels at creation; it is not read again until onCreateView runs again.
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        // "analogg" holds the face layout: aFloat/bFloat for position, aPivotx/aPivoty for pivot,
        // aScale for scale and bScalea for the anchor name. onTouch writes all of them.
        val positionPrefs = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val xPos = positionPrefs.getFloat("aFloat", 0f)
        val yPos = positionPrefs.getFloat("bFloat", 0f)

        // Absolute x and y are restored each where it is nonzero, since 0 is the default; nothing
        // saved means no offset.
        if (xPos != 0f && yPos != 0f) {
            clockFace!!.animate().x(xPos).y(yPos).setDuration(1000).start()
        } else {
            clockFace!!.animate().apply { if (xPos != 0f) x(xPos); if (yPos != 0f) y(yPos) }.setDuration(1000).start()
        }

        val pivotX = positionPrefs.getFloat("aPivotx", 0f)
        val pivotY = positionPrefs.getFloat("aPivoty", 0f)
        val scaleValue = positionPrefs.getFloat("aScale", 0f)

        // A saved scale above 0.6 restores the scale together with its pivot. A value of 0 means
        // nothing was saved, so the pivot goes to the top-left corner. Any other value keeps scale
        // 1 and the view's own pivot.
        if (scaleValue > 0.6f) {
            currentScale = scaleValue
            clockFace!!.scaleX = scaleValue
            clockFace!!.scaleY = scaleValue
            clockFace!!.pivotX = pivotX
            clockFace!!.pivotY = pivotY
        } else if (scaleValue == 0f) {
            clockFace!!.pivotX = 0f
            clockFace!!.pivotY = 0f
        }

        // Unknown text, the empty default and the "else" name that onTouch saves for no anchor
        // match no case, so every flag stays false.
        when (positionPrefs.getString("bScalea", "")) {
            "topleft" -> {
                anchorLeft = true
                anchorTopRight = false
                anchorBottomLeft = false
                anchorBottomRight = false
            }
            "topright" -> {
                anchorLeft = false
                anchorTopRight = true
                anchorBottomLeft = false
                anchorBottomRight = false
            }
            "bottomleft" -> {
                anchorLeft = false
                anchorTopRight = false
                anchorBottomLeft = true
                anchorBottomRight = false
            }
            "bottomright" -> {
                anchorLeft = false
                anchorTopRight = false
                anchorBottomLeft = false
                anchorBottomRight = true
            }
        }

        // When "abcd" is true, dragging is always enabled. Otherwise only a pass that finds
        // "first" false enables it, and that pass also calls PrefsUtil to set "first" to true.
        if (prefs!!.getBoolean("abcd", false)) {
            clockFace!!.setOnTouchListener(this)
        } else if (!prefs!!.getBoolean("first", false)) {
            PrefsUtil.putBoolean(prefs, "first", true)
            clockFace!!.setOnTouchListener(this)
        }

        return view
    }

    /**
     * Stops the ticks that onCreateView scheduled; each new view creation builds a new Timer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer.cancel()
    }

    /**
     * Returns true for every event, so the face keeps receiving the rest of a gesture after
     * ACTION_DOWN. Preferences are written with commit, which is synchronous, on every move and
     * every zoom event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", StringFormatter.concat("topleft  onTouch  : ", v.pivotX, "  ", v.pivotY, "  "))

        val positionPrefs = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor = positionPrefs.edit()
        // Integer split of the screen used to choose the anchor: left third against the rest, top
        // half against the bottom. E.g. 1080 x 2340 gives 360 and 1170.
        val thirdW = screenWidth / 3
        val topHalf = screenHeight / 2

        viewWidthScaled = v.width * currentScale
        viewHeightScaled = v.height * currentScale

        val location = IntArray(2)
        v.getLocationOnScreen(location)
        // This Rect's right and bottom hold the scaled width and height, not edges, so the zoom
        // checks add left+right and top+bottom to get the far edges.
        val black = Rect(location[0], location[1], viewWidthScaled.toInt(), viewHeightScaled.toInt())
        // The top 30 px are left out of the zoom bounds through screenRect.top.
        val screenRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = v.x - event.rawX
                touchOffsetY = v.y - event.rawY
            }

            // Move events during a zoom also drag the face, because rawX and rawY belong to
            // pointer 0.
            MotionEvent.ACTION_MOVE -> {
                touchX = event.rawX + touchOffsetX
                touchY = event.rawY + touchOffsetY
                Log.d("chkval", "onTouch: $touchX $touchY")

                // Extra size from zoom, negative below scale 1; each corner bound subtracts it on
                // the side toward which the face grows. E.g. width 400 at scale 1.5 gives 200, so
                // with the top-left anchor on a 1080 px screen x must stay under 480. That keeps
                // the visual right edge under 1080.
                val scaleDiffX = viewWidthScaled - v.width
                val scaleDiffY = viewHeightScaled - v.height
                val viewWidth = v.width
                val viewHeight = v.height

                // Each axis is tested and saved on its own, so a move blocked on one axis still
                // goes through on the other. The strict comparisons reject a position of exactly
                // 0.
                if (anchorLeft) {
                    if (touchX > 0f && touchX + viewWidth < screenWidth - scaleDiffX) {
                        v.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0f && touchY + viewHeight < screenHeight - scaleDiffY) {
                        v.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")
                } else if (anchorTopRight) {
                    if (touchX > scaleDiffX && touchX + viewWidth < screenWidth) {
                        v.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0f && touchY + viewHeight < screenHeight - scaleDiffY) {
                        v.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topright aw $scaleDiffX  ah $scaleDiffY")
                } else if (anchorBottomLeft) {
                    // A bottom pivot makes the face grow upward, so the top bound becomes
                    // scaleDiffY instead of 0.
                    if (touchX > 0f && touchX + viewWidth < screenWidth - scaleDiffX) {
                        v.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > scaleDiffY && touchY + viewHeight < screenHeight) {
                        v.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                } else if (anchorBottomRight) {
                    if (touchX > scaleDiffX && touchX + viewWidth < screenWidth) {
                        v.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > scaleDiffY && touchY + viewHeight < screenHeight) {
                        v.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    // With no anchor, the bounds ignore the scale and use the unscaled size.
                    if (touchX > 0f && touchX + viewWidth < screenWidth) {
                        v.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0f && touchY + viewHeight < screenHeight) {
                        v.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    Log.d("prefval", "onTouch: elseeeeee")
                    editor.commit()
                }

                // Zoom needs two pointers after ACTION_POINTER_DOWN. The spread change since the
                // last move, divided by 500, is used as a power of two: 250 px wider gives about
                // 1.41, 250 px narrower about 0.71. Growing stops at the screen's edges.
                if (event.pointerCount == 2 && touchMode == TouchMode.ZOOM) {
                    val newDistance = computePointerDistance(event)
                    val distanceDiff = (newDistance - startDistance) / 500
                    startDistance = newDistance
                    Log.d("hiiii123", "onTouch: $distanceDiff")

                    // Shrinking is always allowed. Growing is allowed only while the far edges of
                    // the visual rect from before this step are on screen: right and bottom for
                    // top-left, left and bottom for top-right, right and top for bottom-left, and
                    // left and top for bottom-right.
                    if (anchorLeft && (distanceDiff < 0 || black.left + black.right <= screenRect.width() && black.top + black.bottom <= screenRect.bottom)) {
                        val scaleChange = 2.0.pow(distanceDiff.toDouble()).toFloat()
                        currentScale = ScaleMath.clampScale(currentScale, scaleChange, minScale, maxScale)
                        // The editor passed here is the one that the ZOOM block after the when
                        // commits along with the pivot.
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", currentScale, "bScalea", "topleft")
                    }
                    if (anchorTopRight && (distanceDiff < 0 || black.left >= 0 && black.top + black.bottom <= screenRect.bottom)) {
                        val scaleChange = 2.0.pow(distanceDiff.toDouble()).toFloat()
                        currentScale = ScaleMath.clampScale(currentScale, scaleChange, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", currentScale, "bScalea", "topright")
                    }
                    if (anchorBottomLeft && (distanceDiff < 0 || black.left + black.right <= screenRect.width() && black.top >= screenRect.top)) {
                        val scaleChange = 2.0.pow(distanceDiff.toDouble()).toFloat()
                        currentScale = ScaleMath.clampScale(currentScale, scaleChange, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", currentScale, "bScalea", "bottomleft")
                    }
                    if (anchorBottomRight && (distanceDiff < 0 || black.left >= screenRect.left && black.top >= screenRect.top)) {
                        val scaleChange = 2.0.pow(distanceDiff.toDouble()).toFloat()
                        currentScale = ScaleMath.clampScale(currentScale, scaleChange, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", currentScale, "bScalea", "bottomright")
                    }
                    // With no anchor, growth has no screen check, and "else" is saved as the
                    // anchor name.
                    if (!anchorLeft && !anchorTopRight && !anchorBottomLeft && !anchorBottomRight) {
                        val scaleChange = 2.0.pow(distanceDiff.toDouble()).toFloat()
                        currentScale = ScaleMath.clampScale(currentScale, scaleChange, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", currentScale, "bScalea", "else")
                    }
                }
            }

            // Lifting the last finger ends any zoom; the next ACTION_DOWN records fresh offsets.
            MotionEvent.ACTION_UP -> touchMode = TouchMode.NONE

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Anchor the zoom at the corner matching the screen region of the last drag position
                if (event.pointerCount == 2) {
                    // E.g. on 1080 x 2340, a last position of (300, 500) picks top-left and (700,
                    // 1500) picks bottom-right. Before any move, touchX and touchY are 0, so
                    // top-left is chosen.
                    if (touchX <= thirdW && touchY <= topHalf) {
                        anchorLeft = true
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX > thirdW && touchY <= topHalf) {
                        anchorLeft = false
                        anchorTopRight = true
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX <= thirdW && touchY > topHalf) {
                        anchorLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = true
                        anchorBottomRight = false
                    } else if (touchX > thirdW && touchY > topHalf) {
                        anchorLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = true
                    }
                }
                // A third pointer keeps the anchor but still resets the baseline to the spread of
                // pointers 0 and 1, so the next step measures from there.
                touchMode = TouchMode.ZOOM
                startDistance = computePointerDistance(event)
            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                // Any pointer lifting ends the zoom, even when two fingers are still down.
                touchMode = TouchMode.NONE
                if (event.actionIndex == 0) {
                    touchOffsetX -= (event.getX(1) - event.getX(0)) * v.scaleX
                    touchOffsetY -= (event.getY(1) - event.getY(0)) * v.scaleY
                }
            }
        }

        // This also runs on the ACTION_POINTER_DOWN event that set ZOOM, so the pivot moves to the
        // new anchor corner before any spread change.
        if (touchMode == TouchMode.ZOOM) {
            v.scaleX = currentScale
            v.scaleY = currentScale

            // A pivot at the anchor corner keeps that corner fixed while the face scales, which
            // matches the per-anchor drag bounds above.
            if (anchorLeft) {
                v.pivotX = 0f
                v.pivotY = 0f
            } else if (anchorTopRight) {
                v.pivotX = v.width.toFloat()
                v.pivotY = 0f
            } else if (anchorBottomLeft) {
                v.pivotX = 0f
                v.pivotY = v.height.toFloat()
            } else if (anchorBottomRight) {
                v.pivotX = v.width.toFloat()
                v.pivotY = v.height.toFloat()
            }

            Log.d("prefval321", StringFormatter.concat("topleft    : ", v.pivotX, "  ", v.pivotY, "  "))
            editor.putFloat("aPivotx", v.pivotX)
            editor.putFloat("aPivoty", v.pivotY)
            // This commit also writes the scale and anchor name handed to the editor in the zoom
            // step; a restore applies them only when aScale is above 0.6.
            editor.commit()
        }

        return true
    }
}
