/*
 * Shows a clock view whose time text is refreshed once a second, and lets the user drag it and
 * pinch-resize it. A timer thread formats the time and posts a UiUpdateTask to the UI thread.
 * onCreateView restores the saved position, scale, pivot and anchor corner from the "analogg"
 * preferences file, and onTouch keeps writing them back as the gesture runs. The anchor flags and
 * scale are shared between these two methods, and both use the screen size that onCreateView
 * reads. The timer started in onCreateView must be cancelled in onDestroyView.
 */
package app.clock

import tasks.UiUpdateTask
import dates.DateFormatter
import prefs.PrefsUtil
import text.StringFormatter
import com.rensavex.digitalclock.alwaysondisplay.R
import helpers.ScaleMath
import helpers.PrefsEditorHelper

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

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.pow
import kotlin.math.sqrt

class AnalogClockFragment4 : Fragment() , View.OnTouchListener {
    /**
     * The view that is moved and scaled, nested as rootView → ll1 → saveps. onCreateView
     * dereferences it with !!, so the layout must contain that id.
     */
    private var clockView: ViewGroup? = null
    private lateinit var container: ViewGroup
    var timeView: TextView? = null

    /**
     * Becomes ZOOM when a second pointer goes down and NONE when any pointer lifts. Only in ZOOM
     * does onTouch apply scale and pivot to the view.
     */
    private var mode: ZoomMode = ZoomMode.NONE
    /**
     * The scale starts at the view's own 1 until a saved value replaces it.
     */
    private var scale: Float = 1f
    /**
     * Created in onCreateView and cancelled in onDestroyView. Being lateinit, the cancel call
     * needs onCreateView to have run first.
     */
    private lateinit var timer: Timer
    /**
     * Recomputed at the start of each onTouch as view size times the scale field. For example, a
     * width of 400 at scale 1.5 gives 600.
     */
    private var scaledWidth: Float = 0f
    private var scaledHeight : Float = 0f
    /**
     * Every branch that sets these turns on exactly one flag, so at most one is true. When all are
     * false, the unanchored bounds and pivot paths are used.
     */
    private var anchorTopLeft : Boolean = false
    private var anchorTopRight : Boolean = false
    private var anchorBottomLeft : Boolean = false
    private var anchorBottomRight : Boolean = false
    /**
     * Passed as bounds to ScaleMath.clampScale. onCreateView separately accepts any saved scale
     * above 0.6.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f

    /**
     * Display size in pixels, filled in onCreateView. It serves as the drag limits and as the
     * split lines that choose the anchor corner.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * The target left/top of the view from the last move, not the finger position. Pointer-down
     * reads them, so before any move they are 0 and the top-left corner is picked.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * View position minus raw finger position at ACTION_DOWN, so the grab point stays under the
     * finger. For example, view.x 100 and rawX 250 give -150, and a finger at 300 then gives
     * touchX 150.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    /**
     * Written only as a side effect of pointerSpacing.
     */
    private var pointerDeltaX : Float = 0f
    /**
     * Finger spacing at the previous zoom event. The next pinch step is measured from it.
     */
    private var pinchStartDistance : Float = 0f

