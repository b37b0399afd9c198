/*
 * Shows a clock whose time, day and seconds text is refreshed once a second by a Timer that posts
 * a ClockUpdateTask to the UI thread, and lets the user drag and pinch-scale the clock container
 * on screen. onCreateView inflates the layout, starts the timer, reads the screen size, and
 * restores the saved position, scale, pivot and anchor corner from the "analogg" preferences.
 * onTouch then moves the container within screen bounds that depend on which corner is anchored,
 * scales it around that corner, and writes each change back to the same preferences so the next
 * onCreateView puts it back. The four anchor flags, scaleFactor, mode, the grab offsets and the
 * last touch position are state carried from one touch event to the next.
 */
package app.clock

import android.annotation.SuppressLint
import android.app.Activity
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
import dates.DateFormatter
import com.rensavex.digitalclock.alwaysondisplay.R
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

/**
 * Acts as the touch listener for the clock container itself, which onCreateView attaches only
 * under the preference conditions it checks.
 */
class AnalogClockFragment5 : Fragment(), View.OnTouchListener {
    /**
     * Set in onCreateView and written by ClockUpdateTask on the UI thread; each stays null when
     * the inflated layout has no view with the matching id, and the task's safe calls then skip
     * it.
     */
    var timeView: TextView? = null
    var secondsView: TextView? = null

    var dayView: TextView? = null


    /**
     * The container that is dragged and scaled; it is looked up inside layout1, and every touch
     * change and every restored value applies to it.
     */
    private lateinit var clockView: ViewGroup
    private lateinit var layout1: ViewGroup


    /**
     * Full display size in pixels, read once in onCreateView; onTouch uses it for the drag bounds
     * and for the quadrant split that picks the anchor.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private lateinit var prefs: SharedPreferences


    /**
     * Offset from the raw touch point to the view's x and y, taken on ACTION_DOWN so the view
     * keeps its grab point while dragging. With view.x 100 and rawX 250, dX is -150, and a move to
     * rawX 300 puts the view at 150.
     */
    private var dX :Float= 0f
    private var dY :Float= 0f

    /**
     * Size of the view after scaling, recomputed at the start of every onTouch from the current
     * scaleFactor.
     */
    private var scaledWidth :Float = 0f
    private var scaledHeight :Float = 0f

    /**
     * Bounds passed along with every scale step in onTouch.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f

    /**
     * Starts at the view's own 1 and is replaced by the saved "aScale" when that is above 0.6.
     */
    private var scaleFactor = 1f
    /**
     * Created in onCreateView and cancelled in onDestroyView, so each created view gets its own
     * timer.
     */
    private lateinit var timer: Timer


    /**
     * Which corner stays fixed while scaling; every assignment in this class sets one flag true
     * and the other three false, and all false means no anchor, which uses the plain drag bounds
     * and leaves the pivot unchanged.
     */
    var anchoredTopLeft = false
    var anchoredTopRight = false
    var anchoredBottomLeft = false
    var anchoredBottomRight = false

    /**
     * Becomes ZOOM when a second finger goes down and returns to NONE when any pointer lifts; only
     * in ZOOM do moves rescale the view and does onTouch write the pivot.
     */
    private var mode = GestureMode.NONE
    /**
     * Finger gap at the previous pinch step; it is replaced on each move, so every step scales by
     * the change since the last one.
     */
    private var startDistance = 0f

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.clockanalogg, container, false)
        timeView = view?.findViewById(R.id.t)
        dayView = view?.findViewById(R.id.date)
        secondsView = view?.findViewById(R.id.s)

        layout1 = view.findViewById<View>(R.id.layoutraw) as ViewGroup
        clockView = layout1.findViewById(R.id.execute)

        // Fires every 1000 ms on a background thread until the view is destroyed, so text is only
        // set through runOnUiThread. The tick is dropped while no activity is attached.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun run() {
                val now = Calendar.getInstance()
                // Second of the minute, 0 to 59, handed to ClockUpdateTask, which pads it to two
                // digits.
                val s = now[Calendar.SECOND]
                // The EEEE pattern (full weekday name) and the hh:mm a pattern (12-hour time with
                // AM/PM marker) are passed to DateFormatter, and its results become the day and
                // time text.
                val v: String? = DateFormatter.format(SimpleDateFormat("EEEE"))
                val g: String? = DateFormatter.format(SimpleDateFormat("hh:mm a"))
                val simpleDateFormat = SimpleDateFormat("HH:mm")
                val time = simpleDateFormat.format(Date())
                // Read fresh on each tick because the fragment's activity becomes null once it is
                // detached.
                val activity: Activity? = this@AnalogClockFragment5.activity
                activity?.runOnUiThread(ClockUpdateTask(this@AnalogClockFragment5, g, v, s))
            }
        }, 0, 1000)


        // The pixel size of the default display is read here once and not updated on later
        // rotation or resizing.
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        // Layout state lives in the private "analogg" file, while the flags that enable touch come
        // from the default preferences.
        val sharedpreferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

       // A default of 0 means no position has been saved for that axis.
       var savedX = sharedpreferences.getFloat("aFloat",0f)
       var savedY = sharedpreferences.getFloat("bFloat",0f)

        // A zero coordinate leaves that axis where the layout put it; a saved one is applied as
        // absolute x or y. On first run that leaves the view where the layout put it.
        if(savedX ==0f || savedY== 0f)
        {
            clockView.animate().apply { if (savedX != 0f) x(savedX); if (savedY != 0f) y(savedY) }.setDuration(1000).start()
        }
        else {
            clockView.animate().x(savedX).y(savedY).setDuration(1000).start()
        }

        // Pivot stored after the last pinch, which matches the anchor corner at that time.
        val px = sharedpreferences.getFloat("aPivotx",0f)
        val py = sharedpreferences.getFloat("aPivoty",0f)

        val aScale = sharedpreferences.getFloat("aScale",0f)

        // A saved scale above 0.6 restores both the factor and its pivot so the view grows from
        // the same corner as before; 0 means no scale was saved and pins the pivot to the
        // top-left; values in between leave scale and pivot as the layout set them.
        if(aScale>0.6f)
        {
            scaleFactor = aScale
            clockView.scaleX = aScale
            clockView.scaleY = aScale
            clockView.pivotX  = px
            clockView.pivotY  = py


        }
        else if (aScale == 0f){

            clockView.pivotX  = 0f
            clockView.pivotY  = 0f
        }

        // Anchor name saved with the scale; a missing key gives "", and that, the stored "else"
        // value or any other unknown text matches no branch, so all flags keep their false start
        // values.
        val savedAnchor = sharedpreferences.getString("bScalea","")

        savedAnchor.apply {
            when(savedAnchor.toString())
            {
                "topleft" ->{
                    anchoredTopLeft = true
                    anchoredTopRight = false
                    anchoredBottomLeft = false
                    anchoredBottomRight = false

                }

                "topright" ->{
                    anchoredTopLeft = false
                    anchoredTopRight = true
                    anchoredBottomLeft = false
                    anchoredBottomRight = false
                }

                "bottomleft"->{
                    anchoredTopLeft = false
                    anchoredTopRight = false
                    anchoredBottomLeft = true
                    anchoredBottomRight = false
                }

                "bottomright"->{
                    anchoredTopLeft = false
                    anchoredTopRight = false
                    anchoredBottomLeft = false
                    anchoredBottomRight = true
                }
                else -> {
                }
            }
        }
        // The listener is attached when "abcd" is true; otherwise only while "first" still reads
        // false, and that branch passes true for "first", so later views get no listener unless
        // "abcd" is set.
        if (prefs.getBoolean("abcd",false))
        {
            clockView.setOnTouchListener(this)
        }else
        {run {
            if (!prefs.getBoolean("first",false)) {
                PrefsUtil.putBoolean(prefs, "first", true)
                clockView.setOnTouchListener(this)
            }
        }}
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticks, so no further ClockUpdateTask runs are posted for this view.
        timer.cancel()
    }

    /**
     * Handles drag, pinch and anchor choice; every event returns true so the rest of the gesture
     * keeps arriving here.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss" )
        Log.e("prefval321", "topleft  onTouch  : ${view.pivotX}  ${view.pivotY}  " )
        // A new editor per event; each move branch and the zoom block below write through commit,
        // which saves synchronously on the UI thread.
        val sharedpreferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor = sharedpreferences.edit()
        scaledWidth = view.width * scaleFactor
        scaledHeight = view.height * scaleFactor


        // Quadrant split for the anchor: on a 1080 by 2340 screen thirdWidth is 360 and
        // topBottomHeight 1170, so a last position of (200, 500) selects top-left and (500, 1500)
        // bottom-right.
        val thirdWidth = screenWidth/3
        val topBottomHeight = screenHeight/2

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The right and bottom slots hold the scaled width and height rather than edges, so left
        // plus right below gives the scaled right edge and top plus bottom the scaled bottom edge.
        val viewRect = Rect(location[0], location[1], scaledWidth.toInt(), scaledHeight.toInt())
        // Leaves the top 30 px out of the area; only its width, top, left and bottom take part in
        // the growth checks.
        val safeArea = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dX = view.x - event.rawX
                dY = view.y - event.rawY
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The anchor corner follows the screen quadrant of the last drag position
                if(event.pointerCount == 2)
                {
                    if(touchX <= thirdWidth && touchY <= topBottomHeight)
                    {
                            anchoredTopLeft = true
                            anchoredTopRight = false
                        anchoredBottomLeft = false
                        anchoredBottomRight = false

                    }else
                    if(touchX > thirdWidth && touchY <= topBottomHeight)
                    {
                            anchoredTopLeft = false
                            anchoredTopRight = true
                        anchoredBottomLeft = false
                        anchoredBottomRight = false
                    }else
                    if(touchX <= thirdWidth && touchY > topBottomHeight)
                    {
                        anchoredTopLeft = false
                        anchoredTopRight = false
                        anchoredBottomLeft = true
                        anchoredBottomRight = false
                    }else
                    if(touchX > thirdWidth && touchY > topBottomHeight)
                    {
                        anchoredTopLeft = false
                        anchoredTopRight = false
                        anchoredBottomLeft = false
                        anchoredBottomRight = true
                    }
                }
                // The starting gap is taken here so the first pinch move measures its change from
                // the moment the second finger landed.
                mode = GestureMode.ZOOM
                startDistance = fingerDistance(event)
            }

            // The finger left down keeps dragging. When the first finger lifts, the other becomes
            // pointer 0, so the offset moves by the gap between them (local gap times the scale).
            MotionEvent.ACTION_POINTER_UP -> {
                mode = GestureMode.NONE
                if (event.actionIndex == 0) {
                    dX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    dY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }
            MotionEvent.ACTION_UP -> mode = GestureMode.NONE

            MotionEvent.ACTION_MOVE ->{
                // The new view position is the raw finger position plus the grab offset; touchX
                // and touchY also feed the next anchor choice.
                touchX = event.rawX + dX
                touchY = event.rawY + dY
                Log.d("chkval", "onTouch: $touchX $touchY")
                // Extra size added by scaling, negative below 1x. Width 400 at scale 1.5 gives
                // scaledWidth 600 and extraWidth 200.
                val extraWidth = scaledWidth - view.width
                val extraHeight = scaledHeight - view.height
                val actualWidth = view.width
                val actualHeight = view.height
                val p = touchX
                val r = touchY


                // Bounds shrink on the side the view grows toward. A top-left anchor grows right
                // and down, so the right and bottom limits lose extraWidth and extraHeight. Each axis
                // is checked on its own, so a blocked axis keeps its old value while the other still
                // moves.
                if (anchoredTopLeft) {
                    if (p > 0 && p + actualWidth < screenWidth-extraWidth) {
                        view.x =  (touchX + 0.0f)
                        editor.putFloat("aFloat",  (touchX + 0.0f))
                    }
                    if (r > 0 &&  r + actualHeight < screenHeight-extraHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")
                }
                else if (anchoredTopRight) {
                    if (p > extraWidth && p +  actualWidth < screenWidth) {
                        view.x =  (touchX + 0.0f)
                        editor.putFloat("aFloat",  (touchX + 0.0f))
                    }
                    if (r > 0 && r + actualHeight < screenHeight-extraHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topright aw $extraWidth  ah $extraHeight")
                }
                else if (anchoredBottomLeft) {
                    if (p > 0 && p + actualWidth < screenWidth-extraWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (r > extraHeight && r + actualHeight < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                }
                else if (anchoredBottomRight) {
                    if (p > extraWidth && p  + actualWidth < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (r > extraHeight && r + actualHeight < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                }else {
                    // With no anchor the limits use the unscaled size on every side.
                    if (p >0  && p + actualWidth < screenWidth) {
                        view.x = touchX
                        editor.putFloat("aFloat", touchX)
                    }
                    if (r > 0  && r + actualHeight  < screenHeight) {
                        view.y = touchY
                        editor.putFloat("bFloat", touchY)

                    }
                    Log.d("prefval", "onTouch: elseeeeee")
                    editor.commit()
                }

                    // Scaling runs after the position update, so during a pinch pointer 0 keeps
                    // dragging the view as well.
                    if (event.pointerCount == 2 && mode == GestureMode.ZOOM) {
                        val newDistance = fingerDistance(event)
                        // Each 500 px of gap change is one doubling step: fingers moving 100 px
                        // further apart give 0.2 and a factor of 2^0.2, about 1.15, while 100 px
                        // closer gives about 0.87.
                        val scaleDifference = (newDistance - startDistance) / 500
                        startDistance = newDistance

                        Log.d("hiiii123", "onTouch: $scaleDifference")

                        // Growing is applied only while the scaled rect still fits the safe area
                        // on the sides the anchor grows toward; shrinking always is.
                        if (anchoredTopLeft && (scaleDifference < 0 || viewRect.left + viewRect.right <= safeArea.width() && viewRect.top + viewRect.bottom <= safeArea.bottom)) {
                            // The step, the current factor and minScale and maxScale go to
                            // ScaleMath.clampScale, and the result is handed to the helper as
                            // "aScale" with this anchor's name as "bScalea", the keys onCreateView
                            // reads back.
                            val scale = 2.0.pow(scaleDifference.toDouble()).toFloat()
                            scaleFactor = ScaleMath.clampScale(scaleFactor, scale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor,   "aScale", scaleFactor, "bScalea", "topleft")
                        }
                        if (anchoredTopRight && (scaleDifference < 0 || viewRect.left >= 0 && viewRect.top + viewRect.bottom <= safeArea.bottom)) {
                            val scale = 2.0.pow(scaleDifference.toDouble()).toFloat()
                            scaleFactor = ScaleMath.clampScale(scaleFactor, scale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor,   "aScale", scaleFactor, "bScalea", "topright")
                        }
                        if (anchoredBottomLeft && (scaleDifference < 0 || viewRect.left + viewRect.right <= safeArea.width() && viewRect.top >= safeArea.top)) {
                            val scale = 2.0.pow(scaleDifference.toDouble()).toFloat()
                            scaleFactor = ScaleMath.clampScale(scaleFactor, scale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scaleFactor,
                                "bScalea",
                                "bottomleft"
                            )
                        }
                        if (anchoredBottomRight && (scaleDifference < 0 || viewRect.left >= safeArea.left && viewRect.top >= safeArea.top)) {
                            val scale = 2.0.pow(scaleDifference.toDouble()).toFloat()
                            scaleFactor = ScaleMath.clampScale(scaleFactor, scale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scaleFactor,
                                "bScalea",
                                "bottomright"
                            )
                        }

                        // With no anchor the scale changes without any bounds check and is saved
                        // with the name "else", which onCreateView maps back to no anchor.
                        if (!anchoredTopLeft && !anchoredTopRight && !anchoredBottomLeft && !anchoredBottomRight) {
                            val scale = 2.0.pow(scaleDifference.toDouble()).toFloat()
                            scaleFactor = ScaleMath.clampScale(scaleFactor, scale, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(
                                editor,
                                "aScale",
                                scaleFactor,
                                "bScalea",
                                "else"
                            )
                        }
                    }

            }}

        // Runs after the switch on every event while in ZOOM, including the ACTION_POINTER_DOWN
        // that starts it.
        if (mode == GestureMode.ZOOM) {
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor


            // The pivot is put on the anchored corner so scaling leaves that corner in place; with
            // no anchor the pivot is left as it was.
            if (anchoredTopLeft)
            {
                view.pivotX  = 0f
                view.pivotY  = 0f
            }
            if (anchoredTopRight)
            {
                view.pivotX  = view.width.toFloat()
                view.pivotY  = 0f
            }
            if (anchoredBottomLeft)
            {
                view.pivotX  = 0f
                view.pivotY  = view.height.toFloat()
            }
            if (anchoredBottomRight)
            {
                view.pivotX  = view.width.toFloat()
                view.pivotY  = view.height.toFloat()
            }
            Log.d("prefval321", "topleft    : ${view.pivotX}  ${view.pivotY}  " )
            // Saved together with the scale, which onCreateView reapplies only when it is above
            // 0.6.
            editor.putFloat("aPivotx", view.pivotX)
            editor.putFloat("aPivoty", view.pivotY)
            editor.commit()
        }


        return true
    }
    /**
     * Last computed view position from ACTION_MOVE, read by the next ACTION_POINTER_DOWN to pick
     * the anchor quadrant; before any move both are 0, which falls in the top-left.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Straight-line distance between pointers 0 and 1 in view coordinates, so it needs at least
     * two pointers, which ACTION_POINTER_DOWN always has and the move branch checks. Gaps of 30
     * and 40 give 50.
     */
    private fun fingerDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }
    /**
     * NONE allows dragging only; ZOOM adds pinch scaling and pivot updates.
     */
    enum class GestureMode {
        NONE,
        ZOOM
    }


}