    /**
     * Default preferences, separate from the "analogg" file. Here it holds only the "abcd" and
     * "first" flags that decide whether touch is enabled.
     */
    var prefs: SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.activity_analog_clock_dis3, container, false)
        timeView = rootView.findViewById(R.id.clockTime)
        this.container = rootView.findViewById(R.id.ll1)
        clockView = this.container.findViewById(R.id.saveps)

        // Schedule the timer to update the text every second, until the view is destroyed
        timer = Timer()
        // A delay of 0 and a period of 1000 ms, run on the Timer's own thread. The text change
        // therefore goes through runOnUiThread, and activity?. skips the update once the fragment
        // is detached.
        timer.scheduleAtFixedRate(object : TimerTask() {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun run() {
                // Get the current time and format it
                val currentTime = DateFormatter.format(SimpleDateFormat("hh:mm a"))
                val timeFormat2 = SimpleDateFormat("HH:mm")
                val time24 = timeFormat2.format(Date())

                // Hand the formatted time over to the UI thread
                activity?.runOnUiThread(UiUpdateTask(16,this@AnalogClockFragment4,currentTime))
            }
        }, 0, 1000) // Run every 1 second

        val display = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(display)

        screenWidth= display.widthPixels
        screenHeight = display.heightPixels


        // Holds aFloat/bFloat (position), aScale, aPivotx/aPivoty and bScalea (anchor name), all
        // written by onTouch.
        val sharedPreferences: SharedPreferences =
            requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val a = sharedPreferences.getFloat("aFloat", 0f)
        val b = sharedPreferences.getFloat("bFloat", 0f)
        // A zero in either saved coordinate leaves that axis at its layout position. With nothing
        // saved, both are 0 and the view stays where the layout puts it.
        if (a == 0f || b == 0f) {
            // Only the nonzero axis is animated. For example, a=120 with b=0 slides x to 120 over
            // one second and leaves y alone.
            clockView!!.animate().apply { if (a != 0f) x(a); if (b != 0f) y(b) }.setDuration(1000).start()

        } else {
            clockView!!.animate().x(a).y(b).setDuration(1000).start()

        }

        val ap = sharedPreferences.getFloat("aPivotx", 0f)
        val ab = sharedPreferences.getFloat("aPivoty", 0f)

        val scaleValue = sharedPreferences.getFloat("aScale", 0f)
        // A saved scale of 1.3 sets scale and both view scales to 1.3, with the saved pivot.
        // Values above 0 up to 0.6 match neither branch, so scale stays 1 and the pivot is
        // untouched. A saved 0 pins the pivot to the top-left corner.
        if (scaleValue > 0.6f) {
            scale = scaleValue
            clockView!!.scaleX = scaleValue
            clockView!!.scaleY = scaleValue
            clockView!!.pivotX = ap
            clockView!!.pivotY = ab
        } else if (scaleValue == 0f) {
            clockView!!.pivotX = 0f
            clockView!!.pivotY = 0f

        }

        // A missing value, or the stored "else", matches no branch, so all anchor flags stay
        // false.
        when (sharedPreferences.getString("bScalea", "")) {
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

        // Touch is attached when "abcd" is set. Otherwise it is attached only on the first
        // creation ever, which records "first", so later creations without "abcd" leave the clock
        // fixed.
        if (prefs!!.getBoolean("abcd", false)) {
            clockView!!.setOnTouchListener(this)
        } else if (!prefs!!.getBoolean("first", false)) {
            PrefsUtil.putBoolean(prefs, "first", true)
            clockView!!.setOnTouchListener(this)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further runs so the timer thread no longer posts time updates for a destroyed
        // view.
        timer.cancel()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", StringFormatter.concat("topleft  onTouch  : ", view.pivotX, "  ", view.pivotY, "  "))
        // A new editor is opened on each event. Its commit() writes synchronously, and that
        // happens on every move.
        val sharedPreferences = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)

        val myEdit = sharedPreferences.edit()

        scaledWidth = (view.width) * scale
        scaledHeight = (view.height) * scale
        // The horizontal split is at one third of the width and the vertical split at half the
        // height. On a 1080×2340 screen these are 360 and 1170, so a last position of (500, 300)
        // picks top-right.
        var  thirdWidth = screenWidth/3
        val halfHeight = screenHeight/2
            val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        // Rect takes left, top, right, bottom. Right and bottom hold the scaled size here, so left
        // + right is the far edge: for example, screen x 300 plus width 600 gives 900, compared
        // against the screen width.
        val viewRect = Rect(x, y, (scaledWidth).toInt(), (scaledHeight).toInt())
        // The top of this rectangle is 30, so the bottom-anchored growth checks need the view to
        // start at least 30 px down.
        val screenRect= Rect(0,30,screenWidth,screenHeight)


        when (event.actionMasked) {
            //Move
            MotionEvent.ACTION_DOWN ->{
                dragOffsetX = view.x - event.rawX
                dragOffsetY = view.y - event.rawY
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Pick the anchor corner from the last drag position
                if (event.pointerCount == 2) {
                    if (touchX  <= thirdWidth  && touchY <= halfHeight) {
                        anchorTopLeft = true
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX  > thirdWidth && touchY <= halfHeight) {
                        anchorTopLeft = false
                        anchorTopRight = true
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (touchX  <= thirdWidth && touchY > halfHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = true
                        anchorBottomRight = false
                    } else if (touchX  > thirdWidth && touchY > halfHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = true
                    }

                }

                mode = ZoomMode.ZOOM

                // Two pointers are guaranteed here, which pointerSpacing requires.
                pinchStartDistance = pointerSpacing(event)
            }

            // Lifting one finger ends zooming, while the remaining finger keeps dragging.
            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = ZoomMode.NONE
                if (event.actionIndex == 0) {
                    dragOffsetX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    dragOffsetY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }

            // The last finger lifting ends any zoom, leaving position and scale as last saved.
            MotionEvent.ACTION_UP -> {
                mode = ZoomMode.NONE

            }

            MotionEvent.ACTION_MOVE -> {
                touchX = event.rawX + dragOffsetX
                touchY = event.rawY + dragOffsetY
                val viewWidth = view.width
                val viewHeight = view.height
                Log.d("chkval", "onTouch: $touchX $touchY")


                // Extra size added by scaling, negative below scale 1. For example, height 200 at
                // scale 1.5 gives 100. The branches below subtract it on the side toward which the
                // anchored view grows.
                val diffH = (scaledHeight - viewHeight) / 1
                val diffW = (scaledWidth - viewWidth) / 1

                // Each axis is tested and saved on its own, so the view can slide along one edge
                // while blocked on the other.
                if (anchorTopLeft) {
                    if (touchX > 0 && touchX + view.width < screenWidth - diffW) {
                        view.x = touchX
                        myEdit.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0 && touchY + view.height  < screenHeight  - diffH) {
                        view.y = touchY
                        myEdit.putFloat("bFloat", touchY)
                    }
                    myEdit.commit()
                    Log.d("prefval", "onTouch: topleft")

                }

                else if (anchorTopRight) {
                    // With the pivot on the right edge, growth extends left, so the left limit
                    // becomes diffW instead of 0.
                    if (touchX  > diffW && touchX  +view.width< screenWidth ) {
                        view.x = touchX + 0
                        myEdit.putFloat("aFloat", touchX + 0)
                    }
                    if (touchY  > 0 && touchY + view.height < (screenHeight -diffH)) {
                        view.y = touchY + 0
                        myEdit.putFloat("bFloat", touchY + 0)

                    }
                    myEdit.commit()
                    Log.d("prefval", "onTouch: topright aw $diffW  ah $diffH")


                }

                else if (anchorBottomLeft) {
                    if (touchX > 0 && touchX + view.width < screenWidth - diffW) {
                        view.x = touchX
                        myEdit.putFloat("aFloat", touchX)
                    }
                    // With the pivot on the bottom edge, growth extends upward, so the top limit
                    // is diffH.
                    if (touchY > diffH && touchY +   view.height < screenHeight) {
                        view.y = touchY
                        myEdit.putFloat("bFloat", touchY)
                    }
                    myEdit.commit()
                    Log.d("prefval", "onTouch: bottomleft")

                }

                else if (anchorBottomRight) {
                    // Growth goes both left and up, so diffW and diffH are the lower limits and
                    // the plain screen edges are the upper ones.
                    if (touchX > diffW && touchX + view.width < screenWidth) {
                        view.x = touchX
                        myEdit.putFloat("aFloat", touchX)
                    }
                    if (touchY   > diffH&& touchY + view.height < screenHeight) {
                        view.y = touchY
                        myEdit.putFloat("bFloat", touchY)
                    }
                    myEdit.commit()
                    Log.d("prefval", "onTouch: bottomright")

                }

                else
                {
                    // No anchor means the limits ignore scaling and test only the unscaled size.
                    if (touchX > 0 && touchX + view.width < screenWidth) {
                        view.x = touchX
                        myEdit.putFloat("aFloat", touchX)
                    }
                    if (touchY > 0 && touchY + view.height < screenHeight) {
                        view.y = touchY
                        myEdit.putFloat("bFloat", touchY)
                    }
                    Log.d("prefval", "onTouch: elseeeeee")

                    myEdit.commit()

                }
                if (event.pointerCount == 2 && mode == ZoomMode.ZOOM) {
                    // The pinch start distance is set at pointer-down and moves with each move. A
                    // spread 500 px wider gives a factor of 2, and one 500 px narrower gives 0.5.
                    // Each move applies the factor to the current scale.
                    val pinchDeltaDistance = (pointerSpacing(event) - pinchStartDistance) / 500
                    pinchStartDistance = pointerSpacing(event)
                    Log.d("hiiii123", "onTouch: $pinchDeltaDistance")
                    // Growing only happens while the scaled view's far edges still fit inside the
                    // screen rectangle; shrinking always does.
                    if (anchorTopLeft && (pinchDeltaDistance < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top + viewRect.bottom <= screenRect.bottom)) {
                        val factor = 2.0.pow(pinchDeltaDistance.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(myEdit, "aScale", scale,"bScalea","topleft")
                    }

                    if (anchorTopRight && (pinchDeltaDistance < 0 || viewRect.left >= 0 && viewRect.top + viewRect.bottom <= screenRect.bottom)) {
                        val factor = 2.0.pow(pinchDeltaDistance.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(myEdit, "aScale", scale,"bScalea","topright")
                    }

                    if (anchorBottomLeft && (pinchDeltaDistance < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top >= screenRect.top)) {
                        val factor = 2.0.pow(pinchDeltaDistance.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(myEdit, "aScale", scale,"bScalea","bottomleft")
                    }
                    if (anchorBottomRight && (pinchDeltaDistance < 0 || viewRect.left >= screenRect.left && viewRect.top >= screenRect.top)) {
                        val factor = 2.0.pow(pinchDeltaDistance.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(myEdit, "aScale", scale,"bScalea","bottomright")
                    }
                    // Stores "else" as the anchor name. On restore it matches no case, so the
                    // flags stay cleared.
                    if (!anchorTopLeft && !anchorTopRight && !anchorBottomLeft && !anchorBottomRight) {
                        val factor = 2.0.pow(pinchDeltaDistance.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(myEdit, "aScale", scale,"bScalea","else")
                    }

                }

            }

        }

        // This also runs on the pointer-down event that set ZOOM, so the pivot is fixed to the
        // anchor corner before any pinch step. With no anchor, the current pivot is kept and
        // saved.
        if (mode == ZoomMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale

            // Keep the anchored corner in place while scaling
            if (anchorTopLeft) {
                view.pivotX = 0f
                view.pivotY = 0f
            }

            else if (anchorTopRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            }
            else if (anchorBottomLeft) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            }
            else if (anchorBottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d("prefval321", StringFormatter.concat("topleft    : ", view.pivotX, "  ", view.pivotY, "  "))
            myEdit.putFloat("aPivotx", view.pivotX)
            myEdit.putFloat("aPivoty", view.pivotY)
            myEdit.commit()
            }

        // Consuming every event keeps the rest of the gesture, including moves and pointer-ups,
        // coming to this listener.
        return true
    }
    private enum class ZoomMode {
        NONE, ZOOM
    }

    // Distance between the first two pointers
    private fun pointerSpacing(event: MotionEvent): Float {
        pointerDeltaX = event.getX(0) - event.getX(1)
        val deltaY = event.getY(0) - event.getY(1)
        return sqrt(pointerDeltaX * pointerDeltaX + deltaY * deltaY)
    }

}
